/*
 * Shows a grid of taste labels from defaultDtos and highlights those whose positions appear in the
 * list of selected indices. Each getView call builds a fresh cell from taste_gridview_item. It
 * sizes the label as a square from the screen width, then changes the background and text colour
 * if its position is found in the list.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import java.util.ArrayList;
import java.util.List;

public class RegisterTasteAdapter extends BaseAdapter {
    private List<String> defaultDtos;
    /**
     * Positions of highlighted items in defaultDtos. The list is read on every getView, so a
     * change shows once the grid redraws.
     */
    private ArrayList<Integer> list;
    private Context context;

    public RegisterTasteAdapter(List<String> defaultDtos, ArrayList<Integer> list, Context context) {
        super();
        this.defaultDtos = defaultDtos;
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null defaultDtos counts as empty, so no cells are requested.
        return defaultDtos == null ? 0 : defaultDtos.size();
    }

    @Override
    public Object getItem(int position) {
        return defaultDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each cell starts from the layout's default style and
        // unselected cells need no reset.
        View view = View.inflate(context,R.layout.taste_gridview_item,null);
        TextView taste_gridview_item_text=(TextView) view.findViewById(R.id.taste_gridview_item_text);
        RelativeLayout rl_layout=(RelativeLayout) view.findViewById(R.id.rl_layout);
        ViewGroup.LayoutParams LayoutParams=taste_gridview_item_text.getLayoutParams();
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screen_width = ScreenSizeManager.getInstance().getScreenWidth();//获取屏幕宽度
        // The label is a square, one third of the width left after taking off 140 dp. If dip2px
        // gives 420 on a 1080-pixel screen, the side is (1080 - 420) / 3 = 220 pixels.
        int width = DensityUtil.dip2px(context, 140);
        LayoutParams. width =(screen_width-width)/3;
        LayoutParams. height =(screen_width-width)/3;
        taste_gridview_item_text.setLayoutParams(LayoutParams);
        taste_gridview_item_text.setText(defaultDtos.get(position));
        // The whole selection list is scanned, and each Integer is unboxed for the comparison. A
        // duplicate index only applies the same style twice.
        for(int i=0;i<list.size();i++){
            if(position==list.get(i)){
                rl_layout.setBackgroundResource(R.drawable.gradient_box_1);
                taste_gridview_item_text.setTextColor(context.getResources().getColor(R.color.color_red));
            }
        }
        return view;
    }
}
