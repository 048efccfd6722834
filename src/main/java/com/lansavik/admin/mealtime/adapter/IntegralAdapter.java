package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.IntegralDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;

import java.util.List;

/**
 * 饭团明细：每行为变动说明、时间和变动额（增加带 +）
 */
public class IntegralAdapter extends BaseAdapter {

    private List<IntegralDto> list;
    private Context context;

    public IntegralAdapter(List<IntegralDto> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.integraladapter_item, parent, false);
        }
        TextView integraladapter_item_message = (TextView) BaseViewHolder.get(convertView, R.id.integraladapter_item_message);
        TextView integraladapter_item_time = (TextView) BaseViewHolder.get(convertView, R.id.integraladapter_item_time);
        TextView integraladapter_item_number = (TextView) BaseViewHolder.get(convertView, R.id.integraladapter_item_number);
        IntegralDto integralDto = list.get(position);
        integraladapter_item_message.setText(integralDto.Message);
        integraladapter_item_time.setText(integralDto.CreationTime == null ? "" : integralDto.CreationTime.replaceAll("T", " "));
        integraladapter_item_number.setText(integralDto.Integral > 0 ? "+" + integralDto.Integral : "" + integralDto.Integral);
        return convertView;
    }
}
