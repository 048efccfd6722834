/*
 * First sign-up screen, where the user enters a phone number, an SMS code and an optional
 * invitation code. The get-code button checks the number with IsMobile, starts a countdown on
 * itself and asks CommonService to send a code of type "Register". The register button asks
 * MemberService to validate the code. On State 0 it opens Register2Activity with the phone, code
 * and invitation code, and adds itself to ActivityCollector so the next screen can close it. The
 * remaining buttons open LoginActivity or WebActivity pages.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.IdentifyingCodeDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.IsMobile;
import com.lansavik.admin.mealtime.tool.MyCountTimer;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * @describe 注册画面
 */
public class RegisterActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private TextView top_linear_sure;

    private TextView register_getCode;

    private EditText register_tel;
    private EditText register_code;
    private EditText register_tuisong;

    private TextView register_register;
    private TextView register_xieyi;
    private ImageView resister_tuijian;
    /**
     * Holds the trimmed phone number read when get-code was last tapped; the register button reads
     * the field again, so the two can differ.
     */
    private String number;

    private Retrofit instances;


    /**
     * initView runs first because filling in the invitation code and registering the listeners
     * both use the view fields. A non-empty "invitecode" extra fills in the invitation field.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register);
        initView();
        instances = HttpService.Instances();
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra("invitecode"))) {
            register_tuisong.setText(intent.getStringExtra("invitecode"));
        }

        top_linear_back.setOnClickListener(this);
        top_linear_sure.setOnClickListener(this);
        register_tel.setOnClickListener(this);
        register_getCode.setOnClickListener(this);
        register_register.setOnClickListener(this);
        register_xieyi.setOnClickListener(this);

        resister_tuijian.setOnClickListener(this);
    }

    private void initView() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        TextView top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("注册");
        top_linear_sure = (TextView) findViewById(R.id.top_linear_sure);
        top_linear_sure.setText("登录");

        register_getCode = (TextView) findViewById(R.id.register_getCode);

        register_tel = (EditText) findViewById(R.id.register_tel);
        register_code = (EditText) findViewById(R.id.register_code);
        register_tuisong = (EditText) findViewById(R.id.register_tuisong);

        register_register = (TextView) findViewById(R.id.register_register);
        register_xieyi = (TextView) findViewById(R.id.register_xieyi);
        register_xieyi.setText("点击注册表示您同意《用户注册协议》");
        resister_tuijian = (ImageView) findViewById(R.id.resister_tuijian);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;

            // Opens LoginActivity and finishes only this screen.
            case R.id.top_linear_sure:
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.register_getCode:
                // A new CommonService is created on every tap.
                CommonService commonService = instances.create(CommonService.class);
                number = register_tel.getText().toString().trim();
                if (IsMobile.isMobileNO(number)) {
                    // The countdown starts before the request is sent and runs whatever the
                    // request's outcome.
                    MyCountTimer timeCount = new MyCountTimer(register_getCode, 0xFFF30008, 0xFF969696);
                    timeCount.start();
                    String type = "Register";
                    Call<BaseResult> code = commonService.code(number, type);
                    code.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult body = response.body();
                            // A null body or onFailure shows no message.
                            if (body != null) {
                                int state = body.State;
                                if (state == 0) {
                                    Toast.makeText(RegisterActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(RegisterActivity.this, body.Message, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                } else {
                    Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.resister_tuijian:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("web", DefaultValue.TUIJIAN);
                intent.putExtra("title", "推荐码");
                startActivity(intent);
                break;
            case R.id.register_register:
                // Requires a non-empty phone and code, and a code of at least 6 characters after
                // trimming. The phone format is not checked on this path; for example, code
                // "12345" shows 验证码长度不够.
                if (!TextUtils.isEmpty(register_tel.getText().toString().trim()) && !TextUtils.isEmpty(register_code.getText().toString().trim())) {
                    if (register_code.getText().toString().trim().length() >= 6) {
                        IdentifyingCodeDto identifyingCodeDto = new IdentifyingCodeDto();
                        identifyingCodeDto.PhoneNumber = register_tel.getText().toString().trim();
                        identifyingCodeDto.IdentifyingCode = register_code.getText().toString().trim();
                        MemberService memberService = instances.create(MemberService.class);
                        memberService.validate("Register", identifyingCodeDto).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult baseResult = response.body();
                                if (baseResult != null) {
                                    if (baseResult.State == 0) {
                                        // Phone and code are read from the fields again when the
                                        // response arrives, so edits made while the request was
                                        // pending are what get passed on.
                                        Intent intent = new Intent(RegisterActivity.this, Register2Activity.class);
                                        intent.putExtra("phone", register_tel.getText().toString().trim());
                                        intent.putExtra("identifycode", register_code.getText().toString().trim());
                                        // An empty invitation field is sent as "" so
                                        // Register2Activity always receives a non-null string.
                                        if (!TextUtils.isEmpty(register_tuisong.getText().toString().trim())) {
                                            intent.putExtra("invitationcode", register_tuisong.getText().toString().trim());
                                        } else {
                                            intent.putExtra("invitationcode", "");
                                        }
                                        startActivity(intent);
                                        // This screen stays open; it is added after startActivity,
                                        // and Register2Activity's finishAll closes it later.
                                        ActivityCollector.addActivity(RegisterActivity.this);
                                    } else {
                                        Toast.makeText(RegisterActivity.this, baseResult.Message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    } else {
                        Toast.makeText(this, "验证码长度不够", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "手机号和验证码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the registration agreement page in WebActivity.
            case R.id.register_xieyi:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("web", DefaultValue.ZHUCE);
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
                break;
        }
    }
}
