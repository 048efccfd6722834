/*
 * Shows the shop web page in a WebView and links page actions to native sharing, WeChat payment
 * and third-party account binding. The page calls methods on the JavaScript object named
 * "android". Those methods store their arguments in activity fields and post a numbered message,
 * and the handler then performs the action on the main thread. Before binding or payment starts,
 * the current page URL is saved so the page can be reloaded with a result: bindingVerify reloads
 * it after binding, and PayReceiver reloads it after payment. The member token travels in the user
 * agent only to the host of the start URL; link clicks and back navigation reset the user agent
 * for each target.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.OAuthModel;
import com.lansavik.admin.mealtime.entity.Service.OrderModel;
import com.lansavik.admin.mealtime.entity.Service.WeixinCommitResult;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.payment.PaymentService;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.MealtimeApplication;
import com.lansavik.admin.mealtime.tool.ProgressWebView;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.lansavik.admin.mealtime.widget.retrofit.TokenHeader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ShangChengActivity extends BaseActivity {

    /**
     * Start URL from the "web" intent extra; userAgentFor compares every later URL's host against
     * this one's host.
     */
    private String myurl;
    private ProgressWebView web_info;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private String baseUrl;//当前页面URL,付完款自动刷新需要使用
    /**
     * Parsed in toPayOrder; a value of 0 makes handler case 1 skip the payment request.
     */
    private double paymoeny;//商品金额,由网页传过来
    private String orderNumber;//订单号

    private String wTitle;//分享使用的标题
    private String wSubject;//分享使用的内容
    private String wImageUrl;//分享使用的图片地址
    private String wGoodsurl;//分享使用的URL地址
    private String weiXinUrl;//绑定微信 成功加载的html
    private String weiboUrl;//绑定微博 成功加载的html
    private String mallUserAgent;//带会员令牌的UA，只发给商城所在的域名
    private String otherUserAgent;//不带令牌的UA，其他网站用


    private UMShareAPI umShareAPI;//UM第三方登陆与分享
    private PaymentService paymentService;
    private Retrofit instances;
    private IWXAPI api;//微信请求
    private PayReceiver payReceiver;
    private MemberService memberService;
    private Dialog shareDialog;
    private Button share_moudle_weixin, share_moudle_weixinquan, share_moudle_sina;
    private TextView share_moudle_cancle;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_shang_cheng);
        umShareAPI = UMShareAPI.get(this);
        api = WXAPIFactory.createWXAPI(this, null);
        // Registration happens here, before any payment request is sent through api in handler
        // case 1.
        api.registerApp(APP_ID);
        instances = HttpService.Instances();
        paymentService = instances.create(PaymentService.class);
        memberService = instances.create(MemberService.class);
        myurl = getIntent().getStringExtra("web");
        web_info = (ProgressWebView) findViewById(R.id.shangweb_info);
        web_info.getSettings().setJavaScriptEnabled(true);//支持Js
        // Bridge methods are called by the WebView off the main thread, which is why each one only
        // stores fields and posts to handler instead of touching views.
        web_info.addJavascriptInterface(new JavaScriptObject(this), "android");//安卓与JS交互

        WebSettings mWebSettings = web_info.getSettings();
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载缓存内容

        // Builds both user agents from the default one: with default "X", otherUserAgent is
        // "X;android_APP_3.0.8;none", and a logged-in user gets "X;android_APP_3.0.8;" followed by
        // the token header.
        String ua = mWebSettings.getUserAgentString();
        otherUserAgent = ua + ";" + "android_APP_3.0.8" + ";" + "none";
        // Login state comes from the "islogin" flag in the "artoken" preferences.
        boolean islogin = SharedPreferencesUtil.getBoolean(MealtimeApplication.getContext(), "artoken", "islogin");
        if (islogin == true) {
            mWebSettings.setUserAgentString(ua + ";" + "android_APP_3.0.8" + ";" + TokenHeader.getHeader(this));
        } else {
            mWebSettings.setUserAgentString(otherUserAgent);
        }
        // Read back after setting, so when logged out mallUserAgent equals otherUserAgent and no
        // page ever receives a token.
        mallUserAgent = mWebSettings.getUserAgentString();
        // From API 21 the WebView blocks third-party cookies and mixed http/https content by
        // default, so both are switched on here.
        if (Build.VERSION.SDK_INT >= 21) {//跨域问题
            CookieManager.getInstance().setAcceptThirdPartyCookies(web_info, true);
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        web_info.setWebViewClient(new webViewClient());

        // The first load does not pass through shouldOverrideUrlLoading; it uses the user agent
        // set above.
        web_info.loadUrl(myurl);
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        web_info.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        // The receiver stays registered for the activity's lifetime and is removed in onDestroy;
        // it reacts only to the DefaultValue.PAY_SUCCESS action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DefaultValue.PAY_SUCCESS);
        payReceiver = new PayReceiver();
        registerReceiver(payReceiver, filter);


    }

    @Override
    public void onClick(View view) {
        // Only the share dialog's cancel view is routed here; the three platform buttons get their
        // own listeners in initView.
        switch (view.getId()) {
            case R.id.share_moudle_cancle://取消分享
                shareDialog.dismiss();
                break;
        }
    }

    /**
     * Binds the buttons of a freshly inflated share dialog. The share values are captured as final
     * parameters, so a click uses the values from when the dialog was built, even if the page
     * later sends new ones.
     */
    private void initView(Window window, final String title, final String subject, final String imageUrl, final String goodsurl) {
        share_moudle_weixin = (Button) window.findViewById(R.id.share_moudle_weixin);
        share_moudle_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shares(SHARE_MEDIA.WEIXIN, title, subject, imageUrl, goodsurl);
            }
        });
        share_moudle_weixinquan = (Button) window.findViewById(R.id.share_moudle_weixinquan);
        share_moudle_weixinquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shares(SHARE_MEDIA.WEIXIN_CIRCLE, title, subject, imageUrl, goodsurl);
            }
        });
        share_moudle_sina = (Button) window.findViewById(R.id.share_moudle_sina);
        share_moudle_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shares(SHARE_MEDIA.SINA, title, subject, imageUrl, goodsurl);
            }
        });
        share_moudle_cancle = (TextView) window.findViewById(R.id.share_moudle_cancle);
        share_moudle_cancle.setOnClickListener(this);
    }

    /**
     * Builds one share with the subject as text, the title, the goods URL as link target and an
     * image loaded from imageUrl. The listener methods are empty, so the page is never told
     * whether sharing succeeded.
     */
    private void shares(SHARE_MEDIA share_media, String title, String subject, String imageUrl, String goodsurl) {
        umShareAPI.isInstall(this, share_media);
        new ShareAction(ShangChengActivity.this).setPlatform(share_media)
                .withText(subject)
                .withTitle(title)
                .withTargetUrl(goodsurl)
                .withMedia(new UMImage(ShangChengActivity.this, imageUrl))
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


    /**
     * Created during activity construction on the main thread, so every message it handles runs on
     * the UI thread. The message codes 0 to 3 are sent by JavaScriptObject: share, pay, bind
     * WeChat, bind Weibo.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://调用分享
                    // The dialog opens only when all four share values are non-empty; otherwise
                    // the page's share request is dropped silently.
                    if (!TextUtils.isEmpty(wTitle) && !TextUtils.isEmpty(wSubject) && !TextUtils.isEmpty(wImageUrl) && !TextUtils.isEmpty(wGoodsurl)) {
                        shareDialog = new Dialog(ShangChengActivity.this, R.style.DialogStyleBottom);
                        Window window = shareDialog.getWindow();
                        window.setContentView(R.layout.mould_adapter_sharedialog);
                        initView(window, wTitle, wSubject, wImageUrl, wGoodsurl);
                        shareDialog.show();
                        // Gravity and width are applied after show(); the width is set to the full
                        // display width so the dialog spans the bottom edge.
                        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
                        WindowManager m = getWindowManager();
                        Display d = m.getDefaultDisplay();
                        WindowManager.LayoutParams p = shareDialog.getWindow().getAttributes();
                        p.width = d.getWidth();
                        shareDialog.getWindow().setAttributes(p);
                    }
                    break;
                case 1://调用微信支付
                    // Requires a nonzero amount and an order number, both set by toPayOrder just
                    // before this message.
                    if (paymoeny != 0 && !TextUtils.isEmpty(orderNumber)) {
                        // Saved before the request, because PayReceiver builds the result page
                        // from this URL.
                        baseUrl = web_info.getUrl();
                        OrderModel orderModel = new OrderModel();
                        orderModel.OrderNo = orderNumber;
                        orderModel.Money = paymoeny;
                        paymentService.weixinorder(orderModel)
                                .enqueue(new retrofit.Callback<WeixinCommitResult>() {
                                    @Override
                                    public void onResponse(Response<WeixinCommitResult> response, Retrofit retrofit) {
                                        WeixinCommitResult body = response.body();
                                        if (body != null) {
                                            PayReq req = new PayReq();
                                            req.appId = APP_ID;
                                            req.partnerId = body.PartnerId;
                                            req.prepayId = body.PrepayId;
                                            req.nonceStr = body.NonceStr;
                                            // The timestamp is sent as a string, converted here by
                                            // concatenation.
                                            req.timeStamp = body.Timestamp + "";
                                            // Fixed package value used for app-side payment
                                            // requests in the WeChat SDK.
                                            req.packageValue = "Sign=WXPay";
                                            req.sign = body.Signature;
                                            req.extData = "app data"; // optional
                                            // Hands the signed request to WeChat; this activity
                                            // learns the outcome only through PayReceiver, and a
                                            // null body or network failure does nothing.
                                            api.sendReq(req);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                    }
                                });
                    }
                    break;
                case 2://绑定微信
                    // Recorded before authorization so bindingVerify can reload this page
                    // afterwards.
                    weiXinUrl = web_info.getUrl();
                    SHARE_MEDIA weixin = SHARE_MEDIA.WEIXIN;
                    umShareAPI.doOauthVerify(ShangChengActivity.this, weixin, new UMAuthListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
                            // Two steps: the authorization result supplies the openid and tokens,
                            // then getPlatformInfo supplies the profile used for binding.
                            final String openid_wx = map.get("openid");
                            final String refresh_token = map.get("refresh_token");
                            final String access_token = map.get("access_token");
                            umShareAPI.getPlatformInfo(ShangChengActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                                @Override
                                public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
                                    String nickname = map.get("nickname");
                                    // Gender mapping: a "sex" value of "1" becomes 2, and any
                                    // other value, including missing, becomes 1.
                                    int mysex = "1".equals(map.get("sex")) ? 2 : 1;
                                    String headimgurl = map.get("headimgurl");
                                    String unionid = map.get("unionid");
                                    // OAuth type 2 marks WeChat; the invitation code is always
                                    // empty from this page.
                                    bindingVerify(nickname, mysex, headimgurl, "", openid_wx, unionid, 2, access_token, refresh_token, APP_ID);

                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media, int i) {
                                }
                            });
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                        }
                    });

                    break;
                case 3://绑定微博
                    // Same pattern as the WeChat branch, with the page URL kept in weiboUrl.
                    weiboUrl = web_info.getUrl();
                    SHARE_MEDIA sina = SHARE_MEDIA.SINA;
                    umShareAPI.doOauthVerify(ShangChengActivity.this, sina, new UMAuthListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
                            final String uid = map.get("uid");
                            final String refresh_token = map.get("refresh_token");
                            final String access_token = map.get("access_token");
                            umShareAPI.getPlatformInfo(ShangChengActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
                                @Override
                                public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
                                    // The Weibo profile arrives as one JSON string under "result".
                                    // A missing key or malformed JSON throws JSONException, which
                                    // is only logged, so no binding request is sent.
                                    String result = map.get("result");
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(result);
                                        String profile_image_url = jsonObject.getString("profile_image_url");
                                        String userName = jsonObject.getString("name");
                                        String gender = jsonObject.getString("gender");
                                        // Uses the same encoding as the WeChat branch: "m" becomes
                                        // 2, and anything else becomes 1.
                                        int sex = "m".equals(gender) ? 2 : 1;
                                        bindingVerify(userName, sex, profile_image_url, "", uid, "", 3, access_token, refresh_token, "YOUR_WEIBO_APP_KEY");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media, int i) {
                                }
                            });
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                        }
                    });

                    break;
            }
        }
    };

    /**
     * Packs the profile and tokens into an OAuthModel and posts it to the member service. State 0
     * reloads the saved page with the bound name, and any other state shows the server's message.
     * A null body or a network failure is ignored.
     */
    private void bindingVerify(String name, int sex, String headurl, String invitationCode, String oAuthId, String unionId, int oAuthType, String actoken, String retoken, String appid) {
        OAuthModel oAuthModel = new OAuthModel();
        oAuthModel.Nickname = name;
        oAuthModel.Gender = sex;
        oAuthModel.AvatarUrl = headurl;
        oAuthModel.InvitationCode = invitationCode;
        oAuthModel.OAuthId = oAuthId;
        oAuthModel.UnionId = unionId;
        oAuthModel.OAuthType = oAuthType;
        oAuthModel.AccessToken = actoken;
        oAuthModel.RefreshToken = retoken;
        oAuthModel.AppId = appid;
        memberService.oauthverify(oAuthModel).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                BaseResult body = response.body();
                if (body != null) {
                    if (body.State == 0) {
                        //绑定成功,刷新H5页面
                        if (oAuthType == 2) {
                            if (weiXinUrl.contains("?")) {
                                String substring = weiXinUrl.substring(0, weiXinUrl.indexOf("?"));
                                web_info.loadUrl(substring + "?weChat=" + name);
                            } else {
                                web_info.loadUrl(weiXinUrl + "?weChat=" + name);
                            }

                        }
                        // Type 3 is Weibo and uses the URL saved in handler case 3, with the
                        // parameter "weiBo".
                        if (oAuthType == 3) {
                            if (weiboUrl.contains("?")) {
                                String substring = weiboUrl.substring(0, weiboUrl.indexOf("?"));
                                web_info.loadUrl(substring + "?weiBo=" + name);
                            } else {
                                web_info.loadUrl(weiboUrl + "?weiBo=" + name);
                            }
                        }

                    } else {
                        Toast.makeText(ShangChengActivity.this, body.Message, Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void onFailure(Throwable t) {
            }
        });


    }

    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        @JavascriptInterface

        public void tofinish() {//js调用安卓方法
            // Lets the page close the shop screen.
            finish();

        }

        @JavascriptInterface
        public void toLogin() {
            // Opens login and closes this screen, so returning from login does not come back to
            // this page.
            startActivity(new Intent(ShangChengActivity.this, LoginActivity.class));
            finish();

        }

        @JavascriptInterface
        public void toShare(String title, String subject, String imageUrl, String goodsurl) {//点击分享按钮调用方法
            wTitle = title;
            wSubject = subject;
            wImageUrl = imageUrl;
            wGoodsurl = goodsurl;
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void toPayOrder(String money, String order) {
            // "12.50" becomes 12.5; a non-numeric string throws here before the order number is
            // stored or the message is posted.
            paymoeny = Double.valueOf(money);
            orderNumber = order;
            handler.sendEmptyMessage(1);//调用微信支付
        }

        @JavascriptInterface
        public void toWxinfo() {//点击绑定微信调用方法
            handler.sendEmptyMessage(2);

        }

        @JavascriptInterface
        public void toWBinfo() {//点击绑定微博调用方法
            handler.sendEmptyMessage(3);

        }

    }


    /**
     * 会员令牌只随UA发给打开商城时的域名，其他网站收到不带令牌的UA
     */
    private String userAgentFor(String url) {
        // Compares hosts exactly: "shop.example.com" and "example.com" differ and get the
        // token-free user agent, and a start URL with no host gives the token-free agent to every
        // page.
        String host = Uri.parse(myurl).getHost();
        return host != null && host.equals(Uri.parse(url).getHost()) ? mallUserAgent : otherUserAgent;
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The user agent is switched before loading. Returning true stops the original
            // navigation, so every link stays in this WebView with the user agent matching its
            // host.
            view.getSettings().setUserAgentString(userAgentFor(url));
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so its authorization and share callbacks in handler
        // cases 2 and 3 can fire.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page-time statistics under the label "商城"; onPause ends it with the same label.
        StatService.onPageStart(this, "商城");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "商城");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setContentView.
        unregisterReceiver(payReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The user agent is reset for the previous history entry (current index minus one) before
        // goBack, so that page is requested with the user agent matching its host.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_info.canGoBack()) {
            WebBackForwardList history = web_info.copyBackForwardList();
            web_info.getSettings().setUserAgentString(userAgentFor(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl()));
            web_info.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps the "payforinfo" extra to a result path on the URL saved before payment. Values other
     * than success, error and cancel are ignored, and nothing happens while baseUrl is empty, that
     * is, before any payment started.
     */
    class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String datachange = intent.getStringExtra("payforinfo");
            if ("success".equals(datachange) && !TextUtils.isEmpty(baseUrl)) {
                if (baseUrl.contains("?")) {
                    String substring = baseUrl.substring(0, baseUrl.indexOf("?"));
                    web_info.loadUrl(substring + "/state/success");
                } else {
                    web_info.loadUrl(baseUrl + "/state/success");
                }
            }
            if ("error".equals(datachange) && !TextUtils.isEmpty(baseUrl)) {
                if (baseUrl.contains("?")) {
                    String substring = baseUrl.substring(0, baseUrl.indexOf("?"));
                    web_info.loadUrl(substring + "/state/error");
                } else {
                    web_info.loadUrl(baseUrl + "/state/error");
                }
            }
            if ("cancel".equals(datachange) && !TextUtils.isEmpty(baseUrl)) {
                if (baseUrl.contains("?")) {
                    String substring = baseUrl.substring(0, baseUrl.indexOf("?"));
                    web_info.loadUrl(substring + "/state/cancel");
                } else {
                    web_info.loadUrl(baseUrl + "/state/cancel");
                }
            }
        }
    }


}
