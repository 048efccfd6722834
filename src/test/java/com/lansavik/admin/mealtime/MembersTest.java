/*
 * Robolectric tests that drive the member screens against the test server's data in server.data(),
 * then check both what the screens show and what the server and local database record. Helpers of
 * AppTestBase sign in, launch activities, tap views, take the next started intent and poll with
 * waitFor until asynchronous loads arrive. The local helpers chain those steps: start() launches
 * whatever an intent names, editFor() hands an editor's result back, and the list helpers read
 * rows without headers. Tests share the DataManager singleton, SharedPreferences and the server's
 * lists, so a test sets the member or cook id before launching the screen that reads it.
 */
package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansavik.admin.mealtime.activity.*;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Service.MemberHome;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lling.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area F: a member's page, my profile, follows, fans and friends, chat, invites, rankings, notifications. */
public class MembersTest extends AppTestBase {

    // ------------------------------------------------------------ helpers

    /** Signed in, the main screen started (its contact sync done) and on the "me" tab. */
    private MainActivity mainSynced(int memberId) {
        signIn(memberId);
        MainActivity main = launch(MainActivity.class);
        // The sync writes SyncTime/lastSyncTime when it finishes, so an empty value means it is
        // still running; waiting on it ensures the local fan and friend tables are filled before
        // any list screen reads them.
        waitFor("contact sync", () -> !SharedPreferencesUtil.getString(context(), "SyncTime", "lastSyncTime").isEmpty());
        tap(main.findViewById(R.id.main_tab_me));
        // me_funs exists only once the "me" tab's view is inflated; tapping "me" views before that
        // would find null.
        waitFor("me tab", () -> main.findViewById(R.id.me_funs) != null);
        return main;
    }

    /** Taps a view of the "me" page and starts the screen it opens. */
    private Activity openFromMe(MainActivity main, int id) {
        // The tap only starts an intent; next(main) takes it and start() launches the activity it
        // names.
        tap(main.findViewById(id));
        return start(next(main));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The class is found from the intent's component name and launched with that same
            // intent, so its extras reach the screen. An intent without a component gives a
            // NullPointerException, and an unknown class fails the test as an AssertionError
            // instead of a checked exception.
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A row marked IsDeleted counts as no follow, so the check holds whether an unfollow removes
     * the row or only marks it.
     */
    private static boolean follows(int from, int to) {
        for (Data.Follow f : server.data().Follows) {
            if (f.From == from && f.To == to && !f.IsDeleted) {
                return true;
            }
        }
        return false;
    }

    /**
     * The returned object is the one held in the server's list, so setting its fields, as several
     * tests do with Nickname, changes what the server answers afterwards; an unknown id fails the
     * test rather than returning null.
     */
    private static Data.Member member(int id) {
        for (Data.Member m : server.data().Members) {
            if (m.Id == id) {
                return m;
            }
        }
        throw new AssertionError("no member " + id);
    }

    private static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // The pull-to-refresh widget wraps the real ListView, so its refreshable view is
        // unwrapped; any other view type is cast directly and throws ClassCastException if it is
        // not a ListView.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The list's own rows, without headers and footers. */
    private static Adapter rows(ListView lv) {
        Adapter a = lv.getAdapter();
        // Unwrapping the header adapter makes index 0 the first data row, so counts and positions
        // ignore headers and footers.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView lv, int i) {
        // Builds a new row view with no convertView, so it reflects the adapter's data even for
        // rows not on screen; it is not the view the list displays, which is why tests that tap a
        // button inside a row use shownRow instead.
        return rows(lv).getView(i, null, lv);
    }

    private static String text(View row, int id) {
        // Throws if the row has no view with this id or it is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of view id in each row. */
    private static List<String> column(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        // The count is read again on each pass and each row is freshly built, so the list reflects
        // the adapter at the moment of the call.
        for (int i = 0; i < rows(lv).getCount(); i++) {
            out.add(text(row(lv, i), id));
        }
        return out;
    }

    /** Taps row i (of the list's own rows). */
    private static void tap(ListView lv, int i) {
        // The list's own positions include headers: with one header, row 0 is position 1. The view
        // therefore comes from the full adapter, and the position is also passed as the id.
        int position = i + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static void longPress(ListView lv, int i) {
        int position = i + lv.getHeaderViewsCount();
        // Calls the long-click listener directly instead of sending touches; a list without one
        // throws NullPointerException. The view is row i of the data rows while the position is
        // offset by the headers.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i), position, position);
    }

    /** Taps the button labelled label in the latest dialog (AlertIosDialog). */
    private static void dialogButton(String label) {
        // Matches the first TextView in the dialog whose text equals label exactly; if none
        // matches, find returns null and the tap gets null.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.class,
                v -> v instanceof TextView && label.equals(((TextView) v).getText().toString())));
    }

    /** The first view of the tree that is a type and passes p. */
    private static <T extends View> T find(View v, Class<T> type, Predicate<View> p) {
        // Depth-first and pre-order: the view itself is tested before its children and earlier
        // children before later ones, so the first match in layout order wins; null means nothing
        // matched.
        if (type.isInstance(v) && p.test(v)) {
            return type.cast(v);
        }
        // For a view that is not a ViewGroup the loop runs zero times.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity a, int id, String text) {
        // The match is exact, spaces included; F2 waits for " 已关注 " with its padding.
        waitFor(text, () -> text.equals(shown(a, id)));
    }

    private static void waitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with this text does not count.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the editor that a started for a result, lets edit act on it, and hands its result back to a. */
    private static void editFor(Activity a, Consumer<Activity> edit) {
        // The same intent object is used to launch the editor and to hand the result back, which
        // lets receiveResult match it to the request a made with startActivityForResult.
        Intent intent = next(a);
        Activity editor = start(intent);
        edit.accept(editor);
        // The editor must finish itself during edit; its result code and data are read only after
        // that.
        waitFor("editor closes", editor::isFinishing);
        shadowOf(a).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** What releasing a pull from the list's end does: the pull-up listener runs. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView pull) {
        try {
            // The library keeps the listener in a private field; reading it by reflection and
            // calling onPullUpToRefresh runs the same callback a released pull-up would, without
            // simulating touches. A listener of another type would throw ClassCastException, and
            // an unset one a NullPointerException.
            java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(pull)).onPullUpToRefresh(pull);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private PersonActivity person(int memberId) {
        // PersonActivity takes the member it shows from the DataManager singleton, so the id must
        // be set before launch.
        DataManager.getInstance(context()).setMemberId(memberId);
        PersonActivity p = launch(PersonActivity.class);
        // A non-empty name means the member's details have arrived from the server.
        waitFor("member page", () -> shown(p, R.id.person_name).length() > 0);
        return p;
    }

    // ------------------------------------------------------------ jobs

    // F1: the header and the four tabs of another member's page; each tab lists as many items as its title counts
    @Test
    public void memberPageShowsHeaderCountsAndFourTabs() {
        signIn(1);
        PersonActivity p = person(3);
        assertEquals("面点王", shown(p, R.id.person_name));
        // Member 1 already follows member 3 in the server data, so the button shows the followed
        // label without any tap.
        assertEquals("已关注", shown(p, R.id.person_activity_guanzhu));
        assertEquals("关注我的 1", shown(p, R.id.person_funs));
        assertEquals("好友 1", shown(p, R.id.person_friends));
        // The notification button is hidden on another member's page; F18 shows it visible on
        // one's own page.
        assertEquals(View.GONE, p.findViewById(R.id.person_xiaoxi).getVisibility());
        ViewPager pager = (ViewPager) p.findViewById(R.id.person_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each title carries its count in parentheses, read from the pager adapter rather than
            // the tab views.
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("动态(4)", "发起(0)", "帖子(2)", "参与(1)"), titles);
        // The fragment manager's list is taken to be in tab order, so fragment i is compared with
        // title i.
        List<Fragment> pages = p.getSupportFragmentManager().getFragments();
        for (int i = 0; i < 4; i++) {
            ListView lv = ((PullToRefreshListView) pages.get(i).getView().findViewById(R.id.person_tab_listview)).getRefreshableView();
            // Strips everything but digits: "动态(4)" gives "4", compared as a string with the row
            // count.
            String count = titles.get(i).replaceAll("\\D", "");
            // Each tab loads on its own, so every tab is waited for separately.
            waitFor("tab " + titles.get(i), () -> (rows(lv).getCount() + "").equals(count));
        }
    }

    // F2: follow, then unfollow after confirming; following makes me the member's fan; logged out leads to login
    @Test
    public void followAndUnfollowFromTheMembersPage() {
        signIn(1);
        PersonActivity p = person(4);
        // Member 1 does not follow member 4 at the start, which the unfollow at the end restores.
        assertEquals("关注", shown(p, R.id.person_activity_guanzhu));
        tap(p.findViewById(R.id.person_activity_guanzhu));
        waitText(p, R.id.person_activity_guanzhu, " 已关注 ");
        assertTrue(follows(1, 4));
        // A fresh page for member 4 reloads from the server, so its fan count of 2 now includes
        // member 1.
        assertEquals("关注我的 2", shown(person(4), R.id.person_funs));
        tap(p.findViewById(R.id.person_activity_guanzhu));
        // Unfollowing needs the dialog's confirm; the second tap alone only opens the dialog.
        dialogButton("确定");
        waitText(p, R.id.person_activity_guanzhu, "关注");
        assertFalse(follows(1, 4));

        // Clearing the artoken preferences signs out, so the follow tap opens LoginActivity
        // instead of calling the server.
        SharedPreferencesUtil.clear(context(), "artoken");
        PersonActivity out = person(4);
        tap(out.findViewById(R.id.person_activity_guanzhu));
        assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
    }

    // F3: the avatar opens the member's details; level and tribes open their pages
    @Test
    public void memberDetailsFromTheAvatar() {
        signIn(1);
        PersonActivity p = person(3);
        tap(p.findViewById(R.id.person_head));
        Intent intent = next(p);
        // The avatar hands the whole MemberHome of member 3 to the details screen as "person".
        assertEquals(3, ((MemberHome) intent.getSerializableExtra("person")).Id);
        PublicPersonActivity details = (PublicPersonActivity) start(intent);
        assertEquals("山西 太原", shown(details, R.id.persondata_city));
        assertEquals("男", shown(details, R.id.persondata_sex));
        assertEquals("Lv4", shown(details, R.id.persondata_lever));
        tap(details.findViewById(R.id.persondata_lever_next));
        // The level link opens a web page at DefaultValue.MEMBER_LV followed by the member id, 3
        // here.
        assertEquals(DefaultValue.MEMBER_LV + 3, next(details).getStringExtra("web"));
        // Resetting to 0 lets the check below prove that the tribe tap sets the member id back to
        // 3.
        DataManager.getInstance(context()).setMemberId(0);
        tap(details.findViewById(R.id.persondata_tribe_next));
        Intent tribes = next(details);
        assertEquals(PersonTribeActivity.class.getName(), tribes.getComponent().getClassName());
        assertEquals("面点王", tribes.getStringExtra("name"));
        assertEquals(3, DataManager.getInstance(context()).getMemberId());
    }

    // F4: a photo picked in the PhotoPicker stand-in becomes my avatar on the server and in SP
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeMyAvatarWithAPickedPhoto() throws Exception {
        signIn(1);
        // One PNG written to the public Pictures folder gives the picker an image to list; native
        // graphics mode makes compress write real pixels.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context(), PerdataActivity.class);
        // These extras fill the profile header, so the screen shows the name without a server
        // call.
        intent.putExtra("head", "avatar1").putExtra("lever", 6).putExtra("name", "厨神小李");
        PerdataActivity perdata = launch(PerdataActivity.class, intent);
        assertEquals("厨神小李", shown(perdata, R.id.perdate_my_name));
        tap(perdata.findViewById(R.id.perdate_my_head_re));
        Intent pick = next(perdata);
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        PhotoPickerActivity picker = launch(PhotoPickerActivity.class, pick);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class, v -> true);
        // Taps the grid's first cell to pick that photo.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The picker's result is handed back by hand, since launched activities do not deliver
        // results to each other here.
        shadowOf(perdata).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // imgAccessKey in the artoken preferences becomes non-empty once the upload is saved; the
        // same key must then be member 1's ImgAccessKey on the server.
        waitFor("avatar saved", () -> !"".equals(SharedPreferencesUtil.getString(context(), "artoken", "imgAccessKey")));
        String key = SharedPreferencesUtil.getString(context(), "artoken", "imgAccessKey");
        assertEquals(key, member(1).ImgAccessKey);
    }

    // F5: nickname, hometown and sex edited from the profile page; the next GET /member/details answers them
    @Test
    public void editNicknameHometownAndSex() {
        signIn(1);
        EditPerdateActivity edit = launch(EditPerdateActivity.class);
        // Launched without extras, the screen loads the profile from the server; the current
        // nickname appearing means the load is done.
        waitText(edit, R.id.edit_perdate_my_nickname, "厨神小李");
        tap(edit.findViewById(R.id.edit_perdate_nickname_re));
        editFor(edit, e -> {
            ((EditText) e.findViewById(R.id.nickname_edit)).setText("小李飞刀");
            tap(e.findViewById(R.id.nickname_sure));
        });
        assertEquals("小李飞刀", shown(edit, R.id.edit_perdate_my_nickname));
        tap(edit.findViewById(R.id.edit_perdate_city_re));
        // The hometown editor receives the current hometown as "oldhome".
        assertEquals("四川 成都", shadowOf(edit).peekNextStartedActivity().getStringExtra("oldhome"));
        editFor(edit, e -> {
            ListView provinces = (ListView) e.findViewById(R.id.xinzeng_address_listview);
            // Tapping province row 18 puts its name plus a trailing space into the field, so
            // appending the city yields "广东 深圳".
            tap(provinces, 18);
            assertEquals("广东 ", ((EditText) e.findViewById(R.id.xinzeng_address_edit)).getText().toString());
            ((EditText) e.findViewById(R.id.xinzeng_address_edit)).append("深圳");
            tap(e.findViewById(R.id.top_linear_sure));
        });
        assertEquals("广东 深圳", shown(edit, R.id.edit_perdate_my_city));
        tap(edit.findViewById(R.id.edit_perdate_sex_re));
        // Sex is chosen with radio buttons in an AlertDialog; only its positive button saves the
        // choice.
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        tap(sex.findViewById(R.id.radio_nv));
        assertTrue(((RadioButton) sex.findViewById(R.id.radio_nv)).isChecked());
        tap(sex.getButton(DialogInterface.BUTTON_POSITIVE));
        waitText(edit, R.id.edit_perdate_my_sex, "女");

        // A second launch loads again from the server, proving all three edits were saved there
        // and not only shown locally.
        EditPerdateActivity again = launch(EditPerdateActivity.class);
        waitText(again, R.id.edit_perdate_my_nickname, "小李飞刀");
        assertEquals("广东 深圳", shown(again, R.id.edit_perdate_my_city));
        assertEquals("女", shown(again, R.id.edit_perdate_my_sex));
    }

    // F6: weight through SetProperty; a first birthday through the date dialog
    @Test
    public void setWeightAndBirthday() {
        signIn(1);
        CharacterActivity c = launch(CharacterActivity.class);
        // The screen shows the weight with "kg", while the editor receives the bare number "70" as
        // tagName.
        waitText(c, R.id.character_tizhong_my_text, "70kg");
        assertEquals("麻辣,鲜香", shown(c, R.id.character_tearster_my_text));
        tap(c.findViewById(R.id.character_tizhong_re));
        assertEquals("70", shadowOf(c).peekNextStartedActivity().getStringExtra("tagName"));
        editFor(c, e -> {
            ((EditText) e.findViewById(R.id.tizhong_edit)).setText("65");
            tap(e.findViewById(R.id.tizhong_sure));
        });
        assertEquals("65kg", shown(c, R.id.character_tizhong_my_text));
        // The server stores the weight as the number 65.
        assertEquals(65, member(1).Weight);

        // Member 6 has no taste preference, so the prompt text appearing shows the profile has
        // loaded.
        signIn(6);
        c = launch(CharacterActivity.class);
        waitText(c, R.id.character_tearster_my_text, "请选择您的口味偏好");
        View birthday = c.findViewById(R.id.character_shengri_re);
        // the row opens its dialog on touch, not on click: it must be shown and have a size a finger can touch
        assertTrue(birthday.isShown() && birthday.getWidth() > 0 && birthday.getHeight() > 0);
        // A single ACTION_DOWN at (1, 1), inside the row, is enough to open the date dialog.
        birthday.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class, v -> true);
        // DatePicker months count from zero, so month 4 is May and the saved text is "1990-05-17".
        picker.updateDate(1990, 4, 17);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("birthday saved", () -> "1990-05-17".equals(member(6).Birthday));
        assertEquals("1990-05-17", shown(c, R.id.character_shengri_my_text));
    }

    // F7: education is saved from its option list
    @Test
    public void educationIsSaved() {
        signIn(1);
        // Flag 7 puts SetPropertyActivity in education mode; the rules tests use flag 3 for weight
        // and flag 1 for nickname.
        SetPropertyActivity s = launch(SetPropertyActivity.class, new Intent(context(), SetPropertyActivity.class).putExtra("flag", 7));
        ListView options = (ListView) s.findViewById(R.id.xueli_listView);
        // The five options arrive asynchronously, so the adapter may be null until then.
        waitFor("education options", () -> options.getAdapter() != null && options.getAdapter().getCount() == 5);
        tap(options, 3);
        tap(s.findViewById(R.id.xueli_sure));
        waitFor("saved", s::isFinishing);
        assertEquals("本科", member(1).Education);
        // The result code repeats the flag, 7, and the chosen text comes back under "xueli".
        assertEquals(7, shadowOf(s).getResultCode());
        assertEquals("本科", shadowOf(s).getResultIntent().getStringExtra("xueli"));
    }

    // F8: the sync after sign-in fills my fans and friends; a fan followed back becomes a friend
    @Test
    public void fansAndFriendsFromTheSyncAndFollowBack() {
        MainActivity main = mainSynced(1);
        FunsActivity funs = (FunsActivity) openFromMe(main, R.id.me_funs);
        ListView fans = list(funs, R.id.country_lvcountry);
        // The fans come from the local tables the sync filled, already in A–Z order.
        assertEquals(Arrays.asList("素食者小林", "甜品控"), column(fans, R.id.funs_name));
        // assertNotEquals lets the empty text be either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, funs.findViewById(R.id.title_layout_no_friends).getVisibility());
        // shownRow gives the displayed row, so the button tap reaches its listener; row 1 is
        // member 4.
        tap(shownRow(fans, 1).findViewById(R.id.funs_guanzhu));
        // A fan followed back leaves the fans list and moves to the friends list, so two fans
        // become one.
        waitFor("followed back", () -> rows(fans).getCount() == 1);
        assertTrue(follows(1, 4));
        FriendActivity friends = (FriendActivity) openFromMe(main, R.id.me_friend);
        assertEquals(Arrays.asList("美食家阿花", "面点王", "甜品控"), column(list(friends, R.id.country_lvcountry), R.id.friend_name));
    }

    // F9: a friend's row opens the chat (RongIM stand-in → HuiHuaActivity), whose 主页 opens the friend's page
    @Test
    public void chatWithAFriend() {
        MainActivity main = mainSynced(1);
        member(2).Nickname = "阿花";
        FriendActivity friends = (FriendActivity) openFromMe(main, R.id.me_friend);
        tap(list(friends, R.id.country_lvcountry), 0);
        waitFor("chat opens", () -> shadowOf(friends).peekNextStartedActivity() != null);
        Intent chat = next(friends);
        // The chat URI carries the friend's member id, 2, as targetId.
        assertEquals("2", chat.getData().getQueryParameter("targetId"));
        assertEquals(HuiHuaActivity.class.getName(),
                context().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        // Member 2's nickname was changed on the server above; by the time the chat intent is
        // started, the local friend table already holds the new one.
        assertEquals("阿花", new DBManger(context()).selectFriend().get(0).getNickname());
        HuiHuaActivity huihua = launch(HuiHuaActivity.class, chat);
        assertEquals("阿花", shown(huihua, R.id.top_linear_title));
        tap(huihua.findViewById(R.id.top_linear_sure));
        // The top bar's button opens the friend's page after setting the member id to 2.
        assertEquals(PersonActivity.class.getName(), next(huihua).getComponent().getClassName());
        assertEquals(2, DataManager.getInstance(context()).getMemberId());
    }

    // F10: unfollow from my follows and from my friends after confirming; a friend dropped stays a fan
    @Test
    public void unfollowFromMyLists() {
        // Member 2 follows only member 4, and has member 1 as a friend.
        MainActivity main = mainSynced(2);
        MyFollowActivity mine = (MyFollowActivity) openFromMe(main, R.id.me_follow);
        ListView follows = list(mine, R.id.country_lvcountry);
        assertEquals(Arrays.asList("甜品控"), column(follows, R.id.sortgroup_name));
        // A long press asks for confirmation, and only "确定" unfollows.
        longPress(follows, 0);
        dialogButton("确定");
        waitFor("unfollowed", () -> rows(follows).getCount() == 0);
        assertFalse(follows(2, 4));
        // The empty text shows once the last row is gone.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.title_layout_no_friends).getVisibility());

        FriendActivity friends = (FriendActivity) openFromMe(main, R.id.me_friend);
        longPress(list(friends, R.id.country_lvcountry), 0);
        dialogButton("确定");
        waitFor("friend dropped", () -> rows(list(friends, R.id.country_lvcountry)).getCount() == 0);
        assertFalse(follows(2, 1));
        DBManger db = new DBManger(context());
        assertEquals(0, db.selectFriend().size());
        // Dropping friend 1 deletes only member 2's follow of member 1, so member 1 still follows
        // 2 and stays a fan with member 3; the fans' order is not fixed, so sets are compared.
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), new HashSet<>(Arrays.asList(
                db.selectFuns().get(0).getId(), db.selectFuns().get(1).getId())));
    }

    // F11: the friends' circle lists what the members I follow did; a title opens its detail
    @Test
    public void friendCircleListsFollowedMembersAndOpensDetail() {
        signIn(1);
        FriendCircleActivity circle = launch(FriendCircleActivity.class);
        ListView lv = list(circle, R.id.myfollowcircle_listview);
        waitFor("streams", () -> rows(lv).getCount() > 0);
        int at = -1;
        // Every row must be by a member that member 1 follows; the row titled "麻婆豆腐" is remembered
        // for the tap.
        for (int i = 0; i < rows(lv).getCount(); i++) {
            String name = text(row(lv, i), R.id.streamadapter_item_name);
            assertTrue(name, name.equals("美食家阿花") || name.equals("面点王"));
            if (text(row(lv, i), R.id.streamadapter_item_title).equals("麻婆豆腐")) {
                at = i;
            }
        }
        // If no row matched, at stays -1 and shownRow fails. The title tap opens
        // PostDetailActivity with recipe 2.
        tap(shownRow(lv, at).findViewById(R.id.streamadapter_item_title));
        waitFor("detail", () -> shadowOf(circle).peekNextStartedActivity() != null);
        Intent detail = next(circle);
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((RecipeDto) detail.getSerializableExtra("recipe")).Id);
    }

    /** Two phone contacts and one that sorts under "#", as the contacts provider answers them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, and each row supplies two values, name
            // then number; MatrixCursor.addRow throws IllegalArgumentException when the projection
            // has another number of columns.
            MatrixCursor c = new MatrixCursor(projection);
            // Uri, selection and order are ignored, so every query returns these three rows
            // unsorted; the A–Z order in F12 comes from the app.
            c.addRow(new Object[]{"张三", "138 0013-8000"});
            c.addRow(new Object[]{"120急救", "120"});
            c.addRow(new Object[]{"Alice", "139-0000-0001"});
            return c;
        }

        /**
         * Only query is used; the other operations answer null or 0.
         */
        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // F12: the sharing hub → invite contacts: the phone's contacts A–Z, an SMS with my invite link
    @Test
    public void inviteAPhoneContact() {
        signIn(1);
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to the
        // provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ShopingActivity hub = launch(ShopingActivity.class);
        tap(hub.findViewById(R.id.shoping_like));
        Activity share = start(next(hub));
        tap(share.findViewById(R.id.likeshare_phone));
        Activity phones = start(next(share));
        ListView lv = list(phones, R.id.phone_listview);
        // "Alice" sorts under A and "张三" under Z by pinyin; "120急救" starts with a digit, so it
        // goes under "#", which comes last.
        assertEquals(Arrays.asList("Alice", "张三", "120急救"), column(lv, R.id.phone_name));
        assertEquals(Arrays.asList("A", "Z", "#"), column(lv, R.id.phone_catalog));
        tap(shownRow(lv, 1).findViewById(R.id.phone_invite));
        Intent sms = next(phones);
        // Spaces and hyphens are stripped from the number: "138 0013-8000" becomes "13800138000".
        assertEquals("smsto:13800138000", sms.getDataString());
        // The SMS body ends with DefaultValue.CODE_PATH followed by the inviter's member id, 1.
        assertTrue(sms.getStringExtra("sms_body").endsWith(DefaultValue.CODE_PATH + "1"));
    }

    // F13: my QR code, read back by the scanner, opens registration with my invite code
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myQrCodeScansToRegistrationWithMyInviteCode() throws Exception {
        signIn(1);
        // An avatar key is set so the code screen has a picture to draw into the QR code.
        SharedPreferencesUtil.putString(context(), "artoken", "imgAccessKey", "avatar1");
        MyCodeActivity code = launch(MyCodeActivity.class);
        ImageView image = (ImageView) code.findViewById(R.id.code_image);
        // The code is drawn asynchronously; the drawable becomes a BitmapDrawable once it is
        // ready.
        waitFor("QR code", () -> image.getDrawable() instanceof BitmapDrawable);
        // The shown bitmap is saved as a PNG in the cache folder for the scanner to read as an
        // album pick.
        File png = new File(context().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            ((BitmapDrawable) image.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping code_head closes the code screen and starts the scanner.
        tap(code.findViewById(R.id.code_head));
        assertTrue(code.isFinishing());
        CaptureActivity capture = (CaptureActivity) start(next(code));
        tap(capture.findViewById(R.id.capture_album));
        Intent album = next(capture);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The PNG's file URI comes back as the album pick; the scanner decodes it and starts
        // registration with invite code "1", the inviter's member id.
        shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent register = next(capture);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("1", register.getStringExtra("invitecode"));
    }

    // F14: the people I invited, from the sharing hub; a row opens the member's page
    @Test
    public void peopleIInvited() {
        signIn(1);
        ShopingActivity hub = launch(ShopingActivity.class);
        tap(hub.findViewById(R.id.shoping_gang));
        Activity invited = start(next(hub));
        ListView lv = list(invited, R.id.invite_listview);
        // Member 1 invited two members, loaded asynchronously.
        waitFor("invited", () -> rows(lv).getCount() == 2);
        assertEquals(Arrays.asList("美食家阿花", "面点王"), column(lv, R.id.inviteadapter_item_name));
        // Row 1 is member 3, so the tap sets member id 3 before opening the page.
        tap(lv, 1);
        assertEquals(PersonActivity.class.getName(), next(invited).getComponent().getClassName());
        assertEquals(3, DataManager.getInstance(context()).getMemberId());
    }

    // F15: last week's ranking of likes received, most first; a row opens the member's page
    @Test
    public void weeklyLikeRanking() {
        Data.Vote vote = new Data.Vote();
        vote.MemberId = 5;
        vote.CreationTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        // The same vote object is added twice to the fourth comment, stamped with the current
        // time, which puts member 3 first in the ranking.
        server.data().Comments.get(3).Votes.add(vote);
        server.data().Comments.get(3).Votes.add(vote);
        // Type 2 selects the likes ranking, titled "被赞榜单".
        AdmrieActivity ranks = launch(AdmrieActivity.class, new Intent(context(), AdmrieActivity.class).putExtra("type", 2));
        assertEquals("被赞榜单", shown(ranks, R.id.top_linear_title));
        ListView lv = list(ranks, R.id.admrie_listview);
        // The adapter is set only once the ranking has loaded.
        waitFor("ranking", () -> lv.getAdapter() != null);
        assertEquals("面点王", column(lv, R.id.addmrieadapter_item_name).get(0));
        tap(lv, 0);
        assertEquals(PersonActivity.class.getName(), next(ranks).getComponent().getClassName());
        assertEquals(3, DataManager.getInstance(context()).getMemberId());
    }

    // F16: who tipped a recipe, with what; a row opens the tipper's page
    @Test
    public void whoTippedARecipe() {
        // setCookId(1) picks recipe 1; this screen needs no sign-in.
        DataManager.getInstance(context()).setCookId(1);
        ShangMemberActivity tips = launch(ShangMemberActivity.class);
        ListView lv = list(tips, R.id.shang_listview);
        waitFor("tippers", () -> rows(lv).getCount() == 2);
        List<String> names = column(lv, R.id.zanadapter_item_name);
        // The row order is not fixed, so rows are found by name.
        int at = names.indexOf("面点王");
        // A free tip shows "(免费)", a paid one the count and prop, as in "(x30饭团)".
        assertEquals("(免费)", column(lv, R.id.shang_linear_number).get(names.indexOf("美食家阿花")));
        assertEquals("(x30饭团)", column(lv, R.id.shang_linear_number).get(at));
        tap(lv, at);
        assertEquals(3, DataManager.getInstance(context()).getMemberId());
    }

    // F17: my totals of likes and tips received, one row per recipe, which opens its tippers
    @Test
    public void likesAndTipsIReceived() {
        signIn(1);
        MemberShangActivity mine = launch(MemberShangActivity.class);
        // The like total appearing means the totals have loaded.
        waitText(mine, R.id.memberzan_count, "赞1次");
        assertEquals("饭团30", shown(mine, R.id.membershang_fantuan));
        ListView lv = list(mine, R.id.membershang_listview);
        waitFor("rows", () -> rows(lv).getCount() == 1);
        assertEquals("宫保鸡丁视频教程", text(row(lv, 0), R.id.membershangadapter_item_title));
        tap(lv, 0);
        assertEquals(ShangMemberActivity.class.getName(), next(mine).getComponent().getClassName());
        // The row tap sets the cook id to its recipe, 1, before opening the tippers.
        assertEquals(1, DataManager.getInstance(context()).getCookId());
    }

    // F18: my notifications from my page's button; a row opens by its RedirectType; clearing empties them for good
    @Test
    public void readOpenAndClearNotifications() {
        signIn(1);
        PersonActivity me = person(1);
        // On one's own page the notification button is shown.
        assertEquals(View.VISIBLE, me.findViewById(R.id.person_xiaoxi).getVisibility());
        tap(me.findViewById(R.id.person_xiaoxi));
        SystemNotifactionActivity inbox = (SystemNotifactionActivity) start(next(me));
        ListView lv = list(inbox, R.id.activity_system_notifaction_listview);
        waitFor("notifications", () -> rows(lv).getCount() == 4);
        assertEquals("美食家阿花 关注了你", text(row(lv, 3), R.id.notification_title));
        // Each row opens the screen its RedirectType chooses: row 2 the likes and tips screen, row
        // 1 a post detail for recipe 4.
        tap(lv, 2);
        assertEquals(MemberShangActivity.class.getName(), next(inbox).getComponent().getClassName());
        tap(lv, 1);
        assertEquals(PostDetailActivity.class.getName(), next(inbox).getComponent().getClassName());
        assertEquals(4, DataManager.getInstance(context()).getCookId());

        // Clearing asks for confirmation first.
        tap(inbox.findViewById(R.id.top_linear_image_re));
        dialogButton("确定");
        waitFor("cleared", () -> rows(lv).getCount() == 0);
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.activity_system_notifaction_nodata).getVisibility());
        // A new launch shows the clearing reached the server: the answer leaves no rows and
        // switches pull mode to DISABLED.
        SystemNotifactionActivity again = launch(SystemNotifactionActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) again.findViewById(R.id.activity_system_notifaction_listview);
        waitFor("answer", () -> pull.getMode() == PullToRefreshBase.Mode.DISABLED);
        assertEquals(0, rows(pull.getRefreshableView()).getCount());
        Dialog before = ShadowDialog.getLatestDialog();
        tap(again.findViewById(R.id.top_linear_image_re));
        // With nothing to clear, the button opens no dialog, so the latest dialog is still the
        // earlier one.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    // ------------------------------------------------------------ rules

    // A–Z lists: grouped by the first pinyin letter (others under "#", last), sorted by pinyin within a letter
    @Test
    public void listsGroupByPinyinLetterAndSortByPinyin() {
        // A digit first puts member 5 under "#"; "Tom" puts member 6 under T.
        member(5).Nickname = "3号小林";
        member(6).Nickname = "Tom";
        Data.Follow f = new Data.Follow();
        f.From = 6;
        f.To = 1;
        f.CreationTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        // The new follow is inserted first, so the server and the local table list Tom first; the
        // list's order below therefore comes from the app's own sorting.
        server.data().Follows.add(0, f);
        MainActivity main = mainSynced(1);
        assertEquals("Tom", new DBManger(context()).selectFuns().get(0).getNickname());
        FunsActivity funs = (FunsActivity) openFromMe(main, R.id.me_funs);
        ListView lv = list(funs, R.id.country_lvcountry);
        // "甜品控" (tian) and "Tom" both fall under T, and tian sorts before tom; "3号小林" comes last
        // under "#".
        assertEquals(Arrays.asList("甜品控", "Tom", "3号小林"), column(lv, R.id.funs_name));
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View catalog = row(lv, i).findViewById(R.id.funs_catalog);
            // The letter header shows only on a group's first row, so the middle row gives "".
            letters.add(catalog.getVisibility() == View.VISIBLE ? ((TextView) catalog).getText().toString() : "");
        }
        assertEquals(Arrays.asList("T", "", "#"), letters);
    }

    // an empty list shows its empty text (a filled one hides it: F8)
    @Test
    public void emptyListsShowTheirEmptyText() {
        // Member 6 follows no one and has no fans or friends.
        MainActivity main = mainSynced(6);
        assertEquals("还没有关注的人", visibleEmpty(openFromMe(main, R.id.me_follow)));
        assertEquals("还没有粉丝", visibleEmpty(openFromMe(main, R.id.me_funs)));
        assertEquals("还没有好友", visibleEmpty(openFromMe(main, R.id.me_friend)));
    }

    private static String visibleEmpty(Activity a) {
        TextView empty = (TextView) a.findViewById(R.id.title_layout_no_friends);
        assertEquals(View.VISIBLE, empty.getVisibility());
        return empty.getText().toString();
    }

    // field edits: an empty value is not sent; a value the server refuses keeps the old one and the editor open
    @Test
    public void refusedFieldEditKeepsTheOldValue() {
        signIn(1);
        SetPropertyActivity weight = launch(SetPropertyActivity.class,
                new Intent(context(), SetPropertyActivity.class).putExtra("flag", 3).putExtra("tagName", "70"));
        EditText edit = (EditText) weight.findViewById(R.id.tizhong_edit);
        // A value of only spaces counts as empty: a toast shows and nothing is sent.
        edit.setText(" ");
        tap(weight.findViewById(R.id.tizhong_sure));
        assertEquals("请输入体重", ShadowToast.getTextOfLatestToast());
        // Non-numeric text passes the local check, but the server refuses it, so the editor stays
        // open and the weight stays 70.
        edit.setText("七十");
        tap(weight.findViewById(R.id.tizhong_sure));
        waitToast("修改失败");
        assertFalse(weight.isFinishing());
        assertEquals(70, member(1).Weight);

        SetPropertyActivity nick = launch(SetPropertyActivity.class,
                new Intent(context(), SetPropertyActivity.class).putExtra("flag", 1).putExtra("tagName", "厨神小李"));
        ((EditText) nick.findViewById(R.id.nickname_edit)).setText("");
        tap(nick.findViewById(R.id.nickname_sure));
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        assertEquals("厨神小李", member(1).Nickname);
    }

    // F17: my tips list pages by page.size/page.current: the second page brings the rest, once
    @Test
    public void tipsReceivedPageByFifty() {
        for (int i = 0; i < 55; i++) {
            Data.Recipe r = new Data.Recipe();
            // Ids 500–554 are all by member 2, each with one donation from member 1. Seconds run
            // 10 + i % 50, so i = 50 repeats the time of i = 0; equal times must not make a row
            // repeat across pages.
            r.Id = 500 + i;
            r.RecipeType = 3;
            r.MemberId = 2;
            r.Status = 3;
            r.Title = "帖子" + i;
            r.CreationTime = "2020-01-01T00:00:" + (10 + i % 50);
            server.data().Recipes.add(r);
            Data.Donation d = new Data.Donation();
            d.RecipeId = r.Id;
            d.MemberId = 1;
            d.PropId = 1;
            d.Number = 1;
            d.CreationTime = r.CreationTime;
            server.data().Donations.add(d);
        }
        signIn(2);
        MemberShangActivity mine = launch(MemberShangActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.membershang_listview);
        // The first page holds 50 rows though 56 exist.
        waitFor("first page", () -> rows(pull.getRefreshableView()).getCount() == 50);
        // Pulling up asks for the second page; once the last page arrives the list disables
        // pulling.
        pullUp(pull);
        waitFor("second page", () -> pull.getMode() == PullToRefreshBase.Mode.DISABLED);
        List<String> titles = column(pull.getRefreshableView(), R.id.membershangadapter_item_title);
        // 56 is the 55 added plus one existing row; 56 distinct titles show the second page
        // repeated no row.
        assertEquals(56, titles.size());
        assertEquals(56, new HashSet<>(titles).size());
    }
}
