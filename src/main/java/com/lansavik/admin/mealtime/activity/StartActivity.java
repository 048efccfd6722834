/*
 * Splash screen that makes the status bar translucent and tinted, then registers the device for XG
 * push and saves the token it returns. After three seconds it opens either the welcome screen or
 * the main screen. The boolean isFrist in the con preferences decides which one: true or absent
 * leads to WelcomeActivity and is then stored as false, so later launches go to MainActivity. The
 * splash finishes itself after starting either screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lansavik.admin.mealtime.MainActivity;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.SystemBarTintManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.Timer;
import java.util.TimerTask;

/********************************************************************
 * Function: 程序开始画面
 ********************************************************************/
public class StartActivity extends AppCompatActivity {

    private SharedPreferences share;
    private ImageView start_activity_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent_no);
        XGPushManager.registerPush(this,new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // On success the push service passes the device token, which is stored under key
                // devicetoken in the device preferences; a failed registration stores nothing.
                String token = (String) data;
                SharedPreferencesUtil.putString(StartActivity.this, "device", "devicetoken",token);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {

            }
        });
        XGPushConfig.enableDebug(this,true);
        // The task runs on the Timer's own background thread after 3000 ms, not on the UI thread.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                share = getSharedPreferences("con", MODE_PRIVATE);
                // Defaults to true, so an install with no stored value counts as the first launch.
                boolean isFrist = share.getBoolean("isFrist", true);
                if (isFrist) {
                    Intent welcomeIntent = new Intent(StartActivity.this,
                            WelcomeActivity.class);
                    startActivity(welcomeIntent);
                    finish();
                    // Written only on the welcome branch; after that, every later launch takes the
                    // else branch.
                    share.edit().putBoolean("isFrist", false).commit();
                } else {
                    Intent mainIntent = new Intent(StartActivity.this,
                            MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }

            }
        };
        timer.schedule(timerTask, 3000);
    }

    // 透明状态栏
    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT), so older devices skip this and keep
        // their normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Sets or clears just that one bit and leaves the window's other flags as they were.
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}
