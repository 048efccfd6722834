/*
 * Binds TopicListViewDto items into rank-list rows, caching looked-up views in a ViewHolder stored
 * as each row's tag. Tapping the post image shows the caller's ProgressDialog and fetches the full
 * RecipeDto through the supplied RecipeService. It dismisses the dialog on response or failure,
 * then opens one of three detail screens chosen by RecipeType. The type given at construction
 * decides whether the tribe name and the vote and comment counts are shown. Avatar and tribe-name
 * taps hand their ids to DataManager before starting PersonActivity or CenterActivity.
 */
package com.lansavik.admin.mealtime.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CenterActivity;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.TopicListViewDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.VisibLever;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TopicRankAdapter extends BaseAdapter {
	private List<TopicListViewDto> list;
	private Context context;
	/**
	 * A value of 1 shows the tribe name and the vote and comment counts; any other value hides
	 * both for every row.
	 */
	private int type;
	/**
	 * Owned by the caller; shown when a post image is tapped and dismissed by either Retrofit
	 * callback.
	 */
	private ProgressDialog pd;
	private RecipeService recipeService;
	private DisplayImageOptions options = Options.getListOptions();
	private DisplayImageOptions headoptions = Options.getHeadListOptions();

	public TopicRankAdapter(List<TopicListViewDto> list, Context context,
			int type, ProgressDialog pd, RecipeService recipeService) {
		this.list = list;
		this.context = context;
		this.type = type;
		this.pd = pd;
		this.recipeService = recipeService;
	}

	@Override
	public int getCount() {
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
		ViewHolder viewHolder = null;
		// The holder is created once per inflated view and kept in its tag, so recycled rows skip
		// the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topicrankadapter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.topicrankadapter_item_image = (ImageView) convertView
					.findViewById(R.id.topicrankadapter_item_image);
			viewHolder.topicrankadapter_item_head = (CircleImageView) convertView
					.findViewById(R.id.topicrankadapter_item_head);
			viewHolder.topicrankadapter_item_name = (TextView) convertView
					.findViewById(R.id.topicrankadapter_item_name);
			viewHolder.topicrankadapter_item_vip = (ImageView) convertView
					.findViewById(R.id.topicrankadapter_item_vip);
			viewHolder.topicrankadapter_item_tribename = (TextView) convertView
					.findViewById(R.id.topicrankadapter_item_tribename);
			viewHolder.topicrankadapter_item_title = (TextView) convertView
					.findViewById(R.id.topicrankadapter_item_title);
			viewHolder.topicrankadapter_item_zan_and_conment = ((LinearLayout) convertView
					.findViewById(R.id.topicrankadapter_item_zan_and_conment));
			viewHolder.topicrankadapter_item_zan = (ImageView) convertView
					.findViewById(R.id.topicrankadapter_item_zan);
			viewHolder.topicrankadapter_item_zancount = (TextView) convertView
					.findViewById(R.id.topicrankadapter_item_zancount);
			viewHolder.topicrankadapter_item_coment = (ImageView) convertView
					.findViewById(R.id.topicrankadapter_item_coment);
			viewHolder.topicrankadapter_item_comentcount = (TextView) convertView
					.findViewById(R.id.topicrankadapter_item_comentcount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(
				GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 200,
						200), viewHolder.topicrankadapter_item_image, options);
		// 帖子图片
		viewHolder.topicrankadapter_item_image
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is shown before the request and dismissed in both onResponse
						// and onFailure, so it does not stay open whichever way the call ends.
						pd.show();
						recipeService.getRecipe(list.get(position).Id)
								.enqueue(new Callback<RecipeDto>() {
									@Override
									public void onResponse(
											Response<RecipeDto> response,
											Retrofit retrofit) {
										RecipeDto detentity = response.body();
										pd.dismiss();
										// A null body dismisses the dialog without navigating
										// anywhere.
										if (detentity != null) {
											DataManager.getInstance(context)
													.setCookId(detentity.Id);
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											// RecipeType 1 opens CookDetailActivity and 5 opens
											// RecipeDetailActivity; any other value, for example
											// 3, opens PostDetailActivity. Every target gets the
											// dto under "recipe", with its Id already stored in
											// DataManager as the cook id.
											if (detentity.RecipeType == 1) {
												intent.setClass(context,
														CookDetailActivity.class);
												bundle.putSerializable(
														"recipe",
														detentity);
												intent.putExtras(bundle);
											} else if (detentity.RecipeType == 5) {
												intent.setClass(context,
														RecipeDetailActivity.class);
												bundle.putSerializable(
														"recipe",
														detentity);
												intent.putExtras(bundle);
											} else {
												intent.setClass(context,
														PostDetailActivity.class);
												bundle.putSerializable(
														"recipe",
														detentity);
												intent.putExtras(bundle);
											}
											context.startActivity(intent);
										}
									}

									@Override
									public void onFailure(Throwable arg0) {
										pd.dismiss();
									}
								});

					}
				});
		ImageLoader
				.getInstance()
				.displayImage(
						GetUpLoadType.getUrl(
								list.get(position).Member.ImgAccessKey, 1, 90,
								90),
						viewHolder.topicrankadapter_item_head, headoptions);
		viewHolder.topicrankadapter_item_head
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DataManager.getInstance(context).setMemberId(
								list.get(position).Member.Id);
						Intent intent = new Intent(context, PersonActivity.class);
						context.startActivity(intent);
					}
				});
		viewHolder.topicrankadapter_item_name.setText(list.get(position).Member.Nickname);
		VisibLever.visrblerLever(viewHolder.topicrankadapter_item_vip, list.get(position).Member.Level);
		// With type 1 the tribe name is wrapped in hashes, so a Name of "Baking" shows "#Baking#".
		// The branch never sets the view visible again, which holds up only because type is fixed
		// for the adapter's lifetime.
		if (type == 1) {
			viewHolder.topicrankadapter_item_tribename.setText("#"
					+ list.get(position).Tribe.Name + "#");
		} else {
			viewHolder.topicrankadapter_item_tribename.setVisibility(View.GONE);
		}
		// The listener is attached whatever the type and reads Tribe.Id only at tap time; with
		// type other than 1 the view is gone, so it cannot be tapped.
		viewHolder.topicrankadapter_item_tribename
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DataManager.getInstance(context).setTribeId(
								list.get(position).Tribe.Id);
						Intent intent = new Intent(context, CenterActivity.class);
						context.startActivity(intent);
					}
				});
		viewHolder.topicrankadapter_item_title.setText(list.get(position).Title);
		// The counts are written only when the row shows them. Other types hide the whole
		// container instead of clearing the text.
		if (type == 1) {
			viewHolder.topicrankadapter_item_zan_and_conment
					.setVisibility(View.VISIBLE);
			viewHolder.topicrankadapter_item_zancount.setText(""
					+ list.get(position).VoteCount);
			viewHolder.topicrankadapter_item_comentcount.setText(""
					+ list.get(position).CommentCount);
		} else {
			viewHolder.topicrankadapter_item_zan_and_conment
					.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's views after a single lookup per inflated row. Its fields match the ids in
	 * topicrankadapter_item, and getView reads them from the tag on reuse.
	 */
	class ViewHolder {
		ImageView topicrankadapter_item_image;
		CircleImageView topicrankadapter_item_head;
		TextView topicrankadapter_item_name;
		ImageView topicrankadapter_item_vip;
		TextView topicrankadapter_item_tribename;
		TextView topicrankadapter_item_title;
		LinearLayout topicrankadapter_item_zan_and_conment;
		ImageView topicrankadapter_item_zan;
		TextView topicrankadapter_item_zancount;
		ImageView topicrankadapter_item_coment;
		TextView topicrankadapter_item_comentcount;
	}
}
