/*
 * A lazily created singleton that caches the screen width and height in pixels. getScreenHW must
 * run first, or both getters return 0; the values are not updated until it is called again.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获取屏幕宽高方法
 * 
 */

public class ScreenSizeManager {
	
	private static ScreenSizeManager screenSizeManager;
	
	public static ScreenSizeManager getInstance(){
		
		if (screenSizeManager==null) {
			
			screenSizeManager = new ScreenSizeManager();
		}
		return screenSizeManager;
	}

	private int width;
	private int height;
	
	private ScreenSizeManager(){}

	public void getScreenHW(Context context){
		
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the metrics of the default display.
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}
	
	public int getScreenHeight(){
		
		return height;
	}
	
	public int getScreenWidth(){
		
		return width;
	}
	
}
