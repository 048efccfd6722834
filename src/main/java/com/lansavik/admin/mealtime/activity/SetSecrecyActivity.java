/*
 * Serves two forms, chosen by the "flag" intent extra: 1 inflates the change-phone-number layout,
 * 2 the reset-password layout, and any other value inflates nothing. Both forms share one onClick
 * that switches on the view id, so only ids present in the inflated layout can fire. Changing the
 * number takes two steps: second_getCode checks the typed number, keeps it in mytel and requests a
 * code under "Modify", then second_register sends that code and mytel through
 * MemberService.modify, stores the number and posts a FirstEvent. Resetting the password texts a
 * code to the saved phone number, then sends that code with an MD5 hash of the new password.
 */
package com.lansavik.admin.mealtime.activity;

import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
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
import com.lansavik.admin.mealtime.entity.Service.ModifyDto;
import com.lansavik.admin.mealtime.entity.Service.ResetPassword;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.IsMobile;
import com.lansavik.admin.mealtime.tool.Md5Value;
import com.lansavik.admin.mealtime.tool.MyCountTimer;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.ypy.eventbus.EventBus;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

//修改手机号与重置密码Activity
public class SetSecrecyActivity extends BaseActivity {
    /**
     * Views for both layouts; only those of the inflated layout are bound, and the others stay
     * null.
     */
    private EditText register_tel, queren_pwd;
    private TextView register_getCode, pwd_sure, second_register, second_getcode;
    private EditText second_tel, second_code, second_pwd;
    private LinearLayout pwd_fanhui, setphone_back;
    private ImageView set_phone_an, set_phone_ming, set_pwd_an_sure, set_pwd_ming_sure;
    /**
     * mycode is the code typed in the phone form. mytel is the number captured when a code was
     * last requested, and it is the value modify later sends.
     */
    private String mycode, mytel;
    private Retrofit instances;
    private MemberService memberService;
    private CommonService commonService;
    /**
     * flag and flag3 flip on each show/hide tap, flag in the phone form and flag3 in the password
     * form.
     */
    private boolean flag = false;
    private boolean flag3 = false;

    @Override
    public void setContentView() {
        // The services are built before the switch so either layout can use them.
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        commonService = instances.create(CommonService.class);
        // This local int hides the boolean field flag and selects the layout. The default of 0
        // falls to the default branch, which sets no layout.
        int flag = getIntent().getIntExtra("flag", 0);
        switch (flag) {
            case 1:
                setContentView(R.layout.set_phone);
                setphone_back = (LinearLayout) findViewById(R.id.setphong_back);
                second_getcode = (TextView) findViewById(R.id.second_getCode);
                second_tel = (EditText) findViewById(R.id.second_tel);
                second_code = (EditText) findViewById(R.id.second_code);
                second_pwd = (EditText) findViewById(R.id.second_pwd);
                second_register = (TextView) findViewById(R.id.second_register);
                set_phone_an = (ImageView) findViewById(R.id.set_phone_an);
                set_phone_ming = (ImageView) findViewById(R.id.set_phone_ming);

                // second_code and second_pwd also send taps to onClick, where no case matches
                // their ids, so those taps do nothing.
                set_phone_an.setOnClickListener(this);
                set_phone_ming.setOnClickListener(this);
                setphone_back.setOnClickListener(this);
                second_getcode.setOnClickListener(this);
                second_code.setOnClickListener(this);
                second_pwd.setOnClickListener(this);
                second_register.setOnClickListener(this);
                break;
            case 2:
                setContentView(R.layout.set_pwd);
                pwd_fanhui = (LinearLayout) findViewById(R.id.pwd_fanhui);
                pwd_sure = (TextView) findViewById(R.id.pwd_sure);
                register_getCode = (TextView) findViewById(R.id.register_getCode);
                register_tel = (EditText) findViewById(R.id.register_tel);
                queren_pwd = (EditText) findViewById(R.id.queren_pwd);
                set_pwd_an_sure = (ImageView) findViewById(R.id.set_pwd_an_sure);
                set_pwd_an_sure.setOnClickListener(this);
                set_pwd_ming_sure = (ImageView) findViewById(R.id.set_pwd_ming_sure);
                set_pwd_ming_sure.setOnClickListener(this);
                pwd_fanhui.setOnClickListener(this);
                pwd_sure.setOnClickListener(this);
                register_getCode.setOnClickListener(this);
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_getCode://获取验证码
                // The reset code goes to the phone number saved under "artoken", not to a typed
                // number. With no saved number, the tap does nothing.
                String phone = SharedPreferencesUtil.getString(this, "artoken", "phoneNumber");
                if (!TextUtils.isEmpty(phone)) {
                    // The countdown starts before the request is sent, so the button counts down
                    // even if sending fails.
                    MyCountTimer timeCount = new MyCountTimer(register_getCode, 0xfff30008, 0xff969696);
                    timeCount.start();
                    commonService.code(phone, "ResetPassword").enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                            BaseResult body = response.body();
                            // A null body ends the callback without a toast.
                            if (body == null) {
                                return;
                            }
                            if (body.State == 0) {
                                Toast.makeText(SetSecrecyActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SetSecrecyActivity.this, body.Message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }
                break;
            case R.id.setphong_back://手机设置页面的返回
                finish();
                break;
            case R.id.second_register://确定
                // Only the code is checked here. Value comes from mytel as captured by the last
                // second_getCode tap, so a code must have been requested first.
                mycode = second_code.getText().toString().trim();
                if (!TextUtils.isEmpty(mycode)) {
                    ModifyDto modifyDto = new ModifyDto();
                    modifyDto.IdentifyingCode = mycode;
                    modifyDto.Value = mytel;
                    memberService.modify("PhoneNumber",modifyDto).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult result = response.body();
                            if (result != null) {
                                if (result.State == 0) {
                                    // On State 0 the new number replaces "phoneNumber" in
                                    // preferences, a FirstEvent carrying the number and 5 is
                                    // posted on the default EventBus, and the screen closes.
                                    SharedPreferencesUtil.putString(SetSecrecyActivity.this, "artoken", "phoneNumber", mytel);
                                    EventBus.getDefault().post(new FirstEvent(mytel,5));
                                    finish();
                                } else {
                                    Toast.makeText(SetSecrecyActivity.this, result.Message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }
                break;
            case R.id.second_getCode://获取验证码

                mytel = second_tel.getText().toString().trim();
                // A number that fails IsMobile.isMobileNO shows a toast and breaks out before any
                // timer or request starts.
                if (IsMobile.isMobileNO(mytel) == false) {
                    Toast.makeText(this, "号码有误,请查看", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    MyCountTimer timeCount = new MyCountTimer(second_getcode, 0xfff30008, 0xff969696);
                    timeCount.start();
                    // "Modify" is the purpose string for the number-change code, while the reset
                    // form sends "ResetPassword".
                    commonService.code(mytel, "Modify").enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult body = response.body();
                            if (body != null) {
                                if (body.State == 0) {
                                    Toast.makeText(SetSecrecyActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SetSecrecyActivity.this, body.Message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }
                break;

            case R.id.set_phone_an:
                // Shows the password as plain text, then swaps the eye icons so that only the icon
                // for the opposite action is visible.
                second_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                flag = !flag;
                second_pwd.postInvalidate();
                CharSequence text = second_pwd.getText();
                // Moves the cursor after the last character once the transformation changes; the
                // instanceof check guards the cast.
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                set_phone_an.setVisibility(View.GONE);
                set_phone_ming.setVisibility(View.VISIBLE);
                break;
            case R.id.set_phone_ming:
                // Masks the password again and swaps the icons back, mirroring the show case
                // above.
                second_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                flag = !flag;
                second_pwd.postInvalidate();
                CharSequence text_m = second_pwd.getText();
                if (text_m instanceof Spannable) {
                    Spannable spanText = (Spannable) text_m;
                    Selection.setSelection(spanText, text_m.length());
                }
                set_phone_ming.setVisibility(View.GONE);
                set_phone_an.setVisibility(View.VISIBLE);
                break;
            case R.id.pwd_fanhui://密码设置页面的返回
                finish();
                break;
            case R.id.pwd_sure://提交密码
                // Checks run in order: code present, password present, then at least 6 characters
                // after trimming. For example, "abc12" has 5 characters, so it shows the length
                // toast and sends nothing.
                if (!TextUtils.isEmpty(register_tel.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(queren_pwd.getText().toString().trim())) {
                        if (queren_pwd.getText().toString().trim().length() >= 6) {
                            String phonenumber = SharedPreferencesUtil.getString(this, "artoken", "phoneNumber");
                            ResetPassword resetPassword = new ResetPassword();
                            resetPassword.PhoneNumber = phonenumber;
                            // In this form register_tel holds the verification code, while the
                            // phone number comes from preferences.
                            resetPassword.IdentifyingCode = register_tel.getText().toString().trim();
                            // Only the hash from Md5Value is sent, not the typed password.
                            resetPassword.Password = Md5Value.getMd5Value(queren_pwd.getText().toString().trim());
                            memberService.mypassword(resetPassword).enqueue(new Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                    BaseResult result = response.body();
                                    if (result != null) {
                                        if (result.State == 0) {
                                            // On success the hash is computed again from
                                            // queren_pwd as it reads when the response arrives,
                                            // and stored under "pwd".
                                            SharedPreferencesUtil.putString(SetSecrecyActivity.this,"artoken","pwd",Md5Value.getMd5Value(queren_pwd.getText().toString().trim()));
                                            finish();
                                        } else {
                                            Toast.makeText(SetSecrecyActivity.this, result.Message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                        } else {
                            Toast.makeText(this, "密码不少于6位", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.set_pwd_an_sure:
                // Same show/hide handling as the phone form, applied to queren_pwd and its pair of
                // icons.
                queren_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                flag3 = !flag3;
                queren_pwd.postInvalidate();
                CharSequence text3 = queren_pwd.getText();
                if (text3 instanceof Spannable) {
                    Spannable spanText = (Spannable) text3;
                    Selection.setSelection(spanText, text3.length());
                }
                set_pwd_an_sure.setVisibility(View.GONE);
                set_pwd_ming_sure.setVisibility(View.VISIBLE);
                break;
            case R.id.set_pwd_ming_sure:
                // Masks queren_pwd again and restores the show icon.
                queren_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                flag3 = !flag3;
                queren_pwd.postInvalidate();
                CharSequence text3_m = queren_pwd.getText();
                if (text3_m instanceof Spannable) {
                    Spannable spanText = (Spannable) text3_m;
                    Selection.setSelection(spanText, text3_m.length());
                }
                set_pwd_ming_sure.setVisibility(View.GONE);
                set_pwd_an_sure.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
