/*
 * A text editor used for several post fields, chosen by the int extra "tagvalue" (default 0).
 * Values 1 and 6 edit content, and 2 and 4 edit a title limited to 24 characters. The "oldmessage"
 * extra fills the box, unless it equals the caller's placeholder text, in which case only a hint
 * is set. On confirm, non-empty text is trimmed and returned as "newmessage" with a result code
 * chosen by tagvalue: 0 gives 31, 1 gives 33, 2 and 4 give 1, and 6 gives 6. Back finishes without
 * setting a result.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;

public class EditPostMessageActivity extends BaseActivity {

    private LinearLayout edit_post_back;
    private TextView edit_post_sure;
    private EditText edit_post_edit;
    private TextView top_linear_title;
     /**
      * Read once in setContentView and consulted again in onClick to choose the result code.
      */
     private int tagvalue;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_edit_post_message);

        initView();

        Intent intent = getIntent();
        String oldmessage = intent.getStringExtra("oldmessage");
        //标志位 区别发表的条目
        tagvalue = intent.getIntExtra("tagvalue", 0);

        //发表内容 编辑状态
        if (tagvalue==1 ){
            // Content mode has no length limit and no placeholder check; the text is placed as
            // given.
            if (!TextUtils.isEmpty(oldmessage)){
                edit_post_edit.setText(oldmessage);
                // Puts the cursor after the existing text.
                edit_post_edit.setSelection(edit_post_edit.getText().length());
            }
        }

        //发表标题 编辑状态
        if (!TextUtils.isEmpty(oldmessage) && tagvalue==2){
            edit_post_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
            // When the caller passes its own placeholder, the box stays empty and shows a shorter
            // hint, so the placeholder is never returned as a title.
            if (oldmessage.equals("请输入标题(24字以内)")){
                edit_post_edit.setHint("请输入标题");
            }else{
                edit_post_edit.setText(oldmessage);
            }
            edit_post_edit.setSelection(edit_post_edit.getText().length());
            // When the field gains focus, the soft keyboard is forced visible. Only modes 2 and 6
            // install this listener.
            edit_post_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean has) {
                    if (has){
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
        }

        //标题 编辑状态
        if (!TextUtils.isEmpty(oldmessage) && tagvalue==4){
            // Mode 4 sets up the title like mode 2 but adds no focus listener.
            edit_post_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
            if (oldmessage.equals("请输入标题(24字以内)")){
                edit_post_edit.setHint("请输入标题");
            }else{
                edit_post_edit.setText(oldmessage);
            }
            edit_post_edit.setSelection(edit_post_edit.getText().length());
        }

        if (!TextUtils.isEmpty(oldmessage) && tagvalue==6){
            // Here the hint is the same string as the placeholder it replaces.
            if (oldmessage.equals("快来说一下你的技巧吧")){
                edit_post_edit.setHint("快来说一下你的技巧吧");
            }else{
                edit_post_edit.setText(oldmessage);
            }
            edit_post_edit.setSelection(edit_post_edit.getText().length());
            edit_post_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean has) {
                    if (has){
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
        }


        // Any other tagvalue, including 0, keeps the layout's default title.
        if (tagvalue==1 || tagvalue==6){
            top_linear_title.setText("内容");
        }
        if (tagvalue==2 || tagvalue==4){
            top_linear_title.setText("标题");
        }
    }

    private void initView() {
        edit_post_back=(LinearLayout)findViewById(R.id.top_linear_back);
        edit_post_back.setOnClickListener(this);

        top_linear_title=(TextView)findViewById(R.id.top_linear_title);

        edit_post_sure=(TextView)findViewById(R.id.top_linear_sure);
         edit_post_sure.setText(R.string.sure_name);
        edit_post_sure.setOnClickListener(this);

        edit_post_edit=(EditText)findViewById( R.id.edit_post_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:
                 // The emptiness check uses the untrimmed text, so input of only spaces passes and
                 // is returned as an empty string after trim.
                 if (!TextUtils.isEmpty(edit_post_edit.getText().toString())){
                     if (tagvalue==0){
                         Intent intent=new Intent();
                         intent.putExtra("newmessage",edit_post_edit.getText().toString().trim());
                         // Only mode 0 adds "tagnumber", set to 0, alongside result code 31.
                         intent.putExtra("tagnumber",0);
                         setResult(31,intent);
                         finish();
                     }

                     if (tagvalue==1){
                         Intent intent=new Intent();
                         intent.putExtra("newmessage",edit_post_edit.getText().toString().trim());
                         setResult(33,intent);
                         finish();
                     }

                     if (tagvalue==2){
                         Intent intent=new Intent();
                         intent.putExtra("newmessage",edit_post_edit.getText().toString().trim());
                         // Modes 2 and 4 return the same result code and extras.
                         setResult(1,intent);
                         finish();
                     }
                     if (tagvalue==4){
                         Intent intent=new Intent();
                         intent.putExtra("newmessage",edit_post_edit.getText().toString().trim());
                         setResult(1,intent);
                         finish();
                     }

                     if (tagvalue==6){
                         Intent intent=new Intent();
                         intent.putExtra("newmessage",edit_post_edit.getText().toString().trim());
                         setResult(6,intent);
                         finish();
                     }

                 }
                break;
        }
    }
}
