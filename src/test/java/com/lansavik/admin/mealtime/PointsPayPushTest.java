/*
 * Robolectric tests drive the app's sign-in reward, points records, top-up, mall web page, push
 * handling and update check against a stub server. The tests seed the server's records through
 * server.data() and inspect them afterwards. Each test signs a member in by id, changes stub
 * records where a case needs it, then acts through views, the mall's JavaScript bridge, push
 * delivery or the Alipay result handler. REST answers arrive asynchronously, so settle() waits for
 * the OkHttp dispatcher to drain and then runs the main looper before anything is asserted. Checks
 * cover both the screen (texts, toasts, started intents) and the server's member, log and order
 * records.
 */
package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansavik.admin.mealtime.activity.GetIntegralActivity;
import com.lansavik.admin.mealtime.activity.IntegralActivity;
import com.lansavik.admin.mealtime.activity.RechangeActivity;
import com.lansavik.admin.mealtime.activity.ShangChengActivity;
import com.lansavik.admin.mealtime.fragment.IdealMoneyFragment;
import com.lansavik.admin.mealtime.fragment.IntegralFragment;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.wxapi.WXPayEntryActivity;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.squareup.okhttp.Dispatcher;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G1–G7: daily sign-in, points records, top-up (always unpaid here), the mall's JS bridge, push, update check. */
public class PointsPayPushTest extends AppTestBase {

    /**
     * Runs every task queued on the main looper, so callbacks posted by listeners and network
     * answers take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until no REST call is left and their answers have run. */
    private static void settle() {
        // The dispatcher of the app's shared HTTP client counts both in-flight and waiting calls;
        // zero for both means no REST answer is still pending.
        final Dispatcher d = HttpService.Instances().client().getDispatcher();
        // Loops because running the answers on the looper can start further calls; it ends only
        // when a pass leaves zero running and zero queued calls.
        do {
            waitFor("REST calls", () -> d.getRunningCallCount() + d.getQueuedCallCount() == 0);
            idle();
        } while (d.getRunningCallCount() + d.getQueuedCallCount() > 0);
    }

    /**
     * Fails with a ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Keeps the simple class name after the last dot, e.g.
     * "com.lansavik.admin.mealtime.activity.LoginActivity" gives "LoginActivity"; a name with no
     * dot is kept whole, since lastIndexOf gives -1.
     */
    private static String name(Intent i) {
        String c = i.getComponent().getClassName();
        return c.substring(c.lastIndexOf('.') + 1);
    }

    /**
     * Searches the stub server's members linearly and hands back the record itself, so tests
     * change it in place before acting and read it back afterwards.
     */
    private Data.Member member(int id) {
        for (Data.Member m : server.data().Members) {
            if (m.Id == id) {
                return m;
            }
        }
        throw new AssertionError("no member " + id);
    }

    /**
     * Gives the date ago days before now in the default time zone, e.g. day(0) is today and day(1)
     * yesterday. The long literal keeps ago * 86400000 from overflowing int, which it would beyond
     * 24 days; Locale.US keeps the digits ASCII.
     */
    private static String day(int ago) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - ago * 86400000L));
    }

    // G1: today's reward and the streak; signing in adds the points once, a later visit shows it signed
    @Test
    public void dailySignInAddsPointsOnce() {
        signIn(2);
        // A last sign-in yesterday with a streak of 2 makes today's sign-in continue the streak
        // rather than start it over.
        member(2).LastSignIn = day(1);
        member(2).SignDays = 2;
        final GetIntegralActivity a = launch(GetIntegralActivity.class);
        // The screen loads its state from the server, so the test waits until the button shows its
        // unsigned label.
        waitFor("sign-in state", () -> "签到".equals(text(a, R.id.qiandao_btu)));
        assertEquals("+15", text(a, R.id.qiandao_today_text));
        assertEquals("2", text(a, R.id.lianxu_qiandao_days));
        assertEquals("+20", text(a, R.id.lianxu_qiandao_text));

        tap(a.findViewById(R.id.qiandao_btu));
        settle();
        assertEquals("已签到", text(a, R.id.qiandao_btu));
        assertEquals("3", text(a, R.id.lianxu_qiandao_days));
        // Member 2 starts with 40 points (the refused test checks that they stay 40); today's
        // reward of 15 gives 55.
        assertEquals(55, member(2).Integral);
        assertEquals("签到奖励", server.data().Logs.get(server.data().Logs.size() - 1).Message);

        // A fresh screen reads the signed state from the server; tapping again must leave the
        // points at 55, so the reward is counted only once.
        final GetIntegralActivity again = launch(GetIntegralActivity.class);
        waitFor("signed state", () -> "已签到".equals(text(again, R.id.qiandao_btu)));
        tap(again.findViewById(R.id.qiandao_btu));
        settle();
        assertEquals(55, member(2).Integral);
    }

    // G1: a sign-in the server refuses (signed in elsewhere meanwhile) is not shown as done
    @Test
    public void refusedSignInKeepsTheButton() {
        signIn(2);
        final GetIntegralActivity a = launch(GetIntegralActivity.class);
        waitFor("sign-in state", () -> "签到".equals(text(a, R.id.qiandao_btu)));
        // Marks the member signed today only after the screen has loaded unsigned, so the screen
        // offers the button but the server refuses the request.
        member(2).LastSignIn = day(0);
        tap(a.findViewById(R.id.qiandao_btu));
        settle();
        assertEquals("签到", text(a, R.id.qiandao_btu));
        assertEquals(40, member(2).Integral);
    }

    private static ListView list(Fragment f, int id) {
        // The pull-to-refresh widget wraps a plain ListView; getRefreshableView returns that inner
        // list, whose adapter holds the rows.
        return ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
    }

    private static String row(ListView lv, int i) {
        // Adapter positions include the header views, so data row i sits at position headers + i.
        return texts(lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv));
    }

    private static int rows(ListView lv) {
        // Counts data rows only, e.g. an adapter count of 3 with one header and one footer gives
        // 1.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static <T extends Fragment> T page(IntegralActivity a, Class<T> cls) {
        // The first fragment of the class wins; a null entry in the list is skipped, because
        // isInstance(null) is false.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    // G2: the points and the meal-ticket records, newest first; "mine" opens who tipped me
    @Test
    public void pointsRecordsListBothKinds() {
        signIn(1);
        IntegralActivity a = launch(IntegralActivity.class);
        final ListView points = list(page(a, IntegralFragment.class), R.id.integral_listview);
        // Records load asynchronously, so the test waits for the expected count before reading
        // rows.
        waitFor("points records", () -> rows(points) == 1);
        assertTrue(row(points, 0), row(points, 0).startsWith("注册奖励\n"));
        assertTrue(row(points, 0).endsWith("+100\n"));

        ((ViewPager) a.findViewById(R.id.integral_viewPager)).setCurrentItem(1);
        idle();
        final ListView tickets = list(page(a, IdealMoneyFragment.class), R.id.idealmoney_listview);
        waitFor("ticket records", () -> rows(tickets) == 2);
        assertTrue(row(tickets, 0).startsWith("打赏「麻婆豆腐」红包x2\n"));
        assertTrue(row(tickets, 1).endsWith("+102.0\n"));

        tap(a.findViewById(R.id.integral_my));
        assertEquals("MemberShangActivity", name(next(a)));
    }

    private RechangeActivity topUpScreen() {
        signIn(1);
        final RechangeActivity a = launch(RechangeActivity.class);
        // The screen is ready once the default total reads 6.0 and the balance text has been
        // filled in.
        waitFor("amounts and balance", () -> "6.0".equals(text(a, R.id.rechange_total_money))
                && text(a, R.id.rechange_money).length() > 0);
        return a;
    }

    private static void clickItem(AdapterView<?> v, int i) {
        // Builds a fresh item view from the adapter and passes i as both position and id, then
        // idles so the work the listener posts has run.
        v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
        idle();
    }

    // G3: WeChat and Alipay each get an order for the chosen amount, and both come back unpaid
    @Test
    public void topUpComesBackUnpaid() {
        final RechangeActivity a = topUpScreen();
        assertEquals("账户余额：100.0 饭票", text(a, R.id.rechange_money));
        // Grid cell 2 carries the amount 68, as the next check shows.
        clickItem((GridView) a.findViewById(R.id.rechange_check), 2);
        assertEquals("68.0", text(a, R.id.rechange_total_money));

        // WeChat (the default, tapped again, stays chosen): the order is made, and WeChat answers to
        // its screen that the user backed out
        clickItem((ListView) a.findViewById(R.id.rechange_check_payfor), 0);
        // Orders placed from here on are appended after index before, so the WeChat order is at
        // before and the Alipay order at before + 1.
        final int before = server.data().Orders.size();
        tap(a.findViewById(R.id.rechange_sure));
        settle();
        Data.Order wx = server.data().Orders.get(before);
        assertEquals("weixin", wx.Channel);
        assertEquals(68.0, wx.Money, 0);
        // Builds WeChat's result screen from the intent the top-up started; it must finish at once
        // after reporting that the user backed out.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, next(a)).setup().get().isFinishing());

        // Alipay: its page is not paid
        clickItem((ListView) a.findViewById(R.id.rechange_check_payfor), 1);
        tap(a.findViewById(R.id.rechange_sure));
        // The Alipay result shows only as a toast, so the test polls for it instead of settling
        // REST calls.
        waitFor("Alipay result", () -> "支付失败".equals(toast()));
        Data.Order ali = server.data().Orders.get(before + 1);
        assertEquals("alipay", ali.Channel);
        assertFalse(wx.Paid || ali.Paid);
        // Neither order was paid, so the balance stays at the 100.0 shown when the screen opened.
        assertEquals(100.0, member(1).IdealMoney, 0);
    }

    // G3: a custom amount of 0 makes no order; Alipay's result codes (given by the test): 9000 paid,
    // 8000 still being confirmed, anything else failed
    @Test
    public void topUpChecksTheAmountAndReadsAlipayResults() throws Exception {
        final RechangeActivity a = topUpScreen();
        GridView amounts = (GridView) a.findViewById(R.id.rechange_check);
        // The custom-amount cell is the last one in the grid.
        int custom = amounts.getAdapter().getCount() - 1;
        clickItem(amounts, custom);
        // Measuring and laying out the grid makes it create its child views; without that
        // getChildAt returns no cell to type into.
        amounts.measure(0, 0);
        amounts.layout(0, 0, 1000, 1000);
        ((EditText) amounts.getChildAt(custom).findViewById(R.id.edit)).setText("0");
        idle();
        int before = server.data().Orders.size();
        tap(a.findViewById(R.id.rechange_sure));
        settle();
        assertEquals("请选择金额", toast());
        assertEquals(before, server.data().Orders.size());

        // The activity's result handler is reached by reflection, so the field name must match its
        // declaration exactly.
        Field f = RechangeActivity.class.getDeclaredField("hanlder");
        f.setAccessible(true);
        Handler handler = (Handler) f.get(a);
        String[][] results = {{"9000", "支付成功"}, {"8000", "支付结果确认中"}, {"6001", "支付失败"}};
        for (String[] r : results) {
            // Each message has what 1 and a result string in the
            // resultStatus={code};memo={};result={} form, and each code must map to its own toast.
            handler.obtainMessage(1, "resultStatus={" + r[0] + "};memo={};result={}").sendToTarget();
            idle();
            // The code is the assertion's message, so a failure shows which result was misread.
            assertEquals(r[0], r[1], toast());
        }
    }

    /**
     * Sends a GET with the given User-Agent and returns the whole body. The \A delimiter (start of
     * input) makes next() read the stream to its end; an empty body throws NoSuchElementException.
     */
    private static String get(String url, String userAgent) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("User-Agent", userAgent);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    private ShangChengActivity mall() {
        // The "web" extra carries the mall's address for the screen to load.
        Intent intent = new Intent(context(), ShangChengActivity.class).putExtra("web", DefaultValue.INDEX_QUGUANG);
        return launch(ShangChengActivity.class, intent);
    }

    private static ShangChengActivity.JavaScriptObject bridge(WebView web) {
        // Returns the object the page reaches as window.android, the same name the pay link calls.
        return (ShangChengActivity.JavaScriptObject) shadowOf(web).getJavascriptInterface("android");
    }

    // G4: the mall page knows the member by the token in the user agent, which other sites don't get; its pay link reaches WeChat
    // pay through the bridge, and the order stays unpaid; share and login links reach the app
    @Test
    public void mallPayLinkOrdersThroughTheBridge() throws Exception {
        signIn(2);
        ShangChengActivity a = mall();
        WebView web = (WebView) a.findViewById(R.id.shangweb_info);
        assertEquals(DefaultValue.INDEX_QUGUANG, shadowOf(web).getLastLoadedUrl());
        String ua = web.getSettings().getUserAgentString();
        // The user agent must end with the app tag and the access token saved in shared
        // preferences.
        assertTrue(ua, ua.endsWith(";android_APP_3.0.8;Bearer " + SharedPreferencesUtil.getString(context(), "artoken", "AccessToken")));
        // a link to another site gets no token; back on the mall's page it has it again
        shadowOf(web).pushEntryToHistory(DefaultValue.INDEX_QUGUANG);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/");
        shadowOf(web).pushEntryToHistory("https://example.com/");
        assertTrue(web.getSettings().getUserAgentString().endsWith(";android_APP_3.0.8;none"));
        // The back key must be consumed, and going back to the mall's page must put the
        // token-bearing user agent back.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ua, web.getSettings().getUserAgentString());

        // the order page the server gives this user agent, and its pay link
        String page = get(server.url() + "/web/mall/buy/2", ua);
        // The link's quotes are HTML-escaped as &quot;; the lazy groups stop at the first closing
        // quote, giving the two arguments of toPayOrder.
        Matcher pay = Pattern.compile("android\\.toPayOrder\\(&quot;(.+?)&quot;,&quot;(.+?)&quot;\\)").matcher(page);
        assertTrue(page, pay.find());
        bridge(web).toPayOrder(pay.group(1), pay.group(2));
        settle();
        Data.Order order = server.data().Orders.get(server.data().Orders.size() - 1);
        // The second argument of the pay link is the order number the server records.
        assertEquals(pay.group(2), order.OrderNo);
        assertEquals("weixin", order.Channel);
        assertFalse(order.Paid);
        assertEquals(0.0, member(2).IdealMoney, 0);

        // WeChat answers to its screen that the user backed out: the page shows its cancel state
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, next(a)).setup().get().isFinishing());
        idle();
        // After the cancelled payment the page reloads at the mall address with /state/cancel
        // appended.
        assertEquals(DefaultValue.INDEX_QUGUANG + "/state/cancel", shadowOf(web).getLastLoadedUrl());
        assertFalse(order.Paid);
        assertEquals(0.0, member(2).IdealMoney, 0);

        // Sharing opens a dialog and does not leave the screen.
        bridge(web).toShare("手工辣酱", "自家熬制", server.url() + "/file/goods-lajiang", server.url() + "/web/mall.html#2");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        bridge(web).toLogin();
        // The login link starts the login screen and closes the mall.
        assertEquals("LoginActivity", name(next(a)));
        assertTrue(a.isFinishing());
    }

    // G5: binding WeChat from the mall verifies the account and reloads the page with its name;
    // an account bound to another member is refused with the server's message
    @Test
    public void mallBindsWeChatOnce() {
        signIn(2);
        WebView web = (WebView) mall().findViewById(R.id.shangweb_info);
        bridge(web).toWxinfo();
        settle();
        // Member 2's binding record is stored, and the page reloads with the account name in its
        // weChat query parameter.
        assertEquals(2, member(2).OAuths.get(0).Type);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(DefaultValue.INDEX_QUGUANG + "?weChat="));

        signIn(3);
        WebView other = (WebView) mall().findViewById(R.id.shangweb_info);
        // Member 3 tries to bind the account member 2 now holds; the server refuses, its message
        // is shown as a toast and no binding record is added.
        bridge(other).toWxinfo();
        settle();
        assertEquals("该账号已绑定其他用户", toast());
        assertEquals(0, member(3).OAuths.size());
    }

    private Intent push(String json) {
        // Simulates tapping the notification, then returns the next activity the application
        // started, or null if none was.
        XGPushManager.deliverClick(context(), json, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent push(int type, int objectId, String url) {
        // The url is put into the JSON without escaping, so it must contain no quote or backslash.
        return push("{\"RedirectType\":" + type + ",\"ObjectId\":" + objectId + ",\"Url\":\"" + url + "\"}");
    }

    // G6: a tapped push opens the screen of its RedirectType with its object; the member's own screens need a login
    @Test
    public void pushOpensTheScreenOfItsType() {
        String mall = server.url() + "/web/mall.html";
        String page = server.url() + "/web/news";
        // Indexed by RedirectType; null entries are skipped by the loops, and types 3, 12 and 14
        // also get the separate checks below.
        String[] screens = {null, "IntegralActivity", "SceneDetailActivity", "WebActivity", "CenterActivity", null,
                "IntegralActivity", "TopinDiscussActivity", "MemberManagerActivity", "PostDetailActivity",
                "MemberShangActivity", "AddTribeCheckActivity", null, "CookDetailActivity"};
        // These types lead to the member's own screens, so while logged out they open the login
        // screen instead.
        List<Integer> forMembers = Arrays.asList(1, 3, 6, 8, 10, 11);
        DataManager data = DataManager.getInstance(context());
        for (int type = 1; type < screens.length; type++) {
            if (screens[type] != null) {
                String screen = forMembers.contains(type) ? "LoginActivity" : screens[type];
                assertEquals("logged out, type " + type, screen, name(push(type, 100 + type, "")));
            }
        }
        signIn(1);
        for (int type = 1; type < screens.length; type++) {
            if (screens[type] != null) {
                Intent i = push(type, 100 + type, "");
                assertEquals("type " + type, screens[type], name(i));
                assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
                // Reads the object id from where the opened screen keeps it: the sceneId extra for
                // type 2 and DataManager for types 4, 7, 8, 9, 11 and 13. For the remaining types
                // the expression yields 100 + type itself, e.g. type 9 sent with ObjectId 109 must
                // leave getCookId() at 109.
                int object = type == 2 ? i.getIntExtra("sceneId", 0) : type == 7 ? data.getReplayid() : type == 9 || type == 13
                        ? data.getCookId() : type == 4 || type == 8 || type == 11 ? data.getTribeId() : 100 + type;
                assertEquals("object of type " + type, 100 + type, object);
            }
        }
        // With member 1 signed in, type 3 with ObjectId 0 opens the member-level page with "1"
        // appended to its address.
        assertEquals(DefaultValue.MEMBER_LV + "1", push(3, 0, "").getStringExtra("web"));
        // Type 12 chooses its screen by the url: the mall page opens the mall screen and any other
        // page opens the plain web screen, each with the url as its "web" extra.
        Intent shop = push(12, 0, mall);
        assertEquals("ShangChengActivity", name(shop));
        assertEquals(mall, shop.getStringExtra("web"));
        Intent web = push(12, 0, page);
        assertEquals("WebActivity", name(web));
        assertEquals(page, web.getStringExtra("web"));

        // a cleared notification opens nothing; 14 checks for an update and says there is none
        XGPushManager.deliverClick(context(), "{\"RedirectType\":4,\"ObjectId\":1}", XGPushClickedResult.NOTIFACTION_DELETED_TYPE);
        idle();
        // A deletion event, not a click, starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        push(14, 0, "");
        settle();
        assertEquals("已经是最新版本", toast());
    }

    // G6: a shown push with the shop sound plays the sound pinned at its numeric id
    @Test
    public void shownPushPlaysTheShopSound() {
        Context c = context();
        // Checks first that the numeric id passed on still names the shop_post resource, so a
        // renumbered resource fails here rather than in the sound check.
        assertEquals("shop_post", c.getResources().getResourceEntryName(2131099659));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Gives every media source a 1000 ms duration and no preparation delay, so a created
        // player can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) c.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        XGPushManager.deliverShowed(c, "{\"Sound\":\"shop_post.mp3\"}");
        idle();
        // The shown push must create exactly one player, and that player must have been started.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    // G7: the main screen offers a newer version from /app/setting; updating downloads it
    @Test
    public void newerVersionIsOfferedAndDownloaded() {
        // The stub server offers 3.1.0, newer than the 3.0.8 in the app's user-agent tag, so the
        // main screen should offer the update.
        server.data().App.getAsJsonObject("Upgrade").addProperty("Version", "3.1.0");
        MainActivity main = launch(MainActivity.class);
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 3.1.0", shadowOf(dialog).getTitle().toString());
        tap(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        idle();
        assertEquals("正在后台下载新版本", toast());
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // Exactly one download is queued, for the file address the stub server gives.
        assertEquals(server.url() + "/file/mealtime-3.0.8.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }
}
