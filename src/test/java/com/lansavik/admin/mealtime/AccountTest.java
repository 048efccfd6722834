/*
 * Drives the account screens under Robolectric against a stub server, from sign-in, binding and
 * registration through password and phone changes, settings, about, web and feedback. Each test
 * launches or builds a screen, types into its fields, taps buttons, and then waits for the toast,
 * the finish or the next started screen that the server's answer leads to. State crosses screens
 * in two places: the "artoken" shared preferences, read through sp, and the stub server's data,
 * read back through memberById, memberByPhone and server.memberOf. Verification codes are always
 * fetched from the server through smsCode and spoiled with wrong for the refusal paths, so a
 * get-code tap must come before the code is typed.
 */
package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lansavik.admin.mealtime.activity.CallPhoneActivity;
import com.lansavik.admin.mealtime.activity.CaptureActivity;
import com.lansavik.admin.mealtime.activity.CoadManagerActivity;
import com.lansavik.admin.mealtime.activity.FeedBackActivity;
import com.lansavik.admin.mealtime.activity.FeedBackSecondActivity;
import com.lansavik.admin.mealtime.activity.ForgetCommitPwdActivity;
import com.lansavik.admin.mealtime.activity.ForgotPwdActivity;
import com.lansavik.admin.mealtime.activity.LoginActivity;
import com.lansavik.admin.mealtime.activity.OurActivity;
import com.lansavik.admin.mealtime.activity.PublishLoginActivity;
import com.lansavik.admin.mealtime.activity.Register2Activity;
import com.lansavik.admin.mealtime.activity.RegisterActivity;
import com.lansavik.admin.mealtime.activity.SetSecrecyActivity;
import com.lansavik.admin.mealtime.activity.SettingActivity;
import com.lansavik.admin.mealtime.activity.ShangChengActivity;
import com.lansavik.admin.mealtime.activity.WebActivity;
import com.lansavik.admin.mealtime.fragment.LoginForNumberFragment;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.Md5Value;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.squareup.okhttp.Dispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area B, account: sign-in (B1–B4), register (B5), passwords (B6, B11), settings and account (B7–B14). */
public class AccountTest extends AppTestBase {

    /**
     * A number that no seeded member holds, used for binding, registering and changing a phone.
     * Its last four digits reappear in the registered nickname, so "13900000020" gives the suffix
     * "0020" checked in b5.
     */
    private static final String NEW_PHONE = "13900000020";

    // ---------------------------------------------------------------- B1, B4

    @Test
    public void b1b4_weChatSignInOfANewAccountBindsAPhoneThenSignsStraightIn() {
        LoginActivity login = launch(LoginActivity.class);
        // On an account not yet bound, the WeChat button starts the bind screen instead of
        // finishing the login screen, and it leaves authorizeId stored for the bind step to use.
        Intent bind = started(login, R.id.login_false_weixin);
        assertEquals(CallPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertFalse(sp("authorizeId").isEmpty());

        // The bind screen is built from the captured intent, so it gets whatever extras the login
        // screen put on it.
        CallPhoneActivity call = Robolectric.buildActivity(CallPhoneActivity.class, bind).setup().get();
        type(call, R.id.jihuo_tel, "13800000002");
        // The get-code tap comes first because smsCode reads the code the server recorded for that
        // number.
        type(call, R.id.jihuo_code, smsCode(call, R.id.jihuo_getCode, "13800000002"));
        finishedAfter(call, R.id.top_linear_sure);
        // Once binding succeeds, member 2's id, nickname and logged-in flag are all in the
        // preferences.
        assertEquals("2", sp("memberId"));
        assertEquals("美食家阿花", sp("nickname"));
        assertTrue(SharedPreferencesUtil.getBoolean(context(), "artoken", "islogin"));

        // Clearing the preferences and the recorded broadcasts makes the second sign-in start
        // logged out, so the final broadcast check can only be met by that second sign-in.
        SharedPreferencesUtil.clear(context(), "artoken");
        shadowOf((Application) context()).clearBroadcastIntents();
        LoginActivity again = launch(LoginActivity.class);
        // Now that the account is bound, the same button finishes the login screen directly, with
        // no bind step in between.
        finishedAfter(again, R.id.login_false_weixin);
        // server.memberOf maps the stored access token to a member id, which proves the new token
        // belongs to the bound member 2.
        assertEquals(2, server.memberOf(sp("AccessToken")));
        assertEquals("美食家阿花", sp("nickname"));
        assertTrue(SharedPreferencesUtil.getBoolean(context(), "artoken", "islogin"));
        assertTrue(broadcast(DefaultValue.DATA_LOGIN));
    }

    // B4: checks, a wrong code, and back drops the half-done sign-in
    @Test
    public void b4_bindPhoneChecksAndBack() {
        // The Weibo button leads to the same bind screen as WeChat, so its intent drives the
        // checks that follow.
        CallPhoneActivity call = Robolectric.buildActivity(CallPhoneActivity.class,
                started(launch(LoginActivity.class), R.id.login_false_weibo)).setup().get();
        // With both fields empty the screen refuses before any server call.
        assertEquals("请输入正确的手机号与验证码", toastAfter(call, R.id.top_linear_sure));
        // A seven-digit number is refused as soon as get-code is tapped.
        type(call, R.id.jihuo_tel, "1380000");
        assertEquals("手机号码有误", toastAfter(call, R.id.jihuo_getCode));
        type(call, R.id.jihuo_tel, NEW_PHONE);
        type(call, R.id.jihuo_code, wrong(smsCode(call, R.id.jihuo_getCode, NEW_PHONE)));
        assertEquals("验证码错误", toastAfter(call, R.id.top_linear_sure));
        // A refused code leaves the screen open, so the user can retry.
        assertFalse(call.isFinishing());
        click(call, R.id.top_linear_back);
        // Back drops the stored authorizeId; sp turns a missing value into "", so this covers both
        // a removed key and an emptied one.
        assertEquals("", sp("authorizeId"));
        assertTrue(call.isFinishing());
    }

    // B1: the "me" tab shows the member once the sign-in is done, without another tab being chosen
    @Test
    public void b1_signInShowsTheMemberOnTheMeTab() {
        // The me tab is chosen before the sign-in, so the name that appears later must come from
        // the sign-in itself and not from a tab switch.
        MainActivity main = launch(MainActivity.class);
        tap(main.findViewById(R.id.main_tab_me));
        CallPhoneActivity call = Robolectric.buildActivity(CallPhoneActivity.class,
                started(launch(LoginActivity.class), R.id.login_false_weixin)).setup().get();
        type(call, R.id.jihuo_tel, "13800000002");
        type(call, R.id.jihuo_code, smsCode(call, R.id.jihuo_getCode, "13800000002"));
        finishedAfter(call, R.id.top_linear_sure);
        final TextView name = (TextView) main.findViewById(R.id.me_name);
        // The member's name reaches the tab asynchronously, so the test polls until it is both
        // visible and correct.
        waitFor("the member's name", () -> name.isShown() && "美食家阿花".equals(name.getText().toString()));
        assertEquals(View.GONE, main.findViewById(R.id.me_login).getVisibility());
    }

    // ---------------------------------------------------------------- B2

    @Test
    public void b2_passwordSignInIsOfferedWhenTheAppSettingSaysDebug() {
        // The Debug flag goes into the server's app setting before MainActivity loads it; the wait
        // below checks that it was copied into the AppDebug preferences.
        server.data().App.addProperty("Debug", true);
        launch(MainActivity.class);
        waitFor("the app setting", () -> SharedPreferencesUtil.getBoolean(context(), "AppDebug", "appdebug"));
        LoginActivity login = launch(LoginActivity.class);
        // The password entry is visible only under this setting;
        // b2_passwordSignInChecksAndAWrongPassword checks that it is gone otherwise.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_false_pwd).getVisibility());
        click(login, R.id.login_false_pwd);
        assertEquals(PublishLoginActivity.class.getName(), next(login).getComponent().getClassName());

        // A one-element array lets the anonymous receiver hand back a value. It records the
        // nickname as it stands when DATA_LOGIN arrives, which proves the preferences were written
        // before the broadcast went out.
        final String[] nameAtBroadcast = {null};
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                nameAtBroadcast[0] = sp("nickname");
            }
        }, new IntentFilter(DefaultValue.DATA_LOGIN));
        assertTrue(passwordSignIn("13800000001", "123456").isFinishing());
        assertEquals(1, server.memberOf(sp("AccessToken")));
        // The stored password is the MD5 of what was typed, not the text itself.
        assertEquals("the password is kept as its hash", Md5Value.getMd5Value("123456"), sp("pwd"));
        // Member 1's sign-in also sets the isbigv flag.
        assertTrue(SharedPreferencesUtil.getBoolean(context(), "artoken", "isbigv"));
        waitFor("DATA_LOGIN", () -> nameAtBroadcast[0] != null);
        assertEquals("厨神小李", nameAtBroadcast[0]);
    }

    @Test
    public void b2_passwordSignInChecksAndAWrongPassword() {
        assertEquals(View.GONE, launch(LoginActivity.class).findViewById(R.id.login_false_pwd).getVisibility());
        PublishLoginActivity login = launch(PublishLoginActivity.class);
        // The checks run in a fixed order: phone, then password, then length. A five-character
        // password is the first one refused as too short.
        assertEquals("请输入手机号!", toastAfter(login, R.id.login_login));
        type(login, R.id.login_tel, "13800000002");
        assertEquals("请输入密码!", toastAfter(login, R.id.login_login));
        type(login, R.id.login_pwd, "12345");
        assertEquals("密码长度不够!", toastAfter(login, R.id.login_login));
        // A wrong password on a registered phone leaves the screen open; the latest toast is the
        // server's refusal.
        assertFalse(passwordSignIn("13800000002", "1234567").isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused sign-in never sets the logged-in flag.
        assertFalse(SharedPreferencesUtil.getBoolean(context(), "artoken", "islogin"));
    }

    // ---------------------------------------------------------------- B3 (no screen hosts the fragment)

    @Test
    public void b3_smsSignInInABareHost() {
        // No app screen hosts this fragment, so a plain FragmentActivity hosts it in its content
        // view. commitNow makes the fragment's views exist before the first type call looks them
        // up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LoginForNumberFragment()).commitNow();
        // Three digits are refused at get-code, before any code is asked for.
        type(host, R.id.register_tel, "123");
        assertEquals("手机号码有误", toastAfter(host, R.id.register_getCode));
        type(host, R.id.register_tel, "13800000003");
        // Tapping sign-in with a valid number and no code is refused locally.
        assertEquals("验证码不能为空", toastAfter(host, R.id.login_login));
        String code = smsCode(host, R.id.register_getCode, "13800000003");
        type(host, R.id.register_code, wrong(code));
        assertEquals("验证码错误", toastAfter(host, R.id.login_login));
        type(host, R.id.register_code, code);
        // The fragment's sign-in finishes its host activity, which is what finishedAfter waits
        // for.
        finishedAfter(host, R.id.login_login);
        assertEquals(3, server.memberOf(sp("AccessToken")));
        assertTrue(SharedPreferencesUtil.getBoolean(context(), "artoken", "islogin"));
    }

    // ---------------------------------------------------------------- B5

    @Test
    public void b5_registerFromAScannedInviteThenSignIn() {
        CaptureActivity scan = launch(CaptureActivity.class);
        // The capture screen's field takes the invite text directly. The trailing "1" after
        // CODE_PATH is the inviter's member id: it shows on the register screen, travels as
        // invitationcode, and ends up as InvitedBy on the new member.
        type(scan, R.id.capture_edit, DefaultValue.CODE_PATH + "1");
        click(scan, R.id.capture_sure);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next(scan)).setup().get();
        assertEquals("1", text(register, R.id.register_tuisong));
        type(register, R.id.register_tel, NEW_PHONE);
        type(register, R.id.register_code, smsCode(register, R.id.register_getCode, NEW_PHONE));
        // The first register step only checks the code and passes the phone and invitation code on
        // to the password step.
        Intent step2 = started(register, R.id.register_register);
        assertEquals(NEW_PHONE, step2.getStringExtra("phone"));
        assertEquals("1", step2.getStringExtra("invitationcode"));

        Register2Activity password = Robolectric.buildActivity(Register2Activity.class, step2).setup().get();
        type(password, R.id.register2_pwd1, "abc123");
        type(password, R.id.register2_pwd2, "abc123");
        // Committing the password creates the account and opens MainActivity with the
        // "registersucess" extra.
        Intent main = started(password, R.id.register2_commit);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("registersucess", main.getStringExtra("register"));
        assertEquals(NEW_PHONE, sp("phoneNumber"));
        // The default nickname is "食客" plus the phone's last four digits, so "13900000020" yields
        // "食客0020".
        assertEquals("食客0020", sp("nickname"));
        assertEquals(1, memberByPhone(NEW_PHONE).InvitedBy);
        assertEquals(Md5Value.getMd5Value("abc123"), sp("pwd"));

        // After clearing the preferences, a fresh password sign-in with the new credentials must
        // resolve to the member that was just created.
        SharedPreferencesUtil.clear(context(), "artoken");
        assertTrue(passwordSignIn(NEW_PHONE, "abc123").isFinishing());
        assertEquals(memberByPhone(NEW_PHONE).Id, server.memberOf(sp("AccessToken")));
    }

    @Test
    public void b5_registerChecks() {
        RegisterActivity register = launch(RegisterActivity.class);
        // "2380000000" has ten digits and starts with 2, and it is refused at get-code.
        type(register, R.id.register_tel, "2380000000");
        assertEquals("手机号码有误", toastAfter(register, R.id.register_getCode));
        // Register with no code is refused locally, even though a number is typed.
        assertEquals("手机号和验证码不能为空", toastAfter(register, R.id.register_register));
        type(register, R.id.register_tel, "13800000002");
        // A three-digit code fails the length check before the server is asked.
        type(register, R.id.register_code, "123");
        assertEquals("验证码长度不够", toastAfter(register, R.id.register_register));
        type(register, R.id.register_code, smsCode(register, R.id.register_getCode, "13800000002"));
        // An already registered number gets a code but is refused at the register step.
        assertEquals("该手机号已注册", toastAfter(register, R.id.register_register));
        type(register, R.id.register_tel, NEW_PHONE);
        type(register, R.id.register_code, wrong(smsCode(register, R.id.register_getCode, NEW_PHONE)));
        assertEquals("验证码错误", toastAfter(register, R.id.register_register));

        // This password screen is built directly with identifycode "000000". Every local check
        // passes, and the server alone refuses the code at commit.
        Intent i = new Intent(context(), Register2Activity.class).putExtra("phone", NEW_PHONE)
                .putExtra("identifycode", "000000").putExtra("invitationcode", "");
        Register2Activity password = Robolectric.buildActivity(Register2Activity.class, i).setup().get();
        // The checks run in order: empty, mismatch, then length. "abc12" has five characters and
        // is too short.
        assertEquals("请输入密码", toastAfter(password, R.id.register2_commit));
        type(password, R.id.register2_pwd1, "abc123");
        type(password, R.id.register2_pwd2, "abc124");
        assertEquals("密码输入不一致", toastAfter(password, R.id.register2_commit));
        type(password, R.id.register2_pwd1, "abc12");
        type(password, R.id.register2_pwd2, "abc12");
        assertEquals("密码长度不够", toastAfter(password, R.id.register2_commit));
        type(password, R.id.register2_pwd1, "abc123");
        type(password, R.id.register2_pwd2, "abc123");
        // a refused code leaves the button working: each tap asks the server again
        assertEquals("验证码错误", toastAfter(password, R.id.register2_commit));
        assertEquals("验证码错误", toastAfter(password, R.id.register2_commit));
        // No member is created for the number after the refusals.
        assertEquals(null, memberByPhone(NEW_PHONE));
    }

    // ---------------------------------------------------------------- B6 (its caller, LoginForPwdFragment, is never hosted)

    @Test
    public void b6_forgottenPasswordIsResetAndTheNewOneSignsIn() {
        ForgotPwdActivity forgot = launch(ForgotPwdActivity.class);
        type(forgot, R.id.forget_pwd_exit_phone, "13800000003");
        type(forgot, R.id.forget_pwd_exit_code, smsCode(forgot, R.id.forget_pwd_getCode, "13800000003"));
        // Next carries the phone on to the reset screen.
        Intent commit = started(forgot, R.id.forget_pwd_next);
        assertEquals("13800000003", commit.getStringExtra("phone"));

        ForgetCommitPwdActivity reset = Robolectric.buildActivity(ForgetCommitPwdActivity.class, commit).setup().get();
        type(reset, R.id.forget_commit_pwd1, "newpass");
        type(reset, R.id.forget_commit_pwd2, "newpass");
        // The reset screen finishes once the server accepts the new password, and the sign-in
        // below proves it took effect.
        finishedAfter(reset, R.id.forget_commit_sure);
        assertTrue(passwordSignIn("13800000003", "newpass").isFinishing());
        assertEquals(3, server.memberOf(sp("AccessToken")));
    }

    @Test
    public void b6_forgottenPasswordChecks() {
        ForgotPwdActivity forgot = launch(ForgotPwdActivity.class);
        // A letter in the number is refused locally.
        type(forgot, R.id.forget_pwd_exit_phone, "1380000000a");
        assertEquals("手机号码有误", toastAfter(forgot, R.id.forget_pwd_getCode));
        type(forgot, R.id.forget_pwd_exit_phone, NEW_PHONE);
        // A number with no account is refused at get-code by the server.
        assertEquals("该手机号未注册", toastAfter(forgot, R.id.forget_pwd_getCode));
        assertEquals("请输入验证码", toastAfter(forgot, R.id.forget_pwd_next));
        type(forgot, R.id.forget_pwd_exit_phone, "13800000003");
        String code = smsCode(forgot, R.id.forget_pwd_getCode, "13800000003");
        type(forgot, R.id.forget_pwd_exit_code, wrong(code));
        assertEquals("验证码错误", toastAfter(forgot, R.id.forget_pwd_next));
        // a code already received works on a fresh screen, without asking for another
        ForgotPwdActivity fresh = launch(ForgotPwdActivity.class);
        type(fresh, R.id.forget_pwd_exit_phone, "13800000003");
        type(fresh, R.id.forget_pwd_exit_code, code);
        assertEquals("13800000003", started(fresh, R.id.forget_pwd_next).getStringExtra("phone"));

        // The reset screen is built directly with phone and invite extras, so its local checks can
        // be reached without a code.
        Intent i = new Intent(context(), ForgetCommitPwdActivity.class).putExtra("phone", "13800000003").putExtra("invite", "1");
        ForgetCommitPwdActivity reset = Robolectric.buildActivity(ForgetCommitPwdActivity.class, i).setup().get();
        type(reset, R.id.forget_commit_pwd1, "newpass");
        // The mismatch is checked before the length.
        type(reset, R.id.forget_commit_pwd2, "newpast");
        assertEquals("输入密码不一致", toastAfter(reset, R.id.forget_commit_sure));
        // "short" has five characters and fails the length check.
        type(reset, R.id.forget_commit_pwd1, "short");
        type(reset, R.id.forget_commit_pwd2, "short");
        assertEquals("密码长度不够", toastAfter(reset, R.id.forget_commit_sure));
    }

    // ---------------------------------------------------------------- B7, B8

    @Test
    public void b7_notificationSwitchAndCacheClearing() throws Exception {
        signIn(2);
        // The file holds 600 × 1024 = 614400 bytes, which the screen reports as "600.00kB", so the
        // size is shown in units of 1024 bytes.
        File junk = new File(context().getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[600 * 1024]);
        }
        SettingActivity setting = launch(SettingActivity.class);
        ToggleButton notify = (ToggleButton) setting.findViewById(R.id.set_cook_visiber);
        // For member 2 the switch starts checked.
        assertTrue(notify.isChecked());
        // the screen sends the switch's state as it opens: let that land before the switch changes
        Dispatcher calls = HttpService.Instances().client().getDispatcher();
        // Zero running plus queued calls on OkHttp's dispatcher means the opening call has
        // finished.
        waitFor("the opening call", () -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0);
        tap(notify);
        // Turning the switch off is sent to the server and is also kept in the "switch"
        // preferences under button2.
        waitFor("notifications off", () -> memberById(2).NotificationDisabled);
        assertTrue(SharedPreferencesUtil.getBoolean(context(), "switch", "button2"));

        assertEquals("600.00kB", text(setting, R.id.setting_data_size));
        // Clearing deletes the cache file and resets the shown size to "0kB".
        assertEquals("清除成功", toastAfter(setting, R.id.qingchu));
        assertEquals("0kB", text(setting, R.id.setting_data_size));
        assertFalse(junk.exists());
    }

    @Test
    public void b8_logOutFromTheMePage() {
        signIn(2);
        // The nickname the me page should show is written here by hand.
        SharedPreferencesUtil.putString(context(), "artoken", "nickname", "美食家阿花");
        final MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_tab_me);
        waitFor("the me page", () -> main.findViewById(R.id.me_name) != null
                && "美食家阿花".equals(text(main, R.id.me_name)));
        click(main, R.id.me_setting);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next(main)).setup().get();
        // Logging out finishes the settings screen, and the main screen's me page then turns to
        // its logged-out form.
        finishedAfter(setting, R.id.set_tuichu);
        waitFor("the logged-out me page", () -> main.findViewById(R.id.me_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.me_name).getVisibility());
        // The access token is emptied (sp maps null to "") and the logged-in flag cleared.
        assertEquals("", sp("AccessToken"));
        assertFalse(SharedPreferencesUtil.getBoolean(context(), "artoken", "islogin"));

        // logged out, settings offer no log-out and the account row asks to sign in
        setting = launch(SettingActivity.class);
        // Settings opened while logged out hide the log-out row.
        assertEquals(View.GONE, setting.findViewById(R.id.set_tuichu).getVisibility());
        click(setting, R.id.shezhi_zhanghao);
        assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- B9, B10, B11

    @Test
    public void b9_accountShowsThePhoneAndBindsWeibo() {
        signIn(2);
        // accountFromSettings waits until member 2's phone is shown, so the row states checked
        // below are loaded.
        final CoadManagerActivity account = accountFromSettings();
        assertEquals("去认证", text(account, R.id.manager_xinlang_next));
        click(account, R.id.manager_xinlang_next);
        // The binding updates the row asynchronously, so the test waits for the bound label.
        waitFor("the Weibo binding", () -> "已认证".equals(text(account, R.id.manager_xinlang_next)));
        // The server stores the Weibo binding as OAuth type 3 on member 2.
        assertEquals(3, memberById(2).OAuths.get(0).Type);

        SharedPreferencesUtil.clear(context(), "artoken");
        // Once bound, the Weibo button signs member 2 straight in, with no bind screen.
        finishedAfter(launch(LoginActivity.class), R.id.login_false_weibo);
        assertEquals(2, server.memberOf(sp("AccessToken")));
    }

    @Test
    public void b10_changeThePhoneThenSignInWithIt() {
        signIn(2);
        final CoadManagerActivity account = accountFromSettings();
        click(account, R.id.manager_phone_re);
        Intent i = next(account);
        // The phone row opens the change screen with flag 1; the password row opens it with flag
        // 2, as in b11.
        assertEquals(1, i.getIntExtra("flag", 0));
        SetSecrecyActivity change = Robolectric.buildActivity(SetSecrecyActivity.class, i).setup().get();
        type(change, R.id.second_tel, NEW_PHONE);
        type(change, R.id.second_code, smsCode(change, R.id.second_getCode, NEW_PHONE));
        // Only the second_* fields are used in flag 1 mode.
        finishedAfter(change, R.id.second_register);
        // The new number shows on the still-open account screen, in the preferences and on the
        // server.
        assertEquals(NEW_PHONE, text(account, R.id.manager_phone_number));
        assertEquals(NEW_PHONE, sp("phoneNumber"));
        assertEquals(NEW_PHONE, memberById(2).PhoneNumber);
        // The password is unchanged, so member 2's 123456 now signs in with the new number.
        assertTrue(passwordSignIn(NEW_PHONE, "123456").isFinishing());
    }

    @Test
    public void b11_resetThePasswordWhileSignedIn() {
        signIn(2);
        // The stored phone is where the reset screen sends its code.
        SharedPreferencesUtil.putString(context(), "artoken", "phoneNumber", "13800000002");
        CoadManagerActivity account = accountFromSettings();
        click(account, R.id.manager_pwd_re);
        Intent i = next(account);
        assertEquals(2, i.getIntExtra("flag", 0));
        SetSecrecyActivity reset = Robolectric.buildActivity(SetSecrecyActivity.class, i).setup().get();
        // In flag 2 mode the code goes into the register_tel field, and the new password goes into
        // queren_pwd.
        type(reset, R.id.register_tel, smsCode(reset, R.id.register_getCode, "13800000002"));
        type(reset, R.id.queren_pwd, "654321");
        finishedAfter(reset, R.id.pwd_sure);
        // The new password's hash replaces the stored one.
        assertEquals(Md5Value.getMd5Value("654321"), sp("pwd"));
        // After the reset the old password is refused and the new one is accepted.
        assertFalse(passwordSignIn("13800000002", "123456").isFinishing());
        assertTrue(passwordSignIn("13800000002", "654321").isFinishing());
    }

    // B10, B11: checks and server refusals
    @Test
    public void b10b11_phoneAndPasswordChangeChecks() {
        signIn(2);
        SharedPreferencesUtil.putString(context(), "artoken", "phoneNumber", "13800000002");
        SetSecrecyActivity change = launch(SetSecrecyActivity.class,
                new Intent(context(), SetSecrecyActivity.class).putExtra("flag", 1));
        type(change, R.id.second_tel, "1390000");
        // Seven digits are refused locally at get-code.
        assertEquals("号码有误,请查看", toastAfter(change, R.id.second_getCode));
        type(change, R.id.second_tel, "13800000003");
        // A number held by member 3 is refused by the server at get-code.
        assertEquals("该手机号已被使用", toastAfter(change, R.id.second_getCode));
        type(change, R.id.second_tel, NEW_PHONE);
        type(change, R.id.second_code, wrong(smsCode(change, R.id.second_getCode, NEW_PHONE)));
        assertEquals("验证码错误", toastAfter(change, R.id.second_register));
        // A refused code leaves member 2's phone unchanged on the server.
        assertEquals("13800000002", memberById(2).PhoneNumber);

        SetSecrecyActivity reset = launch(SetSecrecyActivity.class,
                new Intent(context(), SetSecrecyActivity.class).putExtra("flag", 2));
        // In flag 2 the checks run in order: code, then empty password, then length, then the
        // server's code check.
        assertEquals("请输入验证码", toastAfter(reset, R.id.pwd_sure));
        // A spoiled code passes the local checks and fails only at the server, after the password
        // checks.
        type(reset, R.id.register_tel, wrong(smsCode(reset, R.id.register_getCode, "13800000002")));
        assertEquals("密码不能为空", toastAfter(reset, R.id.pwd_sure));
        type(reset, R.id.queren_pwd, "12345");
        assertEquals("密码不少于6位", toastAfter(reset, R.id.pwd_sure));
        type(reset, R.id.queren_pwd, "123456");
        assertEquals("验证码错误", toastAfter(reset, R.id.pwd_sure));
        // The refused reset keeps the screen open.
        assertFalse(reset.isFinishing());
    }

    // ---------------------------------------------------------------- B12, B13

    @Test
    public void b12_aboutUs() {
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.setting_our);
        OurActivity our = Robolectric.buildActivity(OurActivity.class, next(setting)).setup().get();
        // The version check shows a toast here rather than starting anything.
        assertEquals("已经是最新版本", toastAfter(our, R.id.our_check));
        click(our, R.id.our_activity_normal_question);
        Intent web = next(our);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The common-questions row opens WebActivity on DefaultValue.QUESTION.
        assertEquals(DefaultValue.QUESTION, web.getStringExtra("web"));
        click(our, R.id.our_sina);
        assertEquals("官方微博", next(our).getStringExtra("title"));
        click(our, R.id.our_score);
        assertEquals("评分", next(our).getStringExtra("title"));

        // With AppDebug stored as true, a freshly launched about screen hides the score row.
        SharedPreferencesUtil.putBoolean(context(), "AppDebug", "appdebug", true);
        assertEquals(View.GONE, launch(OurActivity.class).findViewById(R.id.our_score_linear).getVisibility());
    }

    @Test
    public void b13_webPageLoadsItsAddressAndOpensTheMall() {
        WebActivity web = launch(WebActivity.class, new Intent(context(), WebActivity.class)
                .putExtra("web", DefaultValue.QUESTION).putExtra("title", "常见问题"));
        assertEquals("常见问题", text(web, R.id.web_title));
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.web_info);
        // The web view loaded the address passed in the "web" extra.
        assertEquals(DefaultValue.QUESTION, shadowOf(view).getLastLoadedUrl());
        ((WebActivity.JavaScriptObject) shadowOf(view).getJavascriptInterface("android")).toMall("/mall/goods/1");
        Intent mall = next(web);
        assertEquals(ShangChengActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("/mall/goods/1", mall.getStringExtra("web"));
    }

    // ---------------------------------------------------------------- B14

    @Test
    public void b14_sendFeedbackWithAnOption() {
        signIn(2);
        SettingActivity setting = launch(SettingActivity.class);
        // This entry is reached from settings; FeedBackActivity lists the categories.
        click(setting, R.id.set_question_re);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next(setting)).setup().get();
        FeedBackSecondActivity second = Robolectric.buildActivity(FeedBackSecondActivity.class,
                option(feedback, 0)).setup().get();
        // Category 0 sets the second screen's title.
        assertEquals("功能异常", text(second, R.id.top_linear_title));
        // Committing with nothing chosen is refused locally.
        assertEquals("请选择遇到的问题", toastAfter(second, R.id.feedback_second_commit));
        AdapterView<?> grid = (AdapterView<?>) second.findViewById(R.id.feedback_second_gridview);
        // Item 1 of the second screen's grid is the option that ends up in Options below.
        grid.performItemClick(null, 1, 1);
        click(second, R.id.feedback_second_commit);
        waitFor("the thank-you dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The last entry the server received is the one just sent, carrying member 2 and the
        // single chosen label as a JSON array.
        com.google.gson.JsonObject sent = server.data().Feedbacks.get(server.data().Feedbacks.size() - 1);
        assertEquals(2, sent.get("MemberId").getAsInt());
        assertEquals("[\"加载很慢\"]", sent.get("Options").toString());
        // Dismissing the thank-you dialog finishes the second screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.feedback_dialog_know));
        assertTrue(second.isFinishing());
    }

    @Test
    public void b14_feedbackChecks() {
        signIn(2);
        FeedBackActivity feedback = launch(FeedBackActivity.class);
        FeedBackSecondActivity second = Robolectric.buildActivity(FeedBackSecondActivity.class,
                option(feedback, 2)).setup().get();
        // Category 2 shows the description field and requires it before anything is sent.
        assertEquals(View.VISIBLE, second.findViewById(R.id.feedback_edit_description_linear).getVisibility());
        assertEquals("请描述您所遇到的问题", toastAfter(second, R.id.feedback_second_commit));
        assertTrue(server.data().Feedbacks.isEmpty());

        SharedPreferencesUtil.putBoolean(context(), "artoken", "islogin", false);
        // Once the logged-in flag is false, choosing a category opens LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), option(feedback, 0).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    private String sp(String key) {
        // Reads a string from the "artoken" preferences. A missing key comes back as "", so tests
        // can compare a cleared value with "" instead of null.
        String v = SharedPreferencesUtil.getString(context(), "artoken", key);
        return v == null ? "" : v;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Clicks and answers the toast it leads to, waiting for the server's answer if need be. */
    private static String toastAfter(Activity a, int id) {
        // Counting before the click means an earlier toast, even one with the same text, cannot
        // satisfy the wait.
        final int before = ShadowToast.shownToastCount();
        click(a, id);
        waitFor("a toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a screen's get-code button and answers the code the server sent. */
    private static String smsCode(Activity a, int getCode, String phone) {
        toastAfter(a, getCode);
        // This fails the test if the get-code tap led to no code being recorded for the number.
        assertNotNull("no code for " + phone, server.lastSmsCode(phone));
        return server.lastSmsCode(phone);
    }

    private static String wrong(String code) {
        // Adds one to the first digit, wrapping at 10, and keeps the rest. For example, "123456"
        // becomes "223456" and "923456" becomes "023456". It expects the code to start with a
        // digit.
        return (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
    }

    private static Intent started(final Activity a, int id) {
        click(a, id);
        // The click may lead to a server call before the screen starts, so the test waits until a
        // started intent is pending and then takes it.
        waitFor("a started screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    private static void finishedAfter(final Activity a, int id) {
        click(a, id);
        // The screen's simple class name labels the wait.
        waitFor(a.getClass().getSimpleName() + " done", a::isFinishing);
    }

    /** PublishLoginActivity's sign-in; answers the screen once it finished or showed the server's refusal. */
    private static PublishLoginActivity passwordSignIn(String phone, String pwd) {
        final PublishLoginActivity login = launch(PublishLoginActivity.class);
        type(login, R.id.login_tel, phone);
        type(login, R.id.login_pwd, pwd);
        // The count is taken before the click, so only a toast caused by this sign-in ends the
        // wait.
        final int before = ShadowToast.shownToastCount();
        click(login, R.id.login_login);
        // A success finishes the screen and a refusal shows a toast; either ends the wait, and
        // callers tell them apart through isFinishing.
        waitFor("the sign-in answer", () -> login.isFinishing() || ShadowToast.shownToastCount() > before);
        return login;
    }

    private CoadManagerActivity accountFromSettings() {
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.shezhi_zhanghao);
        // The account screen is built from the intent that settings started, after tapping its
        // account row.
        final CoadManagerActivity account = Robolectric.buildActivity(CoadManagerActivity.class, next(setting)).setup().get();
        // The wait expects member 2's number, so every caller signs in as member 2 first.
        waitFor("the account details", () -> "13800000002".equals(text(account, R.id.manager_phone_number)));
        return account;
    }

    /** Taps a feedback category once the options arrived; answers the screen it opened. */
    private static Intent option(FeedBackActivity feedback, int position) {
        final AdapterView<?> grid = (AdapterView<?>) feedback.findViewById(R.id.feedback_gridview);
        // The category grid fills from the server; the wait expects exactly three categories.
        waitFor("the feedback options", () -> grid.getAdapter().getCount() == 3);
        // The category tap opens the next screen, or the login screen when logged out.
        grid.performItemClick(null, position, position);
        return next(feedback);
    }

    private boolean broadcast(String action) {
        // This scans every broadcast recorded since the last clearBroadcastIntents, and returns
        // whether any of them has the action.
        for (Intent i : shadowOf((Application) context()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static Data.Member memberById(int id) {
        // A linear scan over the server's members that returns null when no id matches.
        for (Data.Member m : server.data().Members) {
            if (m.Id == id) {
                return m;
            }
        }
        return null;
    }

    private static Data.Member memberByPhone(String phone) {
        // Matches on PhoneNumber and returns null when none does, which b5_registerChecks relies
        // on.
        for (Data.Member m : server.data().Members) {
            if (phone.equals(m.PhoneNumber)) {
                return m;
            }
        }
        return null;
    }
}
