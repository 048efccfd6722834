/*
 * Shows the paged comment list for one recipe, with an "all" and a "hot" ordering, posting of new
 * comments, deletion of the user's own comments by long press, and sharing of a single comment.
 * setContentView builds the Retrofit service, registers with EventBus, reads the recipe id from
 * DataManager and starts two independent requests: the first comment page and the recipe detail
 * that sharing needs. The comment list, currentPage, isLoad and allorhot are shared by every path.
 * A tab switch or a successful post clears the list, resets to page 1 and refetches, while pull-up
 * moves to the next page and appends. The handler given to the adapter opens the share dialog, and
 * EventBus events bump reply and vote counts on list items.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.CommentAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.PostComment;
import com.lansavik.admin.mealtime.entity.Service.PostResult;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.TopicCommentsDetials;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * setContentView() overrides a BaseActivity hook, and passing this to setOnClickListener means the
 * base type is a View.OnClickListener, so every registered view, including buttons inside dialogs
 * built later, ends up in onClick below.
 */
public class CookDiscussActivity extends BaseActivity {
    private Dialog shareDialog_bottom;
    private Dialog comment_dialog;
    private RecipeService recipeService;
    private Retrofit instances;
    private Button share_weixin_bottom;
    private Button share_weixinquan_bottom;
    private Button share_sina_bottom;
    private TextView share_dialog_bottom_cancle;
    /**
     * Stays null until the recipe request succeeds; initBottomShare checks it, and shares reads
     * its Subject, Title and ImgAccessKey.
     */
    private RecipeDto body;
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private RelativeLayout activity_cookdiscuss_all_re;
    private TextView activity_cookdiscuss_all;
    /**
     * True only when the last page came back full (30 items), so more may exist; pull-up fetches
     * nothing while it is false.
     */
    private boolean isLoad = false;
    /**
     * 1 selects the "all" list and 2 the "hot" list; each response handler drops replies meant for
     * the other value, so a late reply after a tab switch is not mixed into the new list.
     */
    private int allorhot = 1;
    private Handler getHandler;
    /**
     * 1-based page of the active tab; pre-incremented on pull-up and rolled back by one when that
     * page's request fails.
     */
    private int currentPage;
    private EditText edit_content;
    private TextView edit_publish;
    private UMShareAPI umShareAPI;
    private int cookId;
    /**
     * Comment id put into the share link; set by the handler just before the share dialog is used,
     * and 0 when the index it was given is past the list end.
     */
    private int shareCommentId;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_cook_discuss);
        umShareAPI = UMShareAPI.get(this);
        instances = HttpService.Instances();
        recipeService = instances.create(RecipeService.class);
        // Needed for onEventMainThread to receive FirstEvent posts; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        cookId = DataManager.getInstance(this).getCookId();
        currentPage = 1;
        // Must run before setAdapter, because findviews assigns the list view used on the next
        // lines.
        findviews();
        topicCommentsDetialsList = new ArrayList<>();
        // The adapter is given this same list instance, so later addAll, clear and remove calls
        // followed by a notify are what change the display.
        topicConmentAdapter = new CommentAdapter(topicCommentsDetialsList, this, handler);
        activity_cookdiscuss_pulltolistview.setAdapter(topicConmentAdapter);
        // Both requests run at the same time and their replies may arrive in either order.
        initData(currentPage);
        initRecipeDetail(cookId);
    }

    /**
     * Only stores the reply; on failure body stays null, so the share dialog never opens.
     */
    private void initRecipeDetail(int cookid) {
        Call<RecipeDto> recipeDtoCall = recipeService.getRecipe(cookid);
        recipeDtoCall.enqueue(new Callback<RecipeDto>() {
            @Override
            public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                body = response.body();
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Requests page cru of the "all" ordering with a page size of 30. A reply of 30 items sets
     * isLoad and keeps pull-up on; a reply of 12 appends them, clears isLoad and disables pulling;
     * an empty reply appends nothing and also disables pulling.
     */
    private void initData(final int cru) {
        Call<List<TopicCommentsDetials>> topicCommentsDetials_list = recipeService.comments(cookId, "all", 30, cru);
        topicCommentsDetials_list.enqueue(new Callback<List<TopicCommentsDetials>>() {
            @Override
            public void onResponse(Response<List<TopicCommentsDetials>> response, Retrofit retrofit) {
                List<TopicCommentsDetials> body = response.body();
                if (body != null && allorhot == 1) {
                    int size = body.size();
                    if (size != 0) {
                        topicCommentsDetialsList.addAll(body);
                    }
                    // The 30 here must match the page size passed in the request, or a full last
                    // page would be mistaken for the end.
                    if (size < 30) {
                        isLoad = false;
                        activity_cookdiscuss_pulltolistview.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        isLoad = true;
                        activity_cookdiscuss_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // If a pull-up to page 3 fails, currentPage goes back to 2 so the next pull asks
                // for page 3 again. The equality check skips the rollback when the page has
                // already moved on, for example after a tab reset to 1, and page 1 is never rolled
                // back.
                if (cru > 1 && cru == currentPage) {
                    currentPage = cru - 1;
                }
            }
        });

    }

    private void findviews() {
        // Bound to the main looper so loadOlds can end the refresh animation on the UI thread.
        getHandler = new Handler(Looper.getMainLooper());
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("评论");
        activity_cookdiscuss_bottom = (RelativeLayout) findViewById(R.id.activity_cookdiscuss_bottom);
        activity_cookdiscuss_bottom.setOnClickListener(this);
        activity_cookdiscuss_pulltolistview = (PullToRefreshListView) findViewById(R.id.activity_cookdiscuss_pulltolistview);
        // Initial mode before any reply; the first response replaces it with PULL_FROM_END or
        // DISABLED.
        activity_cookdiscuss_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(activity_cookdiscuss_pulltolistview, this);
        activity_cookdiscuss_pulltolistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment means a pull from page 1 requests page 2. loadOlds runs whether or
                // not a request was made, so the pull indicator always closes about a second
                // later.
                if (isLoad) {
                    if (allorhot == 1) {
                        initData(++currentPage);
                    }
                    if (allorhot == 2) {
                        initHotData(++currentPage);
                    }
                }
                loadOlds();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        activity_cookdiscuss_pulltolistview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Login state is read from the "artoken" preferences; a logged-out long press
                // opens login instead.
                boolean islogin = (boolean) SharedPreferencesUtil.getBoolean(CookDiscussActivity.this, "artoken", "islogin");
                if (islogin) {
                    String stringmemberid = (String) SharedPreferencesUtil.getString(CookDiscussActivity.this, "artoken", "memberId");
                    // position - 1 is used as the list index, so position 3 maps to item 2. The
                    // delete dialog only opens for an item not flagged IsFrist whose Member.Id
                    // equals the stored memberId.
                    if (position != 1) {
                        if (!topicCommentsDetialsList.get(position - 1).IsFrist) {
                            // The stored member id is a string and is parsed here before comparing
                            // with the comment author's id.
                            if (topicCommentsDetialsList.get(position - 1).Member.Id == Integer.valueOf(stringmemberid)) {
                                final AlertDialog alert = new AlertDialog.Builder(CookDiscussActivity.this).create();
                                View inflate = LayoutInflater.from(CookDiscussActivity.this)
                                        .inflate(R.layout.delete_item, null);
                                TextView delete = (TextView) inflate
                                        .findViewById(R.id.delete);
                                alert.setView(inflate);
                                alert.show();
                                delete.setOnClickListener(new
                                        View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The dialog closes at once, but the item only
                                                // leaves the list after the server replies.
                                                alert.dismiss();
                                                //删除当前评论
                                                Call<BaseResult> baseResultCall = recipeService.deleteComent(topicCommentsDetialsList.get(position-1).Id);
                                                baseResultCall.enqueue(new Callback<BaseResult>() {
                                                    @Override
                                                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                                        // Removes the item at the captured index in the
                                                        // response callback, then redraws through the shared
                                                        // adapter.
                                                        topicCommentsDetialsList.remove(position-1);
                                                        topicConmentAdapter.notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable t) {

                                                    }
                                                });
                                            }
                                        });
                            }
                        }
                    }
                } else {
                    StartLogin.Login(CookDiscussActivity.this);
                }
                // Returning false leaves the long press unconsumed, so the list view may still
                // treat it as a normal click.
                return false;
            }
        });
        activity_cookdiscuss_all_re = (RelativeLayout) findViewById(R.id.activity_cookdiscuss_all_re);
        activity_cookdiscuss_all_re.setOnClickListener(this);
        activity_cookdiscuss_all = (TextView) findViewById(R.id.activity_cookdiscuss_all);
        // The "all" label starts highlighted to match the initial allorhot value of 1.
        activity_cookdiscuss_all.setTextColor(getResources().getColor(R.color.color_red));
        activity_cookdiscuss_hot = (TextView) findViewById(R.id.activity_cookdiscuss_hot);
        activity_cookdiscuss_hot.setTextColor(getResources().getColor(R.color.color_50));
        activity_cookdiscuss_hot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click but only used by the publish branch.
        boolean islogin = (boolean) SharedPreferencesUtil.getBoolean(CookDiscussActivity.this, "artoken", "islogin");
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.activity_cookdiscuss_all_re:
                // Clearing and notifying right away empties the screen, and isLoad is cleared so a
                // pull-up before the first reply fetches nothing. The page is reset to 1 for the
                // new ordering.
                topicCommentsDetialsList.clear();
                notifyAdpterdataChanged();
                isLoad = false;
                activity_cookdiscuss_all.setTextColor(getResources().getColor(R.color.color_red));
                activity_cookdiscuss_hot.setTextColor(getResources().getColor(R.color.color_50));
                allorhot = 1;
                currentPage = 1;
                initData(currentPage);
                break;
            case R.id.activity_cookdiscuss_hot:
                topicCommentsDetialsList.clear();
                notifyAdpterdataChanged();
                isLoad = false;
                activity_cookdiscuss_all.setTextColor(getResources().getColor(R.color.color_50));
                activity_cookdiscuss_hot.setTextColor(getResources().getColor(R.color.color_red));
                allorhot = 2;
                currentPage = 1;
                initHotData(currentPage);
                break;
            case R.id.activity_cookdiscuss_bottom:
                //评论
                comment_dialog = new Dialog(this, R.style.DialogStyleBottom);
                Window window = comment_dialog.getWindow();
                window.setContentView(R.layout.comment_dialog);
                initDialog(window);
                comment_dialog.show();
                comment_dialog.getWindow().setGravity(Gravity.BOTTOM);
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = comment_dialog.getWindow().getAttributes();
                // Stretches the bottom dialog to the full display width; the attributes are
                // applied after show.
                lp.width = (int) (display.getWidth()); //设置宽度
                comment_dialog.getWindow().setAttributes(lp);
                break;
            case R.id.edit_publish:
                //发表评论
                if(islogin){
                    // The trimmed length rejects whitespace-only input, while the untrimmed text
                    // is what gets sent.
                    if(edit_content.getText().toString().trim().length()>0) {
                        PostComment postComment = new PostComment();
                        postComment.RecipeId = cookId;
                        postComment.Contents = edit_content.getText().toString();
                        Call<PostResult> postResultCall = recipeService.postcomment(postComment);
                        postResultCall.enqueue(new Callback<PostResult>() {
                            @Override
                            public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                                PostResult body = response.body();
                                // On a non-null reply the dialog closes and the screen switches to
                                // the "all" tab at page 1, so the new comment arrives with the
                                // refetched server list.
                                if (body != null) {
                                    comment_dialog.dismiss();
                                    topicCommentsDetialsList.clear();
                                    notifyAdpterdataChanged();
                                    isLoad = false;
                                    activity_cookdiscuss_all.setTextColor(getResources().getColor(R.color.color_red));
                                    activity_cookdiscuss_hot.setTextColor(getResources().getColor(R.color.color_50));
                                    allorhot = 1;
                                    currentPage = 1;
                                    initData(currentPage);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }else{
                        Toast.makeText(this, "请输入评论信息", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    StartLogin.Login(CookDiscussActivity.this);
                }
                break;
            case R.id.share_moudle_weixin:
                //微信好友
                shareDialog_bottom.dismiss();
                // Each platform button closes the share dialog first, then shares the comment
                // picked by the handler.
                shares(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_moudle_weixinquan:
                //微信朋友圈
                shareDialog_bottom.dismiss();
                shares(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_moudle_sina:
                //新浪分享
                shareDialog_bottom.dismiss();
                shares(SHARE_MEDIA.SINA);
                break;
            case R.id.share_moudle_cancle:
                shareDialog_bottom.dismiss();
                break;
        }
    }


    /**
     * Builds the share from the recipe detail in body: its Subject as text, the stored nickname
     * prefixed to its Title, and a link made of DefaultValue.SHARE_VEDIO, cookId, "/comment/",
     * shareCommentId and the member id in hex. For member 255, recipe 12 and comment 40, the link
     * ends "12/comment/40?inviteCode=ff".
     */
    private void shares(SHARE_MEDIA platform) {
        Integer myid = Integer.valueOf((String) SharedPreferencesUtil.getString(CookDiscussActivity.this, "artoken", "memberId"));
        umShareAPI.isInstall(CookDiscussActivity.this, platform);
        new ShareAction(CookDiscussActivity.this).setPlatform(platform).withText(body.Subject)
                .withTitle((String) SharedPreferencesUtil.getString(this, "artoken", "nickname") + "发表了高见--" + body.Title)
                .withTargetUrl(DefaultValue.SHARE_VEDIO + cookId + "/comment/" + shareCommentId + "?inviteCode=" + Integer.toHexString(myid))
                .withMedia(new UMImage(this, GetUpLoadType.getUrl(body.ImgAccessKey, 5, 160, 90))).setListenerList(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }

    /**
     * Binds the dialog's views; publish is drawn red while the box has any text and color_204 when
     * empty. Only the color changes, and the click still reaches onClick, which applies its own
     * trimmed check.
     */
    private void initDialog(Window window) {
        //发表和editText
        edit_publish = (TextView) window.findViewById(R.id.edit_publish);
        edit_publish.setOnClickListener(this);
        edit_content = (EditText) window.findViewById(R.id.edit_content);
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    edit_publish.setBackgroundColor(getResources().getColor(R.color.color_red));
                } else {
                    edit_publish.setBackgroundColor(getResources().getColor(R.color.color_204));
                }
            }
        });
    }

    /**
     * Same flow as initData with the "hot" ordering; replies are applied only while allorhot is 2,
     * and the same page rollback applies on failure.
     */
    private void initHotData(final int cru) {
        Call<List<TopicCommentsDetials>> topicCommentsDetials_list = recipeService.comments(cookId, "hot", 30, cru);
        topicCommentsDetials_list.enqueue(new Callback<List<TopicCommentsDetials>>() {
            @Override
            public void onResponse(Response<List<TopicCommentsDetials>> response, Retrofit retrofit) {
                List<TopicCommentsDetials> body = response.body();
                if (body != null && allorhot == 2) {
                    int size = body.size();
                    if (size != 0) {
                        topicCommentsDetialsList.addAll(body);
                    }
                    if (size < 30) {
                        isLoad = false;
                        activity_cookdiscuss_pulltolistview.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        isLoad = true;
                        activity_cookdiscuss_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cru > 1 && cru == currentPage) {
                    currentPage = cru - 1;
                }
            }
        });
    }

    /**
     * Schedules stopRefresh 1000 ms later on the main-looper handler.
     */
    protected void loadOlds() {
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        // Ends the pull-to-refresh indicator so the list accepts the next pull.
        activity_cookdiscuss_pulltolistview.onRefreshComplete();
    }

    //刷新适配器的数据
    private void notifyAdpterdataChanged() {
        // Guards calls made before setContentView has created the adapter.
        if (topicConmentAdapter != null) {
            topicConmentAdapter.notifyDataSetChanged();
        }
    }

    private PullToRefreshListView activity_cookdiscuss_pulltolistview;
    private List<TopicCommentsDetials> topicCommentsDetialsList;
    private CommentAdapter topicConmentAdapter;
    private TextView activity_cookdiscuss_hot;

    private RelativeLayout activity_cookdiscuss_bottom;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity. A message
     * with what 0 opens the share dialog (only once body has loaded) and takes arg1 as a list
     * index. For example, arg1 2 with five items picks the third item's Id, and any arg1 past the
     * end gives 0.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 单击方法
                    initBottomShare();
                    if(msg.arg1<topicCommentsDetialsList.size()){
                        shareCommentId = topicCommentsDetialsList.get(msg.arg1).Id;
                    }else{
                        shareCommentId = 0;
                    }
                    break;
            }
        }
    };

    /**
     * EventBus calls this on the main thread by name. The event's type is used as a list index:
     * "VedioDiscuss" adds one to that item's ReplyCount, and "VedioVote" adds one to VoteCount and
     * marks it voted. An index past the end changes nothing, though the adapter is still notified.
     */
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        if ("VedioDiscuss".equals(msg)) {
            int type = event.getType();
            if(type<topicCommentsDetialsList.size()) {
                topicCommentsDetialsList.get(type).ReplyCount++;
            }
            topicConmentAdapter.notifyDataSetChanged();
        }
        if ("VedioVote".equals(msg)) {
            int type = event.getType();
            if(type<topicCommentsDetialsList.size()) {
                topicCommentsDetialsList.get(type).VoteCount++;
                topicCommentsDetialsList.get(type).IsVoted=true;
            }
            topicConmentAdapter.notifyDataSetChanged();
        }
    }

    //初始化Dialog
    private void initBottomShare() {
        // Before the recipe detail has loaded, a share request does nothing at all.
        if (body != null) {
            shareDialog_bottom = new Dialog(this, R.style.DialogStyleBottom);
            Window window = shareDialog_bottom.getWindow();
            window.setContentView(R.layout.mould_adapter_sharedialog);
            // Wires the three platform buttons and cancel to onClick, which dismisses this dialog
            // in each case.
            initViews(window);
            shareDialog_bottom.show();
            shareDialog_bottom.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = shareDialog_bottom.getWindow().getAttributes();
            // Makes the share dialog span the full display width, as the comment dialog does.
            lp.width = (int) (display.getWidth()); //设置宽度
            shareDialog_bottom.getWindow().setAttributes(lp);
        }

    }

    private void initViews(Window window) {
        share_weixin_bottom = (Button) window.findViewById(R.id.share_moudle_weixin);
        share_weixin_bottom.setOnClickListener(this);
        share_weixinquan_bottom = (Button) window.findViewById(R.id.share_moudle_weixinquan);
        share_weixinquan_bottom.setOnClickListener(this);
        share_sina_bottom = (Button) window.findViewById(R.id.share_moudle_sina);
        share_sina_bottom.setOnClickListener(this);
        share_dialog_bottom_cancle = (TextView) window.findViewById(R.id.share_moudle_cancle);
        share_dialog_bottom_cancle.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus from delivering to this destroyed activity and drops the reference
        // EventBus held to it.
        EventBus.getDefault().unregister(this);
    }
}
