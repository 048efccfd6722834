/*
 * Binds ticket change records to list rows. getView reuses or inflates idealmoneyadapter_item and
 * finds its message, time and amount views. It then hands the record's Message, CreationTime and
 * IdealMoney to setRow, which is inherited from DetailsAdapter along with the list and context
 * this class reads.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.IdealMoneyDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;

import java.util.List;

/**
 * 饭票明细：每行为变动说明、时间和变动额（增加带 +）
 */
public class IdealMoneyAdapter extends DetailsAdapter<IdealMoneyDto> {

    /**
     * The list and context go up to DetailsAdapter, and getView reads them back through the
     * inherited list and context fields.
     */
    public IdealMoneyAdapter(List<IdealMoneyDto> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated, because a recycled row already carries this layout. Passing
        // parent with attachToRoot false gives the row the list's layout params without adding it
        // to the list here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.idealmoneyadapter_item, parent, false);
        }
        // All three lookups go by id through BaseViewHolder, so these ids must exist in
        // idealmoneyadapter_item.
        TextView idealmoneyadapter_item_message = (TextView) BaseViewHolder.get(convertView, R.id.idealmoneyadapter_item_message);
        TextView idealmoneyadapter_item_time = (TextView) BaseViewHolder.get(convertView, R.id.idealmoneyadapter_item_time);
        TextView idealmoneyadapter_item_number = (TextView) BaseViewHolder.get(convertView, R.id.idealmoneyadapter_item_number);
        IdealMoneyDto idealMoneyDto = list.get(position);
        setRow(idealmoneyadapter_item_message, idealmoneyadapter_item_time, idealmoneyadapter_item_number,
                idealMoneyDto.Message, idealMoneyDto.CreationTime, idealMoneyDto.IdealMoney);
        return convertView;
    }
}
