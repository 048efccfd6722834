/*
 * End-to-end checks of the tag list, rankings, hot lists, scenes, related recipes, search, daily
 * topics and events against StubServer's seed data, at times after editing that data through
 * server.data() before a screen loads. A test launches or opens a screen, waits with waitFor for
 * the adapter count the server's answer should give, reads rows from the adapter with headers
 * stripped, and checks the intent or DataManager value that a tap left behind. Paging is driven by
 * calling the pull-to-refresh library's stored listener reflectively. The expected counts, orders
 * and titles all follow from the seed data, so changing that data means changing these numbers.
 */
package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansavik.admin.mealtime.activity.AdmrieActivity;
import com.lansavik.admin.mealtime.activity.CenterActivity;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.HotListActivity;
import com.lansavik.admin.mealtime.activity.HuoDongActivity;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.PublishListActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.activity.RecommendActivity;
import com.lansavik.admin.mealtime.activity.SceneActivity;
import com.lansavik.admin.mealtime.activity.SceneDetailActivity;
import com.lansavik.admin.mealtime.activity.SearchActivity;
import com.lansavik.admin.mealtime.activity.SearchResultActivity;
import com.lansavik.admin.mealtime.activity.SpecialDiscussActivity;
import com.lansavik.admin.mealtime.activity.TodayActivity;
import com.lansavik.admin.mealtime.activity.TopicRankActivity;
import com.lansavik.admin.mealtime.activity.WebActivity;
import com.lansavik.admin.mealtime.activity.WeeksListActivity;
import com.lansavik.admin.mealtime.activity.WeeksTribesActivity;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.google.gson.JsonObject;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C13–C22: tag lists, rankings, hot lists, scenes, related recipes, search, daily topics, events; paging and search rules. */
public class ListsSearchTest extends AppTestBase {

    // ------------------------------------------------------------------ jobs

    @Test // C13: a home tag lists the recipes carrying it, newest first; a row opens its detail screen
    public void homeTagListsItsRecipes() {
        MainActivity main = home();
        // Every child of home_tags is cast to TextView and the one reading 烘焙 is tapped; if none
        // matches, open below fails on next.
        for (View tag : children(main.findViewById(R.id.home_tags))) {
            if (((TextView) tag).getText().toString().equals("烘焙")) {
                tap(tag);
            }
        }
        // open checks that the started intent names TodayActivity and launches it with that
        // intent, so the tag extra arrives as the home screen sent it.
        final TodayActivity today = open(main, TodayActivity.class);
        final ListView list = list(today, R.id.today_listview);
        // Two is the number of seed recipes carrying this tag; the count comes from the adapter
        // and leaves headers out.
        waitFor("the tag's recipes", () -> count(list) == 2);
        assertEquals("烘焙", ((TextView) today.findViewById(R.id.top_linear_title)).getText().toString());
        assertTrue(rows(list).get(0).contains("第一次烤面包"));
        assertTrue(rows(list).get(1).contains("戚风蛋糕"));
        // The header count is added so the click lands on data row 0, the newest recipe.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(PostDetailActivity.class.getName(), next(today).getComponent().getClassName());
        // The row hands its recipe id to DataManager rather than to the intent, so id 6, the first
        // row's recipe, is checked there.
        assertEquals(6, DataManager.getInstance(today).getCookId());
    }

    @Test // C14: the topic ranking is ordered by its counts; a topic opens the topic screen
    public void topicRankOrdersTopicsByTheirCounts() {
        // Recipe 8's ViewCount is raised before the screen loads so it ranks first; the row order
        // and the Id 8 checked after the image tap both rest on this.
        recipe(8).ViewCount = 1000;
        MainActivity main = home();
        tap(main.findViewById(R.id.home_topicrank));
        Intent intent = next(main);
        // The home entry passes its key under TOPIC_RANK_TOP, and the ranking is then launched
        // with this same intent.
        assertEquals("banner-topicrank", intent.getStringExtra(TopicRankActivity.TOPIC_RANK_TOP));
        final TopicRankActivity rank = launch(TopicRankActivity.class, intent);
        final ListView list = list(rank, R.id.topic_rank_pulltolistview);
        waitFor("the ranking", () -> count(list) == 2);
        assertTrue(rows(list).get(0).contains("家常菜的灵魂调料"));
        assertTrue(rows(list).get(1).contains("你最爱的川菜是什么？"));
        // tap needs a shown, laid-out view, so the row is taken from the list's own children
        // through shownRow rather than built fresh from the adapter.
        tap(shownRow(list, 0).findViewById(R.id.topicrankadapter_item_image));
        // The detail is started only after a server answer, so next would find the queue still
        // empty here.
        Intent detail = waitNext(rank);
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The recipe travels as a Serializable RecipeDto under the key recipe; its Id tells which
        // topic was tapped.
        assertEquals(8, ((RecipeDto) detail.getSerializableExtra("recipe")).Id);
    }

    @Test // C15: the discover page's hot-list tile opens the hot lists, each tile its ranking
    public void hotListTilesOpenTheirRankings() {
        MainActivity main = home();
        tap(main.findViewById(R.id.main_tab_found));
        // Switching tabs posts view work; idling runs it so help_hot exists and is laid out before
        // it is looked up and tapped.
        idle();
        tap(main.findViewById(R.id.help_hot));
        HotListActivity hot = open(main, HotListActivity.class);
        tap(hot.findViewById(R.id.hotlist_admrie));
        Intent admrie = next(hot);
        assertEquals(AdmrieActivity.class.getName(), admrie.getComponent().getClassName());
        // The two admiration tiles both open AdmrieActivity and differ only by the int extra type,
        // 1 and 2; the default 0 would mean the extra was missing.
        assertEquals(1, admrie.getIntExtra("type", 0));
        tap(hot.findViewById(R.id.hotlist_do_admrie));
        assertEquals(2, next(hot).getIntExtra("type", 0));
        // Parallel arrays: tile i must start screens[i], and each intent is taken off the queue
        // before the next tap so no start is matched to the wrong tile.
        int[] tiles = {R.id.hotlist_weektribes, R.id.hotlist_publish, R.id.hotlist_weekslist};
        Class<?>[] screens = {WeeksTribesActivity.class, PublishListActivity.class, WeeksListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(hot.findViewById(tiles[i]));
            assertEquals(screens[i].getName(), next(hot).getComponent().getClassName());
        }
    }

    @Test // C16: last week's new fans and new posts, most first; follow a member, open a publisher
    public void weeklyRankingsListMembersByTheirCounts() {
        // Signed in as member 6, so the follow recorded below must have From 6.
        signIn(6);
        final WeeksListActivity weeks = launch(WeeksListActivity.class);
        final ListView fans = (ListView) weeks.findViewById(R.id.weeks_list_listview);
        waitFor("the fans ranking", () -> count(fans) == 2);
        // Name and count are checked in one row, so a list ordered with swapped counts fails; 3
        // new fans must come before 1.
        assertTrue(rows(fans).get(0).contains("厨神小李") && rows(fans).get(0).contains("粉丝 3"));
        assertTrue(rows(fans).get(1).contains("美食家阿花") && rows(fans).get(1).contains("粉丝 1"));
        final TextView follow = (TextView) shownRow(fans, 0).findViewById(R.id.weeklist_item_isfollow);
        tap(follow);
        // The label changes only after the server replies, so it is polled; then the server must
        // hold a follow from 6 to 1 that is not marked deleted.
        waitFor("the follow", () -> follow.getText().toString().contains("已关注"));
        assertTrue(server.data().Follows.stream().anyMatch(f -> f.From == 6 && f.To == 1 && !f.IsDeleted));

        PublishListActivity publish = launch(PublishListActivity.class);
        final ListView posts = (ListView) publish.findViewById(R.id.weeks_list_publish);
        // Five publishers are ranked, the first with three new posts.
        waitFor("the publishers ranking", () -> count(posts) == 5);
        assertTrue(rows(posts).get(0).contains("厨神小李") && rows(posts).get(0).contains("新增3篇"));
        tap(shownRow(posts, 0).findViewById(R.id.tribefuns_adapter_item_head));
        assertEquals(PersonActivity.class.getName(), next(publish).getComponent().getClassName());
        // The avatar tap stores the member id in DataManager before starting PersonActivity; id 1
        // is 厨神小李, the member followed above.
        assertEquals(1, DataManager.getInstance(publish).getMemberId());
    }

    @Test // C17: a scene shows its recipes and up to three others; another scene reloads; more scenes lists them all
    public void sceneShowsItsRecipesAndOtherScenes() {
        // The scene id goes in as an int extra under sceneId.
        Intent intent = new Intent(context(), SceneDetailActivity.class).putExtra("sceneId", 1);
        final SceneDetailActivity scene = launch(SceneDetailActivity.class, intent);
        final ListView recipes = (ListView) scene.findViewById(R.id.scene_detail_mylistview);
        final AbsListView others = (AbsListView) scene.findViewById(R.id.scene_detail_grid);
        // The grid of other scenes is filled by the same load, so it is read right after the
        // recipe count reaches three.
        waitFor("the scene", () -> count(recipes) == 3);
        assertEquals("周末聚餐", ((TextView) scene.findViewById(R.id.top_linear_title)).getText().toString());
        assertTrue(rows(recipes).get(0).contains("麻婆豆腐") && rows(recipes).get(1).contains("红烧肉"));
        assertTrue(rows(others).get(0).contains("烘焙下午茶") && rows(others).get(1).contains("快手早餐"));
        // No header count is added here, so position 1 is passed to the list as it stands; the
        // detail it starts must carry recipe 12.
        recipes.performItemClick(null, 1, 0);
        Intent detail = waitNext(scene);
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, ((RecipeDto) detail.getSerializableExtra("recipe")).Id);

        // Picking another scene reloads this same activity: the recipe count becomes that scene's
        // two and the title follows.
        others.performItemClick(null, 0, 0);
        waitFor("the other scene", () -> count(recipes) == 2);
        assertEquals("烘焙下午茶", ((TextView) scene.findViewById(R.id.top_linear_title)).getText().toString());

        tap(scene.findViewById(R.id.more_scene_relative));
        // The more-scenes entry must start SceneActivity, whose grid lists all three scenes;
        // position 2 starts a scene detail with sceneId 3.
        final SceneActivity all = open(scene, SceneActivity.class);
        final AbsListView grid = (AbsListView) all.findViewById(R.id.activity_scene_gridView1);
        waitFor("the scenes", () -> count(grid) == 3);
        grid.performItemClick(null, 2, 0);
        assertEquals(3, next(all).getIntExtra("sceneId", 0));
    }

    @Test // C18: a video's related recipes share its tribe or a tag, never itself
    public void recommendListsSimilarRecipes() throws Exception {
        // The screen gets recipe 1 both as DataManager's cook id and as the recipe extra.
        DataManager.getInstance(context()).setCookId(1);
        // recipeDto fetches recipe 1 from StubServer with a blocking Retrofit call, so the extra
        // has the shape the app's lists hand on.
        Intent intent = new Intent(context(), CookDetailActivity.class).putExtra("recipe", recipeDto(1));
        CookDetailActivity cook = launch(CookDetailActivity.class, intent);
        tap(cook.findViewById(R.id.cookdetail_tuijian));
        final RecommendActivity recommend = open(cook, RecommendActivity.class);
        final ListView list = (ListView) recommend.findViewById(R.id.recomend_listview);
        waitFor("the related recipes", () -> count(list) == 4);
        // Rows are joined into one string so that the contains checks ignore the order of the
        // related recipes.
        String all = String.join("\n", rows(list));
        assertTrue(all.contains("麻婆豆腐") && all.contains("川菜馆探店"));
        assertFalse(all.contains("宫保鸡丁视频教程") || all.contains("戚风蛋糕"));
        list.performItemClick(null, 0, 0);
        assertTrue(waitNext(recommend).getSerializableExtra("recipe") instanceof RecipeDto);
    }

    @Test // C19: search from home: hot keys show; a hot key opens its results and goes into the history
    public void hotKeyOpensResultsAndIsRemembered() {
        MainActivity main = home();
        tap(main.findViewById(R.id.home_search));
        final SearchActivity search = open(main, SearchActivity.class);
        final AbsListView hot = (AbsListView) search.findViewById(R.id.hot_key_gridview);
        // Six hot keys; rows of the grid are each just the key's text, compared as a list in the
        // server's order.
        waitFor("the hot keys", () -> count(hot) == 6);
        assertEquals(Arrays.asList("红烧肉", "蛋糕", "麻婆豆腐", "早餐", "减肥餐", "宫保鸡丁"), rows(hot));
        // Grid position 1 is 蛋糕, which must become the searchkey extra and the newest history
        // entry.
        hot.performItemClick(null, 1, 0);
        Intent result = next(search);
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("蛋糕", result.getStringExtra("searchkey"));
        // History is read straight from the DBManger database, newest at index 0.
        assertEquals("蛋糕", new DBManger(context()).selectHistory().get(0).getTitle());
    }

    @Test // C20: the results' three tabs: posts, topics and tribes matching the key; a tribe opens its page
    public void searchResultTabsShowMatchingPostsTopicsAndTribes() {
        Intent intent = new Intent(context(), SearchResultActivity.class).putExtra("searchkey", "川菜");
        final SearchResultActivity result = launch(SearchResultActivity.class, intent);
        final ListView posts = list(result, R.id.menu_listview);
        // Four posts match 川菜, and the topic titled 你最爱的川菜是什么？ must show only under the topics
        // tab, never among the posts.
        waitFor("the posts", () -> count(posts) == 4);
        assertTrue(String.join("\n", rows(posts)).contains("川菜馆探店"));
        assertFalse(String.join("\n", rows(posts)).contains("你最爱的川菜是什么？"));
        final ListView topics = list(result, R.id.invation_listview);
        waitFor("the topics", () -> count(topics) == 1);
        assertTrue(rows(topics).get(0).contains("你最爱的川菜是什么？"));
        // The third tab's title switches to tribes; idling runs the switch before the tribe list
        // is looked up.
        tap(result.findViewById(R.id.dianbo_layout_1_3_title));
        idle();
        final ListView tribes = list(result, R.id.searchtribe_listview);
        waitFor("the tribes", () -> count(tribes) == 1);
        assertTrue(rows(tribes).get(0).contains("川菜部落"));
        // The header count is added so the click hits data row 0; the tribe id goes to
        // DataManager, not to the intent.
        tribes.performItemClick(null, tribes.getHeaderViewsCount(), 0);
        assertEquals(CenterActivity.class.getName(), next(result).getComponent().getClassName());
        assertEquals(1, DataManager.getInstance(result).getTribeId());
    }

    @Test // C21: today's topics first; each pull-up adds the day before; 查看 opens a topic, 分享 shares its picture
    public void dailyDigestAddsADayPerPull() throws Exception {
        // Creation times are moved relative to now: recipe 11 to today, 6 to a day back, 3 to
        // three days back, so page one shows one day and the first pull adds the day before.
        recipe(3).CreationTime = time(3);
        recipe(11).CreationTime = time(0);
        recipe(6).CreationTime = time(1);
        MainActivity main = home();
        tap(main.findViewById(R.id.home_special));
        final SpecialDiscussActivity special = open(main, SpecialDiscussActivity.class);
        final PullToRefreshListView pull = (PullToRefreshListView) special.findViewById(R.id.specialdiscuss_listview);
        final ListView list = pull.getRefreshableView();
        // One row per day, each holding a nested list of that day's topics; rows flattens the
        // nested list into the row's text, so both title and reply text are found in row 0.
        waitFor("today's topics", () -> count(list) == 1);
        assertTrue(rows(list).get(0).contains("川菜馆探店"));
        assertTrue(rows(list).get(0).contains("水煮鱼是招牌吧"));
        // pullUp is true only when the mode allows pulling from the end, so this also checks that
        // paging stays on after the first day.
        assertTrue(pullUp(pull));
        waitFor("yesterday's topics", () -> count(list) == 2);
        assertTrue(rows(list).get(1).contains("第一次烤面包"));
        // The nested list's first child is its first topic view, taken from shownRow so it is laid
        // out and can pass tap's checks.
        View topic = ((ViewGroup) shownRow(list, 1).findViewById(R.id.specialadapter_item_listview)).getChildAt(0);
        tap(topic.findViewById(R.id.specialdiscuss_adapter_chakan));
        assertEquals(PostDetailActivity.class.getName(), waitNext(special).getComponent().getClassName());
        assertEquals(6, DataManager.getInstance(special).getCookId());
        tap(topic.findViewById(R.id.specialdiscuss_adapter_share));
        // The dialog is polled through ShadowDialog rather than read once, since it may appear
        // only after posted work runs.
        waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_moudle_weixin));
        // The last share must target WEIXIN, carry the topic's title, and have an image whose URL
        // GetUpLoadType.getUrl builds from the same arguments.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last().getPlatform());
        assertEquals("第一次烤面包", ShareAction.last().getTitle());
        assertEquals(GetUpLoadType.getUrl("post-mianbao", 1, 100, 100), ShareAction.last().getMedia().toUrl());
    }

    @Test // C22: the events list from home; an event opens its web page
    public void eventsOpenTheirPages() {
        MainActivity main = home();
        tap(main.findViewById(R.id.home_huodong));
        final HuoDongActivity events = open(main, HuoDongActivity.class);
        final ListView list = list(events, R.id.huodong_activity_listivew);
        waitFor("the events", () -> count(list) == 2);
        assertTrue(rows(list).get(0).contains("川菜大赛"));
        // The row's next button must start WebActivity with a page URL made of StubServer's base
        // url and the event id.
        tap(shownRow(list, 0).findViewById(R.id.huodongadapter_item_next));
        Intent web = next(events);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/web/activity/1", web.getStringExtra("web"));
    }

    // ------------------------------------------------------------------ rules

    @Test // C13, C14, C22: a full page lets pull-up append the next one; a short page stops paging
    public void pullUpAppendsPagesUntilAShortOne() throws Exception {
        // 47 recipes are added, 40 tagged 测试 and 7 tagged 其他; with the two seed topics the ranking
        // then holds 49.
        for (int i = 0; i < 47; i++) {
            add(5, "话题" + i, i < 40 ? "测试" : "其他");
        }
        // the ranking: 49 topics in pages of 40
        TopicRankActivity rank = launch(TopicRankActivity.class);
        final PullToRefreshListView rankPull = (PullToRefreshListView) rank.findViewById(R.id.topic_rank_pulltolistview);
        // Page one is full at 40, so pull-up stays on; page two brings 9, a short page, after
        // which pullUp finds no end mode and returns false.
        waitFor("page 1", () -> count(rankPull.getRefreshableView()) == 40);
        assertTrue(pullUp(rankPull));
        waitFor("page 2 appended", () -> count(rankPull.getRefreshableView()) == 49);
        assertFalse(pullUp(rankPull));

        // a tag with exactly 40: the second page comes back empty and paging stops
        Intent intent = new Intent(context(), TodayActivity.class).putExtra("title", "测试");
        // Exactly 40 recipes carry 测试, so page one is full and a second request is made; it
        // returns nothing, the mode turns DISABLED and the count stays 40.
        TodayActivity today = launch(TodayActivity.class, intent);
        final PullToRefreshListView todayPull = (PullToRefreshListView) today.findViewById(R.id.today_listview);
        waitFor("page 1", () -> count(todayPull.getRefreshableView()) == 40);
        assertTrue(pullUp(todayPull));
        waitFor("the empty page", () -> todayPull.getMode() == PullToRefreshBase.Mode.DISABLED);
        assertEquals(40, count(todayPull.getRefreshableView()));

        // events page by the Total the server counts: 21 events are two pages
        for (int i = 3; i <= 21; i++) {
            JsonObject event = new JsonObject();
            event.addProperty("Id", i);
            event.addProperty("Title", "活动" + i);
            event.addProperty("CreationTime", time(i));
            server.data().Activities.add(event);
        }
        HuoDongActivity events = launch(HuoDongActivity.class);
        final PullToRefreshListView eventsPull = (PullToRefreshListView) events.findViewById(R.id.huodong_activity_listivew);
        waitFor("page 1", () -> count(eventsPull.getRefreshableView()) == 20);
        assertTrue(pullUp(eventsPull));
        waitFor("page 2 appended", () -> count(eventsPull.getRefreshableView()) == 21);
    }

    @Test // C19: suggestions start with what was typed; a blank search is refused; history newest first, clearable
    public void searchSuggestsRefusesBlankAndKeepsHistory() {
        final SearchActivity search = launch(SearchActivity.class);
        final EditText box = (EditText) search.findViewById(R.id.search_edittext);
        // the box the user types into has the focus (Robolectric's activity tracks it apart from the views)
        shadowOf(search).setCurrentFocus(box);
        // Setting text fires the box's watcher, which asks for suggestions; every suggestion must
        // start with 蛋, so 蛋糕 is listed and 戚风蛋糕 is not.
        box.setText("蛋");
        final ListView suggestions = (ListView) search.findViewById(R.id.keyword_listview);
        waitFor("the suggestions", () -> count(suggestions) > 0);
        assertTrue(rows(suggestions).contains("蛋糕") && !rows(suggestions).contains("戚风蛋糕"));
        for (String row : rows(suggestions)) {
            assertTrue(row, row.startsWith("蛋"));
        }

        // A key of only spaces is refused: no activity is started and nothing is written to
        // history.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        assertTrue(new DBManger(context()).selectHistory().isEmpty());

        // 蛋糕 is searched twice; history keeps one entry per key, newest first, so it reads 蛋糕 then
        // 面条, and each search still starts the results screen.
        for (String key : new String[]{"蛋糕", "面条", "蛋糕"}) {
            box.setText(key);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals(key, next(search).getStringExtra("searchkey"));
        }
        // A fresh SearchActivity reads the history on launch, so the searches stored by the first
        // one show in it.
        final SearchActivity again = launch(SearchActivity.class);
        final ListView history = (ListView) again.findViewById(R.id.history_search_listvew);
        waitFor("the history", () -> count(history) == 2);
        assertEquals(Arrays.asList("蛋糕", "面条"), rows(history));
        // Clearing must both hide the history section and empty the database.
        tap(again.findViewById(R.id.delete_history_search));
        assertEquals(View.GONE, again.findViewById(R.id.search_history_linear).getVisibility());
        assertTrue(new DBManger(context()).selectHistory().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** The main screen on its home tab, with the home header's entries loaded. */
    private MainActivity home() {
        final MainActivity main = launch(MainActivity.class);
        // home_tags is checked for null before the cast, and its children appear only once the
        // tags have loaded.
        waitFor("the home tags", () -> main.findViewById(R.id.home_tags) != null
                && ((ViewGroup) main.findViewById(R.id.home_tags)).getChildCount() > 0);
        return main;
    }

    /** The activity that from started, checked to be cls and launched with its intent. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // next takes the intent off the queue, so a second open on the same start fails.
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** The next started activity, once an answer from the server has started it. */
    private static Intent waitNext(final Activity a) {
        final Intent[] got = new Intent[1];
        // A one-element array lets the lambda hand back the intent; the assignment in the
        // condition takes it off the queue in the same step, and only the activity's own queue is
        // polled, not the application's.
        waitFor("a started activity", () -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
        return got[0];
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity a, int pullListId) {
        // The id must name a PullToRefreshListView; its inner ListView holds the adapter.
        return ((PullToRefreshListView) a.findViewById(pullListId)).getRefreshableView();
    }

    /** A user's pull-up at the list's end; false when the list's mode allows none. */
    @SuppressWarnings("unchecked")
    private static boolean pullUp(PullToRefreshListView v) throws Exception {
        // Any other mode, such as DISABLED after a short page, counts as no pull.
        if (v.getMode() != PullToRefreshBase.Mode.PULL_FROM_END && v.getMode() != PullToRefreshBase.Mode.BOTH) {
            return false;
        }
        // The listener sits in a private field of the library; calling onPullUpToRefresh directly
        // skips touch handling, and a screen that set no such listener leaves it null, so the call
        // throws.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v)).onPullUpToRefresh(v);
        return true;
    }

    private static ListAdapter data(AbsListView list) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        // HeaderViewListAdapter is unwrapped, so counts and positions here leave out header and
        // footer views.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Data row i of a list's adapter (headers left out), made as the list would make it. */
    private static View row(AbsListView list, int i) {
        return data(list).getView(i, null, list);
    }

    private static int count(AbsListView list) {
        // A list with no adapter yet counts as 0, so waitFor keeps polling instead of throwing.
        return data(list) == null ? 0 : data(list).getCount();
    }

    /** The text each data row shows, nested lists included. */
    private static List<String> rows(AbsListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = data(list);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Each row is built fresh from the adapter with no convertView, so rows off screen are
            // read too; blank lines at either end are trimmed.
            out.add(text(a.getView(i, null, list)).trim());
        }
        return out;
    }

    private static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A nested list gives its adapter's rows, one per line, instead of its child views.
        if (v instanceof AbsListView) {
            return String.join("\n", rows((AbsListView) v)) + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        for (View child : children(v)) {
            sb.append(text(child));
        }
        return sb.toString();
    }

    private static List<View> children(View v) {
        List<View> out = new ArrayList<>();
        // A view that is not a ViewGroup yields an empty list.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.add(((ViewGroup) v).getChildAt(i));
        }
        return out;
    }

    private static Data.Recipe recipe(int id) {
        for (Data.Recipe x : server.data().Recipes) {
            if (x.Id == id) {
                return x;
            }
        }
        // An unknown id fails the test at once.
        throw new AssertionError("no recipe " + id);
    }

    /** The recipe as the lists hand it on: GET /recipe/{id}. */
    private static RecipeDto recipeDto(int id) throws Exception {
        // execute() blocks the test thread, and body() is the parsed RecipeDto.
        return HttpService.Instances().create(RecipeService.class).getRecipe(id).execute().body();
    }

    /** A published recipe by member 1 in tribe 1. */
    private static void add(int type, String title, String tags) {
        Data.Recipe x = new Data.Recipe();
        // Each add grows the list, so successive calls give consecutive ids from 1000 plus the
        // current size.
        x.Id = 1000 + server.data().Recipes.size();
        x.RecipeType = type;
        x.Status = 3;
        x.MemberId = 1;
        x.TribeId = 1;
        x.Title = title;
        x.Tags = tags;
        // Every added recipe shares one creation time, thirty days back.
        x.CreationTime = time(30);
        server.data().Recipes.add(x);
    }

    /** The server's time days days ago. */
    private static String time(int days) {
        // days * 86400000L is computed in long so large day counts don't overflow int; the pattern
        // has no zone and uses the JVM default, so time(1) is this same moment one day earlier.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }
}
