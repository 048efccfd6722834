/*
 * Shows a page given by the "web" extra under the "title" extra, in a WebView with JavaScript
 * enabled. The page can call toMall through the "android" object to open ShangChengActivity. Links
 * load inside the same view, and the back key steps through the page history before closing the
 * screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.ProgressWebView;

public class WebActivity extends BaseActivity {

    private ProgressWebView web_info;
    private String myurl;
    private LinearLayout web_back;
    private TextView web_title;
    private String mallPath;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        myurl = intent.getStringExtra("web");
        String title = intent.getStringExtra("title");
        web_back = (LinearLayout) findViewById(R.id.web_back);
        web_back.setOnClickListener(this);
        web_info = (ProgressWebView) findViewById(R.id.web_info);
        //设置是否支持JavaScript
        web_info.getSettings().setJavaScriptEnabled(true);
        //设备对象暴露给javascript
        web_info.addJavascriptInterface(new JavaScriptObject(this), "android");
        WebSettings mWebSettings = web_info.getSettings();
        mWebSettings.setBuiltInZoomControls(false);// 不显示缩放按钮
        mWebSettings.setSupportZoom(false);// 不支持缩放
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        // Mixed content mode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        web_title = (TextView) findViewById(R.id.web_title);
        web_title.setText(title);
        web_info.setWebViewClient(new webViewClient());
        web_info.loadUrl(myurl);
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        web_info.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; otherwise the normal back handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_info.canGoBack()) {
            web_info.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 为存在的js方法 提供实现 这个一定要写在类 让js能够访问到的类中
     *
     */
    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            super();
            this.mContxt = mContxt;
        }

        @JavascriptInterface
        public void toMall(String path) {
            // A null or empty path is ignored; otherwise the path is passed to ShangChengActivity
            // as its "web" extra.
            mallPath = path;
            if (!TextUtils.isEmpty(mallPath)) {
                Intent intent = new Intent(WebActivity.this, ShangChengActivity.class);
                intent.putExtra("web", mallPath);
                startActivity(intent);
            }
        }
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView rather than handed to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
