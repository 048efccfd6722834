/*
 * Lists the phone's contacts grouped by pinyin initial, each with a name, a number and an invite
 * button. A row shows its letter when its sort letters differ from those of the row before it.
 * Tapping invite opens an SMS composer addressed to that contact, with an invitation text that
 * carries the current member's code link.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.PhoneData;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;

import java.util.List;

/**
 * 手机通讯录，按拼音首字母分组；"邀请"用短信发送我的邀请链接。
 */
public class PhoneAdapter extends BaseAdapter {

    /**
     * The caller's list, used in its current order; the group headers are correct only if it is
     * sorted by sort letters.
     */
    private List<PhoneData> list;
    private Context context;

    public PhoneAdapter(List<PhoneData> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.phoneadapter_item, parent, false);
        }
        TextView phone_catalog = (TextView) BaseViewHolder.get(convertView, R.id.phone_catalog);//字母区域
        TextView phone_name = (TextView) BaseViewHolder.get(convertView, R.id.phone_name);
        TextView phone_number = (TextView) BaseViewHolder.get(convertView, R.id.phone_number);
        TextView phone_invite = (TextView) BaseViewHolder.get(convertView, R.id.phone_invite);

        final PhoneData phoneData = list.get(position);
        // The letter shows on the first row of each group; the list is already sorted.
        if (position == 0 || !list.get(position - 1).getSortLetters().equals(phoneData.getSortLetters())) {
            // For sort letters A, A, B, rows 0 and 2 show their letter: row 0 always does, and row
            // 2 differs from row 1. The previous row's sort letters must not be null, because
            // equals is called on them.
            phone_catalog.setVisibility(View.VISIBLE);
            phone_catalog.setText(phoneData.getSortLetters());
        } else {
            phone_catalog.setVisibility(View.GONE);
        }
        phone_name.setText(phoneData.getName());
        phone_number.setText(phoneData.getNumber());
        // The label is set on every bind, so it does not depend on the layout's own text.
        phone_invite.setText("邀请");
        // Each bind sets a new listener that replaces the old one, so a recycled row invites the
        // contact it currently shows. phoneData is final so that the listener can capture it.
        phone_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is the same one LikeShareActivity shares: CODE_PATH plus my member id in
                // hex.
                int mid = Integer.valueOf(SharedPreferencesUtil.getString(context, "artoken", "memberId"));
                // The smsto: URI names the recipient, and the sms_body extra fills in the message.
                // Nothing is sent until the user sends it from the SMS app.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneData.getNumber()));
                // toHexString writes the id in lowercase hex straight after CODE_PATH; for
                // example, id 255 adds "ff".
                intent.putExtra("sms_body", "逛生活，逛部落，逛商城，闺蜜们都在的APP！下载逛拾记：" + DefaultValue.CODE_PATH + Integer.toHexString(mid));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
