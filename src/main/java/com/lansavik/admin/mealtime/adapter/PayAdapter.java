/*
 * Shows payment methods, each with a name and a selected or unselected mark taken from its Entity.
 * The adapter never changes the selection itself; each row only shows what isChecked reports when
 * it is bound.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Entity;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;

import java.util.List;

/**
 * 充值的支付方式列表；选中状态由调用者改 Entity 后 notifyDataSetChanged 显示
 */
public class PayAdapter extends BaseAdapter {

    /**
     * The caller's list, not a copy. Changing its entries and then calling notifyDataSetChanged is
     * the only way a new choice reaches the rows.
     */
    private List<Entity> list;
    private Context context;

    public PayAdapter(List<Entity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // New rows are inflated with parent and attachToRoot false, so they get the list's
            // layout params without being added twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.payadapter_item, parent, false);
        }
        TextView payadapter_item_name = (TextView) BaseViewHolder.get(convertView, R.id.payadapter_item_name);
        ImageView payadapter_item_check = (ImageView) BaseViewHolder.get(convertView, R.id.payadapter_item_check);
        payadapter_item_name.setText(list.get(position).getName());
        // Both branches set an image, so a recycled row never keeps the mark of the method it
        // showed before.
        if (list.get(position).isChecked()) {
            payadapter_item_check.setImageResource(R.mipmap.shang_select_3x);
        } else {
            payadapter_item_check.setImageResource(R.mipmap.shang_noselect_3x);
        }
        return convertView;
    }
}
