/*
 * Ties every screen's start-up and teardown together: onCreate calls the abstract setContentView
 * right after the framework's own onCreate, and onDestroy removes the screen from
 * ActivityCollector.
 */
package com.lansavik.admin.mealtime.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lansavik.admin.mealtime.tool.ActivityCollector;

/**
 * Base of the screens: onCreate hands over to setContentView(), where each screen sets its
 * layout and finds its views. Screens add themselves to ActivityCollector where they need it;
 * a destroyed screen is dropped from it here. An AppCompatActivity (so also a FragmentActivity),
 * because adapters such as SpecialDiscussAdapter take the screen as one for sharing.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that the window and any restored fragment state exist
        // before subclasses inflate their layouts and look up views.
        setContentView();
    }

    /**
     * 设置布局并初始化界面
     */
    public abstract void setContentView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
