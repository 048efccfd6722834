/*
 * Sets the prompt texts of pull-to-refresh widgets from string resources. There are three methods,
 * for list, scroll and grid views, and each does the same thing: three labels (pull, refreshing,
 * release) for the end-of-list loading layout, then three for the start-of-list refresh layout.
 * The context is used only to reach the resources.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.content.res.Resources;

import com.lansavik.admin.mealtime.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class PulllistUpandDown {

	/**
	 * The labels are set on the view passed in, so each view instance needs its own call.
	 */
	public static void Listpull(PullToRefreshListView pullToRefreshlistview,Context context) {
		Resources resources = context.getResources();
		
		// In this library, getLoadingLayoutProxy takes includeStart and includeEnd, so despite its
		// name, startLabels covers only the end layout, and endLabels below covers only the start
		// layout.
		ILoadingLayout startLabels = pullToRefreshlistview.getLoadingLayoutProxy(false, true);                 // 上拉加载提示内容  
		startLabels.setPullLabel(resources.getString(R.string.on_loading));
		startLabels.setRefreshingLabel(resources.getString(R.string.all_loading));   
		startLabels.setReleaseLabel(resources.getString(R.string.let_go_load));
		ILoadingLayout endLabels = pullToRefreshlistview.getLoadingLayoutProxy(true, false);               // 下拉刷新提示内容  
		endLabels.setPullLabel(resources.getString(R.string.on_refresh));
		endLabels.setRefreshingLabel(resources.getString(R.string.all_refresh));   
		endLabels.setReleaseLabel(resources.getString(R.string.let_go_refresh));  
	}

	
	/**
	 * Same label setup as Listpull, applied to a scroll view.
	 */
	public static void scrollviewpull(PullToRefreshScrollView pullToRefreshscrollview, Context context) {

		Resources resources = context.getResources();

		ILoadingLayout startLabels = pullToRefreshscrollview.getLoadingLayoutProxy(false, true);                 // 上拉加载提示内容  
		startLabels.setPullLabel(resources.getString(R.string.on_loading));
		startLabels.setRefreshingLabel(resources.getString(R.string.all_loading));   
		startLabels.setReleaseLabel(resources.getString(R.string.let_go_load));
		ILoadingLayout endLabels = pullToRefreshscrollview.getLoadingLayoutProxy(true, false);               // 下拉刷新提示内容  
		endLabels.setPullLabel(resources.getString(R.string.on_refresh));
		endLabels.setRefreshingLabel(resources.getString(R.string.all_refresh));   
		endLabels.setReleaseLabel(resources.getString(R.string.let_go_refresh));  
	}

	
	/**
	 * Same label setup as Listpull, applied to a grid view.
	 */
	public static void gridviewpull(PullToRefreshGridView pullToRefreshGridView, Context context) {
		Resources resources = context.getResources();
		
		ILoadingLayout startLabels = pullToRefreshGridView.getLoadingLayoutProxy(false, true);                 // 上拉加载提示内容  
		startLabels.setPullLabel(resources.getString(R.string.on_loading));
		startLabels.setRefreshingLabel(resources.getString(R.string.all_loading));   
		startLabels.setReleaseLabel(resources.getString(R.string.let_go_load));
		ILoadingLayout endLabels = pullToRefreshGridView.getLoadingLayoutProxy(true, false);               // 下拉刷新提示内容  
		endLabels.setPullLabel(resources.getString(R.string.on_refresh));
		endLabels.setRefreshingLabel(resources.getString(R.string.all_refresh));   
		endLabels.setReleaseLabel(resources.getString(R.string.let_go_refresh));  
	}
	
}
