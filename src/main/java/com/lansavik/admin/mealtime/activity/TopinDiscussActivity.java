/*
 * A post detail screen: it loads one post's header by the reply id held in DataManager, then pages
 * through that post's replies 20 at a time into a pull-to-refresh list. The header request's
 * callback inflates and fills a header view (author, time, text or image list, voter avatars), and
 * only then requests the first reply page, so every reply load depends on detials being set first.
 * detials, list, currentPage and isLoad are shared by the network callbacks, the pull handlers and
 * the click handlers. Voting and posting a reply broadcast an EventBus FirstEvent that carries a
 * position read from DataManager.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.SheQu1HeadAdapter;
import com.lansavik.admin.mealtime.adapter.SingleImageAdapter;
import com.lansavik.admin.mealtime.adapter.TopicReplayDetailAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.CommentDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.MemberDto;
import com.lansavik.admin.mealtime.entity.Service.PostReply;
import com.lansavik.admin.mealtime.entity.Service.TopicCommentBase;
import com.lansavik.admin.mealtime.entity.Service.TopicCommontReplyDetails;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.InitData;
import com.lansavik.admin.mealtime.tool.MyListView;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.ShouyeGridView;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.tool.VisibLever;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ypy.eventbus.EventBus;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/*
 *     话题帖子点进去的详情页和视屏点进去的详情页  都叫帖子详情页
 *
 *
 * */
public class TopinDiscussActivity extends BaseActivity {
    private RecipeService recipeService;
    private Retrofit instances;
    /**
     * True only when the last page returned a full 20 replies, so another page may exist; pull-up
     * requests nothing while it is false.
     */
    private boolean isLoad = false;
    /**
     * One-based page of replies last requested; reset to 1 on pull-down and after posting a reply.
     */
    private int currentPage;
    private TopicReplayDetailAdapter adapter;
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    //进入详情页需要的ID
    private int topicId, replayid;
    /**
     * Stays null until the header response arrives with a body; most handlers check it, and while
     * it is null no replies load and the comment box and bottom like button do nothing.
     */
    private CommentDetailsDto detials;
    /*
    * 帖子头部区域的显示
    * */
    //头像
    private CircleImageView head_image;
    //昵称
    private TextView head_name;
    //vip  等级
    private ImageView head_vip;
    //时间或描述
    private TextView head_time_or_summary;
    //帖子内容  当type！=5时  显示该布局  反之
    private TextView topic_replay_mainconment;
    //topic_replay_listview   ListView显示图片
    private MyListView topic_replay_listview;
    //帖子的模式  0 1 2 显示模式
    private RelativeLayout post_detail_zan_modle1, post_detail_zan_modle2, post_detail_zan_modle3;
    private ImageView post_detail_zan_image,
            post_detail_zan_n_image;
    private TextView post_detail_zan_or_shang_text,
            post_detail_zan_n_text,
            post_detail_zan_modle3_zan_number;
    private RelativeLayout post_detail_zan_modle2_next,
            post_detail_zan_modle3_next;
    private CircleImageView post_detail_zan_modle2_head;
    private ShouyeGridView post_detail_zan_modle3_gridview;
    //帖子评论区域
    private PullToRefreshListView replay_pulltokistview;
    /**
     * Backing list shared with the adapter; reply pages are appended to it and it is cleared
     * before page 1 is reloaded.
     */
    private List<TopicCommontReplyDetails> list;
    private RelativeLayout topic_discuss_bottom;
    private ImageView topic_discuss_bottom_zan;
    /**
     * Main-looper handler used only by loadOlds to end the refresh indicator after a delay.
     */
    private Handler getHandler;
    /**
     * Recreated each time the bottom comment bar is tapped; the publish callback dismisses the
     * most recent one.
     */
    private Dialog comment_dialog;

    private DisplayImageOptions headoptions;

    /**
     * Post header row; it is added to the list as a header only after the header request succeeds.
     */
    private View headview;
    private TextView edit_publish;
    private EditText edit_content;

    /**
     * Avatar display options are built once per instance and reused for the author avatar, the
     * single-voter avatar and the voter grid.
     */
    public TopinDiscussActivity() {
        headoptions = Options.getHeadListOptions();
    }

    @Override
    public void setContentView() {
        // Sends the header request before list and adapter are created; the callback runs later
        // because enqueue is asynchronous, so addDetail sees a ready list.
        setContentView(R.layout.activity_topin_discuss);
        instances = HttpService.Instances();
        recipeService = instances.create(RecipeService.class);
        replayid = DataManager.getInstance(this).getReplayid();
        currentPage = 1;
        findViews();
        getHeadsDetails();
        list = new ArrayList<>();
        adapter = new TopicReplayDetailAdapter(list, this);
        replay_pulltokistview.setAdapter(adapter);
    }


    /*
    * 获取 帖子详情的接口数据 一般数据
    *
    * 返回值不是 用数组
    *
    * */
    private void getHeadsDetails() {
        // On failure nothing happens, and detials stays null.
        recipeService.replayshead(replayid).enqueue(new Callback<CommentDetailsDto>() {
            @Override
            public void onResponse(Response<CommentDetailsDto> response, Retrofit retrofit) {
                detials = response.body();
                if (detials != null) {
                    // The header body carries the post's RecipeId, copied into topicId.
                    topicId = detials.RecipeId;
                    addHeadViews();
                }

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /*
    * 获取详情评论列表接口数据   详情页聊天数据
    *
    * */
    private void addDetail(final int page) {
        // Replies are fetched only after the header has loaded, since detials is set in the header
        // callback.
        if (detials != null) {
            // Requests page `page` of replies for replayid, with a page size of 20.
            recipeService.replays(replayid, 20, page).enqueue(new Callback<List<TopicCommontReplyDetails>>() {
                @Override
                public void onResponse(Response<List<TopicCommontReplyDetails>> response, Retrofit retrofit) {
                    List<TopicCommontReplyDetails> body = response.body();
                    if (body != null) {
                        int size = body.size();

                        if (size != 0) {
                            list.addAll(body);
                        }
                        // A short page marks the end of the list. For example, with 45 replies,
                        // pages 1 and 2 return 20 each, page 3 returns 5, and isLoad turns false,
                        // so pull-up stops asking for more.
                        if (size < 20) {
                            isLoad = false;
                            stopRefresh();
                        } else {
                            isLoad = true;
                        }
                        // When no replies exist, a single entry flagged IsFrist is added so the
                        // adapter has a row to render in place of real replies.
                        if (list.size() == 0) {
                            TopicCommontReplyDetails topicComment = new TopicCommontReplyDetails();
                            topicComment.IsFrist = true;
                            list.add(topicComment);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Rolls currentPage back only if the failed request is the latest page. For
                    // example, currentPage is 3 and page 3 fails, so it becomes 2 and the next
                    // pull-up's ++currentPage asks for page 3 again.
                    if (page > 1 && page == currentPage) {
                        currentPage = page - 1;
                    }
                }
            });
        }
    }


    /*
       * 动态添加header
       * */
    private void addHeadViews() {
        // Runs once per successful header response; it inflates the header layout and adds it to
        // the inner ListView, then binds every header widget and its click listener before
        // postHeadDetail fills them.
        headview = getLayoutInflater().inflate(R.layout.post_replay_head_view, null);
        replay_pulltokistview.getRefreshableView().addHeaderView(headview);

        //头像
        head_image = (CircleImageView) headview.findViewById(R.id.head_image);
        // Click handlers for the header widgets are all routed to this activity's onClick switch.
        head_image.setOnClickListener(this);
        //昵称
        head_name = (TextView) headview.findViewById(R.id.head_name);
        //vip  等级
        head_vip = (ImageView) headview.findViewById(R.id.head_vip);
        //时间或描述
        head_time_or_summary = (TextView) headview.findViewById(R.id.head_time_or_summary);
        //描述文字   一般用于全局文字描述
        topic_replay_mainconment = (TextView) headview.findViewById(R.id.topic_replay_mainconment);
        //集合的listview   一般 用于话题帖
        topic_replay_listview = (MyListView) headview.findViewById(R.id.topic_replay_listview);
        //点赞或打赏的布局1
        post_detail_zan_modle1 = (RelativeLayout) headview.findViewById(R.id.post_detail_zan_modle1);
        post_detail_zan_image = (ImageView) headview.findViewById(R.id.post_detail_zan_or_shang_image);
        post_detail_zan_or_shang_text = (TextView) headview.findViewById(R.id.post_detail_zan_or_shang_text);
        post_detail_zan_image.setOnClickListener(this);

        post_detail_zan_modle2 = (RelativeLayout) headview.findViewById(R.id.post_detail_zan_modle2);
        post_detail_zan_modle2_next = (RelativeLayout) headview.findViewById(R.id.post_detail_zan_modle2_next);
        post_detail_zan_modle2_next.setOnClickListener(this);
        post_detail_zan_n_image = (ImageView) headview.findViewById(R.id.post_detail_zan_n_image);
        post_detail_zan_n_text = (TextView) headview.findViewById(R.id.post_detail_zan_n_text);
        post_detail_zan_modle2_head = (CircleImageView) headview.findViewById(R.id.post_detail_zan_modle2_head);
        post_detail_zan_modle2_head.setOnClickListener(this);

        post_detail_zan_modle3 = (RelativeLayout) headview.findViewById(R.id.post_detail_zan_modle3);
        post_detail_zan_modle3_next = (RelativeLayout) headview.findViewById(R.id.post_detail_zan_modle3_next);
        post_detail_zan_modle3_zan_number = (TextView) headview.findViewById(R.id.post_detail_zan_modle3_zan_number);
        post_detail_zan_modle3_zan_number.setOnClickListener(this);
        post_detail_zan_modle3_gridview = (ShouyeGridView) headview.findViewById(R.id.post_detail_zan_modle3_gridview);

        // The widgets must be bound before this call, since postHeadDetail writes into all of
        // them.
        postHeadDetail();
    }


    /*
       * 此处 整个帖子  显示的重点
       * Member 帖子主人  的相关信息
       *
       * voters点赞的人身份信息
       *
       * 无人点赞  显示布局1
       * 一人点赞  显示布局2
       * 多人点赞  显示布局3  取voters 的 前5 显示在布局 最多5个
       * */
    private void postHeadDetail() {
        // Fills the header from detials and picks one of three like layouts by voter count: none
        // shows the prompt, one shows that voter's avatar, and more show a count with up to five
        // avatars. It ends by requesting the first reply page.
        if (detials != null) {

            // Loads the author's avatar by ImgAccessKey through GetUpLoadType.getUrl, using the
            // arguments 1, 60 and 60.
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(detials.Member.ImgAccessKey, 1, 60, 60
            ), head_image, headoptions);
            head_name.setText(detials.Member.Nickname);
            VisibLever.visrblerLever(head_vip, detials.Member.Level);
            String eventTime = detials.CreationTime;
            // The creation time has its 'T' separator replaced by a space before
            // InitData.friendly_time turns it into relative text.
            String t = eventTime.replaceAll("T", " ");

            String s = InitData.friendly_time(t);
            head_time_or_summary.setText(s);
            // Type 5 shows the post's Comments list through SingleImageAdapter in place of plain
            // text; every other type shows Contents, and an empty Contents leaves the text view
            // unchanged.
            if (detials.Type != 5) {
                topic_replay_mainconment.setVisibility(View.VISIBLE);
                topic_replay_listview.setVisibility(View.GONE);
                if (detials.Contents != null && !TextUtils.isEmpty(detials.Contents)) {

                    topic_replay_mainconment.setText(detials.Contents);
                }

            } else {
                topic_replay_mainconment.setVisibility(View.GONE);
                topic_replay_listview.setVisibility(View.VISIBLE);
                // The header's Comments are copied into a fresh list before being handed to the
                // adapter.
                List<TopicCommentBase> commenthead = new ArrayList<>();
                commenthead.clear();
                List<TopicCommentBase> comment = detials.Comments;
                commenthead.addAll(comment);
                SingleImageAdapter singleImageAdapter = new SingleImageAdapter(commenthead, this);
                topic_replay_listview.setAdapter(singleImageAdapter);

            }

            //是否有点过赞
            final List<MemberDto> voters = detials.Voters;

            // Each of the three checks covers a separate count range (0, 1, more than 1), so
            // exactly one like layout ends up visible.
            if (voters.size() == 0) {
                post_detail_zan_modle1.setVisibility(View.VISIBLE);
                post_detail_zan_image.setImageResource(R.mipmap.btn_zandy_n_2x);
                post_detail_zan_or_shang_text.setText(R.string.make_first_zan);
                post_detail_zan_modle2.setVisibility(View.GONE);
                post_detail_zan_modle3.setVisibility(View.GONE);

            }

            if (voters.size() == 1) {
                post_detail_zan_modle1.setVisibility(View.GONE);
                post_detail_zan_modle2.setVisibility(View.VISIBLE);
                post_detail_zan_modle3.setVisibility(View.GONE);
                //被赞
                post_detail_zan_n_image.setImageResource(R.mipmap.btn_zandy_s_2x);
                post_detail_zan_n_text.setText(R.string.one_member_zan);

                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(voters.get(0).ImgAccessKey, 1, 60, 60
                ), post_detail_zan_modle2_head, headoptions);


            }


            if (voters.size() > 1) {
                // A single Intent is shared by the grid's item listener and reused for every tap.
                final Intent intent = new Intent();
                post_detail_zan_modle1.setVisibility(View.GONE);
                post_detail_zan_modle2.setVisibility(View.GONE);
                post_detail_zan_modle3.setVisibility(View.VISIBLE);
                post_detail_zan_modle3_zan_number.setText(voters.size() + "人点过赞");
                // Two to four voters are all shown. From five upward only the first five are
                // shown: with 7 voters the label reads "7人点过赞" and the grid holds voters 0 to 4.
                if (voters.size() < 5) {
                    SheQu1HeadAdapter headAdapter = new SheQu1HeadAdapter(voters, this);
                    post_detail_zan_modle3_gridview.setAdapter(headAdapter);
                    post_detail_zan_modle3_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped voter's id is stored in DataManager before PersonActivity
                            // opens.
                            DataManager.getInstance(TopinDiscussActivity.this).setMemberId(voters.get(position).Id);
                            intent.setClass(TopinDiscussActivity.this, PersonActivity.class);
                            startActivity(intent);

                        }
                    });
                } else {
                    final List<MemberDto> members = new ArrayList<>();

                    for (int i = 0; i < 5; i++) {

                        MemberDto commentMember = voters.get(i);

                        members.add(commentMember);
                    }
                    SheQu1HeadAdapter headAdapter = new SheQu1HeadAdapter(members, this);
                    post_detail_zan_modle3_gridview.setAdapter(headAdapter);
                    post_detail_zan_modle3_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            DataManager.getInstance(TopinDiscussActivity.this).setMemberId(members.get(position).Id);
                            intent.setClass(TopinDiscussActivity.this, PersonActivity.class);
                            startActivity(intent);

                        }
                    });
                }


            }





            // The bottom like icon reflects whether the current user has already voted on this
            // post.
            if (detials.IsVoted) {
                topic_discuss_bottom_zan.setImageResource(R.mipmap.btn_topiczan_s_2x);
            }else{
                topic_discuss_bottom_zan.setImageResource(R.mipmap.btn_topiczan_n_2x);
            }
            // The first reply page is requested here, after the header is in place.
            addDetail(currentPage);
        }
    }


    /*
    * 初始化控件
    *
    * */
    private void findViews() {
        // Bound to the main looper so that the delayed stopRefresh in loadOlds runs on the UI
        // thread.
        getHandler = new Handler(Looper.getMainLooper());
        topic_discuss_bottom = (RelativeLayout) findViewById(R.id.topic_discuss_bottom);
        topic_discuss_bottom.setOnClickListener(this);
        topic_discuss_bottom_zan = (ImageView) findViewById(R.id.topic_discuss_bottom_zan);
        topic_discuss_bottom_zan.setOnClickListener(this);

        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("评论详情");
        replay_pulltokistview = (PullToRefreshListView) findViewById(R.id.replay_pulltokistview);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        replay_pulltokistview.setMode(PullToRefreshBase.Mode.BOTH);
        PulllistUpandDown.Listpull(replay_pulltokistview, TopinDiscussActivity.this);
        replay_pulltokistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down clears the shown replies at once, then requests page 1 again.
                currentPage = 1;
                list.clear();
                notifyAdpterdataChanged();
                addDetail(currentPage);
                // Ends the refresh indicator after one second, whether or not the request has
                // finished.
                loadOlds();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When isLoad is false no request is sent, but loadOlds still stops the indicator.
                if (isLoad) {
                    addDetail(++currentPage);
                }
                loadOlds();
            }
        });
        replay_pulltokistview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long-press delete needs the login flag from the "artoken" preferences; otherwise
                // it opens login.
                boolean islogin = SharedPreferencesUtil.getBoolean(TopinDiscussActivity.this, "artoken", "islogin");
                if (islogin) {
                    // Positions 0 and 1 are treated as header rows, so reply i sits at list
                    // position i + 2; this mapping relies on headview being the second header.
                    if (position != 0 && position != 1) {
                        //如果有权限删除
                        String stringmemberid = SharedPreferencesUtil.getString(TopinDiscussActivity.this, "artoken", "memberId");

                        // Delete is offered only for replies whose Member.Id equals the stored
                        // memberId, which is parsed with Integer.valueOf and throws if that string
                        // is not numeric.
                        if (list.get(position - 2).Member.Id == Integer.valueOf(stringmemberid)) {
                            final AlertDialog alert = new AlertDialog.Builder(TopinDiscussActivity.this).create();
                            View inflate = LayoutInflater.from(TopinDiscussActivity.this).inflate(R.layout.delete_item, null);
                            TextView delete = (TextView) inflate.findViewById(R.id.delete);
                            alert.setView(inflate);
                            alert.show();
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.dismiss();
                                    recipeService.deletereplay(list.get(position - 2).Id).enqueue(new Callback<BaseResult>() {
                                        @Override
                                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                            BaseResult body = response.body();
                                            if (body != null && body.State == 0) {
                                                // The row is removed locally only when the server
                                                // answers with State 0; the position captured at
                                                // long-press is used again here.
                                                list.remove(position - 2);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {

                                        }
                                    });

                                }
                            });
                        }
                    }
                } else {
                    StartLogin.Login(TopinDiscussActivity.this);
                }
                // Returning false leaves the long-press unconsumed.
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The login flag is read on every click, so a login done elsewhere takes effect at once.
        final Intent intent = new Intent();
        final boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.topic_discuss_bottom:
                // The comment dialog opens only once the header has loaded; it is docked at the
                // bottom and widened to the display width after show.
                if (detials != null) {
                    comment_dialog = new Dialog(this, R.style.DialogStyleBottom);
                    final Window window = comment_dialog.getWindow();
                    window.setContentView(R.layout.comment_dialog);
                    initDialog(window);
                    comment_dialog.show();
                    // Gravity and width are applied after show, through the dialog's window
                    // attributes.
                    comment_dialog.getWindow().setGravity(Gravity.BOTTOM);
                    WindowManager windowManager = getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams lp = comment_dialog.getWindow().getAttributes();
                    lp.width = display.getWidth(); //设置宽度
                    comment_dialog.getWindow().setAttributes(lp);
                }
                break;

            case R.id.topic_discuss_bottom_zan:
                if (islogin) {
                    if (detials == null) {
                        break;
                    }
                    // Voting is skipped with a toast if detials already says voted; otherwise a
                    // non-null response body is treated as success.
                    if (detials.IsVoted) {
                        Toast.makeText(this,"已点赞",Toast.LENGTH_SHORT).show();
                    }else{
                        recipeService.commnetvote(replayid).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult body = response.body();
                                if (body != null) {
                                    detials.IsVoted = true;
                                    topic_discuss_bottom_zan.setImageResource(R.mipmap.btn_topiczan_s_2x);
                                    // The event name sent depends on the post type: 1 sends
                                    // "VedioVote", 5 sends "TopicVote" and any other type sends
                                    // "TopinVote", each with the DataManager position.
                                    if (detials.Type == 1) {
                                        EventBus.getDefault().post(new FirstEvent("VedioVote", DataManager.getInstance(TopinDiscussActivity.this).getMposition()));
                                    } else if (detials.Type == 5) {
                                        EventBus.getDefault().post(new FirstEvent("TopicVote", DataManager.getInstance(TopinDiscussActivity.this).getMposition()));
                                    }else{
                                        EventBus.getDefault().post(new FirstEvent("TopinVote", DataManager.getInstance(TopinDiscussActivity.this).getMposition()));
                                    }
                                    // With no prior voters, the header switches to the one-voter
                                    // layout showing the current user. Otherwise the user, built
                                    // from stored preferences, is appended to Voters without
                                    // redrawing the grid or count.
                                    if (detials.Voters.size() == 0) {
                                        modifyZanStytle();
                                    } else {
                                        List<MemberDto> voters = detials.Voters;
                                        MemberDto commentMember = new MemberDto();
                                        // Integer.valueOf throws NumberFormatException if the
                                        // stored memberId or level is not numeric.
                                        commentMember.Id= Integer.valueOf(SharedPreferencesUtil.getString(TopinDiscussActivity.this,"artoken","memberId"));
                                        commentMember.Nickname=SharedPreferencesUtil.getString(TopinDiscussActivity.this,"artoken","nickname");
                                        commentMember.ImgAccessKey=SharedPreferencesUtil.getString(TopinDiscussActivity.this,"artoken","imgAccessKey");
                                        commentMember.Level=Integer.valueOf(SharedPreferencesUtil.getString(TopinDiscussActivity.this,"artoken","level"));
                                        commentMember.Description=SharedPreferencesUtil.getString(TopinDiscussActivity.this,"artoken","description");

                                        voters.add(commentMember);
                                        detials.Voters = voters;

                                    }
                                }

                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });

                    }
                } else {
                    StartLogin.Login(this);
                }
                break;
            case R.id.edit_publish:
                if (detials != null) {
                    if (islogin) {
                        // The trimmed text must be 1 to 199 characters long; anything else,
                        // including 200 or more, shows the same toast.
                        if (edit_content.getText().toString().trim().length() > 0 && edit_content.getText().toString().trim().length() < 200) {
                            PostReply postReply = new PostReply();
                            postReply.CommentId = replayid;
                            postReply.Contents = edit_content.getText().toString().trim();
                            recipeService.postReplay(postReply).enqueue(new Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                    BaseResult body = response.body();
                                    // After State 0 the dialog closes, replies reload from page 1
                                    // and an event is posted: "TopicDiscuss" for type 5,
                                    // "VedioDiscuss" for type 1 and "TopinDiscuss" otherwise.
                                    if (body != null && body.State == 0) {
                                        comment_dialog.dismiss();
                                        currentPage = 1;
                                        list.clear();
                                        addDetail(currentPage);
                                        adapter.notifyDataSetChanged();
                                        if (detials.Type == 5){
                                            EventBus.getDefault().post(new FirstEvent("TopicDiscuss", DataManager.getInstance(TopinDiscussActivity.this).getMposition()));
                                        }else if(detials.Type == 1){
                                            EventBus.getDefault().post(new FirstEvent("VedioDiscuss", DataManager.getInstance(TopinDiscussActivity.this).getMposition()));

                                        }else {
                                            EventBus.getDefault().post(new FirstEvent("TopinDiscuss", DataManager.getInstance(TopinDiscussActivity.this).getMposition()));

                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                        } else {
                            Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        StartLogin.Login(this);
                    }
                }

                break;
            //帖子主人
            case R.id.head_image:
                // head_image exists only after a header with a non-null detials was inflated, so
                // detials is set whenever this case runs.
                DataManager.getInstance(this).setMemberId(detials.Member.Id);

                intent.setClass(this, PersonActivity.class);
                startActivity(intent);
                break;
            //点赞
            case R.id.post_detail_zan_or_shang_image:
                // This header button sits in the zero-voter layout. The like is applied to the UI
                // and to detials before the request is sent, and the response is ignored.
                if (islogin) {
                    //无人点赞 添加点赞样式
                    modifyZanStytle(); //修改赞样式
                    detials.IsVoted = true;
                    // The icon used here differs from the one the bottom like button sets.
                    topic_discuss_bottom_zan.setImageResource(R.mipmap.btn_zanpl_s_3x);
                    recipeService.commnetvote(replayid).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                } else {
                    //登陆
                    StartLogin.Login(this);
                }

                break;
            case R.id.post_detail_zan_modle2_next:
                // The voter list opened from the single-voter layout is keyed by detials.Id.
                intent.setClass(this, ZanMemberActivity.class);
                intent.putExtra("voter", detials.Id);
                startActivity(intent);
                break;
            case R.id.post_detail_zan_modle2_head:
                // With exactly one voter, that voter is at index 0 of Voters.
                DataManager.getInstance(this).setMemberId(detials.Voters.get(0).Id);

                intent.setClass(this, PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.post_detail_zan_modle3_zan_number:
                intent.setClass(this, ZanMemberActivity.class);
                // The voter list opened from the multi-voter count is keyed by replayid.
                intent.putExtra("voter", replayid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /*
    * *点赞后的赞样式
    *
    * 通过改变当前用户头像
    *
    * */
    private void modifyZanStytle() {
        // Switches the header to the one-voter layout and shows the current user's avatar from the
        // stored imgAccessKey, without the headoptions used elsewhere.
        post_detail_zan_modle1.setVisibility(View.GONE);
        post_detail_zan_modle2.setVisibility(View.VISIBLE);
        post_detail_zan_modle3.setVisibility(View.GONE);
        post_detail_zan_n_image.setImageResource(R.mipmap.btn_zandy_s_2x);
        post_detail_zan_n_text.setText(R.string.one_member_zan);
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(SharedPreferencesUtil.getString(this, "artoken", "imgAccessKey"), 1, 60, 60
        ), post_detail_zan_modle2_head);
    }


    /**
     * Binds the controls of the freshly created comment dialog window; the publish tap goes
     * through onClick's edit_publish case, which reads edit_content.
     */
    private void initDialog(final Window window) {

        edit_publish = (TextView) window.findViewById(R.id.edit_publish);
        edit_publish.setOnClickListener(this);

        edit_content = (EditText) window.findViewById(R.id.edit_content);
        edit_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the input asks the dialog window to keep the soft keyboard shown.
                if (hasFocus) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // 有输入时发布按钮变红
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The color uses the untrimmed length, so text made only of spaces turns the
                // button red even though publishing rejects it.
                if (s.length() > 0) {
                    edit_publish.setBackgroundColor(getResources().getColor(R.color.color_red));
                } else {
                    edit_publish.setBackgroundColor(getResources().getColor(R.color.color_204));
                }
            }
        });


    }

    /*
      * 模拟获取
      *
      * */
    protected void loadOlds() {
        // Stops the refresh indicator 1000 ms after a pull, independent of any request still in
        // flight.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 1000);
    }

    /*
     * 停止加载
     * */
    protected void stopRefresh() {
        // Also called from addDetail when a short page arrives, so the indicator may stop before
        // loadOlds fires.
        replay_pulltokistview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        // The null check lets this run even before setContentView has created the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


}
