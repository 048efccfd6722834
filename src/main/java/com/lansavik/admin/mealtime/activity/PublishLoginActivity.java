/*
 * Runs the login screen. It checks the phone and password fields, sends the phone number and the
 * MD5 of the trimmed password to the member service, and on a zero state saves the returned token.
 * It then fetches the member's profile before announcing the login. setContentView prepares the
 * views, the Retrofit service, the database helper and the progress dialog, and onClick and
 * initMemberData rely on all of these. Control runs from the login tap through two chained
 * asynchronous calls, and only the second one closes the screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Service.MemberDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.MemberLogin;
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
import com.ypy.eventbus.EventBus;

import retrofit.Response;
import retrofit.Retrofit;

public class PublishLoginActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private EditText login_tel, login_pwd;
    private TextView login_login;
    private ImageView login_yanjing_mi, login_yanjing_ming;
    private DBManger dbManger;
    private ProgressDialog pd;
    /**
     * Shared Retrofit instance from HttpService; it is kept only so memberService can be created
     * from it.
     */
    private Retrofit instances;
    private MemberService memberService;

    /**
     * initViews registers this activity as the click listener, so memberService, dbManger and pd
     * must all be assigned here before any tap reaches onClick, which uses them without null
     * checks.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_publish_login);
        initViews();

        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        dbManger = new DBManger(this);

        // The dialog can be dismissed by the user, and the dim flag is cleared so the form behind
        // it stays undarkened while a request runs.
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    private void initViews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        TextView top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("登录");

        login_tel = (EditText) findViewById(R.id.login_tel);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        login_login = (TextView) findViewById(R.id.login_login);
        login_yanjing_mi = (ImageView) findViewById(R.id.login_yanjing_mi);
        login_yanjing_ming = (ImageView) findViewById(R.id.login_yanjing_ming);

        login_login.setOnClickListener(this);
        login_yanjing_mi.setOnClickListener(this);
        login_yanjing_ming.setOnClickListener(this);
    }

    /**
     * Dispatches on the view id: back closes the screen, the two eye icons toggle password
     * visibility, and the login button starts validation and the request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.login_yanjing_mi:
                // Swapping the transformation method shows the characters as plain text; the
                // selection is then set to the text length so the cursor sits after the last
                // character.
                login_pwd
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                // 设置光标
                login_pwd.postInvalidate();
                CharSequence text = login_pwd.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                // Exactly one eye icon is visible at a time, so the next tap hits the opposite
                // case and reverses the change.
                login_yanjing_mi.setVisibility(View.GONE);
                login_yanjing_ming.setVisibility(View.VISIBLE);
                break;
            case R.id.login_yanjing_ming:
                // This mirrors the case above: the text is masked again and the cursor is moved
                // back to the end.
                login_pwd
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                // 设置光标
                login_pwd.postInvalidate();
                Editable etable = login_pwd.getText();
                if (etable instanceof Spannable) {
                    Spannable spanText = (Spannable) etable;
                    Selection.setSelection(spanText, etable.length());
                }
                login_yanjing_mi.setVisibility(View.VISIBLE);
                login_yanjing_ming.setVisibility(View.GONE);
                break;
            case R.id.login_login:
                final MemberLogin memberLogin = new MemberLogin();
                // The checks run in order and each one returns early: empty phone, then empty
                // password, then a trimmed password shorter than 6. For example, "  abc12 " trims
                // to 5 characters and is rejected with a toast.
                if (TextUtils.isEmpty(login_tel.getText().toString().trim())) {
                    Toast.makeText(this, "请输入手机号!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(login_pwd.getText().toString().trim())) {
                    Toast.makeText(this, "请输入密码!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (login_pwd.getText().toString().trim().length() < 6) {
                    Toast.makeText(this, "密码长度不够!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is shown only after validation passes, so the early returns never
                // leave it open; both callback branches below dismiss it.
                pd.show();

                memberLogin.Name = login_tel.getText().toString().trim();
                // Only the MD5 of the trimmed password is sent, never the typed text itself.
                memberLogin.Password = Md5Value.getMd5Value(login_pwd.getText().toString().trim());

                memberService.login(memberLogin).enqueue(new retrofit.Callback<TokenResult>() {
                    @Override
                    public void onResponse(Response<TokenResult> response, Retrofit retrofit) {
                        TokenResult body = response.body();

                        if (body != null) {
                            int state = body.State;
                            // A state of 0 is treated as success and leads on to initMemberData.
                            // Any other state shows the server's Message text.
                            if (state == 0) {
                                initMemberData(body);
                                pd.dismiss();
                            } else {
                                pd.dismiss();
                                Toast.makeText(PublishLoginActivity.this, body.Message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        pd.dismiss();
                        Toast.makeText(PublishLoginActivity.this, "网络错误，请重试!", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * This is called only after a successful login. It clears the funs, follwer and friend tables,
     * then saves the token and member id, so later requests can use them, before it requests the
     * member details.
     */
    private void initMemberData(TokenResult data) {
        dbManger.deleteTalbe("funs");
        dbManger.deleteTalbe("follwer");
        dbManger.deleteTalbe("friend");

        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "AccessToken", data.AccessToken);
        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "memberId", data.MemberId + "");
        // The stored pwd is recomputed from the field in the same way as the value sent at login,
        // so both hashes match.
        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "pwd", Md5Value.getMd5Value(login_pwd.getText().toString().trim()));

        memberService.memberdetails().enqueue(new retrofit.Callback<MemberDetailsDto>() {
            @Override
            public void onResponse(Response<MemberDetailsDto> response, Retrofit retrofit) {
                // With a null body the profile keys are left unwritten, but the login event, the
                // islogin flag, the broadcast and the screen closing still happen.
                if (response.body() != null) {
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "nickname", response.body().Nickname);
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "phoneNumber", response.body().PhoneNumber);
                    // A missing hometown is stored as an empty string rather than null. The other
                    // fields are written exactly as returned.
                    if (response.body().Hometown != null) {
                        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "hometown", response.body().Hometown);
                    } else {
                        SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "hometown", "");
                    }
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "imgAccessKey", response.body().ImgAccessKey);
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "level", response.body().Level + "");
                    SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "artoken", "description", response.body().Description);
                    SharedPreferencesUtil.putBoolean(MealtimeApplication.getContext(), "artoken", "isbigv", response.body().IsBigV);
                }
                // 发送登录事件
                EventBus.getDefault().post(new FirstEvent("login", 4));

                // islogin is set only here, after the details call has answered. If that call
                // fails, the token is saved but this flag is not.
                SharedPreferencesUtil.putBoolean(
                        MealtimeApplication.getContext(), "artoken",
                        "islogin", true);
                // 广播登录后的数据变化
                Intent intent = new Intent();
                intent.setAction(DefaultValue.DATA_LOGIN);
                intent.putExtra("datachange", "datachanged");
                sendBroadcast(intent);

                // lastSyncTime is reset to a fixed starting value so that the next sync begins
                // from it and not from a time left by an earlier session.
                SharedPreferencesUtil.putString(MealtimeApplication.getContext(), "SyncTime", "lastSyncTime", "2015-10-1 08:19:18");

                // finishAll closes every activity tracked by ActivityCollector, and finish then
                // closes this screen as well.
                ActivityCollector.finishAll();
                finish();
            }

            // When the details request fails, the progress dialog is already dismissed. The user
            // stays on this screen with the token stored but without the islogin flag, and can tap
            // login again.
            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(PublishLoginActivity.this, "登录失败，请重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
