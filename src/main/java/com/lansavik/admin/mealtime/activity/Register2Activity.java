package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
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

import com.lansavik.admin.mealtime.MainActivity;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Service.MemberDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.RegisterModel;
import com.lansavik.admin.mealtime.entity.Service.TokenResult;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.Md5Value;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * @describe 注册二级界面，主要用来设置密码
 */
public class Register2Activity extends BaseActivity {

    /**
     * Back button in the shared top bar; tapping it finishes only this screen.
     */
    private LinearLayout top_linear_back;

    /**
     * Right-hand top-bar button, relabelled as a login shortcut in initView.
     */
    private TextView top_linear_sure;
    private EditText register2_pwd1;
    private EditText register2_pwd2;
    /**
     * The four eye icons form two pairs: image1/image2 belong to register2_pwd1 and image3/image4
     * to register2_pwd2. In each pair, the first icon is visible while the text is masked and the
     * second while it is shown.
     */
    private ImageView register2_image1;
    private ImageView register2_image2;
    private ImageView register2_image3;
    private ImageView register2_image4;
    private TextView register2_commit;

    /**
     * Copied from intent extras in setContentView and sent unchanged in the RegisterModel; each is
     * null if the extra was absent.
     */
    private String phone;
    private String identifycode;
    private String invitationcode;

    /**
     * Shared Retrofit instance from HttpService, used only to create memberService.
     */
    private Retrofit instances;
    private MemberService memberService;

    private DBManger dbManger;

    /**
     * Starts false and flips on every tap of either eye icon of the first password field.
     */
    private boolean flag1 = false;

    /**
     * Same as flag1, but for the second password field's icons.
     */
    private boolean flag2 = false;

    /**
     * True while a registration request may be sent. It is cleared just before enqueueing and set
     * back only when registration fails, so extra commit taps in the meantime do nothing.
     */
    private boolean nosecond = true;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register2);
        dbManger = new DBManger(this);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        identifycode = intent.getStringExtra("identifycode");
        invitationcode = intent.getStringExtra("invitationcode");
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        initView();
    }

    /**
     * Binds the views and registers this activity as their click listener; all taps are routed to
     * onClick by view id.
     */
    private void initView() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        TextView top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("设置密码");

        top_linear_sure = (TextView) findViewById(R.id.top_linear_sure);
        top_linear_sure.setText("登录");
        top_linear_sure.setOnClickListener(this);

        register2_pwd1 = (EditText) findViewById(R.id.register2_pwd1);
        register2_pwd2 = (EditText) findViewById(R.id.register2_pwd2);

        register2_image1 = (ImageView) findViewById(R.id.register2_image1);
        register2_image1.setOnClickListener(this);
        register2_image2 = (ImageView) findViewById(R.id.register2_image2);
        register2_image2.setOnClickListener(this);
        register2_image3 = (ImageView) findViewById(R.id.register2_image3);
        register2_image3.setOnClickListener(this);
        register2_image4 = (ImageView) findViewById(R.id.register2_image4);
        register2_image4.setOnClickListener(this);

        register2_commit = (TextView) findViewById(R.id.register2_commit);
        register2_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:
                // This screen is added to ActivityCollector before finishAll, so the registration
                // screens close and LoginActivity is left on top.
                Intent intent = new Intent(Register2Activity.this, LoginActivity.class);
                ActivityCollector.addActivity(this);
                startActivity(intent);
                ActivityCollector.finishAll();
                break;
            case R.id.register2_image1:
                // Tapping the first icon of a pair unmasks the field and swaps the icons; the
                // second icon masks it again.
                pwdFromVisibile(register2_pwd1, register2_image1, register2_image2);
                flag1 = !flag1;
                break;
            case R.id.register2_image2:
                vibileFromPwd(register2_pwd1, register2_image1, register2_image2);
                flag1 = !flag1;
                break;
            case R.id.register2_image3:
                pwdFromVisibile(register2_pwd2, register2_image3, register2_image4);
                flag2 = !flag2;
                break;
            case R.id.register2_image4:
                vibileFromPwd(register2_pwd2, register2_image3, register2_image4);
                flag2 = !flag2;
                break;
            case R.id.register2_commit:

                // The checks run in a fixed order: empty, then mismatch, then length, and each
                // failure has its own toast. For example, "abc12" twice fails only the length
                // check. " abc123" against "abc123" passes every check, since both trim to the
                // same 6 characters.
                if (!TextUtils.isEmpty(register2_pwd1.getText().toString().trim()) && !TextUtils.isEmpty(register2_pwd2.getText().toString().trim())) {

                    if (register2_pwd1.getText().toString().trim().equals(register2_pwd2.getText().toString().trim())) {
                        if (register2_pwd1.getText().toString().trim().length() >= 6 && register2_pwd2.getText().toString().trim().length() >= 6) {
                            RegisterModel registerModel = new RegisterModel();
                            registerModel.InvitationCode = invitationcode;
                            registerModel.PhoneNumber = phone;
                            registerModel.IdentifyingCode = identifycode;
                            // Only the trimmed text is hashed, so leading or trailing spaces never
                            // reach the password. pwd2 is used here, but it equals pwd1 at this
                            // point.
                            registerModel.Password = Md5Value.getMd5Value(register2_pwd2.getText().toString().trim());
                            // If a request is already pending, the tap falls through silently with
                            // no toast.
                            if (nosecond) {
                                nosecond = false;
                                memberService.register(registerModel).enqueue(new Callback<TokenResult>() {
                                    @Override
                                    public void onResponse(Response<TokenResult> response, Retrofit retrofit) {
                                        TokenResult tokenResult = response.body();
                                        if (tokenResult != null) {
                                            // State 0 is the only success case; any other state
                                            // shows the server's Message and allows another
                                            // submit.
                                            if (tokenResult.State == 0) {
                                                // These four values go into the "artoken"
                                                // preferences file before the details call. The
                                                // token and member id are therefore stored even if
                                                // that call later fails.
                                                SharedPreferencesUtil.putBoolean(Register2Activity.this, "artoken", "islogin", true);
                                                SharedPreferencesUtil.putString(Register2Activity.this, "artoken", "AccessToken", tokenResult.AccessToken);
                                                SharedPreferencesUtil.putString(Register2Activity.this, "artoken", "memberId", tokenResult.MemberId + "");
                                                SharedPreferencesUtil.putString(Register2Activity.this, "artoken", "pwd", Md5Value.getMd5Value(register2_pwd2.getText().toString().trim()));
                                                // Enqueued only after a State 0 response, because
                                                // this call follows the stored login token.
                                                memberService.memberdetails().enqueue(new Callback<MemberDetailsDto>() {
                                                    @Override
                                                    public void onResponse(Response<MemberDetailsDto> response, Retrofit retrofit) {
                                                        MemberDetailsDto memberDetailsDto = response.body();
                                                        if (memberDetailsDto != null) {
                                                            SharedPreferencesUtil.putString(Register2Activity.this, "artoken", "imgAccessKey", memberDetailsDto.ImgAccessKey);
                                                            SharedPreferencesUtil.putString(Register2Activity.this, "artoken", "nickname", memberDetailsDto.Nickname);
                                                            SharedPreferencesUtil.putString(Register2Activity.this, "artoken", "phoneNumber", memberDetailsDto.PhoneNumber);
                                                            SharedPreferencesUtil.putString(Register2Activity.this, "artoken", "level", memberDetailsDto.Level + "");
                                                            // Resets lastSyncTime in the separate "SyncTime"
                                                            // preferences file to a fixed string.
                                                            SharedPreferencesUtil.putString(Register2Activity.this, "SyncTime", "lastSyncTime", "2015-10-1 08:19:18");
                                                            // Clears the three local relation tables, so no rows
                                                            // from a previous account stay after the switch.
                                                            dbManger.deleteTalbe("funs");
                                                            dbManger.deleteTalbe("follwer");
                                                            dbManger.deleteTalbe("friend");
                                                            // A single intent is used twice. It is broadcast
                                                            // with the DATA_LOGIN action and both extras, then
                                                            // given MainActivity as its target and started.
                                                            // MainActivity therefore gets the same action and
                                                            // extras.
                                                            Intent intent = new Intent();
                                                            intent.setAction(DefaultValue.DATA_LOGIN);
                                                            intent.putExtra("register", "registersucess");//去主页
                                                            intent.putExtra("datachange", "datachanged");
                                                            sendBroadcast(intent);
                                                            intent.setClass(Register2Activity.this, MainActivity.class);
                                                            startActivity(intent);

                                                            // This screen joins the collector before finishAll,
                                                            // so it closes along with the earlier registration
                                                            // screens once MainActivity starts.
                                                            ActivityCollector.addActivity(Register2Activity.this);
                                                            ActivityCollector.finishAll();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable t) {

                                                    }
                                                });
                                            } else {
                                                nosecond = true;
                                                Toast.makeText(Register2Activity.this, tokenResult.Message, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            nosecond = true;
                                            Toast.makeText(Register2Activity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        // A transport failure re-enables commit so the user can
                                        // retry.
                                        nosecond = true;
                                        Toast.makeText(Register2Activity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {
                            // Reached when the trimmed text is shorter than 6 characters,
                            // including whitespace-padded input such as "  12345 ".
                            Toast.makeText(this, "密码长度不够", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "密码输入不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Masks the field with PasswordTransformationMethod and shows the pair's "reveal" icon. The
     * cursor is put back at the end of the text, so typing continues after the last character. The
     * Spannable check guards the cast that Selection needs.
     */
    private void vibileFromPwd(EditText ed, ImageView image1, ImageView image2) {
        ed.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Posts a redraw so the new transformation shows at once.
        ed.postInvalidate();
        CharSequence text = ed.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        image1.setVisibility(View.VISIBLE);
        image2.setVisibility(View.GONE);
    }

    /**
     * Opposite of vibileFromPwd: HideReturnsTransformationMethod shows the text as typed, and the
     * icon visibilities are swapped the other way.
     */
    private void pwdFromVisibile(EditText ed, ImageView image1, ImageView image2) {
        ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        ed.postInvalidate();
        CharSequence text = ed.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            // Moves the caret to text.length(), the end of the field.
            Selection.setSelection(spanText, text.length());
        }
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.VISIBLE);
    }


}
