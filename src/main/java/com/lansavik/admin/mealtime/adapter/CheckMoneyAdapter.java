/*
 * Shows a fixed set of amount choices; the last entry turns into an input field for a custom
 * amount. The host calls setSeclection with the tapped position and refreshes the list, and
 * getView then styles the chosen entry. When the last entry is chosen, getView instead shows the
 * field and opens the keyboard. Typed amounts are written back into the last label and posted to
 * the handler as message what 0, with the amount in arg1.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;

public class CheckMoneyAdapter extends BaseAdapter {

    /**
     * Labels in display order. The last label is both the custom-amount row and the slot that
     * typed amounts overwrite.
     */
    private String[] strings;

    private Context context;

    /**
     * Receives the custom-amount messages; it must be set before the user types.
     */
    public Handler handler;

    public CheckMoneyAdapter(String[] strings, Context context, Handler handler) {
        this.strings = strings;
        this.context = context;
        this.handler = handler;
    }

    /**
     * The chosen position, or -1 while nothing is chosen.
     */
    private int clickTemp = -1;

    /**
     * Only stores the position; rows change on the next getView pass.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    @Override
    public int getCount() {
        return strings == null ? 0 : strings.length;
    }

    @Override
    public Object getItem(int i) {
        return strings[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the item keeps its layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.checkadapter_item, viewGroup, false);
        }
        // Child views are fetched through BaseViewHolder on every bind.
        TextView checkadapter_item_text = (TextView) BaseViewHolder.get(convertView, R.id.checkadapter_item_text);
        RelativeLayout checkadapter_item_relative = (RelativeLayout) BaseViewHolder.get(convertView, R.id.checkadapter_item_relative);
        RelativeLayout linear = (RelativeLayout) BaseViewHolder.get(convertView, R.id.linear);
        final EditText edit = (EditText) BaseViewHolder.get(convertView, R.id.edit);
        //文本内容
        checkadapter_item_text.setText(strings[i]);
        //点击事件和自定义
        if (clickTemp == i && clickTemp <= strings.length - 2) {
            checkadapter_item_text.setVisibility(View.VISIBLE);
            linear.setVisibility(View.GONE);
            // Clearing the field on each bind fires any attached watcher with empty text, and its
            // isEmpty check ignores that.
            edit.setText("");
            checkadapter_item_relative.setBackgroundResource(R.drawable.checkmoney_checked);
            checkadapter_item_text.setTextColor(Color.WHITE);

        } else {
            // Each row that is not chosen is reset to the plain style, because recycled views keep
            // their old look.
            checkadapter_item_text.setVisibility(View.VISIBLE);

            linear.setVisibility(View.GONE);
            edit.setText("");

            checkadapter_item_relative.setBackgroundResource(R.drawable.checkmoney_check);
            checkadapter_item_text.setTextColor(Color.BLACK);

            // Only the last row, and only when it is the chosen one, swaps its label for the input
            // field.
            if (clickTemp == strings.length - 1 && i == strings.length - 1) {
                checkadapter_item_text.setVisibility(View.GONE);
                linear.setVisibility(View.VISIBLE);
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) edit.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focus is requested first so that the keyboard opens for this field.
                inputManager.showSoftInput(edit, 0);
                //判断自定义的数据
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reads the field itself and trims it, so input made only of spaces counts
                        // as empty and sends nothing.
                        String msg = edit.getText().toString().trim();
                        if (!TextUtils.isEmpty(msg)) {

                            // Example: typing 50 sets the last label to "50饭票" and sends arg1 =
                            // 50. Integer.valueOf throws NumberFormatException on text that is not
                            // an int, such as "5.5" or a value beyond int range.
                            strings[strings.length - 1] = msg + "饭票";
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            message.arg1 = Integer.valueOf(msg);
                            message.sendToTarget();
                        }
                    }
                });

            }
        }
        return convertView;
    }
}
