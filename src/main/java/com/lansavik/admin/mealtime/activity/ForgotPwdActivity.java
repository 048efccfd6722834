/*
 * First step of a password reset: it requests an SMS verification code for the entered phone and
 * checks that code before moving on. Get-code accepts only a number that IsMobile.isMobileNO
 * approves. It then starts a MyCountTimer on the button and calls CommonService.code with the
 * purpose "ResetPassword". Next sends the phone and code to MemberService.validate with the same
 * purpose. On State 0 it opens ForgetCommitPwdActivity with the "phone" and "invite" extras and
 * finishes itself.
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
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.IdentifyingCodeDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.IsMobile;
import com.lansavik.admin.mealtime.tool.MyCountTimer;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 忘记密码
 */
public class ForgotPwdActivity extends BaseActivity {

	private LinearLayout top_linear_back;
	private EditText forget_pwd_exit_phone;// 手机
	private EditText forget_pwd_exit_code;// 验证码
	private TextView forget_pwd_getCode;// 获取验证码
	private TextView forget_pwd_next;// 下一步
	private Retrofit instances;
	private MemberService memberService;
	/**
	 * Last phone number read from the field. The get-code click sets it, and the next click reads
	 * it again, so the value passed on is the one that was validated.
	 */
	private String number;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_forgot_pwd);
		instances = HttpService.Instances();
		memberService = instances.create(MemberService.class);
		findView();
	}

	private void findView() {
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.top_linear_title);
		textView.setText("忘记密码");
		forget_pwd_exit_phone = (EditText) findViewById(R.id.forget_pwd_exit_phone);
		forget_pwd_getCode = (TextView) findViewById(R.id.forget_pwd_getCode);
		forget_pwd_getCode.setOnClickListener(this);
		forget_pwd_next = (TextView) findViewById(R.id.forget_pwd_next);
		forget_pwd_next.setOnClickListener(this);
		forget_pwd_exit_code = (EditText) findViewById(R.id.forget_pwd_exit_code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_linear_back:
			finish();
			break;
		case R.id.forget_pwd_getCode:

			// Created for each click from the shared Retrofit instance.
			CommonService commonService = (CommonService) instances
					.create(CommonService.class);

			number = forget_pwd_exit_phone.getText().toString().trim();

			boolean mobileNO = IsMobile.isMobileNO(number);
			if (mobileNO) {
				// The countdown starts before the request is sent, so it runs whatever the server
				// replies.
				MyCountTimer countTimer = new MyCountTimer(forget_pwd_getCode,
						-851960, -6908266);
				countTimer.start();

				// "ResetPassword" here matches the purpose passed to validate below.
				Call<BaseResult> code = commonService
						.code(number, "ResetPassword");
				code.enqueue(new Callback<BaseResult>() {

					@Override
					public void onResponse(Response<BaseResult> response,
							Retrofit retrofit) {

						BaseResult body = response.body();
						if (body != null) {
							if (body.State == 0) {

								Toast.makeText(ForgotPwdActivity.this,
										"验证码已发送", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ForgotPwdActivity.this,
										body.Message, Toast.LENGTH_SHORT)
										.show();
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

		case R.id.forget_pwd_next:

			// Only a non-empty code is required here; the phone number is not checked again with
			// IsMobile.
			if (!TextUtils
					.isEmpty(forget_pwd_exit_code.getText().toString().trim())) {

				IdentifyingCodeDto identifyingCodeDto = new IdentifyingCodeDto();
				// Read again because the field may have been edited after the code was requested.
				number = forget_pwd_exit_phone.getText().toString().trim();
				identifyingCodeDto.PhoneNumber = number;
				identifyingCodeDto.IdentifyingCode = forget_pwd_exit_code
						.getText().toString().trim();

				Call<BaseResult> validate = memberService.validate(
						"ResetPassword", identifyingCodeDto);
				validate.enqueue(new Callback<BaseResult>() {

					@Override
					public void onResponse(Response<BaseResult> response,
							Retrofit retrofit) {

						BaseResult body = response.body();
						if (body != null) {
							// State 0 means the code was accepted; any other value shows
							// body.Message.
							if (body.State == 0) {
								// 跳转到下一个页面
								Intent intent = new Intent(ForgotPwdActivity.this,ForgetCommitPwdActivity.class);
								intent.putExtra("phone",number);// 手机号码
								// The code is read from the field again when the response arrives,
								// and ForgetCommitPwdActivity reads it under "invite".
								intent.putExtra("invite",forget_pwd_exit_code.getText().toString().trim());// 验证码
								startActivity(intent);
								// Finishing here means that going back from the next step skips
								// this screen.
								finish();

							} else {
								Toast.makeText(ForgotPwdActivity.this,
										body.Message, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onFailure(Throwable t) {

					}
				});
			} else {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}
}
