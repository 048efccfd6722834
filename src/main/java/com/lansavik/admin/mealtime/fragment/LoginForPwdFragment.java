/*
 * Runs a login screen where a member signs in either with phone number and password or through the
 * WEIXIN or SINA platform via UMShareAPI. Password login checks the fields, MD5-hashes the trimmed
 * password and posts it through MemberService.login. Social login runs doOauthVerify, then
 * getPlatformInfo, and hands the combined token and profile values to thridOuth, which posts them
 * to thridOauth. Both paths meet in initMemberData when the server answers with State 0, which
 * clears local tables, saves session and profile data under the "artoken" preferences, announces
 * the login and finishes the host activity. onCreateView must run first, because it builds the
 * service, dialog and database helper that the click handlers and callbacks use.
 */
package com.lansavik.admin.mealtime.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.lansavik.admin.mealtime.activity.ForgotPwdActivity;
import com.lansavik.admin.mealtime.activity.WebActivity;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Service.MemberDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.MemberLogin;
import com.lansavik.admin.mealtime.entity.Service.OAuthModel;
import com.lansavik.admin.mealtime.entity.Service.TokenResult;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.Md5Value;
import com.lansavik.admin.mealtime.tool.MealtimeApplication;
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

public class LoginForPwdFragment extends Fragment implements View.OnClickListener{
    private EditText login_tel,login_pwd;
    private TextView login_login;
    /**
     * Used only to create memberService.
     */
    private Retrofit instances ;
    private MemberService memberService;
    private ImageView login_yanjing_mi,login_yanjing_ming,login_weixin,login_sina;
    private TextView forget_pwd,register_xieyi;
    private boolean flag = false;
    private UMShareAPI umShareAPI;
    /**
     * Shown only for password login and dismissed on every outcome of that request; the social
     * paths never show it.
     */
    private ProgressDialog pd;
    private DBManger dbManger;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_forpwd, container, false);
        // These helpers are built once per view creation and shared by onClick, initMemberData and
        // every network callback.
        dbManger = new DBManger(getActivity());
        umShareAPI = UMShareAPI.get(getActivity());
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        pd= CustomProgressDialog.ctor(getActivity(), R.style.progressdialog);
        // Cancelable, so the back key can close the dialog while the request keeps running;
        // clearing the dim flag leaves the screen behind it undimmed.
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        login_tel= (EditText) view.findViewById(R.id.login_tel);
        login_pwd= (EditText) view.findViewById(R.id.login_pwd);
        login_login= (TextView) view.findViewById(R.id.login_login);
        login_yanjing_mi= (ImageView) view.findViewById(R.id.login_yanjing_mi);
        login_yanjing_ming= (ImageView) view.findViewById(R.id.login_yanjing_ming);
        forget_pwd= (TextView) view.findViewById(R.id.forget_pwd);
        forget_pwd.setOnClickListener(this);
        login_login.setOnClickListener(this);
        login_yanjing_mi.setOnClickListener(this);
        login_yanjing_ming.setOnClickListener(this);
        login_weixin= (ImageView) view.findViewById(R.id.login_weixin);
        login_weixin.setOnClickListener(this);
        login_sina= (ImageView) view.findViewById(R.id.login_sina);
        login_sina.setOnClickListener(this);
        register_xieyi= (TextView) view.findViewById(R.id.register_xieyi);
        register_xieyi.setText("登录代表您同意《用户注册协议》");
        register_xieyi.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each clickable view was registered with this listener in onCreateView, so dispatch is by
        // view id alone and unlisted ids do nothing.
        switch (v.getId()){
            case R.id.login_yanjing_mi:
                // Plain-text display; the two eye icons are then swapped so exactly one of them is
                // visible and the next tap reverses this case.
                login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                flag=!flag;

                login_pwd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = login_pwd.getText();
                // Setting a new transformation method can move the cursor, and the guard skips the
                // move if the text is not Spannable.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());

                }
                login_yanjing_mi.setVisibility(View.GONE);
                login_yanjing_ming.setVisibility(View.VISIBLE);
                break;
            case R.id.login_yanjing_ming:
                // Reverse of the case above: masks the password again and shows the other eye
                // icon.
                login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                flag=!flag;

                login_pwd.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence2 = login_pwd.getText();
                if (charSequence2 instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence2;
                    Selection.setSelection(spanText, charSequence2.length());

                }
                login_yanjing_mi.setVisibility(View.VISIBLE);
                login_yanjing_ming.setVisibility(View.GONE);
                break;
            case R.id.login_login:
                MemberLogin memberLogin = new MemberLogin();
                // Checks run in order (phone empty, password empty, password length), and only the
                // first failing one shows its toast. Example: password " 12345 " trims to "12345",
                // length 5 fails the third check, so the short-password toast shows and no request
                // is sent.
                if (!TextUtils.isEmpty(login_tel.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(login_pwd.getText().toString().trim())) {
                        if(login_pwd.getText().toString().trim().length()>=6) {
                            // The dialog appears only after all checks pass, so the toast branches
                            // below never leave it open.
                            pd.show();
                            memberLogin.Name = login_tel.getText().toString().trim();
                            // The server gets the MD5 hash of the trimmed password, not the plain
                            // text; initMemberData later recomputes the same hash from the field.
                            memberLogin.Password = Md5Value.getMd5Value(login_pwd.getText().toString().trim());
                            memberService.login(memberLogin).enqueue(new Callback<TokenResult>() {
                                @Override
                                public void onResponse(Response<TokenResult> response, Retrofit retrofit) {
                                    TokenResult tokenResult = response.body();
                                    // A missing body is handled the same way as a transport
                                    // failure below, with the generic failure toast.
                                    if (tokenResult != null) {
                                        int state = tokenResult.State;
                                        if(state ==0) {
                                            // State 0 means success; initMemberData may finish the
                                            // activity, and the dialog is dismissed right after.
                                            // Any other state shows the server's Message instead.
                                            initMemberData(tokenResult);
                                            pd.dismiss();
                                        }else{
                                            pd.dismiss();
                                            // Toasts use the application context, so they do not
                                            // depend on the fragment still being attached when the
                                            // callback arrives.
                                            Toast.makeText(MealtimeApplication.getContext(),tokenResult.Message,Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        pd.dismiss();
                                        Toast.makeText(MealtimeApplication.getContext(), "登录失败!", Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    pd.dismiss();
                                    Toast.makeText(MealtimeApplication.getContext(), "登录失败!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else{
                            Toast.makeText(getActivity(), "密码长度不够!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "请输入密码!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "请输入手机号!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_xieyi:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("web", DefaultValue.ZHUCE);
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
                break;
            case R.id.login_weixin:
                SHARE_MEDIA weixin = SHARE_MEDIA.WEIXIN;
                umShareAPI.doOauthVerify(getActivity(), weixin, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // Despite its name, unionid_wx holds the refresh_token entry and is passed
                        // in the RefreshToken slot; the union id itself comes from the profile map
                        // below.
                        String openid_wx = map.get("openid");
                        final String unionid_wx = map.get("refresh_token");
                        final String token_wx = map.get("access_token");
                        // The second call fetches the profile; the token values from the first
                        // callback are captured into this inner listener.
                        umShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {

                            @Override
                            public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {

                            }
                            @Override
                            public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {
                                String userName = arg2.get("nickname");
                                String gender = arg2.get("sex");
                                int mysex;
                                // Gender mapping: "1" becomes 2, and any other value, null
                                // included, becomes 1.
                                if("1".equals(gender)){
                                    mysex=2;
                                }else{
                                    mysex=1;
                                }
                                String headurl = arg2.get("headimgurl");
                                String unionid_wx_two = arg2.get("unionid");
                                String invitationCode = "";
                                // OAuthType 2 marks this path; the SINA path sends 3. The
                                // invitation code is always empty here.
                                thridOuth(userName, mysex, headurl, invitationCode, openid_wx, unionid_wx_two, 2, token_wx, unionid_wx, "YOUR_WEIXIN_APP_ID");

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA arg0, int arg1) {

                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        //授权错误回调
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        //授权取消回调
                    }
                });
                break;
            case R.id.login_sina:
                SHARE_MEDIA sina = SHARE_MEDIA.SINA;
                umShareAPI.doOauthVerify(getActivity(), sina, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // The SINA uid is sent as OAuthId and there is no separate union id for
                        // this platform.
                        String userid = map.get("uid");
                        String refresh_token = map.get("refresh_token");
                        String token = map.get("access_token");
                        umShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, new UMAuthListener() {
                            @Override
                            public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {

                            }
                            @Override
                            public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {
                                // SINA returns the profile as a JSON string under "result";
                                // getString throws JSONException when a key is absent, which skips
                                // the login call entirely.
                                String result = arg2.get("result");
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String headurl = json.getString("profile_image_url");
                                    String userName = json.getString("name");
                                    String gender = json.getString("gender");
                                    int mysex;
                                    // "m" becomes 2 and anything else becomes 1, so "f" gives 1.
                                    if ("m".equals(gender)) {
                                        mysex = 2;
                                    } else {
                                        mysex = 1;
                                    }
                                    String invitationCode = "";
                                    String unionid_wx_two = "";
                                    thridOuth(userName, mysex, headurl, invitationCode, userid, unionid_wx_two, 3, token, refresh_token, "YOUR_SINA_APP_KEY");
                                } catch (JSONException e) {
                                    // The exception is only printed, and the user gets no message
                                    // on this path.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA arg0, int arg1) {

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
                break;
            case R.id.forget_pwd:
                // Opens the password recovery screen with no extras.
                Intent intent1 = new Intent(getActivity(), ForgotPwdActivity.class);
                startActivity(intent1);
                break;
        }
    }
    /**
     * Shared success step for both login paths. It saves the session, starts a profile request
     * without waiting for it, announces the login, and closes the host activity.
     */
    private void initMemberData(TokenResult tokenResult){
        //清除本地数据库里面的关注和粉丝数据
        dbManger.deleteTalbe("funs");
        dbManger.deleteTalbe("follwer");
        dbManger.deleteTalbe("friend");
        // All session values go into the "artoken" preferences file and are written before the
        // profile request is enqueued.
        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "AccessToken", tokenResult.AccessToken);
        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "memberId", tokenResult.MemberId + "");
        // The hash is recomputed from the password field rather than passed in, so on the social
        // path it reflects whatever the field holds at that moment.
        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "pwd", Md5Value.getMd5Value(login_pwd.getText().toString().trim()));
        // The request is asynchronous, so islogin, the event and the broadcast below fire before
        // any profile field is saved, and the activity may already be finished when the response
        // arrives.
        memberService.memberdetails(). enqueue(new Callback<MemberDetailsDto>() {
            @Override
            public void onResponse(Response<MemberDetailsDto> response, Retrofit retrofit) {
                // With a null body or a failure, no profile field is written and nothing is shown.
                if (response.body() != null) {
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "nickname", response.body().Nickname);
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "phoneNumber", response.body().PhoneNumber);
                    // A null Hometown is stored as an empty string; the other profile fields are
                    // stored exactly as returned.
                    if (response.body().Hometown != null) {
                        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "hometown", response.body().Hometown);
                    } else {
                        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "hometown", "");
                    }
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "imgAccessKey", response.body().ImgAccessKey);
                    // Concatenating with "" turns the numeric level into text, so 3 is stored as
                    // "3".
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "level", response.body().Level + "");
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "description", response.body().Description);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
        // Subscribers receive FirstEvent with "login" and 4; the broadcast below carries a
        // "datachange" extra under the DATA_LOGIN action.
        EventBus.getDefault().post(new FirstEvent("login", 4));
        SharedPreferencesUtil.putBoolean(MealtimeApplication.getContext(), "artoken", "islogin", true);
        Intent intent1 = new Intent();
        intent1.setAction(DefaultValue.DATA_LOGIN);
        intent1.putExtra("datachange", "datachanged");
        MealtimeApplication.getContext().sendBroadcast(intent1);
        // Resets the stored last sync time in the "SyncTime" file to a fixed timestamp string.
        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "SyncTime", "lastSyncTime", "2015-10-1 08:19:18");
        // The callback can run after the fragment has detached, when getActivity returns null and
        // there is nothing to finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
    /**
     * Copies each argument one-to-one into an OAuthModel and posts it. The response handling
     * decides between completing login and sending the user to CallPhoneActivity.
     */
    private void thridOuth(String Nickname, int Gender, String AvatarUrl, String InvitationCode
            , String OAuthId, String UnionId, int OAuthType, String AccessToken, String RefreshToken, String AppId){
        OAuthModel oAuthModel = new OAuthModel();
        oAuthModel.Nickname = Nickname;
        oAuthModel.Gender = Gender;
        oAuthModel.AvatarUrl = AvatarUrl;
        oAuthModel.InvitationCode = InvitationCode;
        oAuthModel.OAuthId = OAuthId;
        oAuthModel.UnionId = UnionId;
        oAuthModel.OAuthType = OAuthType;
        oAuthModel.AccessToken = AccessToken;
        oAuthModel.RefreshToken = RefreshToken;
        oAuthModel.AppId = AppId;
        memberService.thridOauth(oAuthModel).enqueue(new Callback<TokenResult>() {
            @Override
            public void onResponse(Response<TokenResult> response, Retrofit retrofit) {
                TokenResult tokenResult = response.body();
                if (tokenResult != null) {
                    // State 0 completes login. State 18 is handled below, and every other state, a
                    // null body or a failure does nothing and shows no message.
                    if (tokenResult.State == 0) {
                        initMemberData(tokenResult);
                    }
                    if (tokenResult.State == 18) {
                        // The whole "artoken" file is cleared first, so any earlier token or
                        // profile is gone before islogin is set to false.
                        SharedPreferencesUtil.clear(MealtimeApplication.getContext(), "artoken");
                        SharedPreferencesUtil.putBoolean(MealtimeApplication.getContext(), "artoken", "islogin", false);
                        Intent intent2 = new Intent(getActivity(), CallPhoneActivity.class);
                        // The current activity is registered with ActivityCollector but not
                        // finished before CallPhoneActivity starts.
                        ActivityCollector.addActivity(getActivity());
                        startActivity(intent2);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
