/*
 * Builds the app's settings screen: account management, feedback, about, cache clearing, logout
 * and two switches. Each switch's state is saved inverted in the switch preferences, so a stored
 * true shows the button unchecked. The notification switch also tells the server through
 * MemberService.setNotification when the user is logged in. The cache row shows DataCleanManager's
 * size text and clears the cache on tap. Logout wipes the artoken preferences and three local
 * tables, then announces the change with a DATA_LOGIN broadcast.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DataCleanManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 设置界面包括清除缓存,通知设置和其他的用户信息设置以及反馈,我们界面等
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private LinearLayout setting_back;
    private TextView top_linear_title, setting_our, set_tuichu, shezhi_zhanghao, set_question_re;
    private RelativeLayout qingchu;
    private ToggleButton setting_internet, set_cook_visiber;
    private boolean buttonState1, buttonState2;
    private Retrofit instances;
    private MemberService memberService;
    private TextView setting_data_size;
    private DBManger dbManger;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_she_zhi);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        dbManger = new DBManger(this);
        // Both saved states must be read before initView, which uses them to set the switches.
        buttonState1 = SharedPreferencesUtil.getBoolean(this, "switch", "button1");
        buttonState2 = SharedPreferencesUtil.getBoolean(this, "switch", "button2");
        initView();
        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        // set_tuichu is only bound inside initView, so this visibility check has to follow it.
        if (islogin) {
            set_tuichu.setVisibility(View.VISIBLE);
        } else {
            set_tuichu.setVisibility(View.GONE);
        }
        String totalCacheSize = DataCleanManager.getTotalCacheSize(this);
        setting_data_size.setText(totalCacheSize);
    }


    /**
     * 初始化views
     */
    private void initView() {
        shezhi_zhanghao = (TextView) findViewById(R.id.shezhi_zhanghao);
        shezhi_zhanghao.setOnClickListener(this);
        setting_back = (LinearLayout) findViewById(R.id.top_linear_back);
        setting_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("设置");
        //问题反馈
        set_question_re = (TextView) findViewById(R.id.set_question_re);
        set_question_re.setOnClickListener(this);
        //关于我们
        setting_our = (TextView) findViewById(R.id.setting_our);
        setting_our.setOnClickListener(this);
        //退出登录
        set_tuichu = (TextView) findViewById(R.id.set_tuichu);
        set_tuichu.setOnClickListener(this);
        setting_internet = (ToggleButton) findViewById(R.id.setting_internet);
        // Stored values are inverted: button1 true leaves the switch unchecked and false checks
        // it.
        if (buttonState1) {
            setting_internet.setChecked(false);
        } else {
            setting_internet.setChecked(true);
        }
        // The listener is attached after setChecked, so setting the initial state does not write
        // preferences back through onCheckedChanged.
        setting_internet.setOnCheckedChangeListener(this);
        //通知设置
        set_cook_visiber = (ToggleButton) findViewById(R.id.set_cook_visiber);
        // The saved button2 state is also sent to the server on every screen start, e.g. stored
        // true gives an unchecked switch and setNotification(true).
        if (buttonState2) {
            set_cook_visiber.setChecked(false);
            initSetNotificatio(true);
        } else {
            set_cook_visiber.setChecked(true);
            initSetNotificatio(false);
        }
        set_cook_visiber.setOnCheckedChangeListener(this);

        qingchu = (RelativeLayout) findViewById(R.id.qingchu);
        setting_data_size = (TextView) findViewById(R.id.setting_data_size);
        qingchu.setOnClickListener(this);
    }


    private void initSetNotificatio(boolean isFollow) {
        // Nothing is sent when logged out, and both the response and any failure are ignored.
        boolean islogin = SharedPreferencesUtil.getBoolean(SettingActivity.this, "artoken", "islogin");
        if (islogin) {
            memberService.setNotification(isFollow).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        switch (v.getId()) {
            case R.id.top_linear_back:
                // Back closes every activity tracked by ActivityCollector as well as this one.
                ActivityCollector.finishAll();
                finish();
                break;
            case R.id.shezhi_zhanghao:
                if (islogin) {
                    intent.setClass(this, CoadManagerActivity.class);
                    startActivity(intent);
                } else {
                    StartLogin.Login(this);
                }
                break;
            case R.id.qingchu:
                // Only the first character of the size text is parsed, so it must start with a
                // digit: 0kB counts as empty and is skipped, while 3.5MB reads as 3 and clears the
                // cache; the label is set to 0kB before clearing.
                if (Integer.valueOf(setting_data_size.getText().toString().substring(0, 1)).intValue() != 0) {
                    setting_data_size.setText("0kB");
                    DataCleanManager.clearAllCache(this);
                    Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.set_question_re:
                intent.setClass(this, FeedBackActivity.class);
                // This activity is registered with ActivityCollector before FeedBackActivity
                // starts.
                ActivityCollector.addActivity(this);
                startActivity(intent);
                break;

            case R.id.setting_our:
                intent.setClass(this, OurActivity.class);
                startActivity(intent);
                break;

            case R.id.set_tuichu:
                //退出登陆，清楚对应数据缓存
                StatService.onEvent(this, "5004", "退出登录", 1);
                // Clearing artoken also drops islogin, which is then written back as false so
                // later checks read logged-out; the broadcast carries datachange quitlogin for
                // receivers of DATA_LOGIN.
                SharedPreferencesUtil.clear(this, "artoken");
                dbManger.deleteTalbe("funs");
                dbManger.deleteTalbe("follwer");
                dbManger.deleteTalbe("friend");
                SharedPreferencesUtil.putBoolean(this, "artoken", "islogin", false);
                Intent intent1 = new Intent();
                intent1.setAction(DefaultValue.DATA_LOGIN);
                intent1.putExtra("datachange", "quitlogin");
                sendBroadcast(intent1);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.setting_internet:
                // Checked stores false and unchecked stores true, keeping the inverted mapping
                // used in initView.
                if (isChecked) {
                    SharedPreferencesUtil.putBoolean(this, "switch", "button1", false);
                } else {
                    SharedPreferencesUtil.putBoolean(this, "switch", "button1", true);
                }
                break;

            case R.id.set_cook_visiber:
                // The value sent to the server equals the stored one, so checked sends false and
                // unchecked sends true.
                if (isChecked) {
                    SharedPreferencesUtil.putBoolean(this, "switch", "button2", false);
                    initSetNotificatio(false);
                } else {
                    SharedPreferencesUtil.putBoolean(this, "switch", "button2", true);
                    initSetNotificatio(true);
                }
                break;

            default:
                break;
        }
    }
}
