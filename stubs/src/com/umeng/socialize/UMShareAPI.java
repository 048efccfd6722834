// Stand-in for com.umeng.socialize.UMShareAPI (Umeng social SDK, which no registry serves). The
// WeChat / Weibo sign-in is not rebuilt (neither app nor their OAuth servers are here). Instead
// the account is made on this machine: its id is a hash of the platform and an install id kept
// in the app's private prefs, so the same install always signs in as the same account, and the
// answers carry the fields the app reads (sign-in: openid or Weibo uid and userName, tokens;
// profile: WeChat unionid, nickname, sex, headimgurl, or Weibo "result" as JSON). Answers come
// on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    // action codes the SDK passes to UMAuthListener
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * No WeChat or Weibo app is installed here.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /**
     * Signs in: answers with the account id and a fresh access and refresh token.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        // The activity is not used: no sign-in screen or platform app is opened from it, unlike
        // the SDK, which starts the WeChat or Weibo sign-in there.
        final Map<String, String> data = new HashMap<String, String>();
        if (platform == SHARE_MEDIA.SINA) {
            data.put("uid", weiboUid());
            data.put("userName", nickname(platform));
        } else {
            data.put("openid", hash(platform.name() + ":openid"));
        }
        // Unlike the SDK's tokens, which the platform issues, these are new random values on each
        // call that nothing checks; only the id stays fixed for the install.
        data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        data.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        answer(platform, ACTION_AUTHORIZE, data, listener);
    }

    /**
     * The profile of the account doOauthVerify signs in with: a nickname made from the account id,
     * no avatar, sex unknown.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        if (platform == SHARE_MEDIA.SINA) {
            Map<String, String> profile = new HashMap<String, String>();
            profile.put("name", nickname(platform));
            profile.put("gender", "n");
            profile.put("profile_image_url", "");
            data.put("result", new JSONObject(profile).toString());
        } else {
            data.put("unionid", hash(platform.name() + ":unionid"));
            data.put("nickname", nickname(platform));
            data.put("sex", "0");
            data.put("headimgurl", "");
        }
        answer(platform, ACTION_GET_PROFILE, data, listener);
    }

    /**
     * Results of a platform app's screen; none is started here, so nothing waits for one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                        final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }

    private String nickname(SHARE_MEDIA platform) {
        String id = platform == SHARE_MEDIA.SINA ? weiboUid() : hash(platform.name() + ":openid");
        return (platform == SHARE_MEDIA.SINA ? "微博用户" : "微信用户") + id.substring(id.length() - 6);
    }

    // Weibo ids are numbers: 10 digits taken from the hash
    private String weiboUid() {
        return String.valueOf(Long.parseLong(hash("SINA:uid").substring(0, 15), 16) % 9000000000L + 1000000000L);
    }

    // hex SHA-1 of what + this install's id
    private String hash(String what) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest((what + ":" + installId()).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String installId() {
        SharedPreferences prefs = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).commit();
        }
        return id;
    }
}
