/*
 * Shows the signed-in member's account-binding screen: phone number, password entry, and WeChat
 * and Weibo verification status. On creation it fetches member details through Retrofit and sets
 * each status label from them. Tapping an unverified social label runs a Umeng OAuth login, then a
 * profile fetch, then posts the collected fields to the server through bindingVerify, which flips
 * the label on success. The fetched member object is shared by the click handler, which refuses to
 * start binding until it has arrived, and by bindingVerify, which marks it verified. Phone changes
 * come back as an EventBus event, and auth results reach the Umeng SDK through onActivityResult.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.OAuthModel;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.LogUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ypy.eventbus.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CoadManagerActivity extends BaseActivity {

    private RelativeLayout manager_phone_re,manager_pwd_re;
    private LinearLayout code_manager_back;
    private TextView manager_phone_number,manager_weiixn_next,manager_xinlang_next;
    private MemberService memberService;
    /**
     * Null until the member-details request returns a body; the two social-binding clicks do
     * nothing while it is null, and bindingVerify sets its verified flags so a second tap on the
     * same label is ignored.
     */
    private MemberDetailsDto memberbody;
    private Retrofit instances;
    private UMShareAPI umShareAPI;
    private IWXAPI api;
    @Override
    public void setContentView() {
        // Order matters: the layout must exist before initView looks up views, the service must
        // exist before initPhoneNumber uses it, and the views must be bound before that request's
        // callback writes into them.
        setContentView(R.layout.activity_coad_manager);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        // Registered here and unregistered in onDestroy; while registered, onEventMainThread
        // receives phone-number updates.
        EventBus.getDefault().register(this);
        umShareAPI=UMShareAPI.get(this);
        api = WXAPIFactory.createWXAPI(this, null);
        // The same app id string is sent to the server in the WeChat binding request.
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        initPhoneNumber();
    }
    private void initPhoneNumber() {
        Call<MemberDetailsDto> memberdetails = memberService.memberdetails();
        memberdetails.enqueue(new Callback<MemberDetailsDto>() {
            @Override
            public void onResponse(Response<MemberDetailsDto> response, Retrofit retrofitClient) {
                // A null body leaves the phone number and both labels as the layout defines them.
                memberbody = response.body();
                if (memberbody != null) {
                    // A null or empty phone number keeps the view's existing text.
                    if (!TextUtils.isEmpty(memberbody.PhoneNumber)){
                        manager_phone_number.setText(memberbody.PhoneNumber + "");
                    }
                    // Each platform label gets one of two drawable and text pairs: the verified
                    // pair when the flag is true, otherwise the pair inviting the user to verify;
                    // bindingVerify applies the same verified pair after a successful binding.
                    if (memberbody.IsWechatVerified){
                        manager_weiixn_next.setBackgroundResource(R.drawable.search_round_text1);
                        manager_weiixn_next.setText("已认证");
                    }else {
                        manager_weiixn_next.setBackgroundResource(R.drawable.search_round_text);
                        manager_weiixn_next.setText("去认证");
                    }
                    if (memberbody.IsWeiboVerified){
                        manager_xinlang_next.setBackgroundResource(R.drawable.search_round_text1);
                        manager_xinlang_next.setText("已认证");
                    }else {
                        manager_xinlang_next.setBackgroundResource(R.drawable.search_round_text);
                        manager_xinlang_next.setText("去认证");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

    }

    private void initView() {
        code_manager_back= (LinearLayout) findViewById(R.id.top_linear_back);
        code_manager_back.setOnClickListener(this);
        TextView tvtitle = (TextView) findViewById(R.id.top_linear_title);
        tvtitle.setText("账号管理");
        manager_phone_re= (RelativeLayout) findViewById(R.id.manager_phone_re);
        manager_phone_re.setOnClickListener(this);
        manager_phone_number= (TextView) findViewById(R.id.manager_phone_number);
        manager_weiixn_next= (TextView) findViewById(R.id.manager_weiixn_next);
        manager_weiixn_next.setOnClickListener(this);
        manager_xinlang_next= (TextView) findViewById(R.id.manager_xinlang_next);
        manager_xinlang_next.setOnClickListener(this);
        manager_pwd_re= (RelativeLayout) findViewById(R.id.manager_pwd_re);
        manager_pwd_re.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.manager_phone_re:
                // Flag 1 opens the phone-number flow with request code 1; the shown code updates
                // the displayed number only from a FirstEvent of type 5.
                Intent intent = new Intent(this, SetSecrecyActivity.class);
                intent.putExtra("flag",1);
                startActivityForResult(intent,1);
                break;
            case R.id.manager_pwd_re:
                // Flag 2 opens the password flow; no result is awaited.
                Intent pwdIntent = new Intent(this, SetSecrecyActivity.class);
                pwdIntent.putExtra("flag",2);
                startActivity(pwdIntent);
                break;
            case R.id.manager_weiixn_next:
                // Binding starts only once member details have loaded and WeChat is not yet
                // verified.
                if (memberbody!=null&&!memberbody.IsWechatVerified){
                    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                    // Two-step Umeng flow: doOauthVerify yields the openid and tokens, then
                    // getPlatformInfo yields the profile; the inner listener uses the captured
                    // openid and tokens when it calls bindingVerify.
                    umShareAPI.doOauthVerify(CoadManagerActivity.this, platform, new UMAuthListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            LogUtil.i("login>>>>>>>we>>>>>>>1>>>>"+map.keySet().toString());
                            final String openid_wx=map.get("openid");
                            String refresh_token= map.get("refresh_token");
                            final String access_token= map.get("access_token");
                            umShareAPI.getPlatformInfo(CoadManagerActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                                @Override
                                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                    LogUtil.i("login>>>>>>>we>>>>>>>2>>>>"+map.toString());
                                    String nickname=map.get("nickname");
                                    int sex=1;
                                    // With "1" the server gets 2; any other value, or none,
                                    // gives 1.
                                    String gender=map.get("sex");
                                    // WeChat reports 1 for male; the server expects 2 for male
                                    if ("1".equals(gender)){
                                        sex=2;
                                    }else {
                                        sex=1;
                                    }

                                    // Either value is null if the profile map lacks its key.
                                    String image=map.get("headimgurl");
                                    String unionid=map.get("unionid");
                                    // The invitation code is empty; OAuthType 2 marks WeChat,
                                    // which bindingVerify uses to choose the label to update.
                                    bindingVerify(nickname,sex,image,"",openid_wx,unionid,2,access_token,refresh_token,"YOUR_WECHAT_APP_ID");

                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media, int i) {

                                }
                            });
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {

                        }
                    });
                }
                break;
            case R.id.manager_xinlang_next:
                // Same guard as WeChat, using the Weibo flag.
                if (memberbody!=null&&!memberbody.IsWeiboVerified){
                    SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                    umShareAPI.doOauthVerify(CoadManagerActivity.this, platform, new UMAuthListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            LogUtil.i("login>>>>>>>xin>>>>>>>1>>>>"+map.keySet().toString());
                            // Weibo identifies the user by uid, sent as OAuthId; the nickname
                            // comes from this auth map's userName, not from the profile.
                            final String openid_xin=map.get("uid");
                            final String userName=map.get("userName");
                            String refresh_token= map.get("refresh_token");
                            final String access_token= map.get("access_token");
                            umShareAPI.getPlatformInfo(CoadManagerActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                                @Override
                                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                    LogUtil.i("login>>>>>>>xin>>>>>>>2>>>>"+map.toString());

                                    // The profile arrives as a JSON string under the result key;
                                    // avatar and gender are read from it.
                                    String result= map.get("result");

                                    LogUtil.i("login>>>>>>>xin>>>>>>>3>>>>"+result);
                                    try {
                                        // getString throws JSONException when a key is absent, so
                                        // a profile lacking profile_image_url or gender is only
                                        // logged and no binding request is sent.
                                        JSONObject jsonObject = new JSONObject(result);
                                        String icon=jsonObject.getString("profile_image_url");

                                        String gender = jsonObject.getString("gender");
                                        int sex=1;
                                        // Example: gender "m" sends 2; "f" or any other value
                                        // sends 1, matching the WeChat mapping.
                                        if ("m".equals(gender)){
                                            sex=2;
                                        }else {
                                            sex=1;
                                        }
                                        // Weibo supplies no union id, so an empty one is sent;
                                        // OAuthType 3 marks Weibo.
                                        bindingVerify(userName, sex, icon, "", openid_xin, "", 3,access_token,refresh_token,"YOUR_WEIBO_APP_KEY");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media, int i) {

                                }
                            });
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {

                        }
                    });
                }
                break;
        }
    }
    /**
     * Packs the collected OAuth fields into an OAuthModel and posts it; oAuthType is final because
     * the response callback reads it to pick which label to update.
     */
    private  void bindingVerify(String name,final int sex,String headurl,String invitationCode,String oAuthId,String unionId,final int oAuthType,String actoken,String retoken,String appid){
        OAuthModel oAuthModel = new OAuthModel();
        oAuthModel.Nickname=name;
        oAuthModel.Gender=sex;
        oAuthModel.AvatarUrl=headurl;
        oAuthModel.InvitationCode=invitationCode;
        oAuthModel.OAuthId=oAuthId;
        oAuthModel.UnionId=unionId;
        oAuthModel.OAuthType=oAuthType;
        oAuthModel.AccessToken=actoken;
        oAuthModel.RefreshToken=retoken;
        oAuthModel.AppId=appid;
        Call<BaseResult> call = memberService.oauthverify(oAuthModel);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofitClient) {

                BaseResult body = response.body();
                if (body != null) {
                    // State 0 means success; any other state shows the server's Message as a toast
                    // and leaves the label unchanged.
                    if (body.State == 0){

                        if (oAuthType==2){
                            manager_weiixn_next.setBackgroundResource(R.drawable.search_round_text1);
                            manager_weiixn_next.setText("已认证");
                            // Setting the cached flag makes later taps on this label skip the
                            // OAuth flow.
                            memberbody.IsWechatVerified=true;
                        }
                        if (oAuthType==3){
                            manager_xinlang_next.setBackgroundResource(R.drawable.search_round_text1);
                            manager_xinlang_next.setText("已认证");
                            memberbody.IsWeiboVerified=true;
                        }
                    }else {
                        Toast.makeText(CoadManagerActivity.this, body.Message, Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Umeng SDK finish flows started by doOauthVerify and call the
        // listeners above; every request code is passed through, including 1 from the phone
        // screen.
        umShareAPI.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * EventBus calls this on the main thread for each posted FirstEvent; only type 5 is handled,
     * and its message replaces the displayed phone number.
     */
    public void onEventMainThread(FirstEvent event) {
        if (event.getType()==5){
            manager_phone_number.setText(event.getMsg()+"");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in setContentView so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }
}
