/*
 * Binds point change records to list rows. getView reuses or inflates integraladapter_item and
 * finds its message, time and amount views. It then passes the record's Message, CreationTime and
 * Integral to setRow, which is inherited from DetailsAdapter along with the list and context.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.IntegralDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;

import java.util.List;

/**
 * 饭团明细：每行为变动说明、时间和变动额（增加带 +）
 */
public class IntegralAdapter extends DetailsAdapter<IntegralDto> {

    /**
     * The list and context are stored by DetailsAdapter, and getView reads them back from the
     * inherited fields.
     */
    public IntegralAdapter(List<IntegralDto> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when the ListView has no row to recycle. A recycled row already
        // has this layout and its three views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.integraladapter_item, parent, false);
        }
        TextView integraladapter_item_message = (TextView) BaseViewHolder.get(convertView, R.id.integraladapter_item_message);
        TextView integraladapter_item_time = (TextView) BaseViewHolder.get(convertView, R.id.integraladapter_item_time);
        TextView integraladapter_item_number = (TextView) BaseViewHolder.get(convertView, R.id.integraladapter_item_number);
        // The Integral value is passed as it stands, and setRow decides how the amount is shown.
        IntegralDto integralDto = list.get(position);
        setRow(integraladapter_item_message, integraladapter_item_time, integraladapter_item_number,
                integralDto.Message, integralDto.CreationTime, integralDto.Integral);
        return convertView;
    }
}
