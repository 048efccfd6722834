/*
 * Android login screen that signs a member in with a phone number and an SMS code, or through
 * WeChat or Sina Weibo via the Umeng SDK. onCreateView builds the views and the Retrofit services,
 * and onClick sends every tap to a branch by view id. The SMS path posts the number and code to
 * memberService.smsLogin. Each social path runs doOauthVerify, then getPlatformInfo, then
 * thridOuth. Any path whose reply has State 0 ends in initMemberData, which resets local tables,
 * stores the token and profile in the "artoken" preferences, announces the login and finishes the
 * hosting activity.
 */
package com.lansavik.admin.mealtime.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CallPhoneActivity;
import com.lansavik.admin.mealtime.activity.WebActivity;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.MemberSmsLogin;
import com.lansavik.admin.mealtime.entity.Service.OAuthModel;
import com.lansavik.admin.mealtime.entity.Service.TokenResult;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.IsMobile;
import com.lansavik.admin.mealtime.tool.LogUtil;
import com.lansavik.admin.mealtime.tool.MealtimeApplication;
import com.lansavik.admin.mealtime.tool.MyCountTimer;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ypy.eventbus.EventBus;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 手机号登录
 *
 */
public class LoginForNumberFragment extends Fragment implements View.OnClickListener {
    private TextView register_getCode,//获取验证码
            login_login, register_xieyi;//登录按钮
    private EditText register_tel,//注册的手机号
            register_code;//验证码
    private ImageView login_weixin,//微信
            login_sina;//新浪微博
    /**
     * Set only when a code is requested. The login branch reads the phone field again instead of
     * using this value.
     */
    private String number;
    private DBManger dbManger;
    /**
     * Progress dialog used only by the SMS login request. The social login paths never show it.
     */
    private ProgressDialog pd;
    /**
     * Retrofit instance from HttpService. Both service interfaces below are created from it.
     */
    private Retrofit instances;
    private MemberService memberService;
    private CommonService commonService;
    /**
     * Umeng entry point, used for the OAuth step and for the profile lookup on both social
     * platforms.
     */
    private UMShareAPI umShareAPI;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_for_number, container, false);
        dbManger = new DBManger(getActivity());
        umShareAPI = UMShareAPI.get(getActivity());
        pd = CustomProgressDialog.ctor(getActivity(), R.style.progressdialog);
        // Lets the user close the dialog with Back while a login request is still pending. The
        // request itself keeps running.
        pd.setCancelable(true);
        // Clears the dim flag so the screen behind the dialog is not darkened.
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        instances = HttpService.Instances();
        commonService = instances.create(CommonService.class);
        memberService = instances.create(MemberService.class);
        register_getCode = (TextView) view.findViewById(R.id.register_getCode);
        register_tel = (EditText) view.findViewById(R.id.register_tel);
        register_code = (EditText) view.findViewById(R.id.register_code);
        login_login = (TextView) view.findViewById(R.id.login_login);
        register_getCode.setOnClickListener(this);
        login_login.setOnClickListener(this);
        login_weixin = (ImageView) view.findViewById(R.id.login_weixin);
        login_weixin.setOnClickListener(this);
        login_sina = (ImageView) view.findViewById(R.id.login_sina);
        login_sina.setOnClickListener(this);
        register_xieyi= (TextView) view.findViewById(R.id.register_xieyi);
        // Set here in code, so this text replaces whatever the layout gives the view.
        register_xieyi.setText("登录代表您同意《用户注册协议》");
        register_xieyi.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Branches on the id of the tapped view. Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.login_login:
                // Both fields are trimmed, so input that is only whitespace counts as empty. The
                // phone number is checked first, so if both fields are blank only the phone
                // message appears. Only emptiness is tested here; the IsMobile format check is
                // used only when a code is requested.
                if (!TextUtils.isEmpty(register_tel.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(register_code.getText().toString().trim())) {
                            // The dialog is shown before the request. It is dismissed when the
                            // reply or a failure arrives, or when the user cancels it.
                            pd.show();
                            MemberSmsLogin memberSmsLogin = new MemberSmsLogin();
                            memberSmsLogin.PhoneNumber = register_tel.getText().toString().trim();
                            memberSmsLogin.IdentifyingCode = register_code.getText().toString().trim();
                            memberService.smsLogin(memberSmsLogin).enqueue(new Callback<TokenResult>() {
                                @Override
                                public void onResponse(Response<TokenResult> response, Retrofit retrofit) {
                                    // Retrofit gives a null body when the HTTP reply is not
                                    // successful or has no content. That case falls to the generic
                                    // failure toast below.
                                    TokenResult body = response.body();
                                    if (body != null) {
                                        // State 0 means the login was accepted. Any other state
                                        // shows the Message text sent by the server.
                                        if (body.State==0) {
                                            // initMemberData may finish the activity, and the
                                            // dialog is dismissed after that call returns.
                                            initMemberData(body);
                                            pd.dismiss();
                                        }             else {
                                            pd.dismiss();
                                            Toast.makeText(MealtimeApplication.getContext(),body.Message,Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        pd.dismiss();
                                        Toast.makeText(MealtimeApplication.getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // Runs when the request can't be sent or its reply can't be
                                    // converted.
                                    pd.dismiss();
                                    Toast.makeText(MealtimeApplication.getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                                }
                            });




                    } else {
                        Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.register_getCode:
                number = register_tel.getText().toString().trim();
                // A code is requested only when IsMobile accepts the trimmed number. Otherwise
                // only the error toast is shown.
                if (IsMobile.isMobileNO(number)) {
                    // The countdown starts on the code button before the request is queued, so it
                    // runs whatever the server replies.
                    MyCountTimer timeCount = new MyCountTimer(register_getCode, 0XFFF30008, 0XFF969696);
                    timeCount.start();
                    // The number is sent with the purpose string "Login". The reply carries only a
                    // State and a Message.
                    commonService.code(number, "Login").enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult body = response.body();
                            // A null body, meaning an unsuccessful HTTP reply, produces no message
                            // at all.
                            if (body != null) {
                                int state = body.State;
                              if (state==0) {
                                    Toast.makeText(getActivity(),"发送验证码成功",Toast.LENGTH_SHORT).show();
                                }  else {
                                   Toast.makeText(getActivity(),
                                            body.Message,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // A network failure shows nothing. The countdown started above keeps
                        // running.
                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });

                } else {
                    Toast.makeText(getActivity(), "手机号码有误", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.register_xieyi:
                // Opens the agreement page in WebActivity, with the address from
                // DefaultValue.ZHUCE passed as the "web" extra and a title shown with it.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("web", DefaultValue.ZHUCE);
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
                break;
            case R.id.login_weixin:
                SHARE_MEDIA platform =SHARE_MEDIA.WEIXIN;
                // Two steps: doOauthVerify returns the openid and tokens, then getPlatformInfo
                // fetches the profile. Values from both callbacks are combined in one thridOuth
                // call. Errors and cancels on either step are silent and send nothing.
                umShareAPI.doOauthVerify(getActivity(), platform, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                      // Logs only the key names of the auth result, not its values.
                      LogUtil.i(   "login>>>>>>>we>>>>>>1>>>>>"+map.keySet());
                        String openid_wx = map.get("openid");
                        String refresh_token = map.get("refresh_token");
                        // Declared final so the nested listener can read it.
                        final String access_token = map.get("access_token");
                        umShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                             LogUtil.i(  "login>>>>>>>we>>>>>>>2>>>>"+map.toString());
                                String nickname = map.get("nickname");
                                String sex = map.get("sex");
                                int mysex;
                                // WeChat reports sex as "1" in this map; that value is stored as
                                // gender 2 and anything else, or none, as 1.
                                if ("1".equals(sex)) {
                                    mysex = 2;
                                } else {
                                    mysex = 1;
                                }
                                String headimgurl = map.get("headimgurl");
                                // unionid is passed on alongside the openid, which thridOuth sends
                                // as the OAuth id.
                                String unionid = map.get("unionid");
                                // Argument order: nickname, mapped gender, avatar, empty
                                // invitation code, openid, unionid, OAuth type 2 for WeChat, the
                                // two tokens and the app id.
                                thridOuth(nickname,mysex,headimgurl,"",openid_wx,unionid,2,access_token,refresh_token,"YOUR_WEIXIN_APP_ID");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int i) {

                            }
                        });
                    }

                    // Failure or cancel of the first WeChat step sends no request and shows no
                    // message.
                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
                break;
            case R.id.login_sina:
                SHARE_MEDIA se = SHARE_MEDIA.SINA;
                umShareAPI.doOauthVerify(getActivity(), se, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // Sina's "uid" serves as the OAuth id. No union id is sent for this
                        // platform.
                        String uid = map.get("uid");
                        String refresh_token = map.get("refresh_token");
                        final String access_token = map.get("access_token");
                        umShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, new UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                // Sina returns the profile as one JSON string under the "result"
                                // key, so it is parsed here rather than read from the map.
                                String user = map.get("result");

                                try {
                                    JSONObject jsonObject = new JSONObject(user);
                                    // getString throws JSONException when a key is absent. That is
                                    // caught below, and no login request is sent in that case.
                                    String profile_image_url = jsonObject.getString("profile_image_url");
                                    String userName = jsonObject.getString("name");
                                    String gender = jsonObject.getString("gender");
                                    int sex;
                                    // Gender "m" is stored as 2 and any other value as 1, the same
                                    // codes the WeChat branch uses.
                                    if ("m".equals(gender)) {
                                        sex = 2;
                                    } else {
                                        sex = 1;
                                    }
                                  // OAuth type 3 marks a Sina login. The union id and the
                                  // invitation code are both sent as empty strings.
                                  thridOuth(userName,sex,profile_image_url,"",uid,"",3,access_token,refresh_token,"YOUR_SINA_APP_KEY");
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

                    // A failed or cancelled Sina authorisation sends no request and shows no
                    // message.
                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
                break;
        }

    }


    /**
     * Shared end of every successful login. First it empties the local tables "funs", "follwer"
     * and "friend". Then it saves the access token and member id under "artoken" and queues the
     * details request. Next it posts the login event, sets islogin, sends the data broadcast and
     * finishes the activity. The event, the flag, the broadcast and the finish all happen right
     * after the details request is queued, without waiting for its reply.
     */
    private void initMemberData(TokenResult body) {
        dbManger.deleteTalbe("funs");
        dbManger.deleteTalbe("follwer");
        dbManger.deleteTalbe("friend");
        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "AccessToken", body.AccessToken);
        // The numeric MemberId is stored as text, since every value here goes through putString.
        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "memberId", body.MemberId + "");
        memberService.memberdetails().enqueue(new Callback<MemberDetailsDto>() {
            @Override
            public void onResponse(Response<MemberDetailsDto> response, Retrofit retrofit) {

                // Details may arrive after the activity has finished, so every write uses the
                // application context rather than the fragment.
                if (response.body() != null) {

                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "nickname", response.body().Nickname);
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "phoneNumber", response.body().PhoneNumber);
                    // A null hometown is saved as "" so the key always exists after a successful
                    // reply. The other fields are stored exactly as received.
                    if (response.body().Hometown != null) {
                        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "hometown", response.body().Hometown);
                    } else {
                        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "hometown", "");
                    }
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "imgAccessKey", response.body().ImgAccessKey);
                    // Level is a number and is stored as its string form.
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "level", response.body().Level + "");
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "description", response.body().Description);
                }
            }

            // On failure nothing is written, so any detail keys already under "artoken" keep their
            // earlier values.
            @Override
            public void onFailure(Throwable t) {

            }
        });


        // Subscribers get the "login" event with code 4 before the member details are saved.
        EventBus.getDefault().post(new FirstEvent("login", 4));

        SharedPreferencesUtil.putBoolean(MealtimeApplication.getContext(), "artoken", "islogin", true);

        // Broadcast with action DefaultValue.DATA_LOGIN and the extra datachange=datachanged, sent
        // through the application context.
        Intent intent = new Intent();
        intent.setAction(DefaultValue.DATA_LOGIN);
        intent.putExtra("datachange", "datachanged");
        MealtimeApplication.getContext().sendBroadcast(intent);
        // Writes a fixed lastSyncTime string to the "SyncTime" preferences every time a login
        // succeeds.
        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "SyncTime", "lastSyncTime", "2015-10-1 08:19:18");
        // The callback can run after the fragment has left its activity, and then getActivity()
        // returns null.
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    /**
     * Copies its arguments into an OAuthModel and posts it to thridOauth. State 0 leads to
     * initMemberData, like the SMS login. State 18 clears the stored session and opens
     * CallPhoneActivity. Any other state, a null body or a failure does nothing visible, and no
     * progress dialog is shown on this path.
     */
    private void thridOuth(final String name, final int sex, final String headurl, final String invitationCode, final String oAuthId, final String unionId, final int oAuthType, final String actoken, final String retoken, final String appid) {
        OAuthModel oAuthModel = new OAuthModel();
        oAuthModel.Nickname = name;
        oAuthModel.Gender = sex;
        oAuthModel.AvatarUrl = headurl;
        oAuthModel.InvitationCode = invitationCode;
        oAuthModel.OAuthId = oAuthId;
        oAuthModel.UnionId = unionId;
        oAuthModel.OAuthType = oAuthType;
        oAuthModel.AccessToken = actoken;
        oAuthModel.RefreshToken = retoken;
        oAuthModel.AppId = appid;
        memberService.thridOauth(oAuthModel).enqueue(new Callback<TokenResult>() {
            @Override
            public void onResponse(Response<TokenResult> response, Retrofit retrofit) {
                TokenResult body = response.body();
                if (body!=null){
                    if (body.State==0){
                        initMemberData(body);
                    }
                    if (body.State==18){
                        // clear empties the "artoken" preferences, token and profile included.
                        // islogin is then written back as false.
                        SharedPreferencesUtil.clear(MealtimeApplication.getContext(), "artoken");
                        SharedPreferencesUtil.putBoolean(MealtimeApplication.getContext(), "artoken", "islogin", false);
                        Intent intent=new Intent(getActivity(), CallPhoneActivity.class);
                        // The current activity is registered with ActivityCollector before
                        // CallPhoneActivity starts, and it is not finished here.
                        ActivityCollector.addActivity(getActivity());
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
