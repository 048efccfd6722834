/*
 * Binds topic comments to list rows. Each row shows the author's avatar, name, level, follow
 * button, text, like count and reply count, or a placeholder message when the item is flagged
 * IsFrist. Taps call the member and recipe services through HttpService and write the results back
 * into the shared list and the visible views when a response arrives. Screens that are opened get
 * their data through the DataManager singleton, while sharing is handed to the owning screen as a
 * Message on the Handler from the constructor. Every action except opening a profile needs the
 * islogin flag stored under artoken; without it the login screen is started instead.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.activity.TopinDiscussActivity;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.TopicCommentsDetials;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.tool.VisibLever;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CommentAdapter extends BaseAdapter {

    private Context context;

    /**
     * Shared with the caller and not copied; follow and like responses write IsFollowed, IsVoted
     * and VoteCount straight back into these items.
     */
    private List<TopicCommentsDetials> list;

    private DisplayImageOptions headoptions = Options.getHeadListOptions();  //显示头像图片

    /**
     * Owned by the screen that hosts the list; it receives share requests as what 0 with the row
     * position in arg1.
     */
    private Handler handler;

    public CommentAdapter(List<TopicCommentsDetials> list, Context context,Handler handler) {
        this.list = list;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Read once per bind and captured by every listener below, so a tap uses the login state
        // from when the row was last bound, not from when it was tapped.
        final boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken",
                "islogin");

        // A recycled view still holds the previous row's state, so every visibility, text and
        // listener below is set again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_adapter_item, parent, false);

        }
        TextView topicadapter_nodata = (TextView) BaseViewHolder.get(convertView, R.id.topicadapter_nodata);//没有数据的提示

        LinearLayout topicadapter_linear = (LinearLayout) BaseViewHolder.get(convertView, R.id.topicadapter_linear);


        TextView bottom = (TextView) BaseViewHolder.get(convertView, R.id.bottom);

        // Only the last row shows the bottom view; with 5 items, only position 4 shows it.
        if (position == list.size() - 1) {
            bottom.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.GONE);
        }


        // A placeholder item shows the no-data text and the bottom view and hides the whole
        // comment layout; the listeners inside that layout are not rebound for it.
        if (list.get(position).IsFrist) {
            topicadapter_nodata.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.VISIBLE);
            topicadapter_linear.setVisibility(View.GONE);

        } else {

            topicadapter_nodata.setVisibility(View.GONE);
            topicadapter_linear.setVisibility(View.VISIBLE);
            //举报
            ImageView topicadapter_report = (ImageView) BaseViewHolder.get(convertView, R.id.topicadapter_report);
            topicadapter_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (islogin) {
                        // Each of the four menu entries passes its own index, 0 to 3, to
                        // initRepot; GetUpLoadType.getCommet gives the same label both as the
                        // visible text and as the report content that is sent. The cancel listener
                        // has an empty body.
                        new AlertIosDialog(context).builder(R.style.ActionListDialogStyle).setAlertDialogSize(0.95).setCancleOnTouchOutside(false).addListItems(GetUpLoadType.getCommet(0), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRepot(list.get(position).Id, 0);
                            }
                        }).addListItems(GetUpLoadType.getCommet(1), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRepot(list.get(position).Id, 1);
                            }
                        }).addListItems(GetUpLoadType.getCommet(2), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRepot(list.get(position).Id, 2);
                            }
                        }).addListItems(GetUpLoadType.getCommet(3), AlertIosDialog.ListItemsColor.Black, new AlertIosDialog.OnListItemsClickListener() {
                            @Override
                            public void onClick(int which) {
                                initRepot(list.get(position).Id, 3);
                            }
                        }).setCanaleBtnClickListener("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

                    } else {
                        StartLogin.Login(context);
                    }
                }
            });

            //头像
            CircleImageView topicadapter_head = (CircleImageView) BaseViewHolder.get(convertView, R.id.topicadapter_head);

            //名称
            TextView topicadapter_name = (TextView) BaseViewHolder.get(convertView, R.id.topicadapter_name);

            //等级
            ImageView topicadapter_lever = (ImageView) BaseViewHolder.get(convertView, R.id.topicadapter_lever);

            //关注
            final TextView topicadapter_follow = (TextView) BaseViewHolder.get(convertView, R.id.topicadapter_follow);

            //内容
            TextView topicadapter_title = (TextView) BaseViewHolder.get(convertView, R.id.topicadapter_title);

            //点赞 区域
            LinearLayout topicadapter_zan_linear = (LinearLayout) BaseViewHolder.get(convertView, R.id.topicadapter_zan_linear);

            //点赞
            final ImageView topicadapter_zan = (ImageView) BaseViewHolder.get(convertView, R.id.topicadapter_zan);

            //点赞数
            final TextView topicadapter_zan_number = (TextView) BaseViewHolder.get(convertView, R.id.topicadapter_zan_number);

            //评论区域 弹出评论
            LinearLayout topicadapter_discuss_linaer = (LinearLayout) BaseViewHolder.get(convertView, R.id.topicadapter_discuss_linaer);

            //评论的个数
            TextView topicadapter_discuss_number = (TextView) BaseViewHolder.get(convertView, R.id.topicadapter_discuss_number);

            //转发区域
            LinearLayout topicadapter_share_linear = (LinearLayout) BaseViewHolder.get(convertView, R.id.topicadapter_share_linear);

            // The avatar URL is built by GetUpLoadType.getUrl from the member's ImgAccessKey with
            // a size of 90 by 90.
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 90, 90), topicadapter_head, headoptions);

            //显示名字
            topicadapter_name.setText(list.get(position).Member.Nickname);
            //显示等级
            VisibLever.visrblerLever(topicadapter_lever, list.get(position).Member.Level);

            // Opening a profile needs no login; the member id is passed through DataManager rather
            // than as an intent extra.
            topicadapter_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);

                    Intent intent = new Intent(context, PersonActivity.class);
                    context.startActivity(intent);
                }
            });
            // 是自己的评论就不显示关注按钮

            if (islogin) {
                // Compares the stored memberId string with the author id turned into a string: a
                // stored "42" and an Id of 42 give "42", which matches and hides the button on the
                // user's own comment. When logged out the button always shows, and tapping it
                // leads to login.
                if (SharedPreferencesUtil.getString(context, "artoken", "memberId").equals(list.get(position).Member.Id + "")) {
                    topicadapter_follow.setVisibility(View.GONE);
                } else {
                    topicadapter_follow.setVisibility(View.VISIBLE);
                }
            } else {

                topicadapter_follow.setVisibility(View.VISIBLE);
            }
            //判断后台返回是否已经关注
            if (list.get(position).IsFollowed) {
                topicadapter_follow.setBackgroundResource(R.drawable.quxiao_guanzhu);
                topicadapter_follow.setText(" 已关注 ");
                topicadapter_follow.setTextColor(Color.rgb(101, 101, 101));


            } else {
                topicadapter_follow.setBackgroundResource(R.drawable.add_tribe);
                topicadapter_follow.setText(" 十 关注 ");
                topicadapter_follow.setTextColor(Color.rgb(237, 85, 101));

            }

            topicadapter_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (islogin) {
                        // Only follow is sent; tapping an already followed member does nothing.
                        // A successful result is written back to IsFollowed, so the next bind keeps
                        // the followed state.
                        if (!list.get(position).IsFollowed) {
                            HttpService.Instances().create(MemberService.class).follow(list.get(position).Member.Id).enqueue(new Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                    BaseResult body = response.body();
                                    if (body != null) {
                                        // State 0 is the only result that counts as success. Any
                                        // other state, a null body or a failure leaves the model
                                        // and the button unchanged.
                                        if (body.State == 0) {
                                            list.get(position).IsFollowed = true;
                                            topicadapter_follow.setBackgroundResource(R.drawable.quxiao_guanzhu);
                                            topicadapter_follow.setText(" 已关注 ");
                                            topicadapter_follow.setTextColor(Color.rgb(101, 101, 101));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                        }

                    } else {
                        StartLogin.Login(context);
                    }
                }
            });
            topicadapter_title.setText(list.get(position).Contents);

            // The filled icon marks a comment the user has already liked, as reported by IsVoted.
            if (list.get(position).IsVoted) {
                topicadapter_zan.setImageResource(R.mipmap.btn_topiczan_s_2x);
            } else {
                topicadapter_zan.setImageResource(R.mipmap.btn_topiczan_n_2x);
            }

            topicadapter_zan_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (islogin) //判断 是否登录
                    {
                        // A second like is not sent; the user only sees a short toast.
                        if (list.get(position).IsVoted) {
                            Toast.makeText(context, "已点赞", 0).show();
                        } else {
                            HttpService.Instances().create(RecipeService.class).commnetvote(list.get(position).Id)//点赞
                                    .enqueue(new Callback<BaseResult>() {
                                        @Override
                                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                            BaseResult body = response.body();
                                            if (body != null) {
                                                // Any non-null body is treated as a successful like.
                                                // The new count is the label's current number plus
                                                // one: a label of "12" gives VoteCount 13 and a
                                                // label of "13". The label must hold an integer, or
                                                // valueOf throws.
                                                topicadapter_zan.setImageResource(R.mipmap.btn_topiczan_s_2x);
                                                list.get(position).IsVoted = true;
                                                list.get(position).VoteCount = Integer.valueOf(topicadapter_zan_number.getText().toString().trim()) + 1;
                                                topicadapter_zan_number.setText((Integer.valueOf(topicadapter_zan_number.getText().toString().trim()) + 1) + "");

                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {

                                        }
                                    });
                        }

                    } else {
                        StartLogin.Login(context); //否则跳 转 到登录页

                    }
                }
            });

            // Set on every bind from VoteCount; the like handler reads this label again when it is
            // tapped.
            topicadapter_zan_number.setText(list.get(position).VoteCount + "");//显示点赞的数

            //弹出评论
            topicadapter_discuss_linaer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (islogin) {
                        // The row position and comment Id reach TopinDiscussActivity through
                        // DataManager, not as intent extras, so they must be set before the
                        // activity starts.
                        Intent intent = new Intent(context, TopinDiscussActivity.class);
                        DataManager.getInstance(context).setMposition(position);
                        DataManager.getInstance(context).setReplayid(list.get(position).Id);
                        context.startActivity(intent);
                    } else {
                        StartLogin.Login(context);
                    }
                }
            });
            // The reply count comes only from the model; nothing in this adapter changes
            // ReplyCount.
            topicadapter_discuss_number.setText(list.get(position).ReplyCount + "");


            topicadapter_share_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (islogin) {
                        // The recipe-share flag is cleared first, so the owner, which gets what 0
                        // and the row position, handles this as a comment share.
                        DataManager.getInstance(context).setIsShareRecipe(false);
                        Message message = new Message();
                        message.what = 0;
                        message.arg1 = position;
                        handler.sendMessage(message);

                    } else {
                        StartLogin.Login(context);
                    }
                }
            });
        }

        return convertView;
    }


    /**
     * Sends the report with the label for reportType as its content, for example type 2 sends
     * getCommet(2). Both the response and a failure are ignored, so the user gets no feedback
     * either way.
     */
    private void initRepot(int commentId, int reportType) {
        HttpService.Instances().create(RecipeService.class).reportComment(commentId, GetUpLoadType.getCommet(reportType)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

    }


}
