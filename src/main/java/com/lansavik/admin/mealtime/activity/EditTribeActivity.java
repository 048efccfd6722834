/*
 * One activity serves three tribe editing screens, chosen by the int extra "tribetype". A value of
 * 1 edits the name, 2 the introduction and 3 adds a tag; each inflates its own layout and binds
 * only its own views, so the other view fields stay null. Any other value sets no layout at all.
 * onClick dispatches on the view id. Each confirm button checks the input, puts the trimmed text
 * in "name", "jianjie" or "addname", sets a result code and finishes, while each back button
 * finishes without a result.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;

public class EditTribeActivity extends BaseActivity{

    private EditText edit_tribe_edit;
    private TextView edit_tribe__sure;
    //修改部落名
    private  LinearLayout edit_tribe_name_back;


    //修改部落介绍
    private TextView edit_tribe_jiejian_sure;
    private LinearLayout edit_tribe_jiejian_back;
    private EditText edit_tribe_jianjie;
    /**
     * Name of the calling screen; it is read only when confirming an introduction.
     */
    private String whticactivity;

    //添加标签
    private LinearLayout add_tag_back;
    private TextView add_tag_sure;
    private EditText add_tag_edit;

    @Override
    public void setContentView() {
        //部落界面 区分携带不同的参数
        Intent intent = getIntent();
        whticactivity = intent.getStringExtra("whticactivity");

            //tribetype 1 修改部落名界面
            //tribetype 2 修改部落介绍界面
            //tribetype 3 添加标签界面
            int tribetype = intent.getIntExtra("tribetype",0);

        if (tribetype==1){
            setContentView(R.layout.edit_tribe_name);

            edit_tribe_name_back=(LinearLayout)findViewById(R.id.edit_tribe_name_back);
            edit_tribe_name_back.setOnClickListener(this);
            edit_tribe__sure=(TextView)findViewById(R.id.edit_tribe__sure);
            edit_tribe__sure.setOnClickListener(this);
            edit_tribe_edit=(EditText)findViewById(R.id.edit_tribe_edit);

            String tribename = intent.getStringExtra("tribename");
            // A null or empty name leaves the box empty with a hint instead of prefilling it.
            if (!TextUtils.isEmpty(tribename)){
                edit_tribe_edit.setText(tribename);
                edit_tribe_edit.setSelection(edit_tribe_edit.getText().length());
            }else{
                edit_tribe_edit.setHint(R.string.nomer_tribe_name);
            }

            // Forces the soft keyboard visible when the box gains focus. Each of the three modes
            // installs the same listener.
            edit_tribe_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean has) {
                    if (has){
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
        }


        if (tribetype==2){
            setContentView(R.layout.edit_tribe_jiejian);

            edit_tribe_jiejian_back=(LinearLayout)findViewById(R.id.edit_tribe_jiejian_back);
            edit_tribe_jiejian_back.setOnClickListener(this);
            edit_tribe_jiejian_sure=(TextView)findViewById(R.id.edit_tribe_jiejian_sure);
            edit_tribe_jiejian_sure.setOnClickListener(this);

            edit_tribe_jianjie=(EditText)findViewById(R.id.edit_tribe_jianjie);
            String tribejianjie = intent.getStringExtra("tribejianjie");
            // The introduction is prefilled and the cursor moved to its end, as in mode 1.
            if (!TextUtils.isEmpty(tribejianjie)){
                edit_tribe_jianjie.setText(tribejianjie);
                edit_tribe_jianjie.setSelection(edit_tribe_jianjie.getText().length());
            }else{
                edit_tribe_jianjie.setHint(R.string.nomer_tribe_jianjie);
            }
            edit_tribe_jianjie.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean has) {
                    if (has){
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
        }

        if (tribetype==3){
            setContentView(R.layout.add_tag);

            add_tag_back=(LinearLayout)findViewById(R.id.add_tag_back);
            add_tag_back.setOnClickListener(this);
            add_tag_sure=(TextView)findViewById(R.id.add_tag_sure);
            add_tag_sure.setOnClickListener(this);
            add_tag_edit=(EditText)findViewById(R.id.add_tag_edit);
            // The tag screen always starts empty; no prefill extra is read.
            add_tag_edit.setHint(R.string.nomer_add_name);
            add_tag_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean has) {
                    if (has){
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // One result Intent, filled only by the confirm cases.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.add_tag_back:
                finish();
                break;
            case R.id.add_tag_sure:
                // Trimming comes before the check, so input of only spaces is rejected with a
                // toast and the screen stays open.
                if (!TextUtils.isEmpty(add_tag_edit.getText().toString().trim())){
                    intent.putExtra("addname",add_tag_edit.getText().toString().trim());
                    // Adding a tag and renaming both return result code 1, told apart by their
                    // extras "addname" and "name".
                    setResult(1,intent);
                    finish();
                }else{
                    Toast.makeText(this,R.string.edit_no,Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.edit_tribe_name_back:
                 finish();
                break;

            case R.id.edit_tribe__sure:
                if (!TextUtils.isEmpty(edit_tribe_edit.getText().toString().trim())){
                    intent.putExtra("name",edit_tribe_edit.getText().toString().trim());
                    setResult(1,intent);
                    finish();
                }else{
                    Toast.makeText(this,R.string.edit_no,Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.edit_tribe_jiejian_back:
                 finish();
                break;

            case R.id.edit_tribe_jiejian_sure:
                // The trimmed introduction must be longer than 20 characters. For example, exactly
                // 20 is rejected with the edit_no_twenty toast, and 21 is accepted.
                if (edit_tribe_jianjie.getText().toString().trim().length()>20){
                    intent.putExtra("jianjie",edit_tribe_jianjie.getText().toString().trim());
                    // Both known callers get result code 2. Any other caller value leaves no
                    // result set, so finish returns nothing to it.
                    if (whticactivity.equals("SetupTribeActivity")){
                        setResult(2,intent);
                    }
                    if (whticactivity.equals("TribeManagerActivity")){
                        setResult(2,intent);
                    }
                    finish();
                }else{
                    Toast.makeText(this,R.string.edit_no_twenty,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
