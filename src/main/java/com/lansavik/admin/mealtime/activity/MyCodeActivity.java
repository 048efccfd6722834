/*
 * Shows the signed-in member's personal QR code with their avatar and lets the user share it.
 * onCreate reads memberId and imgAccessKey from the artoken preferences. When both are usable, the
 * QR content is CODE_PATH followed by the id in hexadecimal, and once a small avatar has
 * downloaded it is drawn into the centre of the generated code. The share icon is turned into a
 * UMImage once. The check button opens a bottom dialog whose buttons route back into onClick and
 * then into shares with the chosen platform. Tapping the avatar opens CaptureActivity instead.
 */
package com.lansavik.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.DownPictureAysnc;
import com.lansavik.admin.mealtime.tool.EncodingHandler;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.IsNetWork;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.SystemBarTintManager;
import com.google.zxing.WriterException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

/**
 * 个人二维码
 */
public class MyCodeActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout activity_my_code_back;
    private CircleImageView code_head;
    private ImageView code_image;
    private ImageView activity_my_code_check;
    /**
     * Member id parsed from preferences; it is used both for the QR content and for the shared
     * link.
     */
    private int mid;
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    private Dialog shareDialog;
    private UMShareAPI umShareAPI;
    private Button share_moudle_weixinquan;
    private Button share_moudle_sina;
    private TextView share_moudle_cancle;
    private Button share_moudle_weixin;
    private IWXAPI api;
    /**
     * Share picture built once in onCreate and reused for every share.
     */
    private UMImage image;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        // Makes the status bar translucent before the tint manager colours it.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent_code);
        umShareAPI = UMShareAPI.get(MyCodeActivity.this);
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Views must be bound before the download callback and ImageLoader write into code_image
        // and code_head.
        initView();
        // The memberId preference must hold a decimal integer string, because Integer.valueOf
        // throws on anything else.
        mid = Integer.valueOf(SharedPreferencesUtil.getString(this, "artoken", "memberId"));
        final String headkey = SharedPreferencesUtil.getString(this, "artoken", "imgAccessKey");
        // Without a non-zero id and a non-empty image key, no QR code or avatar is loaded and only
        // the share image below is prepared.
        if (mid != 0 && headkey != null && !TextUtils.isEmpty(headkey)) {
            // Example: id 255 gives CODE_PATH + "ff".
            final String input = DefaultValue.CODE_PATH + Integer.toHexString(mid);
            // Without a network the QR code is never generated, but the large avatar below is
            // still requested.
            if (IsNetWork.getIsNetWork(this)) {
                new DownPictureAysnc(new DownPictureAysnc.CallBack() {
                    @Override
                    public void response(Bitmap bitmap){
                        if (!TextUtils.isEmpty(input)) {
                            try {
                                // 二维码中间绘制头像
                                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(input, 500);
                                // Draws onto a new bitmap of the same size and config, placing the
                                // QR code first and the avatar on top.
                                Bitmap bitmap1 = Bitmap.createBitmap(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());
                                Canvas canvas = new Canvas(bitmap1);
                                canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
                                // Centres the avatar. For example, a 500-pixel code and a 60-pixel
                                // avatar put the avatar's corner at (220, 220).
                                canvas.drawBitmap(bitmap, qrCodeBitmap.getWidth()/2-bitmap.getWidth()/2,qrCodeBitmap.getHeight()/2-bitmap.getHeight()/2,null);
                                if (bitmap1 != null) {
                                    code_image.setImageBitmap(bitmap1);
                                }
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute(GetUpLoadType.getUrl(headkey, 1, 60, 60));
            } else {
                Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
            // Loads the 180×180 avatar into the round head view, independent of the network check
            // above.
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(headkey,1,180,180), code_head, headoptions);
        }
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.share_icon, null);
        // The drawable must be a BitmapDrawable for this cast to succeed; it is built outside the
        // id check, so sharing always has an image.
        image = new UMImage(MyCodeActivity.this, ((BitmapDrawable) drawable).getBitmap());
    }

    /**
     * 初始化view
     */
    private void initView() {
        code_image = (ImageView)findViewById(R.id.code_image);
        code_head  = (CircleImageView) findViewById(R.id.code_head);
        code_head.setOnClickListener(MyCodeActivity.this);
        activity_my_code_back = (LinearLayout)findViewById(R.id.top_linear_back);
        activity_my_code_back.setOnClickListener(this);
        activity_my_code_check = (ImageView)findViewById(R.id.top_linear_sure);
        activity_my_code_check.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:
                // A new dialog is built on each press, and the share button fields are rebound to
                // it.
                shareDialog = new Dialog(MyCodeActivity.this,R.style.DialogStyleBottom);
                Window window=shareDialog.getWindow();
                window.setContentView(R.layout.mould_adapter_sharedialog);
                // Buttons can only be found after the dialog's content view has been set.
                initView(window);
                shareDialog.show();
                // Gravity and width are applied after show(), which stretches the dialog across
                // the full screen width along the bottom.
                shareDialog.getWindow().setGravity( Gravity.BOTTOM);
                WindowManager m = this.getWindowManager();
                Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                WindowManager.LayoutParams p = shareDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = d.getWidth();    //宽度设置为屏幕宽度
                shareDialog.getWindow().setAttributes(p);
                break;
            case R.id.code_head:
                // Opens the scanner and closes this screen, so Back does not return here.
                Intent intent = new Intent(MyCodeActivity.this,CaptureActivity.class);
                startActivity(intent);
                finish();

                break;
            case R.id.share_moudle_weixin:
                // Share button cases are reachable only after the dialog exists, so shareDialog is
                // set here; each case dismisses it before sharing.
                shareDialog.dismiss();
                shares(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_moudle_weixinquan:
                shareDialog.dismiss();
                shares(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_moudle_sina:
                shareDialog.dismiss();
                shares(SHARE_MEDIA.SINA);
                break;
            case R.id.share_moudle_cancle:
                shareDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void initView(Window window) {
        share_moudle_weixin = (Button) window.findViewById(R.id.share_moudle_weixin);
        share_moudle_weixin.setOnClickListener(this);
        share_moudle_weixinquan = (Button) window.findViewById(R.id.share_moudle_weixinquan);
        share_moudle_weixinquan.setOnClickListener(this);
        share_moudle_sina = (Button) window.findViewById(R.id.share_moudle_sina);
        share_moudle_cancle = (TextView) window.findViewById(R.id.share_moudle_cancle);
        share_moudle_sina.setOnClickListener(this);
        share_moudle_cancle.setOnClickListener(this);
    }

    private void shares(SHARE_MEDIA shareMedia) {

        /**
         * 判断是否有安装
         */
        umShareAPI.isInstall(MyCodeActivity.this, shareMedia);
        new ShareAction(MyCodeActivity.this).setPlatform(shareMedia)
                .withText("逛生活，逛部落，逛商城，闺蜜们都在的APP！")//内容
                .withTitle("逛拾记,逛见不一样的生活!")//标题
                .withTargetUrl(DefaultValue.CODE_PATH+ Integer.toHexString(mid))//点击跳转的界面
                .withMedia(image)//显示的图片
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA shareMedia) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {

                    }
                })
                .share();
    }


    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Below API 19 the method does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = this.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if(on) {
                // OR-ing sets only the translucent-status bit; AND with its complement clears only
                // that bit, and other window flags are kept either way.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }

            win.setAttributes(winParams);
        }
    }
}
