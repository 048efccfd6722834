/*
 * Offers ways to share an app invitation: WeChat chat, WeChat moments and Sina Weibo through the
 * Umeng ShareAction, plus a phone option that opens PhoneNumberActivity. At creation it reads the
 * member id and wraps the bundled share icon as the shared image. Each share carries fixed title
 * and text strings and a target link derived from the member id.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

//爱分享
public class LikeShareActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private UMShareAPI umShareAPI;
    private int mid;
    private UMImage image;
    /**
     * Fixed share title and body text reused by every platform.
     */
    private String shareTitle = "下载逛拾记,逛见不一样的生活!";
    private String shareTxte = "逛生活，逛部落，逛商城，闺蜜们都在的APP！";
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_like_share);
        top_linear_back = (LinearLayout)findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        TextView top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("爱分享");
        umShareAPI = UMShareAPI.get(this);
        // The stored memberId must be a numeric string; Integer.valueOf throws otherwise, and the
        // screen fails to open.
        mid = Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"));
        // The cast assumes share_icon resolves to a BitmapDrawable; its bitmap becomes the shared
        // image.
        image = new UMImage(this, ((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.mipmap.share_icon, null)).getBitmap());
        findViewById(R.id.likeshare_weiixn).setOnClickListener(this);
        findViewById(R.id.likeshare_phone).setOnClickListener(this);
        findViewById(R.id.likeshare_circle).setOnClickListener(this);
        findViewById(R.id.likeshare_sina).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.likeshare_weiixn:
                // The title and text are passed through so each platform call can choose its own
                // pair.
                shares(SHARE_MEDIA.WEIXIN, shareTitle, shareTxte);
                break;
            case R.id.likeshare_phone:
                intent.setClass(this, PhoneNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.likeshare_circle:
                shares(SHARE_MEDIA.WEIXIN_CIRCLE, shareTxte, shareTitle);
                break;
            case R.id.likeshare_sina:
                shares(SHARE_MEDIA.SINA, shareTitle, shareTxte);
                break;
        }
    }

    /**
     * The title and text parameters shadow the fields of the same names, so the values passed by
     * onClick are the ones used.
     */
    private void shares(SHARE_MEDIA share_media, String shareTitle, String shareTxte) {
        umShareAPI.isInstall(LikeShareActivity.this, share_media);
        // Builds one share request per click: platform, text, title, link and icon, then share()
        // hands it to the Umeng SDK.
        new ShareAction(LikeShareActivity.this)
                .setPlatform(share_media)
                .withText(shareTxte)
                .withTitle(shareTitle)
                .withTargetUrl(DefaultValue.CODE_PATH + Integer.toHexString(mid))
                .withMedia(image)
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();
    }

}
