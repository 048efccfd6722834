/*
 * Binds a list of TopicCommentsDetials into list rows. A row is either a no-data placeholder, when
 * the item's IsFrist is set, or a full entry with the author, a follow button, comment images,
 * vote and reply counts, and report and share actions. Every action first checks the login flag
 * read at bind time, and calls StartLogin.Login when it is false. Follow, vote and report requests
 * go out asynchronously through HttpService-created Retrofit services. A successful follow or vote
 * writes the new state into the list item as well as the bound views, so a later rebind shows the
 * same state. Sharing is passed to the owner through the Handler, and the reply screen gets its
 * data through DataManager.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.ImageViewPagerActivity;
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
import com.lansavik.admin.mealtime.tool.MyListView;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.tool.VisibLever;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TopicAdapter extends BaseAdapter {
	/**
	 * Owned and shared with the caller; the adapter writes IsFollowed, IsVoted and VoteCount back
	 * into these items from its callbacks.
	 */
	private List<TopicCommentsDetials> list;
	private Context context;
	/**
	 * Receives share requests as Message objects with what 0 and arg1 set to the row position; the
	 * owner does the actual sharing.
	 */
	private Handler handler;
	private DisplayImageOptions headoptions = Options.getHeadListOptions();

	public TopicAdapter(List<TopicCommentsDetials> list, Context context,
			Handler handler) {
		this.list = list;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows, but getView and getItem index the list directly, so they
		// are only reached once it is non-null.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so the same item gets a different id if rows are inserted
		// or removed above it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view still carries the previous item's visibility, text and listeners, which
		// is why every view below is set again in both states.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topicadapter_layout, parent, false);
		}
		TextView topicadapter_nodata = (TextView) BaseViewHolder.get(
				convertView, R.id.topicadapter_nodata);
		LinearLayout topicadapter_linear = (LinearLayout) BaseViewHolder.get(
				convertView, R.id.topicadapter_linear);
		TextView bottom = BaseViewHolder.get(convertView, R.id.bottom);
		// The bottom view shows only on the last row; with 5 items, only position 4 shows it. A
		// placeholder row forces it visible below regardless of position.
		if (position == list.size() - 1) {
			bottom.setVisibility(View.VISIBLE);
		} else {
			bottom.setVisibility(View.GONE);
		}
		// A placeholder item shows only the no-data text and the bottom view. None of the content
		// listeners are rebound for it, so the hidden content keeps whatever a recycled view had.
		if (list.get(position).IsFrist) {
			topicadapter_nodata.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			topicadapter_linear.setVisibility(View.GONE);
		} else {
			topicadapter_nodata.setVisibility(View.GONE);
			topicadapter_linear.setVisibility(View.VISIBLE);
			// The login flag is captured by every listener in this row, so it stays at the value
			// read during this bind until the row is bound again.
			final boolean islogin = SharedPreferencesUtil.getBoolean(context,
					"artoken", "islogin");
			// 举报
			ImageView topicadapter_report = BaseViewHolder.get(convertView,
					R.id.topicadapter_report);
			topicadapter_report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (islogin) {
						// The report dialog offers four entries, labelled by
						// GetUpLoadType.getCommet for indices 0 to 3. Each entry reports this
						// item's Id with its own index, and cancel only closes the dialog.
						new AlertIosDialog(context)
								.builder(R.style.ActionListDialogStyle)
								.setAlertDialogSize(0.95)
								.setCancleOnTouchOutside(false)
								.addListItems(GetUpLoadType.getCommet(0),
										AlertIosDialog.ListItemsColor.Black,
										new AlertIosDialog.OnListItemsClickListener() {
											@Override
											public void onClick(int which) {
												initRepot(
														list.get(position).Id, 0);
											}
										})
								.addListItems(GetUpLoadType.getCommet(1),
										AlertIosDialog.ListItemsColor.Black,
										new AlertIosDialog.OnListItemsClickListener() {
											@Override
											public void onClick(int which) {
												initRepot(
														list.get(position).Id, 1);
											}
										})
								.addListItems(GetUpLoadType.getCommet(2),
										AlertIosDialog.ListItemsColor.Black,
										new AlertIosDialog.OnListItemsClickListener() {
											@Override
											public void onClick(int which) {
												initRepot(
														list.get(position).Id, 2);
											}
										})
								.addListItems(GetUpLoadType.getCommet(3),
										AlertIosDialog.ListItemsColor.Black,
										new AlertIosDialog.OnListItemsClickListener() {
											@Override
											public void onClick(int which) {
												initRepot(
														list.get(position).Id, 3);
											}
										})
								.setCanaleBtnClickListener("取消",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										})
								.show();
					} else {
						StartLogin.Login(context);
					}
				}
			});
			CircleImageView topicadapter_head = BaseViewHolder.get(convertView,
					R.id.topicadapter_head);
			TextView topicadapter_name = BaseViewHolder.get(convertView,
					R.id.topicadapter_name);
			final ImageView topicadapter_lever = BaseViewHolder.get(
					convertView, R.id.topicadapter_lever);
			final TextView topicadapter_follow = BaseViewHolder.get(
					convertView, R.id.topicadapter_follow);
			MyListView topicadapter_image = BaseViewHolder.get(convertView,
					R.id.topicadapter_image);
			LinearLayout topicadapter_zan_linear = BaseViewHolder.get(
					convertView, R.id.topicadapter_zan_linear);
			final ImageView topicadapter_zan = BaseViewHolder.get(convertView,
					R.id.topicadapter_zan);
			final TextView topicadapter_zan_number = BaseViewHolder.get(
					convertView, R.id.topicadapter_zan_number);
			LinearLayout topicadapter_discuss_linear = BaseViewHolder.get(
					convertView, R.id.topicadapter_discuss_linear); // 评论
			TextView topicadapter_discuss_number = BaseViewHolder.get(
					convertView, R.id.topicadapter_discuss_number);
			LinearLayout topicadapter_share_linear = BaseViewHolder.get(
					convertView, R.id.topicadapter_share_linear); // 分享
			// The avatar URL is built from the author's ImgAccessKey at 90 by 90, the same size
			// TopicRankAdapter uses for heads.
			ImageLoader.getInstance().displayImage(
					GetUpLoadType.getUrl(
							list.get(position).Member.ImgAccessKey, 1, 90, 90),
					topicadapter_head, headoptions);
			topicadapter_name.setText(list.get(position).Member.Nickname);
			VisibLever.visrblerLever(topicadapter_lever,
					list.get(position).Member.Level);
			topicadapter_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// PersonActivity is given the member id through the DataManager singleton, not
					// through the Intent, so it must be set before the activity starts.
					DataManager.getInstance(context).setMemberId(
							list.get(position).Member.Id);
					Intent intent = new Intent(context, PersonActivity.class);
					context.startActivity(intent);
				}
			});
			// The follow button hides only when the user is logged in and the stored memberId
			// string equals the author's id as text. For example, "42" and Member.Id 42 hide it,
			// so users never see a follow button on their own entries.
			if (islogin) {
				if (SharedPreferencesUtil
						.getString(context, "artoken", "memberId")
						.equals("" + list.get(position).Member.Id)) {
					topicadapter_follow.setVisibility(View.GONE);
				} else {
					topicadapter_follow.setVisibility(View.VISIBLE);
				}
			} else {
				topicadapter_follow.setVisibility(View.VISIBLE);
			}
			// The style comes from the item's IsFollowed flag, so a rebind after a successful
			// follow keeps the followed look.
			if (list.get(position).IsFollowed) {
				topicadapter_follow
						.setBackgroundResource(R.drawable.quxiao_guanzhu);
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
						// A request is sent only when the item is not yet followed; tapping an
						// already followed button does nothing.
						if (!list.get(position).IsFollowed) {
							HttpService.Instances()
									.create(MemberService.class)
									.follow(list.get(position).Member.Id)
									.enqueue(new Callback<BaseResult>() {
										@Override
										public void onResponse(
												Response<BaseResult> response,
												Retrofit retrofit) {
											BaseResult baseResult = response
													.body();
											if (baseResult != null) {
												// On success the button is restyled and IsFollowed
												// is set in the list, so a rebind keeps the followed
												// style.
												if (baseResult.State == 0) {
													list.get(position).IsFollowed = true;
													topicadapter_follow
															.setBackgroundResource(R.drawable.quxiao_guanzhu);
													topicadapter_follow
															.setText(" 已关注 ");
													topicadapter_follow
															.setTextColor(Color
																	.rgb(
																			101,
																			101,
																			101));
												}
											}
										}

										@Override
										public void onFailure(Throwable arg0) {
										}
									});
						}
					} else {
						StartLogin.Login(context);
					}
				}
			});
			// The image list gets an adapter only when Comments is non-empty; otherwise the
			// adapter is cleared so a recycled view shows no images.
			if (list.get(position).Comments.size() != 0) {
				SingleImageAdapter singleImageAdapter = new SingleImageAdapter(
						list.get(position).Comments, context);
				topicadapter_image.setAdapter(singleImageAdapter);
			} else {
				topicadapter_image.setAdapter(null);
			}
			topicadapter_image
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int clickposition, long id) {
							// Only comments with a non-empty ImgAccessKey become URLs for the
							// browser, and the tapped position is passed as the start index.
							// Nothing opens when no comment has a key.
							ArrayList<String> checkurls = new ArrayList<>();
							checkurls.clear();
							for (int m = 0; m < list.get(position).Comments
									.size(); m++) {
								if (!TextUtils
										.isEmpty(list.get(position).Comments
												.get(m).ImgAccessKey)) {
									checkurls.add(list.get(position).Comments
											.get(m).ImgAccessKey);
								}
							}
							if (checkurls.size() != 0) {
								imageBrower(clickposition, checkurls);
							}
						}
					});
			// The vote icon is chosen from IsVoted on every bind, because a recycled row may still
			// show the previous item's icon.
			if (list.get(position).IsVoted) {
				topicadapter_zan.setImageResource(R.mipmap.btn_topiczan_s_2x);
			} else {
				topicadapter_zan.setImageResource(R.mipmap.btn_topiczan_n_2x);
			}
			topicadapter_zan_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (islogin) {
						// An item already voted shows a toast and sends no request.
						if (list.get(position).IsVoted) {
							Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT)
									.show();
						} else {
							HttpService.Instances()
									.create(RecipeService.class)
									.commnetvote(list.get(position).Id)
									.enqueue(new Callback<BaseResult>() {
										@Override
										public void onResponse(
												Response<BaseResult> response,
												Retrofit retrofit) {
											BaseResult baseResult = response
													.body();
											// Any non-null body counts as success here; State is
											// not checked. The new count is read back from the
											// displayed text and incremented, so a displayed "7"
											// becomes VoteCount 8 and text "8".
											if (baseResult != null) {
												topicadapter_zan
														.setImageResource(R.mipmap.btn_topiczan_s_2x);
												list.get(position).IsVoted = true;
												list.get(position).VoteCount = (Integer
														.valueOf(topicadapter_zan_number
																.getText()
																.toString()
																.trim()) + 1);
												topicadapter_zan_number
														.setText(""
																+ (Integer
																		.valueOf(topicadapter_zan_number
																				.getText()
																				.toString()
																				.trim()) + 1));
											}
										}

										@Override
										public void onFailure(Throwable arg0) {
										}
									});
						}
					} else {
						StartLogin.Login(context);
					}
				}
			});
			// The vote callback parses this text back with Integer.valueOf, so it must stay a
			// plain integer with no label around it.
			topicadapter_zan_number.setText("" + list.get(position).VoteCount);
			topicadapter_discuss_linear
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (islogin) {
								Intent intent = new Intent(context,
										TopinDiscussActivity.class);
								// TopinDiscussActivity reads the row position and the item Id as
								// reply id from DataManager; both must be set before it starts.
								DataManager.getInstance(context).setMposition(
										position);
								DataManager.getInstance(context).setReplayid(
										list.get(position).Id);
								context.startActivity(intent);
							} else {
								StartLogin.Login(context);
							}
						}
					});
			topicadapter_discuss_number
					.setText("" + list.get(position).ReplyCount);
			topicadapter_share_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (islogin) {
						// IsShareRecipe is cleared before the message goes out, so the share that
						// follows is not treated as a recipe share.
						DataManager.getInstance(context).setIsShareRecipe(
								false);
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

	// 初始化举报
	private void initRepot(int oid, int type) {
		HttpService.Instances().create(RecipeService.class)
				.reportComment(oid, GetUpLoadType.getCommet(type))
				.enqueue(new Callback<BaseResult>() {
					@Override
					public void onResponse(Response<BaseResult> response,
							Retrofit retrofit) {
					}

					@Override
					public void onFailure(Throwable arg0) {
					}
				});
	}

	// 点击缩略图，查看大图
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(context, ImageViewPagerActivity.class);
		// 图片的url
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
}
