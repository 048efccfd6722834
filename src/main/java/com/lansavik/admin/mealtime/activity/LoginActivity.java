/*
 * Shows the third-party login screen and signs the user in through WeChat or Weibo using Umeng
 * authorization, then through the app's member service. A tap starts doOauthVerify, and its
 * callback fetches the platform profile with getPlatformInfo. That profile callback passes
 * nickname, gender, avatar, ids and tokens to thridOuth, which posts them as an OAuthModel. Server
 * state 0 leads to initMemberData, which clears the cached relation tables, stores the token and
 * member details in the "artoken" preferences, broadcasts the login and closes the collected
 * activities; state 18 opens CallPhoneActivity instead. A password-login link appears only when a
 * debug flag is stored.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Service.MemberDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.OAuthModel;
import com.lansavik.admin.mealtime.entity.Service.TokenResult;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.PageIndicator;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * LoginActivity是登录界面
 * */
public class LoginActivity extends BaseActivity {
    private ImageView login_back;
    private TextView login_register;
    private LinearLayout login_ture_linear;
    private PageIndicator login_indicator;
    private ViewPager login_viewPager;
    private FrameLayout login_false_linear;
    private TextView login_false_pwd;
    private ImageButton login_false_weixin, login_false_weibo;
    private IWXAPI api;// 微信

    private MemberService memberService;
    private Retrofit instances;
    private ProgressDialog pd;
    private DBManger dbManger;
    /**
     * Read by BasePagerAdapter.getItem by position; because getCount follows the titles array,
     * this list must hold at least as many fragments as there are titles.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**记录是否是调试包*/
    private  boolean  appdebug;

    /**
     * 第三方授权登录
     */
    private UMShareAPI umShareAPI;


    /**
     * Order matters here: appdebug must be read before initView, which decides the password link's
     * visibility from it, and umShareAPI must exist before any login tap or onActivityResult
     * reaches it.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);

        umShareAPI = UMShareAPI.get(this);

        appdebug = SharedPreferencesUtil.getBoolean(this,
                "AppDebug", "appdebug");

        initView();

        // 网络初始化
        instances = HttpService.Instances();
        // Both this service and dbManger are used later by thridOuth and initMemberData, so they
        // must be created before any login can complete.
        memberService = instances.create(MemberService.class);
        dbManger=new DBManger(this);

        login_back.setOnClickListener(this);
        login_register.setOnClickListener(this);

        //新建
        api =  WXAPIFactory.createWXAPI(this, null);
        //将该app注册到微信
        api.registerApp("YOUR_WEIXIN_APP_ID");

        // 进度框
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        // Cancelable so the user can back out of a long wait; clearing FLAG_DIM_BEHIND keeps the
        // login screen behind the dialog from being darkened.
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Looks up the views and wires the three login buttons; the back and register listeners are
     * set in setContentView instead.
     */
    private void initView() {
        login_back = (ImageView) findViewById(R.id.login_back);
        login_register = (TextView) findViewById(R.id.login_register);
        login_ture_linear = (LinearLayout) findViewById(R.id.login_ture_linear);
        login_indicator = (PageIndicator) findViewById(R.id.login_indicator);
        login_viewPager = (ViewPager) findViewById(R.id.login_viewPager);
        login_false_linear = (FrameLayout) findViewById(R.id.login_false_linear);
        login_false_weixin = (ImageButton) findViewById(R.id.login_false_weixin);
        login_false_weixin.setOnClickListener(this);
        login_false_weibo = (ImageButton) findViewById(R.id.login_false_weibo);
        login_false_weibo.setOnClickListener(this);
        login_false_pwd= (TextView) findViewById(R.id.login_false_pwd);
        login_false_pwd.setOnClickListener(this);

        // The link is hidden in release use, and onClick checks appdebug again, so a hidden link
        // can't start the password login.
        if (appdebug){
            login_false_pwd.setVisibility(View.VISIBLE);
        }
        else {
            login_false_pwd.setVisibility(View.GONE);
        }

        // Regardless of the debug flag, only the third-party panel stays visible;
        // login_ture_linear and the register link are always hidden.
        login_ture_linear.setVisibility(View.GONE);
            login_false_linear.setVisibility(View.VISIBLE);
            login_register.setVisibility(View.GONE);

    }

    /**
     * Sizes are given in dp and converted with DensityUtil.dip2px before being passed, so divider
     * padding and text size reach the indicator as pixel values.
     */
    private void setTabPagerIndicator() {
        login_indicator
                .setIndicatorMode(PageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME);
        login_indicator.setDividerColor(Color.parseColor("#CCCCCC"));
        int padding = DensityUtil.dip2px(this, 10);
        login_indicator.setDividerPadding(padding);
        login_indicator.setIndicatorColor(Color.parseColor("#FFFFFF"));
        login_indicator.setTextColorSelected(Color.parseColor("#ed5565"));
        login_indicator.setTextColor(Color.parseColor("#323232"));
        login_indicator.setTextSize(DensityUtil.dip2px(this, 16));
    }

    /**
     * Dispatches by view id; the back button ends the whole login flow, the two platform buttons
     * start authorization, and the password link only works in debug mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                // 移除集合中的所有Activity
                ActivityCollector.finishAll();
                finish();
                break;

            case R.id.login_false_weixin://第三方登陆微信
                // Counts the tap as a statistics event before authorization begins, so it is
                // recorded even if the user later cancels.
                StatService.onEvent(LoginActivity.this,"5002","微信登录",1);
                SHARE_MEDIA platform=SHARE_MEDIA.WEIXIN;

                // Umeng opens WeChat authorization; the result comes back through
                // onActivityResult, which forwards it here, and onComplete then receives the
                // openid and both tokens.
                umShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
                        // These values are final so the nested profile callback can pass them on;
                        // the profile map holds different keys and does not repeat them.
                        final String openid_wx = map.get("openid");
                        final String refresh_token = map.get("refresh_token");
                        final String access_token = map.get("access_token");

                        umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                String nickname = map.get("nickname");
                                int sex = 0;
                                // Gender mapping: "1" becomes 2, and any other value, including a
                                // missing one, becomes 1, matching thridOuth's rule that 2 is male
                                // and 1 is female.
                                if ("1".equals(map.get("sex"))) {
                                    sex = 2;
                                } else {
                                    sex = 1;
                                }
                                String headimgurl = map.get("headimgurl");
                                String unionid = map.get("unionid");
                                // Type 2 marks WeChat; the invitation code is empty and the
                                // unionid from the profile is passed along.
                                thridOuth(nickname, sex, headimgurl, "", openid_wx, unionid, 2, access_token, refresh_token, "YOUR_WEIXIN_APP_ID");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int i) {

                            }
                        });
                    }

                    // Nothing needs undoing here: the progress dialog is only shown once thridOuth
                    // runs.
                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
                break;


            case R.id.login_false_weibo:
                StatService.onEvent(LoginActivity.this,"5003","微博登录",1);
                SHARE_MEDIA platform2=SHARE_MEDIA.SINA;
                umShareAPI.doOauthVerify(LoginActivity.this, platform2, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
                        // Weibo returns the user id under "uid", and it is sent as the OAuth id.
                        final String openid_wb = map.get("uid");
                        final String refresh_token = map.get("refresh_token");
                        final String access_token = map.get("access_token");

                        umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                // Weibo's profile arrives as a single JSON string under "result";
                                // getString throws JSONException when a key is absent, and the
                                // catch below then ends the login without calling thridOuth.
                                String result = map.get("result");
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String profile_image_url = jsonObject.getString("profile_image_url");
                                    String userName = jsonObject.getString("name");
                                    String gender = jsonObject.getString("gender");
                                    int sex = 0;
                                    // "m" becomes 2; any other gender value, such as "f", becomes
                                    // 1.
                                    if ("m".equals(gender)) {
                                        sex = 2;
                                    } else {
                                        sex = 1;
                                    }
                                    // Type 3 marks Weibo; an empty unionId is sent because this
                                    // profile does not provide one.
                                    thridOuth(userName, sex, profile_image_url, "", openid_wb, "", 3, access_token, refresh_token, "YOUR_WEIBO_APP_KEY");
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
                break;

            // Registering this activity in the collector lets a later finishAll close the login
            // screen once the password login finishes.
            case R.id.login_false_pwd:
                if (appdebug){
                    Intent intent = new Intent(this, PublishLoginActivity.class);
                    startActivity(intent);
                    //加入到集合中
                    ActivityCollector.addActivity(this);
                }
                break;


            default:
                break;
        }
    }

    /**
     * Forwarding the result to umShareAPI is what delivers the authorization outcome to the
     * UMAuthListener callbacks above; without it doOauthVerify never completes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 授权回调调用
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第三方登录
     *
     * @param name               用户昵称
     * @param sex                用户性别  2 是男   1是女
     * @param headurl            用户头像
     * @param invitationCode     邀请码
     * @param oAuthId            openid
     * @param unionId            用户唯一标志
     * @param oAuthType          平台类型   2.微信 3.微博
     * @param actoken            返回的token
     * @param retoken            刷新token
     * @param appid              平台应用id
     */
    private void thridOuth(String name,int sex,String headurl,String invitationCode,String oAuthId,String unionId,
                           int oAuthType,String actoken,String retoken,String appid){
        // Showing a dialog on an activity that is already finishing can throw a window
        // BadTokenException, so the dialog is shown only while the activity is alive.
        if (!isFinishing()){
            pd.show();
        }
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
                // body() is null for an unsuccessful HTTP response, and then neither branch runs.
                TokenResult body = response.body();
                if (body != null) {
                    // On success the dialog stays up; initMemberData dismisses it when the member
                    // details arrive or fail.
                    if (body.State == 0) {
                        initMemberData(body);
                    }
                    // State 18 does not finish the login: the old "artoken" values are cleared,
                    // islogin is stored as false, and the server's AuthorizeId is saved as a
                    // string before CallPhoneActivity opens.
                    if (body.State == 18){
                        pd.dismiss();
                        SharedPreferencesUtil.clear(LoginActivity.this,"artoken");
                        //保存登录状态
                        SharedPreferencesUtil.putBoolean(LoginActivity.this,"artoken","islogin",false);
                        //保存authorizeId
                        SharedPreferencesUtil.putString(LoginActivity.this,"artoken","authorizeId",
                                body.AuthorizeId + "");

                        Intent intent = new Intent(LoginActivity.this,CallPhoneActivity.class);
                        //加入到集合中
                        ActivityCollector.addActivity(LoginActivity.this);
                        startActivity(intent);

                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure only dismisses the dialog; the user stays on the login screen
                // and can retry.
                pd.dismiss();
            }
        });
    }

    /**
     * 初始化登录者信息
     * @param data 登录返回的token结果
     */
    private void initMemberData(TokenResult data){
        //删除数据库数据
        dbManger.deleteTalbe("funs");
        // The three cached relation tables are emptied before the new member's data is stored, so
        // rows from a previous account can't remain.
        dbManger.deleteTalbe("follwer");
        dbManger.deleteTalbe("friend");
        //登陆成功保存ArToken
        SharedPreferencesUtil.putString(this,"artoken","AccessToken", data.AccessToken);
        // MemberId is stored in its string form; for example 42 is stored as "42".
        SharedPreferencesUtil.putString(this,"artoken","memberId", data.MemberId + "");

        // The token and member id are stored first, and the user is marked logged in only in this
        // request's success branch.
        memberService.memberdetails().enqueue(new Callback<MemberDetailsDto>() {
            @Override
            public void onResponse(Response<MemberDetailsDto> response, Retrofit retrofit) {
                // islogin is set to true only after every profile field has been written to the
                // "artoken" preferences.
                if (response.body() != null){
                    //获取用户名
                    SharedPreferencesUtil.putString(LoginActivity.this,"artoken","nickname",
                            response.body().Nickname);

                    //获取手机
                    SharedPreferencesUtil.putString(LoginActivity.this,"artoken","phoneNumber",
                            response.body().PhoneNumber);
                    // A null hometown is stored as an empty string, so readers of "hometown" get
                    // "" rather than null.
                    if (response.body().Hometown != null){
                        //获取故乡
                        SharedPreferencesUtil.putString(LoginActivity.this,"artoken","hometown",
                                response.body().Hometown);
                    }else {
                        SharedPreferencesUtil.putString(LoginActivity.this,"artoken","hometown",
                               "");
                    }

                    //获取图片访问key
                    SharedPreferencesUtil.putString(LoginActivity.this,"artoken","imgAccessKey",
                            response.body().ImgAccessKey);

                    //获取用户等级
                    SharedPreferencesUtil.putString(LoginActivity.this,"artoken","level",
                            response.body().Level + "");

                    //用户描述
                    SharedPreferencesUtil.putString(LoginActivity.this,"artoken","description",
                            response.body().Description);

                    SharedPreferencesUtil.putBoolean(LoginActivity.this,"artoken","isbigv",
                            response.body().IsBigV);

                    //刷新“我”
                    EventBus.getDefault().post(new FirstEvent("login", 4));
                    //保存为已登陆状态
                    SharedPreferencesUtil.putBoolean(LoginActivity.this, "artoken", "islogin", true);
                    // Receivers registered for DefaultValue.DATA_LOGIN are told the data changed,
                    // with extra "datachange" set to "datachanged".
                    Intent intent = new Intent();
                    intent.setAction(DefaultValue.DATA_LOGIN);
                    intent.putExtra("datachange", "datachanged");
                    sendBroadcast(intent);
                    pd.dismiss();
                    //初始化lastSyncTime
                    SharedPreferencesUtil.putString(LoginActivity.this,"SyncTime","lastSyncTime",
                            "2015-10-1 08:19:18"
                    );

                    //finish跳转Activity  回到"我"的界面
                    ActivityCollector.finishAll();
                    // Closes every collected activity and then this one, so the user returns to
                    // the screen that opened the login flow.
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
                // A failure here leaves the token already stored but islogin unset, and the toast
                // asks the user to retry.
                Toast.makeText(LoginActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * fragment的适配器
     */
    class BasePagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;
        String[] titles;

        public BasePagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
            // Titles come from a string-array resource; the page count and page titles both follow
            // this array.
            titles = DensityUtil.getStringArray(LoginActivity.this, R.array.no_expand_titles_login);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the activity's mFragments, so position must be below that list's size.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    /**
     * super finishes this activity, and finishAll then closes any activities collected during the
     * login flow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 移除集合中的所有Activity
        ActivityCollector.finishAll();

    }
}
