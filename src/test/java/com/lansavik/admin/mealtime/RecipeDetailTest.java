/*
 * Robolectric tests that drive the video, topic and post detail screens against a stub server,
 * then check both what the screen shows and what `server.data()` now holds. The helpers at the top
 * do the driving: `open` and `fromHome` reach a screen the two ways the app does, `settle` waits
 * out REST traffic, and the view readers (`list`, `head`, `row`, `text`, `page`) and data readers
 * (`recipe`, `member`, `collected`, `follows`) feed the assertions. Each test follows one order:
 * sign in, open a screen, tap, settle, then assert. State is shared across steps: DataManager's
 * singleton cook id, server data that tests change in place, and the latest dialog and toast,
 * which every read takes from the most recent action.
 */
package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansavik.admin.mealtime.activity.*;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1, C2, C8–C12: the detail screens of a video, a topic and a post; collecting, following, tips, sharing, moderation. */
public class RecipeDetailTest extends AppTestBase {

    /**
     * Runs only the main-looper tasks already due; the clock does not move, so delayed posts stay
     * queued, which is why `tip` uses `idleFor` for its merge window.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until no REST call is left and their answers have run. */
    static void settle() {
        // The loop is needed because a REST answer, once run on the main looper, may start further
        // calls; after idling, the dispatcher is checked again and the wait repeats until nothing
        // is running or queued.
        final Dispatcher d = HttpService.Instances().client().getDispatcher();
        do {
            waitFor("REST calls", () -> d.getRunningCallCount() + d.getQueuedCallCount() == 0);
            idle();
        } while (d.getRunningCallCount() + d.getQueuedCallCount() > 0);
    }

    /** Opens a detail screen as notices, push and TodayActivity do: DataManager's cook id only. */
    static <T extends Activity> T open(Class<T> cls, int cookId) {
        // The cook id has to be set before `launch`, so the screen finds it when it starts and
        // loads that recipe instead of whichever id an earlier step left in the singleton.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setCookId(cookId);
        T a = launch(cls);
        settle();
        return a;
    }

    /** Taps the home feed's row of a recipe; answers the detail screen's intent. */
    static Intent fromHome(int id) {
        // `setup()` takes the activity through create, start and resume, so the tab bar and its
        // fragments exist before the tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_tab_home));
        idle();
        // The home tab's fragment is found by its tag "tab0", and its view holds the feed list.
        View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        final ListView feed = list(home, R.id.home_listview);
        // The adapter's count includes header and footer views, so the feed has data only once the
        // count is larger than both together.
        waitFor("feed", () -> feed.getAdapter().getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
        // Starts past the headers and ignores items that are not `CookNormalDto`. The count is
        // read on every pass.
        for (int i = feed.getHeaderViewsCount(); i < feed.getAdapter().getCount(); i++) {
            Object item = feed.getAdapter().getItem(i);
            if (item instanceof CookNormalDto && ((CookNormalDto) item).Id == id) {
                // The position given is the ListView position, headers included, so the item
                // listener sees the same index the adapter was read at.
                feed.performItemClick(null, i, 0);
                waitFor("detail", () -> shadowOf(main).peekNextStartedActivity() != null);
                // Returns the started intent rather than a running activity, so callers build the
                // screen from its extras themselves.
                return next(main);
            }
        }
        // Reached when no loaded row carries the id, for example when the recipe is not in the
        // first page the feed showed.
        throw new AssertionError("recipe " + id + " not in the feed");
    }

    static ListView list(View root, int id) {
        // The pull-to-refresh widget wraps a ListView; the inner list is the one whose adapter
        // carries the header and footer views.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    static ListView list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    /** The screen's own list header (index 0 is the pull-to-refresh header). */
    static View head(ListView lv) {
        // For a header position, HeaderViewListAdapter hands back the header view itself, so
        // changes the screen makes later (such as the follow label) show in the view returned
        // here.
        return lv.getAdapter().getView(1, null, lv);
    }

    /** Data row i, made as the list would make it. */
    static View row(ListView lv, int i) {
        // Position i counts data rows only, so 0 is the first row after the headers. A null
        // convertView makes the adapter build a new view, so the result is a snapshot.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
    }

    /** A finger scrolling the detail list on past its header: the bottom bar (collect, share) comes up. */
    static void scrollOn(ListView lv) {
        // Selecting the first position past the headers puts the first data row at the top, as a
        // scroll past the header would.
        lv.setSelection(lv.getHeaderViewsCount());
        idle();
    }

    static int rows(ListView lv) {
        // Counts data rows only; the outer adapter's count would also include headers and footers.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String opened(Activity a) {
        // Example: for `com.lansavik.admin.mealtime.activity.CenterActivity` in that package, the
        // short name is ".activity.CenterActivity", and removing ".activity." leaves
        // "CenterActivity".
        return next(a).getComponent().getShortClassName().replace(".activity.", "");
    }

    static Dialog dialog() {
        // The most recent dialog shown anywhere in the test, not only one from the current screen;
        // `tipDialog` compares before and after for that reason.
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view of a dialog that shows text. */
    static void clickText(Dialog d, String text) {
        // The first view in depth-first order whose text matches wins; the assertion names the
        // text when nothing matched.
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        tap(v);
        idle();
    }

    /**
     * A pre-order walk that returns the first TextView (subclasses such as Button included) whose
     * text equals `text` exactly, or null when none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** What the page's script does: calls the bridge "android" of the WebView. */
    static void js(Activity a, int webView, String method) throws Exception {
        // Fetches the object the screen registered under the name "android" and calls the public
        // no-argument method `method` on it by reflection, as the page's script would. A missing
        // method throws out of the test.
        Object bridge = shadowOf((WebView) a.findViewById(webView)).getJavascriptInterface("android");
        bridge.getClass().getMethod(method).invoke(bridge);
        idle();
    }

    static Data.Recipe recipe(int id) {
        // `get()` throws when no recipe has the id. The object returned is the one the server
        // keeps, so tests can change its fields before a screen loads it.
        return server.data().Recipes.stream().filter(r -> r.Id == id).findFirst().get();
    }

    static Data.Member member(int id) {
        return server.data().Members.stream().filter(m -> m.Id == id).findFirst().get();
    }

    static boolean collected(int memberId, int recipeId) {
        // Only presence counts here, so un-collecting has to remove the record; `follows` instead
        // skips records marked `IsDeleted`.
        return server.data().Collects.stream().anyMatch(c -> c.MemberId == memberId && c.RecipeId == recipeId);
    }

    static boolean follows(int from, int to) {
        return server.data().Follows.stream().anyMatch(f -> f.From == from && f.To == to && !f.IsDeleted);
    }

    /** The address a screen's WebView loaded last. */
    static String page(View root, int webView) {
        return shadowOf((WebView) root.findViewById(webView)).getLastLoadedUrl();
    }

    // ------------------------------------------------------------ jobs

    // C1: a video row of the home feed opens the player, the recipe's page and its banner; the bar and the page lead on
    @Test
    public void videoFromTheHomeFeedPlaysWithItsPage() throws Exception {
        // Recipe 1 is a video, so its feed row has to start `CookDetailActivity`.
        Intent i = fromHome(1);
        assertEquals(CookDetailActivity.class.getName(), i.getComponent().getClassName());
        // The screen is built from the feed's own intent, so it loads from whatever extras the
        // feed put in, not from the cook id.
        ActivityController<CookDetailActivity> ctl = Robolectric.buildActivity(CookDetailActivity.class, i).setup();
        CookDetailActivity c = ctl.get();
        settle();
        assertEquals("将播放视频 video-gongbao\n", texts(c.findViewById(R.id.cookdetail_videobody)));
        String page = page(c.getWindow().getDecorView(), R.id.cookdetail_webview);
        assertEquals(DefaultValue.RECIPE_DETAIL + 1, page);
        // The page is fetched through the app's own OkHttp client, synchronously, to check that
        // the address the WebView loaded serves recipe 1's page.
        assertTrue(HttpService.Instances().client().newCall(new Request.Builder().url(page).build()).execute()
                .body().string().contains("宫保鸡丁视频教程"));
        assertEquals("1条", text(c, R.id.cookdetail_discuss_number));
        assertEquals("1人", text(c, R.id.cookdetail_collection_number));
        // banner 1 of location 6: the tribe 1
        tap(c.findViewById(R.id.cookdetail_banner));
        assertEquals("CenterActivity", opened(c));
        js(c, R.id.cookdetail_webview, "openCenter");
        assertEquals("CenterActivity", opened(c));
        assertEquals(1, DataManager.getInstance(c).getTribeId());
        tap(c.findViewById(R.id.cookdetail_tuijian));
        assertEquals("RecommendActivity", opened(c));
        tap(c.findViewById(R.id.cookdetail_discuss_linear));
        assertEquals("CookDiscussActivity", opened(c));
        // Pausing the activity has to pause playback, which the video body's text then shows.
        ctl.pause();
        assertEquals("将播放视频 video-gongbao（已暂停）\n", texts(c.findViewById(R.id.cookdetail_videobody)));
    }

    // C2: a topic from the home feed, a post by its cook id (notice 9); the header, page, banner; donors lead to their list
    @Test
    public void topicAndPostShowAuthorPageBannerAndDonors() {
        // Recipe 4 is reached through the feed, while post 2 below is opened by its cook id alone,
        // so both entry paths are covered.
        RecipeDetailActivity topic = launch(RecipeDetailActivity.class, fromHome(4));
        settle();
        ListView lv = list(topic, R.id.post_detail_pulltolistview);
        assertEquals("厨神小李", text(head(lv), R.id.head_name));
        assertEquals(DefaultValue.RECIPE_DETAIL + 4, page(head(lv), R.id.post_detail_webview));
        assertEquals(View.VISIBLE, head(lv).findViewById(R.id.post_detail_banner_linear).getVisibility());
        assertEquals("2", text(topic, R.id.pinglun_number));

        PostDetailActivity post = open(PostDetailActivity.class, 2);
        View h = head(list(post, R.id.post_detail_pulltolistview));
        assertEquals("美食家阿花", text(h, R.id.head_name));
        assertEquals(DefaultValue.RECIPE_DETAIL + 2, page(h, R.id.post_detail_webview));
        // one donor: member 1
        assertEquals(View.VISIBLE, h.findViewById(R.id.post_detail_zan_modle2).getVisibility());
        assertEquals("1人赞过", text(h, R.id.post_detail_zan_n_text));
        tap(h.findViewById(R.id.post_detail_zan_modle2_next));
        assertEquals("ShangMemberActivity", opened(post));
    }

    // C2: a deleted post and a shielded one show the notice instead of the post
    @Test
    public void deletedOrShieldedPostShowsANotice() {
        // The server's recipe 6 is changed before the screen opens, so the detail answer it gets
        // already marks the post deleted.
        recipe(6).IsDeleted = true;
        PostDetailActivity deleted = open(PostDetailActivity.class, 6);
        assertEquals(View.VISIBLE, deleted.findViewById(R.id.post_delete_layout).getVisibility());
        assertEquals("已删除", text(deleted, R.id.post_detelete_title));
        // Post 9 needs no change here; the expected title differs from the deleted case.
        PostDetailActivity shielded = open(PostDetailActivity.class, 9);
        assertEquals("无法查看", text(shielded, R.id.post_detelete_title));
    }

    // the callers that set only DataManager's cook id (Today, notices, push) get the recipe loaded by that id
    @Test
    public void detailScreensLoadTheRecipeByTheCookIdAlone() {
        // Each screen kind is opened with only the cook id set, so title, video and header must
        // come from the recipe fetched by that id.
        CookDetailActivity video = open(CookDetailActivity.class, 7);
        assertEquals("将播放视频 video-lamian\n", texts(video.findViewById(R.id.cookdetail_videobody)));
        assertEquals("手工拉面", text(video, R.id.cookdetail_title));
        RecipeDetailActivity topic = open(RecipeDetailActivity.class, 8);
        assertEquals("厨神小李", text(head(list(topic, R.id.post_detail_pulltolistview)), R.id.head_name));
        PostDetailActivity post = open(PostDetailActivity.class, 11);
        assertEquals("素食者小林", text(head(list(post, R.id.post_detail_pulltolistview)), R.id.head_name));
    }

    // C8: collect and un-collect a video (icon count follows the server); collect a post; follow a post's author
    @Test
    public void collectRecipesAndFollowTheAuthor() {
        signIn(4);
        CookDetailActivity video = open(CookDetailActivity.class, 1);
        // The count follows the server: 1 collector before, 2 after the first tap, back to 1 after
        // the second.
        tap(video.findViewById(R.id.cookdetail_collection_image));
        settle();
        assertTrue(collected(4, 1));
        assertEquals("2人", text(video, R.id.cookdetail_collection_number));
        tap(video.findViewById(R.id.cookdetail_collection_image));
        settle();
        assertFalse(collected(4, 1));
        assertEquals("1人", text(video, R.id.cookdetail_collection_number));

        PostDetailActivity post = open(PostDetailActivity.class, 3);
        // The post's collect button sits in the bottom bar, which comes up only after the list
        // scrolls past its header.
        scrollOn(list(post, R.id.post_detail_pulltolistview));
        tap(post.findViewById(R.id.collectoin));
        settle();
        assertTrue(collected(4, 3));
        View h = head(list(post, R.id.post_detail_pulltolistview));
        // The expected labels include their surrounding spaces, since `text` compares the whole
        // string.
        assertEquals(" 十 关注 ", text(h, R.id.name_vip_time_isfollow));
        tap(h.findViewById(R.id.name_vip_time_isfollow));
        settle();
        assertTrue(follows(4, 3));
        assertEquals(" 已关注 ", text(h, R.id.name_vip_time_isfollow));
    }

    /** Opens the tip dialog of a detail screen and answers it once the balance and props came. */
    static Dialog tipDialog(Activity a, int button) {
        // The dialog seen before the tap is remembered, so a dialog left over from an earlier step
        // cannot pass for the tip dialog.
        Dialog before = dialog();
        tap(a.findViewById(button));
        settle();
        // A reference comparison: the tip dialog only counts as shown when the latest dialog is a
        // new object after the balance and props loaded.
        assertTrue("tip dialog", dialog() != before);
        return dialog();
    }

    /** Picks prop i, taps send n times, and lets the 1 s merge window pass. */
    static void tip(Dialog d, int prop, int taps) {
        GridView grid = (GridView) d.findViewById(R.id.dialog_shang_gridview);
        // The prop's view comes fresh from the grid's adapter, and `prop` serves as both position
        // and id for the item listener.
        grid.performItemClick(grid.getAdapter().getView(prop, null, grid), prop, prop);
        // quick taps: tap() checks the button once; the next taps follow at once, as tap()'s idle would run the
        // prop's 3 s flight animation and let the 1 s merge window pass between them
        View send = d.findViewById(R.id.dialog_fasong);
        tap(send);
        for (int i = 1; i < taps; i++) {
            send.performClick();
        }
        // Moves the looper clock forward by 1000 ms, so the delayed merge runs and sends one tip
        // for all the taps; `settle` then waits for that call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        settle();
    }

    // C9: three quick taps on a prop send one tip of three; the balance drops, the donor shows; top-up is offered
    @Test
    public void tipTheAuthorLowersMyBalance() {
        signIn(1);
        PostDetailActivity post = open(PostDetailActivity.class, 3);
        Dialog d = tipDialog(post, R.id.post_zan_or_shang);
        assertEquals("饭团  300", text(d.getWindow().getDecorView(), R.id.dialog_shang_fantuan));
        // Three taps of a 10-each prop are merged into one tip of 3: the balance goes from 300 to
        // 300 − 3 × 10 = 270.
        tip(d, 1, 3); // 鸡腿, 10 each
        assertEquals(270, member(1).Integral);
        // The newest donation is the last one in the server's list; it must name post 3 and a
        // count of 3.
        Data.Donation g = server.data().Donations.get(server.data().Donations.size() - 1);
        assertEquals(3, g.RecipeId);
        assertEquals(3, g.Number);
        // After sending, the latest dialog is the completion dialog, which shows the merged count.
        assertEquals("X3", text(dialog().getWindow().getDecorView(), R.id.dashang_commpelete_number));
        View h = head(list(post, R.id.post_detail_pulltolistview));
        assertEquals("1人赞过", text(h, R.id.post_detail_zan_n_text));

        // the next dialog shows the balance GET /member/status answers now
        d = tipDialog(post, R.id.post_zan_or_shang);
        assertEquals("饭团  270", text(d.getWindow().getDecorView(), R.id.dialog_shang_fantuan));
        tap(d.findViewById(R.id.dialog_chongzhi_linear));
        assertEquals("RechangeActivity", opened(post));

        // a free 赞, sent again while the first is on its way, goes once and leaves the screen working
        d = tipDialog(post, R.id.post_zan_or_shang);
        GridView grid = (GridView) d.findViewById(R.id.dialog_shang_gridview);
        // Prop 0 is the free 赞; the second send below comes after the first send's merge window
        // has passed but before its call has settled.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        View send = d.findViewById(R.id.dialog_fasong);
        tap(send);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        send.performClick();
        settle();
        // One more window is let pass after settling, so a send started by the second tap would
        // have gone out before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Exactly one donation of prop 1 from member 1 to post 3 must exist, however many taps
        // there were.
        assertEquals(1, server.data().Donations.stream().filter(x -> x.PropId == 1 && x.MemberId == 1 && x.RecipeId == 3).count());
    }

    // C9 checks: no tip to my own post; a short balance sends nothing; one the server finds short is refused
    @Test
    public void tipsRefusedForOwnPostAndShortBalance() {
        signIn(3);
        PostDetailActivity own = open(PostDetailActivity.class, 3);
        Dialog before = dialog();
        // Tapping tip on your own post gives a toast and opens no dialog, so the latest dialog is
        // still the same object as before.
        tap(own.findViewById(R.id.post_zan_or_shang));
        settle();
        assertEquals("自己无法为自己打赏", toast());
        assertSame(before, dialog());
        CookDetailActivity ownVideo = open(CookDetailActivity.class, 7);
        tap(ownVideo.findViewById(R.id.cookdetail_shang));
        assertEquals("自己无法为自己打赏", toast());

        // Member 6 has no balance, so the check before sending refuses and shows a toast.
        signIn(6); // nothing to spend
        int gifts = server.data().Donations.size();
        tip(tipDialog(open(PostDetailActivity.class, 3), R.id.post_zan_or_shang), 1, 1);
        assertEquals("请充值", toast());
        signIn(2); // 40, spent elsewhere after the dialog opened
        Dialog d = tipDialog(open(RecipeDetailActivity.class, 4), R.id.post_zan_or_shang);
        // The server balance drops to 5 after the dialog showed 40, so the screen sends and the
        // server refuses with its own toast.
        member(2).Integral = 5;
        tip(d, 1, 1);
        assertEquals("饭团不足，请充值", toast());
        // Neither refusal may add a donation or change the balance.
        assertEquals(gifts, server.data().Donations.size());
        assertEquals(5, member(2).Integral);
        // the next tap after a refused send is a tip of one
        member(2).Integral = 40;
        tap(d.findViewById(R.id.dialog_fasong));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        settle();
        assertEquals(1, server.data().Donations.get(gifts).Number);
    }

    // C10: share a post, one of its comments, a video; the link carries my invite code; Weibo's return screen closes
    @Test
    public void shareRecipesAndComments() {
        signIn(1);
        PostDetailActivity post = open(PostDetailActivity.class, 2);
        // On a post this button opens the share sheet, which then acts as the latest dialog.
        tap(post.findViewById(R.id.post_detail_sure));
        tap(dialog().findViewById(R.id.share_weixin));
        ShareAction s = ShareAction.last();
        assertEquals(SHARE_MEDIA.WEIXIN, s.getPlatform());
        // The invite code in the link is 1 because member 1 is signed in.
        assertEquals(DefaultValue.SHARE_VEDIO + "2?inviteCode=1", s.getTargetUrl());
        assertEquals("麻婆豆腐", s.getTitle());
        // The shared picture is built from the first procedure's image key with the arguments 1,
        // 500, 400, which must match what the screen passes to `GetUpLoadType.getUrl`.
        assertEquals(GetUpLoadType.getUrl(recipe(2).Procedures.get(0).getAsJsonObject().get("ImgAccessKey").getAsString(), 1, 500, 400),
                s.getMedia().toUrl());

        ListView lv = list(post, R.id.post_detail_pulltolistview);
        tap(shownRow(lv, 0).findViewById(R.id.topicadapter_share_linear));
        idle();
        tap(dialog().findViewById(R.id.share_moudle_sina));
        // ListView position 2 is the first comment: 0 is the pull-to-refresh header and 1 is the
        // screen's own header.
        int comment = ((com.lansavik.admin.mealtime.entity.Service.TopicCommentsDetials) lv.getAdapter().getItem(2)).Id;
        assertEquals(DefaultValue.SHARE_VEDIO + "2/comment/" + comment + "?inviteCode=1", ShareAction.last().getTargetUrl());
        assertEquals(SHARE_MEDIA.SINA, ShareAction.last().getPlatform());

        CookDetailActivity video = open(CookDetailActivity.class, 7);
        tap(video.findViewById(R.id.cookdetail_share_linear));
        tap(dialog().findViewById(R.id.share_moudle_weixinquan));
        assertEquals(DefaultValue.SHARE_VEDIO + "7?inviteCode=1", ShareAction.last().getTargetUrl());
        // A video shares its recipe's own image key with the arguments 5, 160, 90, unlike posts,
        // which use a procedure image.
        assertEquals(GetUpLoadType.getUrl(recipe(7).ImgAccessKey, 5, 160, 90), ShareAction.last().getMedia().toUrl());

        // The Weibo return screen has to be finishing as soon as it is launched.
        assertTrue(launch(WBShareActivity.class).isFinishing());
    }

    // C10: every topic and post shares to WeChat and to Moments with the first picture of its parts
    @Test
    public void everyTopicAndPostSharesThePictureOfItsParts() {
        signIn(1);
        for (Data.Recipe r : server.data().Recipes) {
            // Only recipes of type 3 or 5 with status 3 are checked; type 5 opens the topic screen
            // and the others the post screen.
            if ((r.RecipeType == 3 || r.RecipeType == 5) && r.Status == 3) {
                String picture = null;
                // The walk runs backwards and keeps each non-empty key it meets, so it ends at the
                // first non-empty key. Example: keys "", "a", "b" give "b", then "a", then keep
                // "a". All empty leaves null.
                for (int i = r.Procedures.size() - 1; i >= 0; i--) {
                    String key = r.Procedures.get(i).getAsJsonObject().get("ImgAccessKey").getAsString();
                    picture = key.isEmpty() ? picture : key;
                }
                Class<? extends Activity> screen = r.RecipeType == 5 ? RecipeDetailActivity.class : PostDetailActivity.class;
                Activity a = open(screen, r.Id);
                int[] targets = {R.id.share_weixin, R.id.share_weixinquan};
                SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
                // The sheet is opened afresh for each platform, and each share must carry the same
                // first picture; the recipe's title labels a failing assertion.
                for (int i = 0; i < 2; i++) {
                    tap(a.findViewById(R.id.post_detail_sure));
                    tap(dialog().findViewById(targets[i]));
                    assertEquals(platforms[i], ShareAction.last().getPlatform());
                    assertEquals(r.Title, GetUpLoadType.getUrl(picture, 1, 500, 400), ShareAction.last().getMedia().toUrl());
                }
            }
        }
    }

    // C11: a tribe manager sets a post best and top, shields and shows it again; a report is kept
    @Test
    public void managerModeratesAndMemberReports() {
        signIn(1); // manager of tribe 1
        PostDetailActivity post = open(PostDetailActivity.class, 3);
        tap(post.findViewById(R.id.post_detail_sure));
        Dialog sheet = dialog();
        // The same sheet stays in use for every moderation tap; each tap is settled so the server
        // record can be read right after.
        tap(sheet.findViewById(R.id.share_jinghua));
        settle();
        assertEquals("成功设置精华", toast());
        assertTrue(recipe(3).IsBest);
        tap(sheet.findViewById(R.id.share_zhiding));
        settle();
        assertTrue(recipe(3).IsTop);
        // Shielding toggles: the first tap moves status from 3 to 4 and relabels the button, the
        // second moves it back to 3.
        tap(sheet.findViewById(R.id.share_wen));
        settle();
        assertEquals(4, recipe(3).Status);
        assertEquals("已屏蔽", text(sheet.getWindow().getDecorView(), R.id.share_wen));
        tap(sheet.findViewById(R.id.share_wen));
        settle();
        assertEquals(3, recipe(3).Status);

        signIn(5); // a plain member of tribe 1
        post = open(PostDetailActivity.class, 11);
        tap(post.findViewById(R.id.post_detail_sure));
        sheet = dialog();
        tap(sheet.findViewById(R.id.share_jinghua));
        // The refusal toast is read before any settle, so it has to be shown without waiting on a
        // server answer.
        assertEquals("暂无权限", toast());
        // For a plain member, the shield tap must leave the status at 3 even after settling.
        tap(sheet.findViewById(R.id.share_wen));
        settle();
        assertFalse(recipe(11).IsBest);
        assertEquals(3, recipe(11).Status);
        tap(sheet.findViewById(R.id.share_jubao));
        // The report reason is picked by its visible text in the reasons dialog.
        clickText(dialog(), "色情低俗");
        settle();
        assertEquals("recipe 11 色情低俗", lastReport());
    }

    /** The last report the server keeps: kind, id, reason. */
    static String lastReport() {
        JsonObject r = server.data().Reports.get(server.data().Reports.size() - 1);
        // Joins the kind, object id and reason with single spaces, for example "recipe 11 色情低俗".
        return r.get("Kind").getAsString() + " " + r.get("ObjectId").getAsInt() + " " + r.get("Contents").getAsString();
    }

    // C12: the page's picture opens the step images full screen; swiping moves the counter; a tap closes
    @Test
    public void pagePicturesOpenFullScreen() throws Exception {
        CookDetailActivity video = open(CookDetailActivity.class, 1);
        // The page's `toCheck` call must start the image viewer with index 0 and both step images.
        js(video, R.id.cookdetail_webview, "toCheck");
        Intent i = next(video);
        assertEquals(0, i.getIntExtra("image_index", -1));
        assertEquals(2, i.getStringArrayListExtra("image_urls").size());
        ImageViewPagerActivity pager = launch(ImageViewPagerActivity.class, i);
        // The counter shows the current index plus one over the image count: index 0 of 2 gives
        // "1/2", index 1 gives "2/2".
        assertEquals("1/2", text(pager, R.id.image_viewpager_number));
        ((ViewPager) pager.findViewById(R.id.image_viewpager)).setCurrentItem(1);
        assertEquals("2/2", text(pager, R.id.image_viewpager_number));
        ViewPager vp = (ViewPager) pager.findViewById(R.id.image_viewpager);
        // A tap on a page of the pager has to finish the viewer.
        tap(vp.getChildAt(0));
        assertTrue(pager.isFinishing());
    }

    // checks: logged out, collecting, sharing, tipping, commenting and liking lead to the login page
    @Test
    public void loggedOutActionsLeadToLogin() {
        PostDetailActivity post = open(PostDetailActivity.class, 2);
        // Each button must start the login screen; `opened` reads the next started intent, so
        // every tap has to start one.
        int[] buttons = {R.id.collectoin, R.id.post_detail_sure, R.id.share, R.id.post_zan_or_shang};
        // Scrolling first brings up the bottom bar that holds these buttons.
        scrollOn(list(post, R.id.post_detail_pulltolistview));
        for (int b : buttons) {
            tap(post.findViewById(b));
            assertEquals("LoginActivity", opened(post));
        }
        // Commenting gets as far as the comment dialog; only its publish button asks for a login.
        tap(post.findViewById(R.id.post_detail_pinglun));
        tap(dialog().findViewById(R.id.edit_publish));
        assertEquals("LoginActivity", opened(post));
        // Liking a comment row also needs a login.
        tap(shownRow(list(post, R.id.post_detail_pulltolistview), 0).findViewById(R.id.topicadapter_zan_linear));
        assertEquals("LoginActivity", opened(post));

        CookDetailActivity video = open(CookDetailActivity.class, 1);
        int[] videoButtons = {R.id.cookdetail_collection_image, R.id.cookdetail_share_linear, R.id.cookdetail_shang};
        for (int b : videoButtons) {
            tap(video.findViewById(b));
            assertEquals("LoginActivity", opened(video));
        }
        RecipeDetailActivity topic = open(RecipeDetailActivity.class, 4);
        scrollOn(list(topic, R.id.post_detail_pulltolistview));
        // The topic screen's comment button follows the same rule after scrolling past the header.
        tap(topic.findViewById(R.id.pinglun));
        assertEquals("LoginActivity", opened(topic));
    }
}
