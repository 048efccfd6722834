/*
 * Exercises MainActivity's four tabs, the app setting it stores and the guide screen, against the
 * stub server. main(tab) builds the activity through a kept controller, taps one of TABS and
 * drains the main looper. tab(i) then finds that tab's fragment by the tag "tab" plus its index,
 * and the list, banner and pager helpers dig into the fragment's views. Expected counts come from
 * the server's data, such as shown, so the tests follow the seeded records. Each tap that opens a
 * screen is checked through the next started intent's simple class name, and through the ids
 * DataManager holds when the tap sets them.
 */
package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansavik.admin.mealtime.activity.*;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.TribeStreamsDto;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.view.FlyBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Data;

import static com.lansavik.admin.mealtime.RecipeDetailTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A3–A9: the main screen's tabs (home, tribes, discover, me), the app setting it stores, the guide. */
public class MainScreenTest extends AppTestBase {

    /**
     * The controller is kept so that a test can deliver a new intent or drive pause, stop and
     * destroy after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private MainActivity main(int tab) {
        // Each call builds a new activity and replaces both fields, so tab and clickBanner see
        // only the latest one.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tap(main.findViewById(TABS[tab]));
        idle();
        return main;
    }

    /**
     * The index into TABS is the same index tab(i) uses: 0 is home, 1 the tribes, 2 discover and 3
     * me.
     */
    private static final int[] TABS = {R.id.main_tab_home, R.id.main_tab_tribe, R.id.main_tab_found, R.id.main_tab_me};

    private Fragment tab(int i) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + i);
    }

    private static void idle() {
        // This runs the tasks posted to the main looper, so tab switches and clicks have taken
        // effect before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String name(Intent i) {
        // Keeps the text after the last dot, so ".activity.LoginActivity" becomes "LoginActivity".
        String c = i.getComponent().getClassName();
        return c.substring(c.lastIndexOf('.') + 1);
    }

    private static String opened(Activity a) {
        return name(next(a));
    }

    /** Clicks view id in root and answers the simple name of the screen it opens. */
    private static String click(Activity a, View root, int id) {
        tap(root.findViewById(id));
        idle();
        return opened(a);
    }

    private static ListView list(View root, int id) {
        // The pull-to-refresh widget wraps a ListView, and every row lookup works on that inner
        // list.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView lv) {
        // Headers and footers are excluded, so 7 adapter items with one header and one footer give
        // 5 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static Object item(ListView lv, int i) {
        // Shifts by the header count, so row index 0 is the first data row.
        return lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
    }

    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** Taps the image the banner shows first, once its images have come. */
    private static void clickBanner(FlyBanner banner) {
        // The banner's first child is taken as its ViewPager.
        final ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitFor("banner images", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbouring pages as children too; the one whose left edge equals
            // the current scroll is the page on screen.
            if (page.getLeft() == pager.getScrollX()) {
                tap(page);
                idle();
                return;
            }
        }
        throw new AssertionError("no banner page on screen");
    }

    private int shown() {
        // Counts the recipes with Status 3 that are not deleted, which is the number the home feed
        // is expected to show.
        return (int) server.data().Recipes.stream().filter(r -> r.Status == 3 && !r.IsDeleted).count();
    }

    // A3
    @Test
    public void mainScreenStoresTheAppSettingAndSwitchesTabs() {
        // Both values go into the server's app setting before the main screen asks for it.
        server.data().App.addProperty("Debug", true);
        server.data().App.addProperty("Leuu", "uu-from-server");
        main(0);
        // Leuu is stored as the uuid in the "Uesruuid" preferences, and the wait also means the
        // rest of the setting has been stored.
        waitFor("app setting", () -> "uu-from-server".equals(SharedPreferencesUtil.getString(context(), "Uesruuid", "uuid")));
        assertTrue(SharedPreferencesUtil.getBoolean(context(), "AppDebug", "appdebug"));
        assertTrue(SharedPreferencesUtil.getBoolean(context(), "AllowCreateTribe", "isCreateTribe"));

        // Going from the me tab back to home, each switch leaves exactly the chosen tab's fragment
        // visible.
        for (int i = 3; i >= 0; i--) {
            tap(main.findViewById(TABS[i]));
            idle();
            for (int j = 0; j < 4; j++) {
                assertEquals("tab " + j + " shown", i == j, tab(j) != null && tab(j).isVisible());
            }
        }
        // after a sign-up ("register") the main screen lands on the home tab
        tap(main.findViewById(R.id.main_tab_me));
        // Delivering the "register" extra to the running activity switches it back to the home
        // tab.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("register", "register"));
        idle();
        assertTrue(tab(0).isVisible());
        assertFalse(tab(3).isVisible());
    }

    // A3: the publish entry asks for a login, then offers topic, video and publishing in a tribe
    @Test
    public void publishEntryNeedsLoginThenOffersThreeWays() {
        main(0);
        tap(main.findViewById(R.id.main_publish));
        // While logged out, the publish button goes to login instead of opening the dialog.
        assertEquals("LoginActivity", opened(main));
        signIn(1);
        String[] screens = {"DragActivity", "RecordActivity", "TribeListActivity"};
        for (int i = 0; i < 3; i++) {
            tap(main.findViewById(R.id.main_publish));
            // The three dialog items open topic publishing, video recording and the tribe list, in
            // that order.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            idle();
            assertEquals(screens[i], opened(main));
        }
        // After these choices DataManager's entry type reads 0.
        assertEquals(0, DataManager.getInstance(main).getIntoType());
    }

    // A4
    @Test
    public void homeTabShowsTheIndexHeadAndTheFeed() {
        main(0);
        View home = tab(0).getView();
        final ListView feed = list(home, R.id.home_listview);
        final int count = shown();
        final LinearLayout tags = (LinearLayout) home.findViewById(R.id.home_tags);
        // The feed and the tag row arrive separately, so the wait covers both.
        waitFor("feed and tags", () -> rows(feed) == count && tags.getChildCount() > 0);
        // newest first
        assertEquals("川菜馆探店", ((CookNormalDto) item(feed, 0)).Title);
        // the index's tags that some recipe carries ("火锅" none)
        assertEquals("川菜\n家常\n烘焙\n素食\n", texts(tags));
        // Child 1 is "家常", the second tag in the text checked above, and it opens TodayActivity
        // with that tag as its title.
        tap(tags.getChildAt(1));
        Intent today = next(main);
        assertEquals("TodayActivity", name(today));
        assertEquals("家常", today.getStringExtra("title"));

        // the ranking's header is the first home banner
        tap(home.findViewById(R.id.home_topicrank));
        // The ranking screen gets the banner's text through the TOPIC_RANK_TOP extra.
        assertEquals("banner-topicrank", next(main).getStringExtra(TopicRankActivity.TOPIC_RANK_TOP));
        int[] entries = {R.id.home_search, R.id.home_special, R.id.home_like, R.id.home_huodong, R.id.home_newmember};
        String[] screens = {"SearchActivity", "SpecialDiscussActivity", "LikeActivity", "HuoDongActivity", "NewMemberActivity"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i], click(main, home, entries[i]));
        }
        // banner 1 of the index: the post 3
        clickBanner((FlyBanner) home.findViewById(R.id.home_banner));
        assertEquals("PostDetailActivity", opened(main));
        // The banner tap stores the post's id in DataManager before opening the detail screen.
        assertEquals(3, DataManager.getInstance(main).getCookId());
    }

    // A4: a row opens the detail screen of its RecipeType with the recipe; its author and tribe open their pages
    @Test
    public void homeFeedRowsOpenDetailAuthorAndTribe() {
        main(0);
        final ListView feed = list(tab(0).getView(), R.id.home_listview);
        waitFor("feed", () -> rows(feed) > 0);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < rows(feed); i++) {
            CookNormalDto dto = (CookNormalDto) item(feed, i);
            // RecipeType 1 goes to CookDetailActivity, 5 to RecipeDetailActivity, and any other
            // value to PostDetailActivity.
            String screen = dto.RecipeType == 1 ? "CookDetailActivity" : dto.RecipeType == 5 ? "RecipeDetailActivity" : "PostDetailActivity";
            // Only the first row of each kind is clicked, so each detail screen is tried once.
            if (seen.contains(screen)) {
                continue;
            }
            seen.add(screen);
            // The position given to performItemClick includes the headers, matching how the list
            // reports the click.
            feed.performItemClick(row(feed, i), feed.getHeaderViewsCount() + i, 0);
            waitFor("detail", () -> shadowOf(main).peekNextStartedActivity() != null);
            Intent detail = next(main);
            assertEquals(screen, name(detail));
            // The detail screen receives the whole record as the serializable "recipe" extra.
            assertEquals(dto.Id, ((RecipeDto) detail.getSerializableExtra("recipe")).Id);
        }
        // The seeded feed must hold all three kinds, or this check fails.
        assertEquals(3, seen.size());
        CookNormalDto first = (CookNormalDto) item(feed, 0);
        assertEquals("PersonActivity", click(main, shownRow(feed, 0), R.id.homeindex_list_item_head));
        // The author tap stores the author's member id, and the tribe tap stores the tribe id.
        assertEquals(first.Member.Id, DataManager.getInstance(main).getMemberId());
        assertEquals("CenterActivity", click(main, shownRow(feed, 0), R.id.homeindex_list_item_tribe));
        assertEquals(first.Tribe.Id, DataManager.getInstance(main).getTribeId());
    }

    // A5: logged in, my tribes and the best posts of them; a tribe opens its page; the topic tab; leaving mid-reload
    @Test
    public void tribesTabShowsMyTribesAndTheirFeeds() {
        signIn(1);
        main(1);
        View page = tab(1).getView();
        final ListView feed = list(page, R.id.mytribe_listview);
        GridView grid = (GridView) page.findViewById(R.id.mytribehead_gridviews);
        waitFor("feed", () -> rows(feed) > 0);
        List<String> names = new ArrayList<>();
        // the last cell leads to other tribes
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            names.add(((TribeViewsDto) grid.getAdapter().getItem(i)).Name);
        }
        // Member 1's tribes appear in this order.
        assertEquals(Arrays.asList("私房小馆", "家常菜馆", "川菜部落"), names);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(feed); i++) {
            titles.add(((TribeStreamsDto) item(feed, i)).Title);
        }
        assertEquals(Arrays.asList("宫保鸡丁视频教程", "红烧肉"), titles);

        tap(grid.getChildAt(0).findViewById(R.id.stream_tribes_image));
        Intent center = next(main);
        assertEquals("CenterActivity", name(center));
        // Opening a tribe from this grid flags jionFromMyTribe, and DataManager holds the tribe's
        // id.
        assertTrue(center.getBooleanExtra("jionFromMyTribe", false));
        assertEquals(4, DataManager.getInstance(main).getTribeId());

        // the topic tab: every shown post of my tribes
        tap(page.findViewById(R.id.mytribehead_remen));
        final int mine = shown() - 2; // the baking tribe's two are not mine
        waitFor("topic feed", () -> rows(feed) == mine);
        // straight back to 精华: the topic page still on its way is dropped
        tap(page.findViewById(R.id.mytribehead_remen));
        tap(page.findViewById(R.id.mytribehead_jinghua));
        settle();
        // After settling, the feed again shows just the 精华 titles.
        assertEquals(titles.size(), rows(feed));

        // banner 1 of location 3: the tribe 1
        clickBanner((FlyBanner) page.findViewById(R.id.mytribehead_banner));
        assertEquals("CenterActivity", opened(main));
        assertEquals(1, DataManager.getInstance(main).getTribeId());

        // the app is left while the tribes reload: their reply comes after the tab has gone
        context().sendBroadcast(new Intent(DefaultValue.DATA_LOGIN).putExtra("datachange", "datachanged"));
        idle();
        controller.pause().stop().destroy();
        settle();
    }

    // A5: logged out, the tiles lead to all tribes; a sign-in (DATA_LOGIN) reloads the tab as mine
    @Test
    public void tribesTabLoggedOutOffersTribesAndReloadsOnLogin() {
        main(1);
        View page = tab(1).getView();
        // Logged out, the tab shows its no-login header in place of the member's.
        assertEquals(View.VISIBLE, page.findViewById(R.id.mytribehead_islogin_no).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mytribehead_islogin).getVisibility());
        assertEquals("OtherTribeActivity", click(main, page, R.id.no_mytribe_linear2));

        signIn(4);
        // The DATA_LOGIN broadcast with "datachanged" makes the already shown tab reload as member
        // 4's.
        context().sendBroadcast(new Intent(DefaultValue.DATA_LOGIN).putExtra("datachange", "datachanged"));
        final ListView feed = list(page, R.id.mytribe_listview);
        waitFor("my feed", () -> rows(feed) > 0);
        assertEquals(View.GONE, page.findViewById(R.id.mytribehead_islogin_no).getVisibility());
        assertEquals("红烧肉", ((TribeStreamsDto) item(feed, 0)).Title);
    }

    /** The discover tab's page, as its pager shows it. */
    private View helpPage() {
        ViewPager pager = (ViewPager) tab(2).getView().findViewById(R.id.foundfragment_viewPager);
        // The discover pager holds a single page, which is also the only child view.
        assertEquals(1, pager.getChildCount());
        return pager.getChildAt(0);
    }

    // A6, A7: the discover tab's page; its banner and tiles, those for members behind a login
    @Test
    public void discoverTabBannerAndTiles() {
        main(2);
        ViewPager pager = (ViewPager) tab(2).getView().findViewById(R.id.foundfragment_viewPager);
        // The adapter has one page, titled "发现".
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("发现", pager.getAdapter().getPageTitle(0));
        View page = helpPage();

        // banner 1 of location 4: the mall page
        clickBanner((FlyBanner) page.findViewById(R.id.help_banner));
        Intent mall = next(main);
        assertEquals("ShangChengActivity", name(mall));
        // The mall address from the banner is built on the stub server's base URL.
        assertEquals(server.url() + "/web/mall.html", mall.getStringExtra("web"));

        assertEquals("HotListActivity", click(main, page, R.id.help_hot));
        tap(page.findViewById(R.id.help_moretribes));
        // The more-tribes tile passes type 1.
        assertEquals(1, next(main).getIntExtra("type", 0));
        tap(page.findViewById(R.id.help_shangcheng));
        assertEquals(DefaultValue.INDEX_QUGUANG, next(main).getStringExtra("web"));
        int[] members = {R.id.help_cricle, R.id.help_add, R.id.help_mycricle};
        // These three tiles are for members and open login while logged out.
        for (int id : members) {
            assertEquals("LoginActivity", click(main, page, id));
        }
        signIn(1);
        assertEquals("FriendCircleActivity", click(main, page, R.id.help_cricle));
        assertEquals("ShopingActivity", click(main, page, R.id.help_add));
        // the chat list, through the kit's intent
        tap(page.findViewById(R.id.help_mycricle));
        Intent chat = next(main);
        assertEquals("/conversationlist", chat.getData().getPath());
        // The chat intent carries a path in its data, and the package manager resolves it to
        // HuiHuaActivity.
        assertEquals(HuiHuaActivity.class.getName(), main.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
    }

    // A8: the guide (home entry) shows one web page per Guideline
    @Test
    public void guideShowsOneWebPagePerGuideline() {
        NewMemberActivity guide = launch(NewMemberActivity.class);
        final ViewPager pager = (ViewPager) guide.findViewById(R.id.new_viewPager);
        waitFor("guide pages", () -> pager.getAdapter() != null);
        // The indicator's text begins with the three guideline titles, one per line.
        assertTrue(texts(guide.findViewById(R.id.new_indicator)).startsWith("如何发布\n玩转部落\n饭团与饭票"));
        // Moving to page 1 makes the pager create the neighbouring pages, so all three fragments
        // have loaded their web views.
        pager.setCurrentItem(1);
        idle();
        List<String> urls = new ArrayList<>();
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            urls.add(shadowOf((WebView) f.getView().findViewById(R.id.newmember_web)).getLastLoadedUrl());
        }
        String web = server.url() + "/web/guide/";
        // Each fragment's web view loaded its own page under /web/guide/ on the stub server.
        assertEquals(Arrays.asList(web + "publish", web + "tribe", web + "points"), urls);
    }

    private void meAsMember1() {
        // Name, avatar key and level are written by hand so the me page and the profile intent
        // have values to show.
        signIn(1);
        SharedPreferencesUtil.putString(context(), "artoken", "nickname", "厨神小李");
        SharedPreferencesUtil.putString(context(), "artoken", "imgAccessKey", "avatar1");
        SharedPreferencesUtil.putString(context(), "artoken", "level", "6");
    }

    // A9: logged in, the name and the counts of /member/status; each entry opens its screen
    @Test
    public void mePageShowsMyCountsAndOpensMyScreens() {
        meAsMember1();
        // Members.get(0) is member 1 here, so the points read "饭团321".
        server.data().Members.get(0).Integral = 321;
        main(3);
        View me = tab(3).getView();
        final TextView points = (TextView) me.findViewById(R.id.me_integral_count);
        waitFor("status", () -> points.getText().length() > 0);
        assertEquals("饭团321", points.getText().toString());
        int following = 0, followers = 0;
        for (Data.Follow f : server.data().Follows) {
            // Following counts the live follows from member 1, and followers counts those to
            // member 1.
            following += f.From == 1 && !f.IsDeleted ? 1 : 0;
            followers += f.To == 1 && !f.IsDeleted ? 1 : 0;
        }
        assertEquals("" + following, ((TextView) me.findViewById(R.id.me_follow_count)).getText().toString());
        assertEquals("" + followers, ((TextView) me.findViewById(R.id.me_funs_count)).getText().toString());
        assertEquals("厨神小李", ((TextView) me.findViewById(R.id.me_name)).getText().toString());

        tap(me.findViewById(R.id.me_head_linear));
        Intent perdata = next(main);
        assertEquals("PerdataActivity", name(perdata));
        assertEquals("avatar1", perdata.getStringExtra("head"));
        // The level written as the string "6" reaches the profile screen as the int extra "lever".
        assertEquals(6, perdata.getIntExtra("lever", 0));
        assertEquals("厨神小李", perdata.getStringExtra("name"));
        assertEquals("PersonActivity", click(main, me, R.id.me_home));
        // The home entry stores member 1's id before opening PersonActivity.
        assertEquals(1, DataManager.getInstance(main).getMemberId());
        int[] entries = {R.id.me_follow, R.id.me_funs, R.id.me_friend, R.id.me_publish, R.id.me_collection,
                R.id.me_integral, R.id.me_code, R.id.me_notifaction, R.id.me_setting};
        String[] screens = {"MyFollowActivity", "FunsActivity", "FriendActivity", "MyPublishActivity", "CollectionActivity",
                "GetIntegralActivity", "MyCodeActivity", "SystemNotifactionActivity", "SettingActivity"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i], click(main, me, entries[i]));
        }
    }

    // A9: a log-out (DATA_LOGIN "quitlogin") clears the page; logged out, entries lead to login, settings still open
    @Test
    public void mePageAfterLogoutAsksForLogin() {
        meAsMember1();
        main(3);
        View me = tab(3).getView();
        final TextView follows = (TextView) me.findViewById(R.id.me_follow_count);
        // The wait for a non-"0" following count shows the status has loaded, so the "0" after
        // log-out proves the page was cleared.
        waitFor("status", () -> !"0".equals(follows.getText().toString()));

        SharedPreferencesUtil.putBoolean(context(), "artoken", "islogin", false);
        // A "quitlogin" DATA_LOGIN broadcast, together with the cleared flag, resets the me page.
        context().sendBroadcast(new Intent(DefaultValue.DATA_LOGIN).putExtra("datachange", "quitlogin"));
        idle();
        assertEquals(View.VISIBLE, me.findViewById(R.id.me_login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.me_name).getVisibility());
        assertEquals("0", follows.getText().toString());
        assertEquals("LoginActivity", click(main, me, R.id.me_follow));
        assertEquals("LoginActivity", click(main, me, R.id.me_head_linear));
        // Settings still opens while logged out, unlike the other entries.
        assertEquals("SettingActivity", click(main, me, R.id.me_setting));
    }
}
