/*
 * Offers ways to invite friends to a tribe. The user can share a link to WEIXIN through the share
 * SDK, scan with CaptureActivity, or open TribeMyInvitectivity in one of two modes. setContentView
 * reads the tribe id from DataManager and the tribe to share from the launching Intent. onClick
 * builds the invite code from the logged-in member id and the share link from both values.
 * onActivityResult passes results back to UMShareAPI.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.TribeDetailsDto;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class HelpInviteActivity extends BaseActivity {
	private LinearLayout top_linear_back; // 返回

	private UMShareAPI umShareAPI;
	private int tribeId;//商圈id
	private TribeDetailsDto shareTribe;//分享的商圈对象
	private RelativeLayout help_activity_invite_wx,help_activity_invite_m,help_activity_invite_my,help_activity_invite_myfuns;
	/**
	 * Rebuilt from the current login state on every WEIXIN tap.
	 */
	private String inviteCode = "";



	public void setContentView() {
		setContentView(R.layout.activity_help_invite);
		umShareAPI = UMShareAPI.get(HelpInviteActivity.this);
		initView();
		tribeId = DataManager.getInstance(HelpInviteActivity.this).getTribeId();
		// The launching Intent must carry a TribeDetailsDto under "shareTribe"; its Name and
		// ImgAccessKey supply the share title and image.
		shareTribe= (TribeDetailsDto) getIntent().getSerializableExtra("shareTribe");
	}

	private void initView() {
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		TextView textView = (TextView) this.findViewById(R.id.top_linear_title);
		textView.setText("邀请好友");
		help_activity_invite_wx = (RelativeLayout) findViewById(R.id.help_activity_invite_wx);
		help_activity_invite_wx.setOnClickListener(this);
		help_activity_invite_m = (RelativeLayout) findViewById(R.id.help_activity_invite_m);
		help_activity_invite_m.setOnClickListener(this);
		help_activity_invite_my = (RelativeLayout) findViewById(R.id.help_activity_invite_my);
		help_activity_invite_my.setOnClickListener(this);
		help_activity_invite_myfuns = (RelativeLayout) findViewById(R.id.help_activity_invite_myfuns);
		help_activity_invite_myfuns.setOnClickListener(this);

	}

	public void onClick(View v) {
		// Login state is read on every click, including the back button, though only the share
		// branch uses it.
		boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.top_linear_back:
			finish();
			break;
		case R.id.help_activity_invite_wx:
			if(islogin){
				Integer myid = Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"));
				// The invite code is the member id in lowercase hex, so 255 becomes "ff"; a user
				// who is not logged in shares the code "0".
				inviteCode = Integer.toHexString(myid);
			}else{
				inviteCode = "0";
			}
			umShareAPI.isInstall(HelpInviteActivity.this, SHARE_MEDIA.WEIXIN);
			// The target link is DefaultValue.TRIBE_SHARE followed by the tribe id and the invite
			// code, so tribe 12 and member 255 give TRIBE_SHARE + "12?inviteCode=ff". The image is
			// a 100 by 100 URL built from the tribe's image key.
			new ShareAction(HelpInviteActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
					.withText("逛生活，逛部落，逛商城，闺蜜们都在的APP！")
					.withTitle("逛拾记-"+ shareTribe.Name)
					.withTargetUrl(DefaultValue.TRIBE_SHARE+"" + tribeId + "?inviteCode=" + inviteCode)
					.withMedia(new UMImage(this, GetUpLoadType.getUrl(shareTribe.ImgAccessKey, 1, 100, 100)))
					.setListenerList(new UMShareListener() {
						// All three listener callbacks are empty, so success, error and cancel
						// alike leave the screen unchanged.
						@Override
						public void onResult(SHARE_MEDIA share_media) {
						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {
						}
					})
					.share();
			break;
		case R.id.help_activity_invite_m:
			it.setClass(this, CaptureActivity.class);
			startActivity(it);
			break;
		case R.id.help_activity_invite_my:
			it.setClass(this, TribeMyInvitectivity.class);
			// The mytype extra selects the mode of TribeMyInvitectivity: 1 for this button and 2
			// for the fans button below.
			it.putExtra("mytype", 1);
			startActivity(it);
			break;
		case R.id.help_activity_invite_myfuns:
			it.setClass(this, TribeMyInvitectivity.class);
			it.putExtra("mytype", 2);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the share SDK finish handling the return from the sharing
		// app.
		UMShareAPI.get(HelpInviteActivity.this).onActivityResult(requestCode, resultCode, data);
	}


}
