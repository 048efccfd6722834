/*
 * Second step of a password reset: the user types a new password twice and submits it. Eye icons
 * toggle masking of each field. The phone number and verification code come from the launching
 * Intent under "phone" and "invite". Submit requires both trimmed entries to match and be at least
 * six characters long. It then sends the phone, the code and the MD5 of the password through
 * MemberService.mypassword, and closes on State 0 or shows the server message otherwise.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.ResetPassword;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.Md5Value;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ForgetCommitPwdActivity extends BaseActivity {

	private LinearLayout top_linear_back;

	private EditText forget_commit_pwd1;
	private ImageView forget_commit_image1;
	private ImageView forget_commit_image2;
	private EditText forget_commit_pwd2;
	private ImageView forget_commit_image3;
	private ImageView forget_commit_image4;

	private TextView forget_commit_sure;
	/**
	 * Read from the Intent extras and sent unchanged with the new password.
	 */
	private String phone;
	private String invite;
	private MemberService memberService;
	private Retrofit instances;

	@Override
	public void setContentView() {
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_forget_commit_pwd);

		instances = HttpService.Instances();
		memberService = instances.create(MemberService.class);

		initView();

		Intent intent = getIntent();

		// These extras are written by ForgotPwdActivity after the code check succeeds.
		phone = intent.getStringExtra("phone");
		invite = intent.getStringExtra("invite");
	}

	private void initView() {

		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.top_linear_title);
		textView.setText("重置密码");
		forget_commit_pwd1 = (EditText) findViewById(R.id.forget_commit_pwd1);
		forget_commit_image1 = (ImageView) findViewById(R.id.forget_commit_image1);
		forget_commit_image1.setOnClickListener(this);
		forget_commit_image2 = (ImageView) findViewById(R.id.forget_commit_image2);
		forget_commit_image2.setOnClickListener(this);

		forget_commit_pwd2 = (EditText) findViewById(R.id.forget_commit_pwd2);
		forget_commit_image3 = (ImageView) findViewById(R.id.forget_commit_image3);
		forget_commit_image3.setOnClickListener(this);
		forget_commit_image4 = (ImageView) findViewById(R.id.forget_commit_image4);
		forget_commit_image4.setOnClickListener(this);

		forget_commit_sure = (TextView) findViewById(R.id.forget_commit_sure);
		forget_commit_sure.setOnClickListener(this);

	}

	private boolean flag1 = false;
	private boolean flag2 = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_linear_back:
			finish();
			break;
		// Each field has two icons that take turns being visible: image1 while the text is masked
		// and image2 while it is shown. Tapping the visible icon switches the masking and swaps
		// the icons.
		case R.id.forget_commit_image1:
			pwdFromVisibile(forget_commit_pwd1, forget_commit_image1,
					forget_commit_image2);
			flag1 = flag1 ? false : true;
			break;
		case R.id.forget_commit_image2:
			vibileFromPwd(forget_commit_pwd1, forget_commit_image1,
					forget_commit_image2);
			flag1 = flag1 ? false : true;
			break;
		case R.id.forget_commit_image3:
			pwdFromVisibile(forget_commit_pwd2, forget_commit_image3,
					forget_commit_image4);
			flag2 = flag2 ? false : true;
			break;
		case R.id.forget_commit_image4:
			vibileFromPwd(forget_commit_pwd2, forget_commit_image3,
					forget_commit_image4);
			flag2 = flag2 ? false : true;
			break;
		case R.id.forget_commit_sure:

			// Both sides are trimmed, so "abc123 " and "abc123" count as equal.
			if (forget_commit_pwd1.getText().toString().trim()
					.equals(forget_commit_pwd2.getText().toString().trim())) {

				// The two texts are already equal here, so both lengths are the same. For example,
				// "12345" is rejected and "123456" is accepted.
				if (!(forget_commit_pwd1.getText().toString().trim().length() < 6 || forget_commit_pwd2
						.getText().toString().trim().length() < 6)) {

					// 在这里传递号码和密码等

					ResetPassword resetPassword = new ResetPassword();
					resetPassword.PhoneNumber = phone;
					resetPassword.IdentifyingCode = invite;
					// The MD5 value of the trimmed text is sent, not the typed text itself.
					resetPassword.Password = Md5Value
							.getMd5Value(forget_commit_pwd1.getText().toString().trim());

					retrofit.Call<BaseResult> mypassword = memberService
							.mypassword(resetPassword);

					mypassword.enqueue(new Callback<BaseResult>() {

						@Override
						public void onResponse(Response<BaseResult> response,
								Retrofit retrofit) {

							BaseResult body = response.body();

							// With a null body nothing happens and the screen stays open.
							if (body != null) {

								// State 0 is treated as success; any other value shows
								// body.Message.
								if (body.State == 0) {
									finish();
								} else {
									Toast.makeText(ForgetCommitPwdActivity.this,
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
					Toast.makeText(this, "密码长度不够", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "输入密码不一致", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	// 隐藏密码
	private void vibileFromPwd(EditText ed, ImageView image1, ImageView image2) {
		// Called for the image2 tap: the field is masked again and image1 is shown in place of
		// image2.
		ed.setTransformationMethod(PasswordTransformationMethod.getInstance());
		ed.postInvalidate();
		// 切换后将EditText光标置于末尾
		CharSequence charSequence = ed.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
		image1.setVisibility(View.VISIBLE);
		image2.setVisibility(View.GONE);
	}

	// 显示密码
	private void pwdFromVisibile(EditText ed, ImageView image1, ImageView image2) {
		// HideReturnsTransformationMethod shows the characters as typed. The cursor is then moved
		// to the end, as in vibileFromPwd.
		ed.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
		ed.postInvalidate();
		CharSequence charSequence = ed.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
		image1.setVisibility(View.GONE);
		image2.setVisibility(View.VISIBLE);
	}
}
