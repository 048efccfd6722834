/*
 * Shows one tribe's details from the TribeDetailsDto passed in the launching Intent under
 * "tribedetail": name, image, summary, member count, up to nine member heads, the founder, the
 * managers and the tags. setContentView builds the Retrofit service and sorts members into a
 * founder list (access level 1) and a manager list (level 2). It then checks whether the stored
 * current member id is in either list and calls findviews, which binds the views and hides the
 * summary and tag editors from everyone else. onClick sends taps on to other screens. Edited
 * summaries, edited tags and picked photos come back through onActivityResult, which calls
 * modifyTribe and changes the screen only when the server answers with a body.
 */
package com.lansavik.admin.mealtime.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.HeadGridViewAdapter;
import com.lansavik.admin.mealtime.adapter.TagAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberImgDto;
import com.lansavik.admin.mealtime.entity.Service.TribeDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.TribeDto;
import com.lansavik.admin.mealtime.entity.Service.TribeSettings;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.CompressImage;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.FlowTagLayout;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.ShouyeGridView;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.lling.photopicker.PhotoPickerActivity;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 部落管理界面
 */
@SuppressLint("InflateParams")
public class TribeManagerActivity extends BaseActivity {

	private LinearLayout top_linear_image_back, tribe_manager_member_next,
			triber_manager_mangers_linear,tribe_manager_summary_edit;

	private ImageView tribe_manager_tribeimage;

	private RelativeLayout top_linear_image_re, tribe_manager_originator,
			tribe_manager_top_relative;

	private LinearLayout tribe_manager_tag_linear;

	private FlowTagLayout tribe_manager_tag;

	private TextView tribe_manager_tribename, tribe_manager_summary,
			manager_member_total, tribe_manager_originator_name;

	private ShouyeGridView manager_member_members;
	private TribeService tribeService;

	private HeadGridViewAdapter headGridViewAdapter;

	/**
	 * Tribe details from the launching Intent; findviews reads it, and a successful summary save
	 * writes the new Summary back into it.
	 */
	private TribeDetailsDto datadto;

	/**
	 * Filled once in setContentView through initGroup; members whose level is neither 1 nor 2 go
	 * into neither list.
	 */
	private List<MemberImgDto> listfounder, listManager;

	/**
	 * True when the current member id matches any founder or manager; it gates summary editing,
	 * tag editing and changing the tribe picture.
	 */
	private boolean isManagerAndFounder = false;

	/**
	 * The list handed to TagAdapter through clearAndAddAll, and the list sent to TribeTagActivity
	 * as "oldTags".
	 */
	private List<String> taglist;

	private Retrofit instances;

	/**
	 * listtag is reassigned to whichever tag list came last, from datadto or from the tag screen;
	 * resulttag is only the adapter's starting list.
	 */
	private List<String> listtag, resulttag = new ArrayList<String>();

	private TagAdapter<Object> tagAdapter;

	/**
	 * Path value for both getsettings and modifyTribe.
	 */
	private int tribeId;

	/**
	 * Stays 0 when the "memberId" preference is empty.
	 */
	private int memberid;

	public static final String TRIBE_MANAGER_DETAIL = "tribemanagerdetail";

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on PICK_PHOTO,
	 * CHANGE_SUMMERY and CHANGE_TAGS.
	 */
	private static final int PICK_PHOTO = 1000;

	private DisplayImageOptions options = Options.getListOptions();

	/**
	 * Sent to the tag and summary screens as the "whichActivity" and "whticactivity" extras.
	 */
	public static final String TAGS = "TribeManagerActivity";
	
	public static final int CHANGE_FACE=1;
	
	public static final int CHANGE_SUMMERY = 2;
	
	public static final int CHANGE_TAGS = 3;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_tribe_manager);
		instances = HttpService.Instances();
		tribeService = instances.create(TribeService.class);
		tribeId = DataManager.getInstance(this).getTribeId();
		listfounder = new ArrayList<MemberImgDto>();
		listManager = new ArrayList<MemberImgDto>();
		taglist = new ArrayList<String>();
		listtag = new ArrayList<String>();
		tagAdapter = new TagAdapter<Object>(this, resulttag);
		String member = SharedPreferencesUtil.getString(this, "artoken", "memberId");
		// The empty check covers null and ""; any other value still has to parse as an int here.
		if (!TextUtils.isEmpty(member)){
			memberid = Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"));
		}
		// With no extra, datadto stays null, both lists stay empty and isManagerAndFounder stays
		// false.
		datadto = (TribeDetailsDto) getIntent().getSerializableExtra("tribedetail");
		if (datadto != null) {
			for (int i = 0; i < datadto.Members.size(); i++) {
				int accessLevel = datadto.Members.get(i).AccessLevel;
				MemberImgDto memberImgDto = datadto.Members.get(i);
				initGroup(accessLevel, memberImgDto);
			}
		}
		// Founders are searched first and managers only if no founder matched; each loop stops at
		// its first match. For example, with memberid 42, founders [7] and managers [15, 42], the
		// first loop leaves the flag false and the second sets it true at 42.
		for (int k = 0; k < listfounder.size(); k++) {
			if (listfounder.get(k).Id == memberid) {
				isManagerAndFounder = true;
				break;
			} else {
				isManagerAndFounder = false;
			}
		}
		if (!isManagerAndFounder) {
			for (int l = 0; l < listManager.size(); l++) {
				if (listManager.get(l).Id == memberid) {
					isManagerAndFounder = true;
					break;
				} else {
					isManagerAndFounder = false;
				}
			}
		}
		findviews();
	}

	private void initGroup(int accessLevel, MemberImgDto memberImgDto) {
		// Level 1 means founder and level 2 means manager; a member at level 3 is dropped from
		// both lists.
		switch (accessLevel) {
		case 1:
			listfounder.add(memberImgDto);
			break;
		case 2:
			listManager.add(memberImgDto);
			break;
		}

	}

	private void findviews() {
		top_linear_image_back = (LinearLayout) findViewById(R.id.top_linear_image_back);
		top_linear_image_back.setOnClickListener(this);
		TextView top_linear_image_title = (TextView) findViewById(R.id.top_linear_image_title);
		top_linear_image_title.setText("部落");
		top_linear_image_re = (RelativeLayout) findViewById(R.id.top_linear_image_re);
		top_linear_image_re.setOnClickListener(this);
		ImageView top_linear_image_sure = (ImageView) findViewById(R.id.top_linear_image_sure);
		top_linear_image_sure.setImageResource(R.mipmap.nav_tribe_shezhi_n_2x);
		// The settings icon is visible only when Status is 3, and onClick checks Status 3 again,
		// so with any other status the icon is hidden and a tap does nothing.
		if(datadto.Status==3){
			top_linear_image_sure.setVisibility(View.VISIBLE);
		}else{
			top_linear_image_sure.setVisibility(View.GONE);
		}
		tribe_manager_top_relative = (RelativeLayout) findViewById(R.id.tribe_manager_top_relative);
		tribe_manager_top_relative.setOnClickListener(this);
		tribe_manager_tribename = (TextView) findViewById(R.id.tribe_manager_tribename);
		tribe_manager_tribeimage = (ImageView) findViewById(R.id.tribe_manager_tribeimage);
		tribe_manager_summary_edit=(LinearLayout)findViewById(R.id.tribe_manager_summary_edit);
		if (isManagerAndFounder) {
			tribe_manager_summary_edit.setOnClickListener(this);
		} else {
			tribe_manager_summary_edit.setVisibility(View.GONE);
		}
		tribe_manager_summary = (TextView) findViewById(R.id.tribe_manager_summary);
		tribe_manager_member_next = (LinearLayout) findViewById(R.id.tribe_manager_member_next);
		tribe_manager_member_next.setOnClickListener(this);
		manager_member_total = (TextView) findViewById(R.id.manager_member_total);
		manager_member_members = (ShouyeGridView) findViewById(R.id.manager_member_members);
		tribe_manager_originator = (RelativeLayout) findViewById(R.id.tribe_manager_originator);
		tribe_manager_originator.setOnClickListener(this);
		tribe_manager_originator_name = (TextView) findViewById(R.id.tribe_manager_originator_name);
		triber_manager_mangers_linear = (LinearLayout) findViewById(R.id.triber_manager_mangers_linear);
		tribe_manager_tag_linear = (LinearLayout) findViewById(R.id.tribe_manager_tag_linear);
		if (isManagerAndFounder) {
			tribe_manager_tag_linear.setOnClickListener(this);
		} else {
			tribe_manager_tag_linear.setVisibility(View.GONE);
		}
		tribe_manager_tag = (FlowTagLayout) findViewById(R.id.tribe_manager_tag);
		if (datadto != null) {
			tribe_manager_tribename.setText(datadto.Name);
			ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(datadto.ImgAccessKey, 1, 100, 100),
					tribe_manager_tribeimage, options);
			tribe_manager_summary.setText(datadto.Summary);
			manager_member_total.setText(datadto.MemberCount + "");
			// The grid shows at most nine heads. With 8 members the adapter gets datadto.Members
			// itself; with 12, the first nine are copied into a new list.
			if (datadto.Members.size() < 9) {
				headGridViewAdapter = new HeadGridViewAdapter(datadto.Members, this);
				manager_member_members.setAdapter(headGridViewAdapter);
			} else {
				List<MemberImgDto> listmember = new ArrayList<MemberImgDto>();
				for (int i = 0; i < 9; i++) {
					MemberImgDto memberImgDto = datadto.Members.get(i);
					listmember.add(memberImgDto);
				}
				headGridViewAdapter = new HeadGridViewAdapter(listmember, this);
				manager_member_members.setAdapter(headGridViewAdapter);
			}
			// Only the first founder's nickname is shown.
			if (listfounder.size() != 0) {
				tribe_manager_originator_name.setText(listfounder.get(0).Nickname);
			}
			// One tirbe_managers row is inflated for each manager and added to the managers
			// container; the container is hidden when there are no managers.
			if (listManager.size() != 0) {
				for (int j = 0; j < listManager.size(); j++) {
					View view = LayoutInflater.from(this).inflate(R.layout.tirbe_managers, null);
					RelativeLayout tribe_manager_relative = (RelativeLayout) view
							.findViewById(R.id.tribe_manager_relative);
					tribe_manager_relative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					TextView manager_number = (TextView) view.findViewById(R.id.manager_number);
					manager_number.setText("小酋长");
					TextView tribe_manager_name = (TextView) view.findViewById(R.id.tribe_manager_name);
					tribe_manager_name.setText(listManager.get(j).Nickname);
					triber_manager_mangers_linear.addView(view);
				}
			} else {
				triber_manager_mangers_linear.setVisibility(View.GONE);
			}
			tribe_manager_tag.setAdapter(tagAdapter);
			taglist.clear();
			listtag.clear();
			// From here listtag refers to datadto.Tags itself, so the clear above acted on the
			// previous list and not on datadto.Tags; taglist gets a copy of the contents for the
			// adapter.
			listtag = datadto.Tags;
			taglist.addAll(listtag);
			tagAdapter.clearAndAddAll(taglist);
			tagAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Final so the getsettings callback can reuse it after the network reply.
		final Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_linear_image_back:
			finish();
			break;
		case R.id.top_linear_image_re:
			if (datadto.Status == 3) {

				// A TribeStatus of 3 shows the frozen-tribe toast in place of the settings
				// request.
				if(datadto.TribeStatus==3){
					Toast.makeText(this, "当前部落已冻结，请联系运营小助手", Toast.LENGTH_SHORT).show();
				}else{
					tribeService.getsettings(tribeId).enqueue(new Callback<TribeSettings>() {

						@Override
						public void onResponse(Response<TribeSettings> response, Retrofit retrofit1) {
							TribeSettings body = response.body();
							if (body != null) {
								// An AccessLevel of 3 in the settings reply opens
								// SetCommonTribeActivity and any other level opens
								// SettingTribeActivity; a null body or a failure opens nothing.
								// This screen is added to ActivityCollector before either one
								// starts.
								if (body.AccessLevel == 3) {
									intent.setClass(TribeManagerActivity.this, SetCommonTribeActivity.class);
									ActivityCollector.addActivity(TribeManagerActivity.this);
									startActivity(intent);
								} else {
									intent.setClass(TribeManagerActivity.this, SettingTribeActivity.class);
									ActivityCollector.addActivity(TribeManagerActivity.this);
									startActivity(intent);
								}

							}
						}

						@Override
						public void onFailure(Throwable t) {

						}
					});
				}
			}
			break;
		case R.id.tribe_manager_top_relative:
			// Only founders and managers can start a picture change; for others the tap is
			// ignored.
			if (isManagerAndFounder) {
				selectImage();
			}
			break;
		case R.id.tribe_manager_originator:// 起源人头像的监听
			// The founder's id goes into DataManager before PersonActivity starts, as
			// TribeMemberActivity also does when a row is tapped.
			if (listfounder.size() != 0) {
				DataManager.getInstance(this).setMemberId(listfounder.get(0).Id);
				intent.setClass(this, PersonActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tribe_manager_member_next:
			intent.setClass(this, TribeMemberActivity.class);
			intent.putExtra("memberCount", datadto.MemberCount);
			startActivity(intent);
			break;
		case R.id.tribe_manager_tag_linear:// 这个是标签的
			intent.setClass(this, TribeTagActivity.class);
			intent.putExtra("whichActivity", TAGS);
			// The cast holds because taglist is an ArrayList; the edited list returns under
			// CHANGE_TAGS in the "listtag" extra.
			intent.putExtra("oldTags", (Serializable) taglist);
			startActivityForResult(intent, CHANGE_TAGS);
			break;
		case R.id.tribe_manager_summary_edit://编辑部落的简介
			intent.setClass(this, EditTribeActivity.class);
			// The summary currently on screen is passed in, and the edited text returns in the
			// "jianjie" extra under CHANGE_SUMMERY.
			intent.putExtra("tribejianjie", tribe_manager_summary.getText().toString().trim());
			intent.putExtra("tribetype", 2);
			intent.putExtra("whticactivity", TAGS);
			startActivityForResult(intent,CHANGE_SUMMERY);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the photo picker with the camera shown and up to five images; the paths return under
	 * PICK_PHOTO.
	 */
	public void selectImage() {
		boolean showCamera = true;
		int selectedMode = 0;
		int maxNum = 5;
		Intent intent = new Intent(this, PhotoPickerActivity.class);
		intent.putExtra("is_show_camera", showCamera);
		intent.putExtra("select_mode", selectedMode);
		intent.putExtra("max_num", maxNum);
		this.startActivityForResult(intent, PICK_PHOTO);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent skips every case. Only PICK_PHOTO also requires RESULT_OK; the
		// summary and tag cases run for any resultCode.
		if (data != null) {
			switch (requestCode) {
			case CHANGE_SUMMERY:
				final String jianjie = data.getStringExtra("jianjie").toString().trim();
				// The summary shown on screen and in datadto changes only when a response body
				// arrives, together with the broadcast.
				TribeDto tribeDto = new TribeDto();
				tribeDto.Summary = jianjie;
				tribeService.modifyTribe(tribeDto, tribeId).enqueue(new Callback<BaseResult>() {
					@Override
					public void onResponse(Response<BaseResult> response, Retrofit retrofit1) {
						BaseResult body = response.body();
						if (body != null) {
							datadto.Summary = jianjie;
							tribe_manager_summary.setText(jianjie);
							Intent intent = new Intent();
							intent.setAction(DefaultValue.TRIBE_CHANGE);
							intent.putExtra("tribechange", "tribechangsummary");
							intent.putExtra("summary", jianjie);
							sendBroadcast(intent);
						} else {
							Toast.makeText(TribeManagerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t) {
						Toast.makeText(TribeManagerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case CHANGE_TAGS:
				final List<String> newTags = (List<String>) data.getSerializableExtra("listtag");
				TribeDto tribeDto1 = new TribeDto();
				tribeDto1.Tags = newTags;
				tribeService.modifyTribe(tribeDto1, tribeId).enqueue(new Callback<BaseResult>() {
					@Override
					public void onResponse(Response<BaseResult> response, Retrofit retrofit1) {
						BaseResult body = response.body();
						// Tags are applied only when the body is non-null and State is 0, which is
						// stricter than the summary and image saves; no broadcast is sent for
						// tags.
						if (body != null && body.State == 0) {
							taglist.clear();
							listtag.clear();
							// After a successful save, listtag refers to the list returned by the
							// tag screen.
							listtag = newTags;
							taglist.addAll(listtag);
							tagAdapter.clearAndAddAll(taglist);
							tagAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(TribeManagerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t) {
						Toast.makeText(TribeManagerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case PICK_PHOTO:
				if(resultCode==Activity.RESULT_OK){
					// Paths of the picked images; an empty list skips the upload.
					ArrayList<String> tribePath = data.getStringArrayListExtra("picker_result");
					if (tribePath.size() != 0) {
						// Upload type string passed as the first argument of uploadImage.
						String loadtype = GetUpLoadType.UpLoadType(3);

						Map<String, RequestBody> map = new HashMap<String, com.squareup.okhttp.RequestBody>();
						for (int i = 0; i < tribePath.size(); i++) {
							File file = new File(tribePath.get(i));
							// Each image is decoded through CompressImage.compress with 200 by 200
							// and re-encoded as PNG in memory; the File is used only for its name.
							Bitmap compress = CompressImage.compress(tribePath.get(i), 200, 200);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							compress.compress(Bitmap.CompressFormat.PNG, 90, baos);
							RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"),
									baos.toByteArray());
							// The filename is built into the part key so the multipart part is
							// sent as "image" with that filename. Two picked files with the same
							// name share a key, and the later one replaces the earlier.
							map.put("image\"; filename=\"" + file.getName(), requestBody);
						}
						// Only the first returned key is used, even if several images were
						// uploaded. That key is shown and broadcast only after modifyTribe returns
						// a response body.
						instances.create(CommonService.class).uploadImage(loadtype, map)
								.enqueue(new Callback<List<String>>() {
									@Override
									public void onResponse(Response<List<String>> response, Retrofit retrofit1) {
										List<String> body = response.body();
										if (body != null) {
											if (body.size() != 0) {
												final String imageKey = body.get(0);
												TribeDto tribeDto = new TribeDto();
												tribeDto.ImgAccessKey = imageKey;
												tribeService.modifyTribe(tribeDto, tribeId)
														.enqueue(new Callback<BaseResult>() {
															@Override
															public void onResponse(Response<BaseResult> response,
																	Retrofit retrofit) {
																if (response.body() != null) {
																	ImageLoader.getInstance().displayImage(
																			GetUpLoadType.getUrl(imageKey, 1, 100, 100),
																			tribe_manager_tribeimage, options);
																	Intent intent = new Intent();
																	intent.setAction(DefaultValue.TRIBE_CHANGE);
																	intent.putExtra("tribechange", "tribechangimage");
																	intent.putExtra("imagekey", imageKey);
																	sendBroadcast(intent);
																} else {
																	Toast.makeText(TribeManagerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
																}
															}

															@Override
															public void onFailure(Throwable t) {
																Toast.makeText(TribeManagerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
															}
														});
											}
										}
									}

									// A failed upload leaves the picture unchanged and shows no
									// message.
									@Override
									public void onFailure(Throwable t) {

									}
								});

					}
				}
				break;
			}
		}
	}
}
