/*
 * Single-field text editor: it pre-fills the EditText from the oldmessage extra with the cursor
 * placed after the last character, and on confirm returns the trimmed text under newmessage with
 * result code 3, or stays open if the text is blank. Back closes it without setting a result.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;

public class EditActivity extends BaseActivity {
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private EditText editactivity_edit;
    private TextView top_linear_sure;
    private Intent intent;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_edit);
        findviews();
        intent = getIntent();
        String oldmessage = intent.getStringExtra("oldmessage");
        // A null or empty oldmessage leaves the field empty.
        if (!TextUtils.isEmpty(oldmessage)) {
            editactivity_edit.setText(oldmessage);
            editactivity_edit.setSelection(editactivity_edit.getText().length());
        }
        editactivity_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    //获得焦点，显示系统键盘
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    private void findviews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("步骤描述");
        top_linear_sure = (TextView) findViewById(R.id.top_linear_sure);
        top_linear_sure.setText(R.string.sure_name);
        top_linear_sure.setOnClickListener(this);
        editactivity_edit = (EditText) findViewById(R.id.editactivity_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:
                // Input that is empty or only whitespace is ignored, and the screen stays open.
                if (!TextUtils.isEmpty(editactivity_edit.getText().toString().trim())) {
                    Intent intent = new Intent();
                    intent.putExtra("newmessage",editactivity_edit.getText().toString().trim());
                    // The caller receives result code 3, not RESULT_OK (-1).
                    setResult(3,intent);
                    finish();
                }
                break;
        }
    }
}
