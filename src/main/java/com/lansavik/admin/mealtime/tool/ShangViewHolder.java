/*
 * A plain holder of view references for one row: images, name and money text, a Heart view and
 * layouts, all filled and read elsewhere.
 */
package com.lansavik.admin.mealtime.tool;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.view.Heart;

public class ShangViewHolder {
	
	public ImageView dialog_shang_iten_image;	
	
	public TextView dialog_shang_iten_name;
	
	public TextView dialog_shang_iten_money;
	
	public ImageView dialog_shang_iten_select;
	
	public LinearLayout dialog_shang_iten_linear;
	
	public Heart heart;
	
	public FrameLayout rela;
	
}
