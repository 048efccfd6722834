/*
 * Shows the signed-in member's profile and lets each field be edited. The fields are nickname,
 * gender, signature, hometown and tags, loaded once from memberService.memberdetails(). Nickname,
 * signature, hometown and tags are edited in other activities started for result with request
 * codes 1, 11, 2 and ADD_TAG. onActivityResult copies each returned value into its field and
 * label, and for the first three also into SharedPreferences under "artoken". Gender is edited in
 * place through the dialog built by initDialog and sent with modify("Gender"). Tag changes are
 * sent with modify("MemberTags"), and restoreTags rolls them back when the save fails.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.TagAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.ModifyDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.FlowTagLayout;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditPerdateActivity extends BaseActivity {

    private  TextView top_linear_title;
    private  LinearLayout edit_perdata_back;
    private  RelativeLayout edit_perdate_nickname_re;
    private  TextView edit_perdate_my_nickname;

    private  RelativeLayout edit_perdate_sex_re;
    private  TextView edit_perdate_my_sex;

    private  RelativeLayout edit_perdate_qianming_re;
    private  TextView edit_perdate_my_qianming;

    private  RelativeLayout edit_perdate_city_re;
    private TextView edit_perdate_my_city;

    private  RelativeLayout edit_perdate_biaoqian_re;
    private FlowTagLayout perdate_tag;
    private TagAdapter<Object> tagAdapter;

    private String nickname;
    private String sex;
    private String descriptions;
    private String hometown;

    /**
     * Tags currently shown, passed to TribeTagActivity as "oldTags" and joined into the saved
     * value. The same list object is cleared and refilled in place by the ADD_TAG branch and by
     * restoreTags.
     */
    private List<String> taglist;
    /**
     * Replaced, not refilled, by the list returned in the "listtag" extra.
     */
    private List<String> listtag;
    /**
     * List handed to TagAdapter at construction; later content reaches the adapter through
     * clearAndAddAll.
     */
    private List<String> resulttag=new ArrayList<>();
    private AlertDialog dialog;
    private View view;
    private RadioGroup group;
    /**
     * 1 when the gender is false, shown as 女, and 2 when it is true; initDialog reads it to choose
     * the radio button to preselect.
     */
    private int sexInt;

    private MemberService memberService;
    private retrofit.Retrofit instances;

    /**
     * Request code for the tag editor, kept apart from the codes 1, 2 and 11 that onActivityResult
     * also handles.
     */
    public static final int ADD_TAG=3;
    /**
     * Sent as the "whichActivity" extra so TribeTagActivity can tell who opened it.
     */
    public static final String ACTIVITY_TAG = "EditPerdateActivity";
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_edit_perdate);

       // The service must exist before initData, which calls it straight away.
       instances= HttpService.Instances();
       memberService=instances.create(MemberService.class);

        // Runs first because the adapter set below needs perdate_tag, which initView looks up.
        initView();

        listtag = new ArrayList<>();
        taglist = new ArrayList<>();
        // The adapter is attached before initData so the response callback has something to fill.
        tagAdapter = new TagAdapter<>(this,resulttag);
        perdate_tag.setAdapter(tagAdapter);

        initData();
    }

    private void initData() {
        // The request runs asynchronously. On failure or a null body nothing changes: the fields
        // stay null and the labels keep their layout text.
        memberService.memberdetails().enqueue(new Callback<MemberDetailsDto>() {
            @Override
            public void onResponse(Response<MemberDetailsDto> response, Retrofit retrofit) {
                 MemberDetailsDto body = response.body();
                if (body!=null){
                    nickname=body.Nickname;
                    edit_perdate_my_nickname.setText(nickname);

                    // true shows 男 and sets sexInt to 2; false shows 女 and sets 1. The dialog's
                    // confirm handler uses the same mapping.
                    boolean gender=body.Gender;
                    if (gender==true){
                        edit_perdate_my_sex.setText("男");
                        sexInt=2;
                    }else{
                        edit_perdate_my_sex.setText("女");
                        sexInt=1;
                    }

                    descriptions=body.Description;
                    edit_perdate_my_qianming.setText(descriptions);

                    hometown=body.Hometown;
                    // A null or empty hometown shows the prompt text but leaves the field empty,
                    // so onClick then sends no "oldhome" extra.
                    if (!TextUtils.isEmpty(hometown)){
                        edit_perdate_my_city.setText(hometown);
                    }else{
                        edit_perdate_my_city.setText("设置家乡");
                    }

                    List<String> tags = body.Tags;
                    // taglist is appended to without a clear; this is safe because initData runs
                    // only once, while the list is still empty.
                    if (tags!=null){
                        taglist.addAll(tags);
                        tagAdapter.clearAndAddAll(taglist);
                        tagAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void initView() {
        edit_perdata_back =(LinearLayout)findViewById(R.id.top_linear_back);
        edit_perdata_back.setOnClickListener(this);
        top_linear_title=(TextView)findViewById(R.id.top_linear_title);
        top_linear_title.setText("编辑资料");

        edit_perdate_nickname_re=(RelativeLayout)findViewById(R.id.edit_perdate_nickname_re);
        edit_perdate_nickname_re.setOnClickListener(this);
        edit_perdate_my_nickname=(TextView)findViewById(R.id.edit_perdate_my_nickname);

        edit_perdate_sex_re=(RelativeLayout)findViewById(R.id.edit_perdate_sex_re);
        edit_perdate_sex_re.setOnClickListener(this);
        edit_perdate_my_sex=(TextView)findViewById(R.id.edit_perdate_my_sex);

        edit_perdate_qianming_re=(RelativeLayout)findViewById(R.id.edit_perdate_qianming_re);
        edit_perdate_qianming_re.setOnClickListener(this);
        edit_perdate_my_qianming=(TextView)findViewById(R.id.edit_perdate_my_qianming);

        edit_perdate_city_re=(RelativeLayout)findViewById(R.id.edit_perdate_city_re);
        edit_perdate_my_city=(TextView)findViewById(R.id.edit_perdate_my_city);
        edit_perdate_city_re.setOnClickListener(this);

        edit_perdate_biaoqian_re=(RelativeLayout)findViewById(R.id.edit_perdate_biaoqian_re);
        edit_perdate_biaoqian_re.setOnClickListener(this);

        perdate_tag=(FlowTagLayout)findViewById(R.id.perdate_tag);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; only the target class and the extras differ, and the back
        // case ignores it.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.edit_perdate_nickname_re:
                intent.setClass(this,SetPropertyActivity.class);
                // SetPropertyActivity gets a flag of 1 for nickname or 11 for signature, with the
                // current value as "tagName"; each request code equals its flag.
                intent.putExtra("flag",1);
                intent.putExtra("tagName",nickname);
                startActivityForResult(intent,1);
                break;
            case R.id.edit_perdate_sex_re:
                // The dialog is rebuilt on every click, so the preselected button follows the
                // latest sexInt.
                initDialog(sexInt);
                dialog.show();
                break;
            case R.id.edit_perdate_city_re:
                intent.setClass(this,XinZengAddressActivity.class);
                // "oldhome" is sent only when a hometown is known.
                if (!TextUtils.isEmpty(hometown)){
                    intent.putExtra("oldhome",hometown);
                }
                startActivityForResult(intent,2);
                break;
            case R.id.edit_perdate_qianming_re:
                intent.setClass(this,SetPropertyActivity.class);
                intent.putExtra("flag",11);
                intent.putExtra("tagName",descriptions);
                startActivityForResult(intent,11);
                break;
            case R.id.edit_perdate_biaoqian_re:
                intent.setClass(this,TribeTagActivity.class);
                intent.putExtra("whichActivity",ACTIVITY_TAG);
                // taglist is an ArrayList, so the cast lets it travel as a Serializable extra.
                intent.putExtra("oldTags", (Serializable) taglist);
                startActivityForResult(intent,ADD_TAG);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a null data Intent is filtered out; resultCode is never checked. A child that
        // finishes without setResult therefore changes nothing.
        if (data!=null){
            switch (requestCode){
                case 1:
                    String name = data.getStringExtra("newname");
                    nickname=name;
                    edit_perdate_my_nickname.setText(nickname);
                    // The nickname, hometown and description branches update only the screen and
                    // SharedPreferences; no server call is made here.
                    SharedPreferencesUtil.putString(this, "artoken", "nickname", nickname);
                    break;
                case 2:
                    String home = data.getStringExtra("home");
                    hometown=home;
                    edit_perdate_my_city.setText(hometown);
                    SharedPreferencesUtil.putString(this,"artoken", "hometown", hometown);
                    break;
                case 11:
                    String description = data.getStringExtra("description");
                    descriptions=description;
                    edit_perdate_my_qianming.setText(descriptions);
                    SharedPreferencesUtil.putString(this,"artoken", "description", descriptions);
                    break;
                case ADD_TAG:
                    // The snapshot is taken before the clear so a failed save can put the old tags
                    // back.
                    final List<String> previousTags = new ArrayList<>(taglist);
                    taglist.clear();
                    listtag.clear();
                    // listtag now points to the returned list; the clear above acted on the
                    // previous list object.
                    listtag= (List<String>) data.getSerializableExtra("listtag");
                    taglist.addAll(listtag);
                    tagAdapter.clearAndAddAll(taglist);
                    tagAdapter.notifyDataSetChanged();

                    ModifyDto modifyDto=new ModifyDto();
                    String value="";
                    // Each tag gets a trailing comma, so ["a","b"] becomes "a,b," and an empty
                    // list becomes "".
                    for (int i=0;i<taglist.size();i++){
                        value=value+taglist.get(i)+",";
                    }
                    modifyDto.Value=value;

                    // A failed save puts back the previous tags and tells the user.
                    memberService.modify("MemberTags", modifyDto).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            // A missing body, as Retrofit gives for an unsuccessful HTTP status,
                            // counts as a failed save.
                            if (response.body()==null){
                                restoreTags(previousTags);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            restoreTags(previousTags);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Puts the snapshot back into taglist and the adapter, then shows a short toast. Called from
     * both failure paths of the tag save.
     */
    private void restoreTags(List<String> previousTags) {
        taglist.clear();
        taglist.addAll(previousTags);
        tagAdapter.clearAndAddAll(taglist);
        tagAdapter.notifyDataSetChanged();
        Toast.makeText(this, "标签保存失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the gender dialog but does not show it; onClick calls show. The inflated view and the
     * group are kept in fields because the confirm listener reads them later. A sexValue of 1
     * checks radio_nv; any other value checks radio_nan.
     */
    public void initDialog(int sexValue) {
        view = getLayoutInflater().inflate(R.layout.set_sex, null);
        RadioButton radio_nan = (RadioButton) view.findViewById(R.id.radio_nan);
        RadioButton radio_nv = (RadioButton) view.findViewById(R.id.radio_nv);
        group = (RadioGroup) view.findViewById(R.id.group);
        if (sexValue == 1) {
            radio_nv.setChecked(true);
        } else {
            radio_nan.setChecked(true);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int radioId = group.getCheckedRadioButtonId();
                        // When no button is checked the id is -1, the lookup returns null, and the
                        // else branch just closes the dialog.
                        RadioButton rb = (RadioButton) view.findViewById(radioId);
                        if (rb != null) {
                            sex = (String) rb.getText();
                            boolean flag;
                            // The button's label decides the value. Text equal to 女 gives false
                            // and sexInt 1; any other text gives true and sexInt 2.
                            if (sex.equals("女")) {
                                flag = false;
                                sexInt = 1;
                            }else {
                                flag = true;
                                sexInt = 2;
                            }

                            ModifyDto modifyDto=new ModifyDto();
                            // Concatenation turns the boolean into "true" or "false" for the
                            // request.
                            modifyDto.Value=flag+"";

                            // sexInt changes at once, but the label and the stored boolean change
                            // only after a response with a non-null body. A failed call leaves
                            // them as they were.
                            memberService.modify("Gender", modifyDto).enqueue(new Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                     BaseResult body = response.body();
                                    if (body!=null){
                                        edit_perdate_my_sex.setText(sex);
                                        SharedPreferencesUtil.putBoolean(EditPerdateActivity.this,"artoken","gender", flag);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                        } else {
                            // Here dialog is the listener's DialogInterface parameter, which hides
                            // the activity field of the same name.
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton("取消", null);
        // Replaces any dialog built on an earlier click.
        dialog = builder.create();

    }
}
