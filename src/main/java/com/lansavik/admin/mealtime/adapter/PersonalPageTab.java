/*
 * Maps the four tabs of the personal page to the fragment class each one shows, keyed by a tab
 * index from 0 to 3. Callers look a tab up by index, and the tab names start empty and are filled
 * in later through setTabName.
 */
package com.lansavik.admin.mealtime.adapter;

import android.support.v4.app.Fragment;

import com.lansavik.admin.mealtime.fragment.MyFunsFragment;
import com.lansavik.admin.mealtime.fragment.MyMenuFragment;
import com.lansavik.admin.mealtime.fragment.MyWorkFragment;
import com.lansavik.admin.mealtime.fragment.PersonDataFragment;

 public enum PersonalPageTab {

    PAGE_TAB1(0, MyFunsFragment.class, ""),

    PAGE_TAB2(1, MyWorkFragment.class, ""),

    PAGE_TAB3(2, MyMenuFragment.class, ""),

    PAGE_TAB4(3, PersonDataFragment.class, "");

    /**
     * The fragment type to create for this tab.
     */
    public final Class<? extends Fragment> clazz;
    public final int tabIndex;
    /**
     * Always equal to tabIndex, as set in the constructor.
     */
    public final int fragmentId;
    /**
     * Mutable on an enum constant, so a name set once is seen by every user of that constant for
     * the rest of the process.
     */
    public String tabName;


    PersonalPageTab(int tabIndex, Class<? extends Fragment> clazz, String tabName) {
        this.tabIndex = tabIndex;
        this.clazz = clazz;
        this.tabName = tabName;
        this.fragmentId = tabIndex;
    }


    /**
     * 根据index，找出对应的标签，找不到时返回null。
     */
    public static final PersonalPageTab fromTabIndex(final int tabIndex) {
        // Linear scan over the four constants; an index outside 0 to 3, for example 4, matches
        // nothing and returns null.
        for (final PersonalPageTab tab : values()) {
            if (tab.tabIndex == tabIndex) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Same lookup as fromTabIndex, but returns the tab's current name, or null when no tab has
     * that index.
     */
    public static final String getTabName(final int tabIndex) {
        for (final PersonalPageTab tab : values()) {
            if (tab.tabIndex == tabIndex)
                return tab.tabName;
        }
        return null;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

}
