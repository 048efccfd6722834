/*
 * Handles XGPush notification callbacks. When a notification is clicked, it parses the custom
 * content as JSON, reads RedirectType and starts the matching activity. Several targets check a
 * login flag stored in SharedPreferences first and open LoginActivity instead when it is false.
 * Ids reach the target screens either as an intent extra or through setters on the DataManager
 * singleton, which run before startActivity. When a notification is shown, a custom sound plays if
 * the content names it. The registration, tag and text-message callbacks are empty.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lansavik.admin.mealtime.activity.AddTribeCheckActivity;
import com.lansavik.admin.mealtime.activity.CenterActivity;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.IntegralActivity;
import com.lansavik.admin.mealtime.activity.LoginActivity;
import com.lansavik.admin.mealtime.activity.MemberManagerActivity;
import com.lansavik.admin.mealtime.activity.MemberShangActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.SceneDetailActivity;
import com.lansavik.admin.mealtime.activity.ShangChengActivity;
import com.lansavik.admin.mealtime.activity.TopinDiscussActivity;
import com.lansavik.admin.mealtime.activity.WebActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * Registration, unregistration, tag and text-message results are ignored, including their
	 * error codes.
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage textMessage) {
		

	}

	// 通知被点击的处理方法
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		// With no context there is nothing to start activities from, so the click is dropped.
		if (context == null || message == null) {
			
			return;
		}
		// Only a click on the notification leads to navigation; a cleared notification reaches the
		// empty else branch.
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			// 通知在通知栏被点击，按自定义内容跳转
			String jsonContent = message.getCustomContent();
			// A missing RedirectType, ObjectId or Url key makes the get call throw JSONException,
			// which the catch below handles, so the click opens nothing.
			try {
				JSONObject object = new JSONObject(jsonContent);
				int RedirectType = object.getInt("RedirectType");
				
				/*
				 * 在通知被点击时根据应用的场景，决定如何响应被点击的行为。 例如根据消息的内容执行特定的行为，或者启动特定的Activity等。
				 */
				Intent intent = new Intent();
				// The login flag is read once, before any branch, using the keys "artoken" and
				// "islogin".
				boolean islogin = SharedPreferencesUtil.getBoolean(context,
						"artoken", "islogin");
				// The ifs are not chained with else, but each compares RedirectType to a different
				// constant, so at most one branch runs; unlisted values such as 5 start nothing.
				if (RedirectType == 1) {
					// 1攒吃货币额

					if (islogin) {
						
						intent.setClass(context.getApplicationContext(),
								IntegralActivity.class);
						// The activity is started from the application context rather than an
						// activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK, so
						// every branch adds it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					} else {
						
						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}
				}
				if (RedirectType == 2) {
					// 2场景
					intent.setClass(context, SceneDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Only the scene branch passes its id as an intent extra ("sceneId"); the
					// other id-carrying branches store it in DataManager.
					int sceneId = object.getInt("ObjectId");
					intent.putExtra("sceneId", sceneId);
					context.getApplicationContext().startActivity(intent);
				}
				if (RedirectType == 3) {
					// 3吃货等级
					if (islogin) {
						intent.setClass(context.getApplicationContext(),
								WebActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("title", "用户等级");
						// The stored memberId string is parsed to an int and appended to
						// MEMBER_LV, so memberId "42" gives MEMBER_LV followed by 42.
						intent.putExtra("web", DefaultValue.MEMBER_LV + Integer.valueOf(SharedPreferencesUtil.getString(context, "artoken", "memberId")));
						context.getApplicationContext().startActivity(intent);
					} else {
						
						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}
				}
				if (RedirectType == 4) {
					// 4部落主页

					intent.setClass(context.getApplicationContext(),
							CenterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					int tribeId = object.getInt("ObjectId");
					// The tribe id is written to the shared DataManager before the activity
					// starts, so the new screen can read it.
					DataManager.getInstance(context).setTribeId(tribeId);
					context.getApplicationContext().startActivity(intent);

				}
				// Type 6 uses the same IntegralActivity or LoginActivity targets as type 1.
				if (RedirectType == 6) {
					// 6中奖记录

					if (islogin) {
						intent.setClass(context.getApplicationContext(),
								IntegralActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					} else {
						
						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}
				}
				if (RedirectType == 7) {
					// 7某个话题里的某个评论

					intent.setClass(context.getApplicationContext(),
							TopinDiscussActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					int replayid = object.getInt("ObjectId");
					// The reply id is stored in DataManager, not in the intent.
					DataManager.getInstance(context).setReplayid(replayid);
					context.getApplicationContext().startActivity(intent);

				}
				if (RedirectType == 8) {
					// 8申请列表

					if (islogin) {
						intent.setClass(context.getApplicationContext(),
								MemberManagerActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						int tribeId = object.getInt("ObjectId");
						// The tribe id goes through DataManager here too, with the application
						// context used to get the instance.
						DataManager.getInstance(
								context.getApplicationContext()).setTribeId(
								tribeId);
						context.getApplicationContext().startActivity(intent);
					} else {
						
						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}
				}
				if (RedirectType == 9) {
					// 9晒吃货

					intent.setClass(context.getApplicationContext(),
							PostDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					int CookId = object.getInt("ObjectId");
					// Type 9 and type 13 both store an id through setCookId, but they open
					// different activities.
					DataManager.getInstance(context).setCookId(CookId);
					context.getApplicationContext().startActivity(intent);

				}
				if (RedirectType == 10) {
					// 10赏过的人列表

					if (islogin) {
						intent.setClass(context.getApplicationContext(),
								MemberShangActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// No id is passed for this screen.
						context.getApplicationContext().startActivity(intent);
					} else {
						
						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}
				}
				if (RedirectType == 11) {
					// 11选择部落

					if (islogin) {
						intent.setClass(context.getApplicationContext(),
								AddTribeCheckActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						int tribeId = object.getInt("ObjectId");
						DataManager.getInstance(
								context.getApplicationContext()).setTribeId(
								tribeId);
						context.getApplicationContext().startActivity(intent);
					} else {
						
						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}
				}
				if (RedirectType == 12) {
					// 12外部链接，商城链接用ShangChengActivity打开，其余用WebActivity
					 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 String url = object.getString("Url");
					 // A plain substring test: any URL containing "mall." anywhere opens
					 // ShangChengActivity with only the "web" extra; every other URL opens
					 // WebActivity with a title.
					 if (url.contains("mall.")) {
					 intent.setClass(context.getApplicationContext(),
					 ShangChengActivity.class);
					 intent.putExtra("web", url);
					 context.getApplicationContext().startActivity(intent);
					 }else {
					intent.setClass(context.getApplicationContext(),
							WebActivity.class);
					intent.putExtra("title", "查看链接");
					intent.putExtra("web", url);
					context.getApplicationContext().startActivity(intent);
					}
				}
				if (RedirectType == 13) {
					// 13菜谱

					intent.setClass(context.getApplicationContext(),
							CookDetailActivity.class);
					int CookId = object.getInt("ObjectId");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DataManager.getInstance(context.getApplicationContext()).setCookId(CookId);
					context.getApplicationContext().startActivity(intent);

				}
				if (RedirectType == 14) {
					// 14应用内进行更新

					UpdateManager updateManager = new UpdateManager(context,
							"2");
					// 调用方法检查更新
					updateManager.checkUpdate();

				}
			} catch (JSONException e) {
				// A malformed payload is only logged, and the click leaves the app where it is.
				e.printStackTrace();
			}
		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			// 通知被清除，不做处理
		}

	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult result) {
		// Runs each time a notification is displayed; a missing "Sound" key makes getString throw,
		// and the catch below handles it.
		String mContent = result.getCustomContent();
		try {
			JSONObject json = new JSONObject(mContent);
			String RedirectType = json.getString("Sound");
			if (RedirectType != null) {
				// Only an exact match on this file name plays the sound; any other value is
				// silent.
				if (RedirectType.equals("shop_post.mp3")) {

					playSound();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void playSound() {
		// Builds an android.resource URI from the app package name and a numeric resource id.
		String str = "android.resource://"
				+ MealtimeApplication.getContext().getPackageName()
				+ "/2131099659";

		Uri uri = Uri.parse(str);

		// Uses the application context from MealtimeApplication rather than a receiver parameter,
		// so the method needs no arguments.
		Ringtone r = RingtoneManager.getRingtone(
				MealtimeApplication.getContext(), uri);
		r.play();
	}
}
