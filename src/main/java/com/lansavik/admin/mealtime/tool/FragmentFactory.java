/*
 * Maps a tab index to a new Fragment for each tabbed screen, with one static method per screen.
 * Each method switches on the position and leaves the result null when no case matches, so a
 * caller's page count has to stay within the positions handled here. The fragments are built with
 * their no-argument constructors and get no arguments from this class.
 */
package com.lansavik.admin.mealtime.tool;

import android.support.v4.app.Fragment;

import com.lansavik.admin.mealtime.fragment.CollectFragment;
import com.lansavik.admin.mealtime.fragment.CommentFragment;
import com.lansavik.admin.mealtime.fragment.DraftFragment;
import com.lansavik.admin.mealtime.fragment.EssenceTribeFragment;
import com.lansavik.admin.mealtime.fragment.HelpFragment;
import com.lansavik.admin.mealtime.fragment.HistoryFragment;
import com.lansavik.admin.mealtime.fragment.HotTribeFragment;
import com.lansavik.admin.mealtime.fragment.IdealMoneyFragment;
import com.lansavik.admin.mealtime.fragment.IntegralFragment;
import com.lansavik.admin.mealtime.fragment.NewTribeFragment;
import com.lansavik.admin.mealtime.fragment.PublishFragment;

/**
 * Pages of the tabbed screens, by position. Each position must match the title at the same index
 * of the screen's titles array; a new fragment is made on every call, since FragmentPagerAdapter
 * asks only once per position and keeps it in its FragmentManager.
 */
public class FragmentFactory {

    /**
     * 部落中心：no_expand_titles_tribe（精华、热门、话题）
     */
    public static Fragment createTribeExpand(int position) {
        // Positions 0 to 2; any other value returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new EssenceTribeFragment();
                break;
            case 1:
                fragment = new HotTribeFragment();
                break;
            case 2:
                fragment = new NewTribeFragment();
                break;
        }
        return fragment;
    }

    /**
     * 发现：no_expand_titles_mytribe（发现）
     */
    public static Fragment createFoundExpand(int position) {
        // Only position 0 is handled, so this screen has a single page.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HelpFragment();
                break;
        }
        return fragment;
    }

    /**
     * 我的发布：no_expand_titles_publish（发布、话题、草稿箱）
     */
    public static Fragment createPublishExpand(int position) {
        // Positions 0 to 2; any other position gives null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new PublishFragment();
                break;
            case 1:
                fragment = new CommentFragment();
                break;
            case 2:
                fragment = new DraftFragment();
                break;
        }
        return fragment;
    }

    /**
     * 我的收藏：no_expand_titles_collection（收藏、浏览历史）；CollectionActivity clears the
     * history only while page 1 is shown.
     */
    public static Fragment createCollectionExpand(int position) {
        // Positions 0 and 1; the order matters because the history page is expected at index 1.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new CollectFragment();
                break;
            case 1:
                fragment = new HistoryFragment();
                break;
        }
        return fragment;
    }

    /**
     * 积分：no_expand_titles（饭团明细、饭票明细）
     */
    public static Fragment createForNoExpand(int position) {
        // Positions 0 and 1, in the order of no_expand_titles; other positions give null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new IntegralFragment();
                break;
            case 1:
                fragment = new IdealMoneyFragment();
                break;
        }
        return fragment;
    }
}
