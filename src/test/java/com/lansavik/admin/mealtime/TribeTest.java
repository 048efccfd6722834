/*
 * Robolectric tests of a tribe's page, its profile, and creating, finding and joining tribes, plus
 * static helpers that TribeAdminTest reuses. The helpers read lists through their adapters rather
 * than the screen, find views by exact text, and open whatever screen an intent names. They also
 * hand results back between activities by hand, because Robolectric starts no screen by itself.
 * Tests seed or inspect the stub server's Data through tribe and membership, set the current tribe
 * in the DataManager singleton as the app's callers do, and poll with waitFor wherever a screen
 * fills from a server answer.
 */
package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansavik.admin.mealtime.activity.*;
import com.lansavik.admin.mealtime.entity.Service.TribeDetailsDto;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area E: a tribe's page, joining, publishing, inviting, its profile, creating and finding tribes (E1-E13, E21-E25). */
public class TribeTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers (TribeAdminTest uses them too)

    static ListView list(View v) {
        // Pull-to-refresh lists wrap a plain ListView. Helpers work on the inner one so that
        // header counts and adapters are its own.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The items of a list's own adapter, headers left out. */
    static List<Object> rows(View v) {
        ListAdapter a = list(v).getAdapter();
        // A ListView with header rows wraps its adapter in a HeaderViewListAdapter. Unwrapping
        // leaves only data items, so index 0 is the first data row. A list with no adapter yet
        // yields an empty list.
        ListAdapter inner = a instanceof HeaderViewListAdapter ? (ListAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        List<Object> out = new ArrayList<>();
        for (int i = 0; inner != null && i < inner.getCount(); i++) {
            out.add(inner.getItem(i));
        }
        return out;
    }

    /** One field (Id, Title, Nickname...) of each row, whatever the row's class names it. */
    static List<Object> col(View v, String name) throws Exception {
        List<Object> out = new ArrayList<>();
        for (Object row : rows(v)) {
            // Fields are matched by name ignoring case, so Id and id both count. Only fields
            // declared on the row's own class are seen. A row with no such field adds nothing, so
            // the result can be shorter than rows and its indexes then no longer line up with
            // them.
            for (Field f : row.getClass().getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase(name)) {
                    f.setAccessible(true);
                    out.add(f.get(row));
                }
            }
        }
        return out;
    }

    /** Taps data row i as a finger would (the list's header rows count in the position). */
    static void tapRow(View v, int i) {
        ListView lv = list(v);
        // Data index is turned into a list position by skipping the header rows; for example, with
        // one header, data row 0 is position 1.
        int position = i + lv.getHeaderViewsCount();
        // The row view passed to the click is built fresh by the adapter, and the position doubles
        // as the item id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** The view a list shows for data row i. */
    static View rowView(View v, int i) {
        ListView lv = list(v);
        // No recycled view is passed, so the adapter's getView builds and fills a new view for the
        // row.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** The view the list shows on screen for data row i, scrolled into view (for taps on a row's buttons). */
    static View shownRow(View v, int i) {
        // Hands the inner ListView on to the overload that takes one.
        return shownRow(list(v), i);
    }

    /** A pull-up, as the release of the finger calls it. */
    static void pullUp(PullToRefreshBase<?> v) throws Exception {
        // The two-way refresh listener is private in the library, so it is read by reflection and
        // its pull-up callback is called directly. A list with no such listener set fails here.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) f.get(v)).onPullUpToRefresh(v);
    }

    /** The first view under root showing exactly text. */
    static View withText(View root, String text) {
        // Searches depth first and returns the first exact, untrimmed match, or null when no view
        // under root shows the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The loop condition checks for a ViewGroup on every pass, so leaf views are never cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A view of a tribe tab's header row. */
    static View head(View tabList, int id) {
        ListView lv = list(tabList);
        View found = null;
        // Header rows fill the first getHeaderViewsCount positions. Each is built fresh and
        // searched for the id, stopping at the first that has it; null if none does.
        for (int i = 0; found == null && i < lv.getHeaderViewsCount(); i++) {
            found = lv.getAdapter().getView(i, null, lv).findViewById(id);
        }
        return found;
    }

    static String headText(View tabList, int id) {
        // The view must exist and be a TextView, otherwise the cast or the call throws.
        return ((TextView) head(tabList, id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Data.Tribe tribe(int id) {
        // Searches the stub server's live data, so changes made by the app show up here; null when
        // no tribe has the id.
        return server.data().Tribes.stream().filter(t -> t.Id == id).findFirst().orElse(null);
    }

    /** A member's entry in a tribe on the server, or null. */
    static Data.TribeMember membership(int tribeId, int memberId) {
        // The tribe must exist or this throws; a member without an entry in it gives null.
        return tribe(tribeId).Members.stream().filter(tm -> tm.Id == memberId).findFirst().orElse(null);
    }

    static int tribeId() {
        // Reads the tribe id the app last stored, which is how the tests see which tribe a newly
        // opened CenterActivity is about.
        return DataManager.getInstance(RuntimeEnvironment.getApplication()).getTribeId();
    }

    /** Checks that an intent opens the named screen; answers it. */
    static Intent opens(String screen, Intent i) {
        // The short class name can keep a leading package part; the regex strips everything up to
        // the last dot, so ".activity.CenterActivity" becomes "CenterActivity". The intent is
        // returned so the call can be chained.
        assertEquals(screen, i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return i;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent started) throws Exception {
        // Launches the class the intent names and passes the intent itself, so its extras reach
        // the new screen. T comes from the caller's assignment.
        return launch((Class<T>) Class.forName(started.getComponent().getClassName()), started);
    }

    /** The intent a screen starts once its server answer is in. */
    static Intent started(Activity a) {
        // Peeking does not take the intent off the queue, so next can return it once the wait is
        // over.
        waitFor("a screen started from " + a.getClass().getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /** Hands callee's result back to caller for the request that started callee. */
    static void answer(Activity caller, Intent request, Activity callee) {
        // Robolectric matches request against the intents the caller started for a result to find
        // the request code. It then delivers the result code and intent the callee set to the
        // caller's onActivityResult.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    static String toast() {
        // Holds the text of the most recent toast of the test, which is not cleared between
        // checks.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the button with this text in the dialog shown last. */
    static void dialogButton(String text) {
        // Only the last dialog shown is searched, and the label must match exactly.
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** CenterActivity on a tribe, as its callers open it (tribe id in DataManager). */
    static CenterActivity center(int tribeId) {
        // The id is stored before launch because CenterActivity takes its tribe from DataManager,
        // not from an intent extra.
        DataManager.getInstance(RuntimeEnvironment.getApplication()).setTribeId(tribeId);
        return launch(CenterActivity.class);
    }

    /** The tab at pager position pos, once its header has loaded. */
    static Fragment tab(CenterActivity c, int pos) {
        ((ViewPager) c.findViewById(R.id.tribe_viewPager)).setCurrentItem(pos);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
        // how the tab is found. The wait also needs the header's name filled, a sign that the
        // tribe's server answer has reached that tab.
        String tag = "android:switcher:" + R.id.tribe_viewPager + ":" + pos;
        waitFor("tab " + pos, () -> {
            Fragment f = c.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && headText(tabList(f), R.id.tribehead_name).length() > 0;
        });
        // The fragment is looked up again because the lambda does not keep it.
        return c.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static View tabList(Fragment f) {
        // Each of the three tab fragments uses its own list id, so each id is tried in turn and
        // the first one present is used.
        View v = f.getView().findViewById(R.id.essencetribe_listview);
        v = v != null ? v : f.getView().findViewById(R.id.hottribe_listview);
        return v != null ? v : f.getView().findViewById(R.id.newtribe_listview);
    }

    /** The tribe's profile, opened from the tribe page's header image. */
    static TribeManagerActivity profile(CenterActivity c) throws Exception {
        // The header image sits on tab 0's list. Tapping it starts the profile, which is then
        // opened from that intent.
        tap(head(tabList(tab(c, 0)), R.id.tribehead_image));
        return open(next(c));
    }

    /** Answers a photo picker with one picture. */
    static void pickPhoto(Activity a, Intent picker) throws Exception {
        // A real 400 by 400 PNG is written to a temp file so the screen gets a readable path. The
        // path is returned under "picker_result" with RESULT_OK.
        File f = File.createTempFile("tribe", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getPath());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
    }

    /** Types into an editor screen, confirms, and hands its answer back. */
    static void edit(Activity caller, Intent request, int field, int sure, String text) throws Exception {
        // request must be the intent the caller started, so that answer can return the editor's
        // result for it.
        Activity editor = open(request);
        ((EditText) editor.findViewById(field)).setText(text);
        tap(editor.findViewById(sure));
        answer(caller, request, editor);
    }

    /** Picks one more tag on the tag screen, confirms, and hands its answer back. */
    static void pickTag(Activity caller, Intent request, String name) throws Exception {
        TribeTagActivity tags = open(request);
        View layout = tags.findViewById(R.id.tribe_tag_layout);
        // Tags come from the server, so the wait lasts until a label with the name exists.
        waitFor("tags", () -> withText(layout, name) != null);
        // The tap goes to the label's parent view rather than the label itself.
        tap(((View) withText(layout, name).getParent()));
        tap(tags.findViewById(R.id.top_linear_sure));
        answer(caller, request, tags);
    }

    // ------------------------------------------------------------------ the tribe's page

    // E1, E2, E3: three tabs, each with the header and its own posts; a post opens its detail; back from my tribes tells them
    @Test
    public void tribePageShowsHeaderAndThreeTabsOfPosts() throws Exception {
        signIn(5);
        DataManager.getInstance(context()).setTribeId(1);
        // The extra marks the page as opened from my tribes, which the back tap at the end of the
        // test depends on.
        CenterActivity c = launch(CenterActivity.class, new Intent(context(), CenterActivity.class).putExtra("jionFromMyTribe", true));
        View essence = tabList(tab(c, 0));
        waitFor("essence posts", () -> rows(essence).size() > 0);
        assertEquals("川菜部落", headText(essence, R.id.tribehead_name));
        assertEquals(tribe(1).Summary, headText(essence, R.id.tribehead_description));
        assertEquals("邀请好友", headText(essence, R.id.tribehead_add));
        // The essence tab's titles are checked in the order the list shows them.
        assertEquals("[麻婆豆腐, 宫保鸡丁视频教程, 川菜馆探店, 今天做的回锅肉]", col(essence, "Title").toString());
        View hot = tabList(tab(c, 1));
        waitFor("hot posts", () -> rows(hot).size() == 5);
        View topics = tabList(tab(c, 2));
        waitFor("topics", () -> rows(topics).size() > 0);
        assertEquals("[你最爱的川菜是什么？]", col(topics, "Title").toString());

        // back on the first tab, its view is made again: the header comes first, then the posts
        View again = tabList(tab(c, 0));
        // More than one row is needed because the row at index 1 is tapped next.
        waitFor("essence posts again", () -> rows(again).size() > 1);
        // shownRow is used because the tap lands on a view inside the row.
        tap(shownRow(again, 1).findViewById(R.id.listmoudle_2_re_item));
        opens("CookDetailActivity", started(c));
        tap(c.findViewById(R.id.top_linear_back));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked; it must carry "isread" under "datachange".
        assertEquals("isread", sent.get(sent.size() - 1).getStringExtra("datachange"));
    }

    // E4: joining makes me a member, or an applicant where the tribe reviews; TRIBE_CHANGE updates the other tab
    @Test
    public void joiningFromTheHeaderFollowsTheReviewSetting() {
        signIn(6);
        // Tribe 1 admits at once and tribe 2 reviews requests, so member 6 ends with Status 3 in
        // the first and 1 in the second. Both tabs' headers must change, showing the update
        // reached the other tab too.
        for (int id = 1; id <= 2; id++) {
            CenterActivity c = center(id);
            View essence = tabList(tab(c, 0));
            View hot = tabList(tab(c, 1));
            tap(head(essence, R.id.tribehead_add));
            String want = id == 1 ? "邀请好友" : "审核中";
            waitFor("join answer on both tabs", () -> want.equals(headText(essence, R.id.tribehead_add)) && want.equals(headText(hot, R.id.tribehead_add)));
            assertEquals(id == 1 ? 3 : 1, membership(id, 6).Status);
        }
    }

    // E5: a member publishes from each tab's button; the chosen tag goes to the editor
    @Test
    public void memberPublishesWithATribeTag() {
        signIn(1);
        // Sets the big-V flag, without which buttons 1 and 2 stay hidden (see onlyMembersPublish).
        SharedPreferencesUtil.putBoolean(context(), "artoken", "isbigv", true);
        CenterActivity c = center(1);
        for (int pos = 0; pos < 3; pos++) {
            View f = tab(c, pos).getView();
            tap(f.findViewById(R.id.main_button));
            // Button 1 opens the tag dialog. Its item at position 1 is picked with no view, and
            // that tag must reach the editor's intent.
            tap(f.findViewById(R.id.button1));
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tribedialog_listview)).performItemClick(null, 1, 1);
            assertEquals("麻辣", opens("DragingActivity", next(c)).getStringExtra("tagname"));
        }
        // the 话题 tab is in view with its menu still open (a page rebuilt off screen starts with the menu shut)
        tap(tab(c, 2).getView().findViewById(R.id.button3));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tribedialog_listview)).performItemClick(null, 0, 0);
        // Position 0 of button 3's dialog gives the other tag and the recipe editor, and the
        // DataManager topic flag must be set.
        assertEquals("川菜", opens("EditRecipeActivity", next(c)).getStringExtra("tagname"));
        assertTrue(DataManager.getInstance(context()).isTopic());
    }

    // E6: the fan ranking lists the tribe's members; following one reaches the server
    @Test
    public void fanRankingListsMembersAndFollows() throws Exception {
        signIn(5);
        CenterActivity c = center(1);
        // This header view opens the fan ranking screen, whose list should show the tribe's four
        // members.
        tap(head(tabList(tab(c, 0)), R.id.head_lable_re));
        FunFriendActivity funs = open(opens("FunFriendActivity", next(c)));
        View list = funs.findViewById(R.id.tribefuns_listview);
        waitFor("fans", () -> rows(list).size() == 4);
        // The follow button is on member 3's row, found by id so the order of the ranking does not
        // matter.
        tap(shownRow(list, col(list, "Id").indexOf(3)).findViewById(R.id.tribefuns_adapter_item_isfollow));
        // Only a follow record from 5 to 3 that is not deleted counts.
        waitFor("follow", () -> server.data().Follows.stream().anyMatch(f -> f.From == 5 && f.To == 3 && !f.IsDeleted));
    }

    // E7, E8: a member invites fans who are not in the tribe; nobody chosen is refused
    @Test
    public void memberInvitesFans() throws Exception {
        signIn(1);
        CenterActivity c = center(1);
        tap(head(tabList(tab(c, 0)), R.id.tribehead_add));
        Intent help = next(c);
        // The invitation screen gets the tribe details as a serializable extra.
        assertEquals("川菜部落", ((TribeDetailsDto) help.getSerializableExtra("shareTribe")).Name);
        HelpInviteActivity invite = open(help);
        // the WeChat invitation: the tribe's link with my invite code, and the address of its picture
        tap(invite.findViewById(R.id.help_activity_invite_wx));
        assertEquals(DefaultValue.TRIBE_SHARE + "1?inviteCode=1", ShareAction.last().getTargetUrl());
        // The shared picture address is built by the same helper from the seeded tribe's image key
        // at 100 by 100.
        assertEquals(GetUpLoadType.getUrl(server.data().Tribes.get(0).ImgAccessKey, 1, 100, 100), ShareAction.last().getMedia().toUrl());
        tap(invite.findViewById(R.id.help_activity_invite_myfuns));
        TribeMyInvitectivity fans = open(next(invite));
        View list = fans.findViewById(R.id.tribe_my_invite);
        waitFor("fans", () -> rows(list).size() > 0);
        // Only fans who are not already in the tribe are offered, which leaves one.
        assertEquals("[甜品控]", col(list, "Nickname").toString());
        tap(fans.findViewById(R.id.top_linear_sure));
        // Confirming with nobody picked is refused with a toast and the screen stays open.
        assertEquals("请选择好友", toast());
        tapRow(list, 0);
        tap(fans.findViewById(R.id.top_linear_sure));
        waitFor("invitation sent", fans::isFinishing);
        // The invitation shows up as a server notification to member 4 that names the tribe.
        assertTrue(server.data().Notifications.stream().anyMatch(n -> n.MemberId == 4 && n.Message.contains("邀请你加入部落「川菜部落」")));
    }

    // ------------------------------------------------------------------ the tribe's profile

    // E9, E13: the profile shows founder, managers and member count; the founder's row opens his page; so do the member list's rows
    @Test
    public void profileShowsFounderManagersAndMembers() throws Exception {
        signIn(5);
        TribeManagerActivity p = profile(center(1));
        assertEquals("川菜部落", text(p, R.id.tribe_manager_tribename));
        assertEquals("厨神小李", text(p, R.id.tribe_manager_originator_name));
        assertEquals("4", text(p, R.id.manager_member_total));
        assertNotNull(withText(p.findViewById(R.id.triber_manager_mangers_linear), "美食家阿花"));
        tap(p.findViewById(R.id.tribe_manager_originator));
        opens("PersonActivity", next(p));
        // The profile stores whose page to show in DataManager rather than in the intent, so the
        // founder's id 1 is checked there.
        assertEquals(1, DataManager.getInstance(context()).getMemberId());

        tap(p.findViewById(R.id.tribe_manager_member_next));
        TribeMemberActivity members = open(next(p));
        assertEquals("成员4人", text(members, R.id.top_linear_title));
        View list = members.findViewById(R.id.tribe_member_list);
        waitFor("members", () -> rows(list).size() == 4);
        // Data row 1 of the member list is member 2, whose id must be stored the same way.
        tapRow(list, 1);
        opens("PersonActivity", next(members));
        assertEquals(2, DataManager.getInstance(context()).getMemberId());
    }

    // E10, E11: the founder changes summary, tags and image; the tribe's open page follows (TRIBE_CHANGE)
    @Test
    public void founderChangesSummaryTagsAndImage() throws Exception {
        signIn(1);
        CenterActivity c = center(1);
        TribeManagerActivity p = profile(c);
        // The hot tab is fetched before editing so the test can check that the already open page
        // follows the change.
        View hot = tabList(tab(c, 1));
        String summary = "正宗川菜，麻辣鲜香，欢迎每一位爱吃辣的朋友加入我们";
        tap(p.findViewById(R.id.tribe_manager_summary_edit));
        edit(p, next(p), R.id.edit_tribe_jianjie, R.id.edit_tribe_jiejian_sure, summary);
        waitFor("summary saved", () -> summary.equals(tribe(1).Summary));
        // The summary is checked both on the server and in the open page's header.
        waitFor("open page follows", () -> summary.equals(headText(hot, R.id.tribehead_description)));

        tap(p.findViewById(R.id.tribe_manager_tag_linear));
        pickTag(p, next(p), "粤菜");
        // Both tags are required, showing the new tag was added to the tribe's tags rather than
        // replacing them.
        waitFor("tags saved", () -> tribe(1).Tags.contains("粤菜") && tribe(1).Tags.contains("川菜"));

        tap(p.findViewById(R.id.tribe_manager_top_relative));
        pickPhoto(p, next(p));
        // The image is taken as saved once its key is a new "tribe-" key that differs from the
        // seeded one.
        waitFor("image saved", () -> tribe(1).ImgAccessKey.startsWith("tribe-") && !"tribe-chuancai".equals(tribe(1).ImgAccessKey));
    }

    // E11: the editor refuses a blank name or tag and a summary of 20 characters or fewer; it answers trimmed text
    @Test
    public void editorChecksNameSummaryAndTag() {
        // Each pair holds an input field and its confirm button, for tribetype 1, 2 and 3 (name,
        // summary, tag).
        int[][] views = {{R.id.edit_tribe_edit, R.id.edit_tribe__sure}, {R.id.edit_tribe_jianjie, R.id.edit_tribe_jiejian_sure},
                {R.id.add_tag_edit, R.id.add_tag_sure}};
        // Pairs of result key and accepted value: good[2i] is the extra key and good[2i+1] the
        // value expected back for type i+1.
        String[] good = {"name", "湘菜馆", "jianjie", "湘菜爱好者的小天地，剁椒鱼头、小炒肉都在这里等你", "addname", "家宴"};
        for (int i = 0; i < 3; i++) {
            EditTribeActivity e = launch(EditTribeActivity.class, new Intent(context(), EditTribeActivity.class)
                    .putExtra("tribetype", i + 1).putExtra("whticactivity", SetupTribeActivity.ACTIVITY_TAG));
            EditText field = (EditText) e.findViewById(views[i][0]);
            // Type 2 gets a summary that is too short, while the others get only spaces, which
            // count as blank.
            field.setText(i == 1 ? "只有二十个字以内的简介" : "   ");
            tap(e.findViewById(views[i][1]));
            assertEquals(i == 1 ? "简介不能少于20个字" : "内容不能为空", toast());
            // The accepted value is padded with spaces; the result must come back trimmed.
            field.setText(" " + good[2 * i + 1] + " ");
            tap(e.findViewById(views[i][1]));
            assertEquals(good[2 * i + 1], shadowOf(e).getResultIntent().getStringExtra(good[2 * i]));
        }
    }

    // ------------------------------------------------------------------ creating and finding tribes

    // E12, E21: create from "more tribes"; image, name, tags and summary are asked for in turn; the new tribe opens
    @Test
    public void createTribeNeedsImageNameTagsAndSummary() throws Exception {
        signIn(6);
        // Turns on the flag that allows creating a tribe, without which the create button is
        // hidden (see browseSearchAndJoinTribes).
        SharedPreferencesUtil.putBoolean(context(), "AllowCreateTribe", "isCreateTribe", true);
        OtherTribeActivity more = launch(OtherTribeActivity.class, new Intent(context(), OtherTribeActivity.class).putExtra("type", 1));
        tap(more.findViewById(R.id.top_linear_sure));
        SetupTribeActivity setup = open(next(more));
        View commit = setup.findViewById(R.id.set_tribe_commit);
        // Committing with nothing filled in asks for the image first. Each later commit then asks
        // for the next missing item in the order image, name, tags, summary.
        tap(commit);
        assertEquals("请选择部落头像", toast());
        tap(setup.findViewById(R.id.tribe_image));
        pickPhoto(setup, next(setup));
        // The image uploads asynchronously, so commit is retried until the prompt moves on to the
        // name.
        waitFor("image uploaded", () -> {
            tap(commit);
            return "请填写部落名称".equals(toast());
        });
        tap(setup.findViewById(R.id.tribe_name));
        Intent request = next(setup);
        // A new tribe's name editor is opened with an empty name; the summary editor is opened the
        // same way below.
        assertEquals("", request.getStringExtra("tribename"));
        edit(setup, request, R.id.edit_tribe_edit, R.id.edit_tribe__sure, "湘菜馆");
        tap(commit);
        assertEquals("请选择部落标签", toast());
        tap(setup.findViewById(R.id.tribe_tag_linear));
        pickTag(setup, next(setup), "湘菜");
        tap(commit);
        assertEquals("请填写部落简介", toast());
        tap(setup.findViewById(R.id.tribe_jiejian));
        request = next(setup);
        assertEquals("", request.getStringExtra("tribejianjie"));
        edit(setup, request, R.id.edit_tribe_jianjie, R.id.edit_tribe_jiejian_sure, "湘菜爱好者的小天地，剁椒鱼头、小炒肉都在这里等你");
        tap(commit);
        // Creating waits for the server's answer before CenterActivity starts, hence started
        // rather than next.
        opens("CenterActivity", started(setup));
        // The new tribe is found by the id the setup screen stored in DataManager before opening
        // it.
        Data.Tribe made = tribe(tribeId());
        assertEquals("湘菜馆", made.Name);
        assertEquals("[湘菜]", made.Tags.toString());
        assertEquals(1, membership(made.Id, 6).AccessLevel);
    }

    // E21, E4: ranked tribes (no create button unless allowed); join from a row; a search lists matches; a row opens its tribe
    @Test
    public void browseSearchAndJoinTribes() throws Exception {
        signIn(6);
        OtherTribeActivity more = launch(OtherTribeActivity.class, new Intent(context(), OtherTribeActivity.class).putExtra("type", 1));
        // The allow-create flag is not set in this test, so the create button stays hidden.
        assertEquals(View.GONE, more.findViewById(R.id.top_linear_sure).getVisibility());
        View ranks = more.findViewById(R.id.other_tribe_listview);
        waitFor("ranks", () -> rows(ranks).size() == 5);
        tap(shownRow(ranks, 1).findViewById(R.id.other_tribeadapter_jointribe));
        // The joined tribe's id is read from the same data row that was tapped.
        int joined = (Integer) col(ranks, "Id").get(1);
        waitFor("joined", () -> membership(joined, 6) != null && membership(joined, 6).Status == 3);

        tap(more.findViewById(R.id.tribesearch_text));
        SearchTribeActivity search = open(next(more));
        EditText key = (EditText) search.findViewById(R.id.search_tribe_edittext);
        shadowOf(search).setCurrentFocus(key);
        key.setText("  ");
        // A search of only spaces starts no screen.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        key.setText("烘焙");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        OtherTribeActivity found = open(next(search));
        View list = found.findViewById(R.id.other_tribe_listview);
        waitFor("results", () -> rows(list).size() > 0);
        // The search opens another OtherTribeActivity, whose list holds just tribe 2.
        assertEquals("[2]", col(list, "Id").toString());
        tapRow(list, 0);
        opens("CenterActivity", next(found));
        assertEquals(2, tribeId());
    }

    // E22: "publish to a tribe" on the main screen picks one of my tribes (not a frozen one) and opens it; back on the list it reloads without repeats
    @Test
    public void pickMyTribeFromThePublishMenu() throws Exception {
        signIn(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_publish));
        // Position 2 of the publish menu is "publish to a tribe", which starts the my-tribes list
        // for a result.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        Intent request = next(main);
        // A controller is built here so the test can later drive the list's lifecycle by hand.
        ActivityController<TribeListActivity> lc = Robolectric.buildActivity(TribeListActivity.class, request).setup();
        View list = lc.get().findViewById(R.id.tribe_list_listview);
        waitFor("my tribes", () -> rows(list).size() == 3);
        Data.TribeMember joined = new Data.TribeMember();
        joined.Id = 2;
        joined.CreationTime = "2024-01-01T00:00:00";
        // Member 2 is added to tribe 3 on the server while the list is open, so the reload must
        // show four tribes.
        tribe(3).Members.add(joined);
        // Leaving and coming back triggers a reload. Waiting for at least four and then asserting
        // exactly four shows the old rows were not kept beside the new ones.
        lc.pause().stop().restart().start().resume();
        waitFor("reloaded", () -> rows(list).size() >= 4);
        assertEquals(4, rows(list).size());
        // Tribe 5 is frozen, so a tap on its row gives only the toast; the other first-two row is
        // then picked.
        int frozen = col(list, "Id").indexOf(5);
        tapRow(list, frozen);
        assertEquals("当前部落已冻结，请联系运营小助手", toast());
        tapRow(list, frozen == 0 ? 1 : 0);
        // The pick goes back to the main screen as the list's result, and the main screen then
        // opens the tribe.
        answer(main, request, lc.get());
        opens("CenterActivity", next(main));
        assertEquals(col(list, "Id").get(frozen == 0 ? 1 : 0), tribeId());
    }

    // E23: a member's tribes, paged by 40 without repeats; a row opens the tribe
    @Test
    public void membersTribesPageWithoutRepeats() throws Exception {
        // Seeds 45 tribes that member 6 belongs to, more than one page of 40.
        for (int i = 0; i < 45; i++) {
            Data.Tribe t = new Data.Tribe();
            t.Id = 100 + i;
            t.Name = "小组" + i;
            Data.TribeMember tm = new Data.TribeMember();
            tm.Id = 6;
            // Seconds run from 10 to 54 (i is 0 to 44), so every join time is two-digit and
            // distinct.
            tm.CreationTime = "2024-01-01T00:00:" + (10 + i);
            t.Members.add(tm);
            server.data().Tribes.add(t);
        }
        // The screen takes whose tribes to show from DataManager, while the intent only gives the
        // name for the title.
        DataManager.getInstance(context()).setMemberId(6);
        PersonTribeActivity a = launch(PersonTribeActivity.class, new Intent(context(), PersonTribeActivity.class).putExtra("name", "新手小白"));
        assertEquals("新手小白的部落", text(a, R.id.top_linear_title));
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.person_tribe_list);
        // The first page holds 40; the pull-up loads the rest.
        waitFor("first page", () -> rows(list).size() == 40);
        pullUp(list);
        waitFor("second page", () -> rows(list).size() > 40);
        // The list must hold 45 distinct ids after both pages.
        assertEquals(45, new HashSet<>(col(list, "Id")).size());
        tapRow(list, 0);
        opens("CenterActivity", next(a));
        assertEquals(col(list, "Id").get(0), tribeId());
    }

    // E24: weekly hot tribes from the hot lists, most posts first; a row opens the tribe
    @Test
    public void weeklyHotTribesOpenTheTribe() throws Exception {
        HotListActivity hotList = launch(HotListActivity.class);
        tap(hotList.findViewById(R.id.hotlist_weektribes));
        WeeksTribesActivity weeks = open(next(hotList));
        View list = weeks.findViewById(R.id.weekstribes_listview);
        // The wait is for the adapter to be set at all, since the expected row count is asserted
        // just below.
        waitFor("weekly tribes", () -> list(list).getAdapter() != null);
        // The ids must come in the order of most posts first.
        assertEquals("[1, 3, 2, 4]", col(list, "Id").toString());
        tapRow(list, 1);
        opens("CenterActivity", next(weeks));
        assertEquals(3, tribeId());
    }

    // E25: "guess you like" lists ranked tribes; a row opens the tribe; my avatar needs a login
    @Test
    public void likedTribesOpenTheTribe() throws Exception {
        LikeActivity like = launch(LikeActivity.class);
        View list = like.findViewById(R.id.like_activity_listview);
        // Nobody is signed in here; the ranked list still loads five tribes.
        waitFor("tribes", () -> rows(list).size() == 5);
        tapRow(list, 0);
        opens("CenterActivity", next(like));
        assertEquals(col(list, "Id").get(0), tribeId());
        // Tapping the avatar while logged out opens the login screen.
        tap(like.findViewById(R.id.liketribe_head));
        opens("LoginActivity", next(like));
    }

    // ------------------------------------------------------------------ rules

    // E5: only members publish (others are offered to join); buttons 1 and 2 need the big-V flag; logged out goes to login
    @Test
    public void onlyMembersPublish() {
        signIn(6);
        CenterActivity c = center(1);
        View f = tab(c, 0).getView();
        View essence = tabList(tab(c, 0));
        tap(f.findViewById(R.id.main_button));
        // A non-member's tap on the publish button offers to join instead of opening the menu.
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您尚未加入当前部落"));
        dialogButton("立即加入");
        // Joining from the dialog is seen when the header's join label changes.
        waitFor("joined", () -> "邀请好友".equals(headText(essence, R.id.tribehead_add)));
        assertEquals(3, membership(1, 6).Status);
        tap(f.findViewById(R.id.main_button));
        // The big-V flag is not set, so only button 3 is shown to the new member.
        assertEquals(View.GONE, f.findViewById(R.id.button1).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.button2).getVisibility());
        assertEquals(View.VISIBLE, f.findViewById(R.id.button3).getVisibility());

        // With the login flag cleared, the publish button goes to the login screen instead.
        SharedPreferencesUtil.putBoolean(context(), "artoken", "islogin", false);
        tap(f.findViewById(R.id.main_button));
        opens("LoginActivity", next(c));
    }

    // E9, E10: only the founder or a manager sees the summary and tag rows and can change the image
    @Test
    public void onlyFounderOrManagerEdits() throws Exception {
        // Each case pairs a member with the visibility expected: plain member 5 sees the rows
        // hidden, while manager 2 and founder 1 see them.
        int[][] cases = {{5, View.GONE}, {2, View.VISIBLE}, {1, View.VISIBLE}};
        for (int[] k : cases) {
            signIn(k[0]);
            TribeManagerActivity p = profile(center(1));
            assertEquals(k[1], p.findViewById(R.id.tribe_manager_summary_edit).getVisibility());
            assertEquals(k[1], p.findViewById(R.id.tribe_manager_tag_linear).getVisibility());
            tap(p.findViewById(R.id.tribe_manager_top_relative));
            // The image tap starts the photo picker only for the founder or a manager.
            assertEquals(k[1] == View.VISIBLE, shadowOf(p).getNextStartedActivity() != null);
        }
    }
}
