/*
 * Shows the welcome page; its start button opens MainActivity and finishes this screen so that
 * Back from the main screen does not return here.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lansavik.admin.mealtime.MainActivity;
import com.lansavik.admin.mealtime.R;

/**
 * 首次启动的引导页，点击进入主界面
 */
public class WelcomeActivity extends BaseActivity {

    private TextView welcome_start;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_welcome);
        welcome_start = (TextView) findViewById(R.id.welcome_start);
        welcome_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The start button is the only view that uses this listener.
        switch (v.getId()) {
            case R.id.welcome_start:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
