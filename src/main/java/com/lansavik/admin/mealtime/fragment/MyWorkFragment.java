/*
 * Personal-page tab listing the topics a member started: MyMenuFragment with type "5" and
 * LikeAdapter type 1.
 */
package com.lansavik.admin.mealtime.fragment;

/**
 * 个人主页"发起"：该用户发起的话题（RecipeType 5），点击进入详情
 */
public class MyWorkFragment extends MyMenuFragment {

    public MyWorkFragment() {
        // Type 1 shows the author, since a topic need not belong to a tribe.
        super("5", 1);
    }
}
