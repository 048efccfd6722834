/*
 * Activates a phone number to complete login: the user asks for an SMS code for the typed number,
 * then submits the number and code with the authorize id read from the "artoken" preferences
 * store. On a successful verify, the access token and member id are saved, the local "funs",
 * "follwer" and "friend" tables are emptied, and a member-details request is chained; its profile
 * fields are written to "artoken" before the login is announced and every collected activity is
 * closed. Leaving through the back control or the back key clears the whole "artoken" store.
 * Server-side refusals show the returned Message in a toast.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.SmsVerifiedModel;
import com.lansavik.admin.mealtime.entity.Service.TokenResult;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.IsMobile;
import com.lansavik.admin.mealtime.tool.MyCountTimer;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.ypy.eventbus.EventBus;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 登陆界面，激活手机号码
 */
public class CallPhoneActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private TextView top_linear_sure;
    private EditText jihuo_tel;
    private EditText jihuo_code;
    private TextView jihuo_getCode;
    /**
     * Stays 0 when no authorizeId was stored, and is then sent as 0 in the verify request.
     */
    private int authorId;
    private CommonService commonService;
    private Retrofit instances;
    private MemberService memberService;
    private DBManger dbManger;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_call_phone);
        //创建数据库的辅助操作类
        dbManger = new DBManger(this);
        //retrofit的相关实例和业务层实例
        instances = HttpService.Instances();
        // Both services are built from the same Retrofit instance, so they share its
        // configuration.
        commonService = instances.create(CommonService.class);
        memberService = instances.create(MemberService.class);
        // Read as a string from the "artoken" store and parsed to an int only when non-empty.
        String authorizeId = SharedPreferencesUtil.getString(this, "artoken", "authorizeId");
        if (!TextUtils.isEmpty(authorizeId)) {
            authorId = Integer.valueOf(authorizeId);
        }
        // Runs after the layout is set, because findViewById can only find views once the layout
        // is inflated.
        findViews();
    }

    private void findViews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        // The activity is the click listener for all three clickable views, and onClick dispatches
        // on the view id.
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("激活手机号码");
        top_linear_sure = (TextView) findViewById(R.id.top_linear_sure);
        top_linear_sure.setText(R.string.sure_name);
        top_linear_sure.setOnClickListener(this);
        jihuo_getCode = (TextView) findViewById(R.id.jihuo_getCode);
        jihuo_getCode.setOnClickListener(this);
        jihuo_tel = (EditText) findViewById(R.id.jihuo_tel);
        jihuo_code = (EditText) findViewById(R.id.jihuo_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.top_linear_back:
                // Clearing "artoken" drops the authorize id and any partly stored login values
                // before the screen closes.
                SharedPreferencesUtil.clear(this, "artoken");
                finish();
                break;
            //具体业务
            case R.id.top_linear_sure:
                // Only checks that both fields are non-empty after trimming; the phone format is
                // checked only on the get-code path.
                if (!TextUtils.isEmpty(jihuo_tel.getText().toString().trim()) && !TextUtils.isEmpty(jihuo_code.getText().toString().trim())) {
                    SmsVerifiedModel smsVerifiedModel = new SmsVerifiedModel();
                    smsVerifiedModel.PhoneNumber = jihuo_tel.getText().toString().trim();
                    smsVerifiedModel.IdentifyingCode = jihuo_code.getText().toString().trim();
                    smsVerifiedModel.AuthorizeId = authorId;
                    memberService.verified(smsVerifiedModel).enqueue(new Callback<TokenResult>() {
                        @Override
                        public void onResponse(Response<TokenResult> response, Retrofit retrofitInstance) {
                            TokenResult body = response.body();
                            // A null body gets no toast, so the user sees no feedback in that
                            // case.
                            if (body != null) {
                                // State 0 is treated as success; any other value shows the
                                // server's Message.
                                if (body.State == 0) {
                                    //存放token
                                    SharedPreferencesUtil.putString(CallPhoneActivity.this, "artoken", "AccessToken", body.AccessToken);
                                    // MemberId is turned into a string by concatenating with "",
                                    // e.g. 42 is stored as "42".
                                    SharedPreferencesUtil.putString(CallPhoneActivity.this, "artoken", "memberId", body.MemberId + "");
                                    //在登陆的时候应该把上一个人的数据都删掉
                                    dbManger.deleteTalbe("funs");
                                    dbManger.deleteTalbe("follwer");
                                    dbManger.deleteTalbe("friend");
                                    // Resets lastSyncTime in the separate "SyncTime" store to a
                                    // fixed constant, so no earlier account's sync time remains.
                                    SharedPreferencesUtil.putString(CallPhoneActivity.this, "SyncTime", "lastSyncTime", "2015-10-1 08:19:18");
                                    // Sent only after the token and member id have been saved, as
                                    // the second step of the login chain.
                                    memberService.memberdetails().enqueue(new Callback<MemberDetailsDto>() {
                                        @Override
                                        public void onResponse(Response<MemberDetailsDto> response, Retrofit retrofitInstance) {
                                            if (response.body() != null) {
                                                SharedPreferencesUtil.putString(CallPhoneActivity.this, "artoken", "imgAccessKey", response.body().ImgAccessKey);
                                                SharedPreferencesUtil.putString(CallPhoneActivity.this, "artoken", "nickname", response.body().Nickname);
                                                SharedPreferencesUtil.putString(CallPhoneActivity.this, "artoken", "phoneNumber", response.body().PhoneNumber);
                                                // A null Hometown is stored as ""; the other string
                                                // fields, such as Description, are stored as
                                                // received.
                                                if (response.body().Hometown != null) {
                                                    SharedPreferencesUtil.putString(CallPhoneActivity.this, "artoken", "hometown", response.body().Hometown);
                                                } else {
                                                    SharedPreferencesUtil.putString(CallPhoneActivity.this, "artoken", "hometown", "");
                                                }
                                                SharedPreferencesUtil.putString(CallPhoneActivity.this, "artoken", "level", response.body().Level + "");
                                                SharedPreferencesUtil.putString(CallPhoneActivity.this, "artoken", "description", response.body().Description);
                                                SharedPreferencesUtil.putBoolean(CallPhoneActivity.this, "artoken", "isbigv", response.body().IsBigV);
                                                //发送登陆事件
                                                EventBus.getDefault().post(new FirstEvent("login", 4));
                                                // islogin becomes true only here, so if the details
                                                // request fails the token is saved but islogin is
                                                // not set.
                                                SharedPreferencesUtil.putBoolean(CallPhoneActivity.this, "artoken", "islogin", true);
                                                //广播登陆信息已变化
                                                Intent intent = new Intent(DefaultValue.DATA_LOGIN);
                                                intent.putExtra("datachange", "datachanged");
                                                CallPhoneActivity.this.sendBroadcast(intent);
                                                //结束所有的活动
                                                ActivityCollector.finishAll();
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            // The token saved and the tables emptied in the first
                                            // step are kept when this request fails.
                                            Toast.makeText(CallPhoneActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    Toast.makeText(CallPhoneActivity.this, body.Message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                } else {
                    Toast.makeText(this, "请输入正确的手机号与验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            //获取验证码
            case R.id.jihuo_getCode:
                // The code is requested only for numbers that IsMobile.isMobileNO accepts.
                if (IsMobile.isMobileNO(jihuo_tel.getText().toString().trim())) {
                    // The countdown on the get-code view starts before the request is sent, so it
                    // runs whatever the request's outcome.
                    MyCountTimer timeCount = new MyCountTimer(jihuo_getCode, 0xfff30008, 0xff969696);
                    timeCount.start();
                    // Requests the code with "Register" as the second argument.
                    commonService.code(jihuo_tel.getText().toString().trim(), "Register").enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofitInstance) {
                            BaseResult body = response.body();
                            if (body != null) {
                                if (body.State == 0) {
                                    Toast.makeText(CallPhoneActivity.this, "激活码已发送", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(CallPhoneActivity.this, body.Message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                } else {
                    Toast.makeText(this,"手机号码有误",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the store is cleared while the activity is already
        // finishing.
        SharedPreferencesUtil.clear(this, "artoken");
    }
}
