package com.lansavik.admin.mealtime;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansavik.admin.mealtime.activity.CenterActivity;
import com.lansavik.admin.mealtime.entity.Service.TribeStreamsDto;
import com.lansavik.admin.mealtime.tool.DataManager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Area E: a tribe's page, joining, publishing, inviting, its profile, creating and finding tribes (E1-E13, E21-E25). */
public class TribeTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers (also used by TribeAdminTest)

    /** The ListView inside a pull-to-refresh list, or the view itself. */
    static ListView list(View v) {
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The rows of a list's own adapter (headers and footers left out). */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(View v) {
        ListAdapter a = list(v).getAdapter();
        Adapter inner = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        List<T> out = new ArrayList<>();
        for (int i = 0; inner != null && i < inner.getCount(); i++) {
            out.add((T) inner.getItem(i));
        }
        return out;
    }

    /** Taps row i of the list's data (as the list reports it, headers counted). */
    static void tapRow(View v, int position) {
        ListView lv = list(v);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** The view shown for list position i (headers counted), bound and laid out. */
    static View rowView(View v, int position) {
        ListView lv = list(v);
        View row = lv.getAdapter().getView(position, null, lv);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        return row;
    }

    /** A pull-up on a pull-to-refresh list, as the finger's release would call it. */
    static void pullUp(PullToRefreshBase<?> v) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) f.get(v)).onPullUpToRefresh(v);
    }

    /** The first view under root that shows exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view in the list's header rows. */
    static View inHeader(View v, int id) {
        ListView lv = list(v);
        for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
            View found = lv.getAdapter().getView(i, null, lv).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Data.Tribe tribe(int id) {
        for (Data.Tribe t : server.data().Tribes) {
            if (t.Id == id) {
                return t;
            }
        }
        return null;
    }

    /** Member's TribeMember entry in a tribe on the server, or null. */
    static Data.TribeMember membership(int tribeId, int memberId) {
        for (Data.TribeMember tm : tribe(tribeId).Members) {
            if (tm.Id == memberId) {
                return tm;
            }
        }
        return null;
    }

    static <T extends Activity> T open(Intent started) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(started.getComponent().getClassName());
        return launch(cls, started);
    }

    /** CenterActivity on a tribe, as its callers open it (tribe id in DataManager). */
    CenterActivity center(int tribeId) {
        DataManager.getInstance(context()).setTribeId(tribeId);
        return launch(CenterActivity.class);
    }

    /** The tab fragment at pager position pos, once its tribe details have shown. */
    static Fragment tab(FragmentActivity a, int pos) {
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.tribe_viewPager);
        pager.setCurrentItem(pos);
        final String tag = "android:switcher:" + R.id.tribe_viewPager + ":" + pos;
        final FragmentActivity act = a;
        waitFor("tab " + pos, () -> act.getSupportFragmentManager().findFragmentByTag(tag) != null
                && act.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return act.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static View tabList(Fragment f) {
        int[] ids = {R.id.essencetribe_listview, R.id.hottribe_listview, R.id.newtribe_listview};
        for (int id : ids) {
            View v = f.getView().findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static List<String> titles(View list) {
        List<String> out = new ArrayList<>();
        for (Object o : rows(list)) {
            out.add(((TribeStreamsDto) o).Title);
        }
        return out;
    }

    // ------------------------------------------------------------------ jobs

    // E1, E2, E3: the tribe's page has three tabs, each with the header and its own posts
    @Test
    public void tribePageShowsHeaderAndThreeTabsOfPosts() {
        signIn(5);
        CenterActivity c = center(1);
        final View essence = tabList(tab(c, 0));
        waitFor("essence posts", () -> rows(essence).size() > 0);
        assertEquals("川菜部落", ((TextView) inHeader(essence, R.id.tribehead_name)).getText().toString());
        assertEquals("邀请好友", ((TextView) inHeader(essence, R.id.tribehead_add)).getText().toString());
        assertEquals("[宫保鸡丁视频教程, 麻婆豆腐, 川菜馆探店, 今天做的回锅肉]", titles(essence).toString());
        final View hot = tabList(tab(c, 1));
        waitFor("hot posts", () -> rows(hot).size() == 5);
        final View topics = tabList(tab(c, 2));
        waitFor("topics", () -> rows(topics).size() > 0);
        assertEquals("[你最爱的川菜是什么？]", titles(topics).toString());
    }
}
