/*
 * Edits one profile property, chosen by the int extra "flag", and returns the new value to the
 * caller. setContentView builds one of three kinds of screen: a text field prefilled from
 * "tagName", a single-choice list loaded from the server and passed through handler, or a
 * multi-choice list of tags that is pre-checked from a serialized string list extra. onClick
 * checks the input and sends it through MemberService.modify with a property key and the shared
 * modifyDto. When the response has a body, it sets a result code equal to the flag and finishes.
 * Only the views of the layout chosen by flag are bound, so each click case relies on that layout
 * being the active one.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.KouWeiAdapter;
import com.lansavik.admin.mealtime.adapter.WanZhengInfoAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.KeyValDto;
import com.lansavik.admin.mealtime.entity.Service.ModelResult;
import com.lansavik.admin.mealtime.entity.Service.ModifyDto;
import com.lansavik.admin.mealtime.entity.Testers;
import com.lansavik.admin.mealtime.entity.WanZhengInfo;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.tag.TagService;
import com.lansavik.admin.mealtime.tool.LogUtil;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Fields for all the editors are declared together, but setContentView assigns only the group that
 * belongs to the current flag; the other groups stay null for the life of the activity.
 */
public class SetPropertyActivity extends BaseActivity{

    /**
     * The fanhui layouts close the screen without saving, and the sure views submit; onClick tells
     * them apart by view id.
     */
    private LinearLayout nickname_fanhui,tizhong_fanhui,shengao_fanhui,kouwei_fanhui,xueli_fanhui,zhiye_fanhui,faction_fanhui,like_fanhui,description_fanhui;
    private TextView nickname_sure,tizhong_sure,shengao_sure,kouwei_sure,xueli_sure,zhiye_sure,like_sure,faction_sure,description_sure;
    private EditText nickname_edit,tizhong_edit,shengao_edit,description_edit;
    private ListView kouwei_listView,xueli_listView,zhiye_listView,faction_listview,like_listview;
    /**
     * Options for the single-choice lists (flags 7 and 9). The Retrofit callbacks fill this list,
     * handler reassigns it to the same list it receives in msg.obj, and pickNum indexes it by the
     * checked list position, so its order must match the adapter's order.
     */
    private List<WanZhengInfo> wanZhengInfo;
    /**
     * Options and their checked state for the multi-choice lists (flags 6, 13 and 14). The list is
     * rebuilt in the tag callback and read by the matching sure case. It stays null until a
     * response with a body arrives, which is why the sure loops test it for null.
     */
    private List<Testers> testerses;
    private WanZhengInfoAdapter adapter;
    /**
     * Adapter shared by the three multi-choice lists; each item click calls notifyDataSetChanged
     * on it so the rows redraw with the toggled state.
     */
    private KouWeiAdapter adapter1;
    private MemberService memberService;
    private CommonService commonService;
    /**
     * One request body reused for every submission; each sure case overwrites Value just before
     * calling modify.
     */
    private ModifyDto modifyDto;
    /**
     * Names of the caller's current jobs; handler compares only the first element against the
     * loaded options.
     */
    private ArrayList<String> jobs;
    private Retrofit instances;

    /**
     * Picks the layout by flag, binds its views and click listeners, and starts any loading
     * request. The case numbers match the result codes that onClick later passes to setResult.
     */
    @Override
    public void setContentView() {
        // All three service interfaces, and the TagService ones created in the list cases, come
        // from the same Retrofit instance and so share its configuration.
        instances=HttpService.Instances();
        memberService=instances.create(MemberService.class);
       commonService=instances.create(CommonService.class);

        modifyDto=new ModifyDto();
        wanZhengInfo=new ArrayList<>();

        Intent intent = getIntent();
        // A missing extra gives 0, which falls to the default case, so no layout is set.
        int flag = intent.getIntExtra("flag", 0);
        // Current value of the property, used to prefill the text editors (flags 1, 3, 4 and 11).
        String tagName = intent.getStringExtra("tagName");

        switch (flag){
            case 1:
                setContentView(R.layout.set_nick_name);
                //昵称
                nickname_edit= (EditText) findViewById(R.id.nickname_edit);
                nickname_edit.setText(tagName);
                // Moving the cursor to the text length puts it after the prefilled value; for
                // "Tom" the selection index is 3.
                nickname_edit.setSelection(nickname_edit.getText().length());          //确定光标位置
                nickname_fanhui= (LinearLayout) findViewById(R.id.nickname_fanhui);
                nickname_sure= (TextView) findViewById(R.id.nickname_sure);
                nickname_fanhui.setOnClickListener(this);
                nickname_sure.setOnClickListener(this);

                //解决键盘遮挡解决方案
                nickname_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus){
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });

                break;
            case 3:           //体重

                setContentView(R.layout.set_tizhong);
                tizhong_edit= (EditText) findViewById(R.id.tizhong_edit);
                tizhong_edit.setText(tagName);
                tizhong_edit.setSelection(tizhong_edit.getText().length());          //确定光标位置

                tizhong_fanhui= (LinearLayout) findViewById(R.id.tizhong_fanhui);
                tizhong_sure= (TextView) findViewById(R.id.tizhong_sure);
                tizhong_sure.setOnClickListener(this);
                tizhong_fanhui.setOnClickListener(this);

                break;
            case 4:            //身高
                setContentView(R.layout.set_shenggao);

                shengao_edit= (EditText) findViewById(R.id.shengao_edit);
                shengao_edit.setText(tagName);
                shengao_edit.setSelection(shengao_edit.getText().length());          //确定光标位置
                shengao_fanhui= (LinearLayout) findViewById(R.id.shengao_fanhui);
                shengao_sure= (TextView) findViewById(R.id.shengao_sure);
                shengao_sure.setOnClickListener(this);
                shengao_fanhui.setOnClickListener(this);
                break;
            case 6:             //口味

                setContentView(R.layout.set_kouwei);
                kouwei_listView= (ListView) findViewById(R.id.kouwei_listView);
                kouwei_fanhui= (LinearLayout) findViewById(R.id.kouwei_fanhui);
                kouwei_sure= (TextView) findViewById(R.id.kouwei_sure);

                // Names already chosen by the caller. The variable is final because the anonymous
                // callback reads it after this method has returned.
                final List<String> list1= (List<String>) intent.getSerializableExtra("tastes");
                TagService tagKouWeiService =instances.create(TagService.class);
                // The tag endpoint returns plain name strings for the "Tastes" group.
                Call<List<String>> kouweienums=tagKouWeiService.tag("Tastes");
                kouweienums.enqueue(new Callback<List<String>>() {
                    @Override
                    public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                     List<String> data=response.body();
                        // A null body returns before any adapter is set, so the list stays empty
                        // and testerses keeps its previous value.
                        if(data==null) return;
                        testerses=new ArrayList<Testers>();
                        // Each server name becomes a Testers entry. It is marked checked if it
                        // equals any preselected name: with data ["a","b"] and list1 ["b"], only
                        // "b" starts checked.
                        for(int i=0;i<data.size();i++){
                            String s=data.get(i);
                            Testers  testers=new Testers();
                            testers.setName(s);
                            testerses.add(testers);
                            for(int j=0;j<list1.size();j++){
                                if( testers.getName().equals(list1.get(j))){
                                    testers.setChecked(true);
                                }
                            }

                        }
                        // Multiple choice mode makes the ListView keep its own checked array,
                        // which is then kept in step with the Testers flags.
                        kouwei_listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        adapter1 = new KouWeiAdapter(testerses, SetPropertyActivity.this, kouwei_listView);
                        kouwei_listView.setAdapter(adapter1);
                        // After the adapter is attached, the model's checked flags are copied into
                        // the ListView so the preselected rows show as checked.
                        for(int m=0;m<testerses.size();m++){
                            if(testerses.get(m).isChecked()){
                                kouwei_listView.setItemChecked(m, true);

                            }
                        }
                        adapter1.notifyDataSetChanged();

                        // A click flips both the ListView's checked state and the model flag. The
                        // sure case reads only the model, so the two must be changed together.
                        kouwei_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if(!testerses.get(position).isChecked()){
                                    kouwei_listView.setItemChecked(position, true);
                                    testerses.get(position).setChecked(true);

                                }else{


                                    kouwei_listView.setItemChecked(position, false);
                                    testerses.get(position).setChecked(false);

                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });


                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });



                kouwei_fanhui.setOnClickListener(this);
                kouwei_sure.setOnClickListener(this);

                break;
            case 7:              //学历

                setContentView(R.layout.set_xueli);
                xueli_listView= (ListView) findViewById(R.id.xueli_listView);
                xueli_fanhui= (LinearLayout) findViewById(R.id.xueli_fanhui);
                xueli_sure= (TextView) findViewById(R.id.xueli_sure);
                // The enums endpoint wraps its options in ModelResult, and the list of Val and
                // Name pairs sits in its Model field.
                Call<ModelResult<List<KeyValDto>>> enums4= commonService.enums("Education");
                enums4.enqueue(new Callback<ModelResult<List<KeyValDto>>>() {

                    @Override
                    public void onResponse(Response<ModelResult<List<KeyValDto>>> response, Retrofit retrofit) {
                        ModelResult<List<KeyValDto>> model4=response.body();
                        if(model4==null) return;

                        // This local named flag hides the outer flag inside the callback; here it
                        // holds the option list.
                        List<KeyValDto> flag=model4.Model;
                        // Options are appended to the shared wanZhengInfo list in server order.
                        // That order is what pickNum later relies on.
                        for(int i=0;i<flag.size();i++){

                            int Val=flag.get(i).Val;
                            String Name=flag.get(i).Name;
                            WanZhengInfo wanzhinfo=new WanZhengInfo(Val,Name);
                            wanZhengInfo.add(wanzhinfo);
                        }
                        // The filled list goes to handler with what set to 7, and handler attaches
                        // the single-choice adapter to xueli_listView.
                        Message message=handler.obtainMessage();
                        message.obj=wanZhengInfo;
                        message.what=7;
                        message.sendToTarget();
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });

                xueli_fanhui.setOnClickListener(this);
                xueli_sure.setOnClickListener(this);
                break;
            case 9:                  //职业
                setContentView(R.layout.set_zhiye);
                zhiye_listView= (ListView) findViewById(R.id.zhiye_listView);
                zhiye_fanhui= (LinearLayout) findViewById(R.id.zhiye_fanhui);
                zhiye_sure= (TextView) findViewById(R.id.zhiye_sure);
                // Names of the caller's current jobs, used by handler to preselect a row.
                jobs = intent.getStringArrayListExtra("jobs");

                TagService tagService =instances.create(TagService.class);
                Call<List<String>> nums=tagService.tag("Job");
                nums.enqueue(new Callback<List<String>>() {
                    @Override
                    public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                        List<String> data=response.body();
                        if(data!=null){
                            for(int i=0;i<data.size();i++){
                                // Job tags come as plain strings, so each option's Val is its
                                // index; the third name gets Val 2.
                                int Val=i;
                                String Name=data.get(i);
                                WanZhengInfo wanzhinfo=new WanZhengInfo(Val,Name);
                                wanZhengInfo.add(wanzhinfo);

                            }
                            // what is set to 9 so that handler attaches the list to zhiye_listView
                            // and applies the job preselection.
                            Message message=handler.obtainMessage();
                            message.obj=wanZhengInfo;
                            message.what=9;
                            message.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });

                zhiye_fanhui.setOnClickListener(this);
                zhiye_sure.setOnClickListener(this);
                break;
            case 14:             //功效


                setContentView(R.layout.set_faction);
                faction_fanhui= (LinearLayout) findViewById(R.id.faction_fanhui);
                faction_sure= (TextView) findViewById(R.id.faction_sure);
                faction_listview= (ListView) findViewById(R.id.faction_listView);
                // Names already chosen by the caller for the "Efficacies" group. The variable is
                // final for the callback that reads it.
                final List<String> gongxiao= (List<String>) intent.getSerializableExtra("gongxiao");
               TagService tagGongxiaoService =instances.create(TagService.class);
                Call<List<String>> gongxiaonums=tagGongxiaoService.tag("Efficacies");
                gongxiaonums.enqueue(new Callback<List<String>>() {
                    @Override
                    public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                        List<String> data=response.body();
                        if(data==null) return;
                        // This is built the same way as the flag 6 list: one Testers per server
                        // name, checked when the name appears in gongxiao.
                        testerses=new ArrayList<Testers>();
                        for(int i=0;i<data.size();i++){
                            String s=data.get(i);
                            Testers testers=new Testers();
                            testers.setName(s);
                            testerses.add(testers);
                            for(int j=0;j<gongxiao.size();j++){
                                if(testers.getName().equals(gongxiao.get(j))){
                                    testers.setChecked(true);
                                }

                            }

                        }
                        faction_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        adapter1 = new KouWeiAdapter(testerses, SetPropertyActivity.this, faction_listview);
                        faction_listview.setAdapter(adapter1);
                        //设置已经选中项
                        for(int m=0;m<testerses.size();m++){
                            if(testerses.get(m).isChecked()){
                                faction_listview.setItemChecked(m, true);
                            }
                        }
                        adapter1.notifyDataSetChanged();


                        // A click toggles the ListView state and the model together; the
                        // faction_sure case reads the model.
                        faction_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if(!testerses.get(position).isChecked()){
                                    faction_listview.setItemChecked(position,true);
                                    testerses.get(position).setChecked(true);
                                }else{
                                    faction_listview.setItemChecked(position,false);
                                    testerses.get(position).setChecked(false);
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });


                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });



                faction_fanhui.setOnClickListener(this);
                faction_sure.setOnClickListener(this);
                break;
            case 13:                            //喜好


                setContentView(R.layout.set_like);
                like_listview= (ListView) findViewById(R.id.like_listView);
                like_fanhui= (LinearLayout) findViewById(R.id.like_fanhui);
                like_sure= (TextView) findViewById(R.id.like_sure);
                // Names already chosen by the caller for the "Favorites" group, read later inside
                // the callback.
                final List<String> xihao= (List<String>) intent.getSerializableExtra("xihao");
               TagService tagxihaoService =instances.create(TagService.class);
                Call<List<String>> xihaos=tagxihaoService.tag("Favorites");

                xihaos.enqueue(new Callback<List<String>>() {
                    @Override
                    public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                        List<String> data=response.body();
                        if(data==null) return;
                        // As for flags 6 and 14: each name from the server becomes a Testers
                        // entry, checked when the caller already had it.
                        testerses=new ArrayList<Testers>();
                        for(int i=0;i<data.size();i++){
                            String s=data.get(i);
                            Testers testers=new Testers();
                            testers.setName(s);
                            testerses.add(testers);
                            for(int j=0;j<xihao.size();j++){
                                if(testers.getName().equals(xihao.get(j))){
                                    testers.setChecked(true);
                                }

                            }

                        }
                        like_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        //设置已经选中项
                        adapter1 = new KouWeiAdapter(testerses, SetPropertyActivity.this, like_listview);
                        like_listview.setAdapter(adapter1);
                        for(int m=0;m<testerses.size();m++){
                            if(testerses.get(m).isChecked()){
                                like_listview.setItemChecked(m, true);
                            }
                        }

                        adapter1.notifyDataSetChanged();

                        // A click toggles the row's ListView state and its model flag as a pair;
                        // the like_sure case reads the model.
                        like_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if(!testerses.get(position).isChecked()){
                                    like_listview.setItemChecked(position,true);
                                    testerses.get(position).setChecked(true);
                                }else{
                                    like_listview.setItemChecked(position,false);
                                    testerses.get(position).setChecked(false);
                                }
                                adapter1.notifyDataSetChanged();
                            }
                        });

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });



                like_fanhui.setOnClickListener(this);
                like_sure.setOnClickListener(this);
                break;
            case 11:                            //签名

                setContentView(R.layout.set_description);
                description_fanhui= (LinearLayout) findViewById(R.id.description_fanhui);
                description_fanhui.setOnClickListener(this);

                description_sure= (TextView) findViewById(R.id.description_sure);
                description_sure.setOnClickListener(this);

                description_edit= (EditText) findViewById(R.id.description_edit);
                // The description editor is prefilled, and its cursor is placed at the end, like
                // the nickname editor.
                description_edit.setText(tagName);
                description_edit.setSelection(description_edit.getText().length());          //确定光标位置
                //解决键盘遮挡解决方案
                description_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus){
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Receives the single-choice option lists from the Retrofit callbacks. It attaches each list
     * to the ListView chosen by msg.what. It reassigns wanZhengInfo from msg.obj, which is the
     * same list the callback filled.
     */
    private  Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            wanZhengInfo= (List<WanZhengInfo>) msg.obj;
            int flag=msg.what;
            switch (flag){
                case 7:                     //学历
                    adapter = new WanZhengInfoAdapter(SetPropertyActivity.this, wanZhengInfo);
                    xueli_listView.setAdapter(adapter);
                    // A ColorDrawable of color 0 is fully transparent, so the list draws no
                    // selector highlight on press or selection.
                    xueli_listView.setSelector(new ColorDrawable(0));
                    break;
                case 9:                 //职业
                    adapter = new WanZhengInfoAdapter(SetPropertyActivity.this, wanZhengInfo);
                    zhiye_listView.setAdapter(adapter);
                    zhiye_listView.setSelector(new ColorDrawable(0));
                    // Only jobs.get(0) is compared with the options. With jobs ["Teacher"] and
                    // options ["Doctor","Teacher"], row 1 is checked. If nothing matches, no row
                    // is checked.
                    if(jobs.size()!=0) {
                        for (int j = 0; j < wanZhengInfo.size(); j++) {
                            if (jobs.get(0).equals(wanZhengInfo.get(j).getName())) {
                                zhiye_listView.setItemChecked(j, true);
                            }
                        }
                    }else{
                        // With an empty jobs list, row 0 is checked, so zhiye_sure always finds a
                        // checked position if any rows loaded.
                        zhiye_listView.setItemChecked(0, true);                  //没有已选职业时默认选中第一项
                    }
                    break;

                default:
                    break;
            }

        }
    };


    /**
     * A fanhui id just finishes without setting a result. A sure id checks its input, sends modify
     * with its property key, and on a non-null body sets the result code for that flag, puts its
     * extras and finishes. An empty input shows a toast and sends nothing.
     */
    @Override
    public void onClick(View v) {
        // A fresh Intent is made for each click and captured by the callbacks. For the text
        // editors, it is filled only when the response arrives.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.nickname_fanhui:
                finish();
                break;
            case R.id.nickname_sure:

                // Value is assigned before the emptiness check, but an empty value is never sent
                // because the else branch holds the request.
                modifyDto.Value=nickname_edit.getText().toString().trim();
                if(TextUtils.isEmpty(nickname_edit.getText().toString().trim())){
                    Toast.makeText(SetPropertyActivity.this,"请输入昵称",Toast.LENGTH_SHORT).show();
                }else {

                    Call<BaseResult> remodify= memberService.modify("Nickname",modifyDto);

                    remodify.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult basedata=response.body();
                            if(basedata!=null){
                                // The extra carries the untrimmed text, while the server received
                                // the trimmed value; "  Tom " is sent as "Tom" but returned with
                                // its spaces.
                                intent.putExtra("newname",nickname_edit.getText().toString());
                                // Result code 1 matches the flag this editor was opened with.
                                setResult(1,intent);
                                finish();
                            }else{
                                Toast.makeText(SetPropertyActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });

                }



                break;
            case R.id.tizhong_fanhui:
                finish();
                break;
            case R.id.tizhong_sure:

                // Whitespace-only input counts as empty, shows a toast, and sends no request.
                if(TextUtils.isEmpty(tizhong_edit.getText().toString().trim())){
                    Toast.makeText(SetPropertyActivity.this,"请输入体重",Toast.LENGTH_SHORT).show();
                }else{
                    modifyDto.Value=tizhong_edit.getText().toString().trim();
                    Call<BaseResult> tizhongs=memberService.modify("Weight",modifyDto);

                    tizhongs.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult baseResult=response.body();
                            if(baseResult!=null){
                                // The returned weight is parsed as an int after the server has
                                // accepted the text. Input such as "65" gives 65, while "65.5"
                                // would throw NumberFormatException inside this callback.
                                intent.putExtra("tizhong",Integer.parseInt(tizhong_edit.getText().toString().trim()));
                                setResult(3,intent);
                                finish();
                            }else{
                                Toast.makeText(SetPropertyActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                            }
                        }


                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }

                break;

            case R.id.shengao_fanhui:
                finish();
                break;
            case R.id.shengao_sure:

                if(TextUtils.isEmpty(shengao_edit.getText().toString().trim())){
                    Toast.makeText(SetPropertyActivity.this,"请输入身高",Toast.LENGTH_SHORT).show();
                }else {
                    modifyDto.Value=shengao_edit.getText().toString().trim();
                    Call<BaseResult> shenggao=memberService.modify("Height",modifyDto);

                    shenggao.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult baseResult=response.body();
                            if(baseResult!=null){
                                // The same parsing applies to the height: "170" becomes the int
                                // extra 170, and any non-integer text throws NumberFormatException
                                // at this point.
                                intent.putExtra("shengao",Integer.parseInt(shengao_edit.getText().toString().trim()));
                                setResult(4,intent);
                                finish();
                            }else{
                                Toast.makeText(SetPropertyActivity.this,"修改失败",Toast.LENGTH_SHORT).show();

                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });

                }



                break;
            case R.id.kouwei_fanhui:
                finish();
                break;
            case R.id.kouwei_sure:

                // The checked names are joined here by prefixing each with a comma, so "a" then
                // "b" gives ",a,b".
                String mytester="";
                //拼接字符串
                final List<String> mykouwei=new ArrayList<>();
                // The null test stops the loop before testerses is read when the tag response
                // never arrived; that case counts as an empty selection.
                for(int k=0;testerses!=null&&k<testerses.size();k++){
                    if(testerses.get(k).isChecked()){
                        String name=testerses.get(k).getName();
                        mykouwei.add(name);

                        mytester=mytester+","+testerses.get(k).getName();

                    }
                }
                if(mytester.length()!=0){
                    // substring(1) drops the leading comma, so ",a,b" becomes "a,b".
                    String my=mytester.substring(1,mytester.length());
                    intent.putExtra("kouwei",my);
                    Bundle bundle=new Bundle();
                    // The list is stored as Serializable under "mk"; an ArrayList implements
                    // Serializable, so the cast holds.
                    bundle.putSerializable("mk", (Serializable) mykouwei);
                    intent.putExtras(bundle);
                    // Result 6 is set before the request is sent. The activity finishes only when
                    // the response has a body, so a back press after a failed request still
                    // returns this result.
                    setResult(6,intent);
                }
                // An empty selection shows a toast and sends no request; no result has been set at
                // this point.
                if(mytester.length()==0){
                    Toast.makeText(SetPropertyActivity.this,"请选择口味",Toast.LENGTH_SHORT).show();
                }else {
                    // The server receives the same comma-joined string that was put in the
                    // "kouwei" extra.
                    modifyDto.Value = mytester.substring(1, mytester.length());
                    Call<BaseResult> kouweis = memberService.modify("Tastes", modifyDto);
                    kouweis.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult baseResult = response.body();
                            if (baseResult != null) {
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }

                break;
            case R.id.xueli_fanhui:
                finish();
                break;
            case R.id.xueli_sure:
                // getCheckedItemPosition returns INVALID_POSITION (-1) when no row is checked,
                // which is the same value pickNum tests for.
                if(xueli_listView.getCheckedItemPosition()!= ListView.INVALID_POSITION){
                    // The option is final because the callback reads its name to build the result
                    // extra.
                    final WanZhengInfo info_xueli =pickNum(xueli_listView);
                    // The education option is submitted by its Name, not its Val.
                    modifyDto.Value=""+info_xueli.getName();
                    memberService.modify("Education",modifyDto).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            if(response.body()!=null){
                                intent.putExtra("xueli",info_xueli.getName());
                                setResult(7,intent);
                                finish();
                            }else{
                                Toast.makeText(SetPropertyActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }else{
                    Toast.makeText(this,"请选择学历",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.zhiye_fanhui:
                finish();
                break;
            case R.id.zhiye_sure:
                if(zhiye_listView.getCheckedItemPosition()!= ListView.INVALID_POSITION){
                    WanZhengInfo info_zhiye =pickNum(zhiye_listView);
                    // Unlike the other single-choice case, the extra is put before the request,
                    // but the result is still set only on success.
                    intent.putExtra("zhiye",info_zhiye.getName());
                    // Sets result 9 and finishes only when the request returns a body.
                    // The string concatenation turns the option name into the submitted value.
                    modifyDto.Value=""+info_zhiye.getName();
                    memberService.modify("Job",modifyDto).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            if(response.body()!=null){
                                setResult(9,intent);
                                finish();
                            }else{
                                Toast.makeText(SetPropertyActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Here a network failure shows the same toast as a response without a
                            // body.
                            Toast.makeText(SetPropertyActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                        }


                    });

                }else{
                    Toast.makeText(this,"请选择职业",Toast.LENGTH_SHORT).show();

                }

                break;
            case R.id.hangye_fanhui:
                finish();
                break;

            case R.id.faction_fanhui:
                finish();
                break;
            case R.id.faction_sure:

                // Checked efficacy names are joined the same way as tastes, so "x" then "y" gives
                // ",x,y", and the leading comma is cut below.
                String myfaction="";
                List<String> mygongxiao=new ArrayList<>();
                for(int k=0;testerses!=null&&k<testerses.size();k++){
                    if(testerses.get(k).isChecked()){
                        String name=testerses.get(k).getName();
                        mygongxiao.add(name);
                        myfaction=myfaction+","+testerses.get(k).getName();

                    }
                }
                if(myfaction.length()!=0){
                    String my=myfaction.substring(1,myfaction.length());
                    // The caller receives the joined string under "faction" and the list under
                    // "gx", with result code 14.
                    intent.putExtra("faction",my);

                    Bundle bundle=new Bundle();
                    bundle.putSerializable("gx", (Serializable) mygongxiao);
                    intent.putExtras(bundle);

                    setResult(14,intent);
                }
                // No checked efficacy shows a toast and skips both the result and the request.
                if(myfaction.length()==0){
                    Toast.makeText(SetPropertyActivity.this,"请选择功效",Toast.LENGTH_SHORT).show();
                }else {
                    // The submitted Value is the same joined string that was placed in the
                    // "faction" extra.
                    modifyDto.Value = myfaction.substring(1, myfaction.length());
                    Call<BaseResult> mykouweis = memberService.modify("Efficacies", modifyDto);
                    mykouweis.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                            BaseResult baseResult = response.body();
                            if (baseResult != null) {
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }

                break;
            case R.id.like_fanhui:
                finish();
                break;
            case R.id.like_sure:

                // Checked favorite names are built into a comma-prefixed string, from which the
                // first comma is removed below.
                String mylike="";
                List<String> myxihao=new ArrayList<>();
                for(int k=0;testerses!=null&&k<testerses.size();k++){
                    if(testerses.get(k).isChecked()){
                        String name=testerses.get(k).getName();
                        myxihao.add(name);

                        mylike=mylike+","+testerses.get(k).getName();
                    }
                }
                if(mylike.length()!=0){
                    String my=mylike.substring(1,mylike.length());
                    // The caller receives the joined string under "xihao" and the list under "mx",
                    // with result code 13.
                    intent.putExtra("xihao",my);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("mx", (Serializable) myxihao);
                    intent.putExtras(bundle);
                    setResult(13,intent);
                }
                // An empty favorite selection shows a toast and sends nothing.
                if(mylike.length()==0){
                    Toast.makeText(SetPropertyActivity.this,"请选择喜好",Toast.LENGTH_SHORT).show();
                }else {
                    // The server gets the comma-joined favorites under the "Favorites" key.
                    modifyDto.Value = mylike.substring(1, mylike.length());
                    Call<BaseResult> mylikes = memberService.modify("Favorites", modifyDto);
                    mylikes.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult baseResult = response.body();
                            if (baseResult != null) {
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }


                break;
            case R.id.description_fanhui:
                finish();
                break;
            case R.id.description_sure:

                // As with the nickname, the trimmed text is stored first and sent only if it is
                // non-empty.
                modifyDto.Value=description_edit.getText().toString().trim();
                if(TextUtils.isEmpty(description_edit.getText().toString().trim())){
                    Toast.makeText(SetPropertyActivity.this,"请输入签名",Toast.LENGTH_SHORT).show();
                }else{

                    Call<BaseResult> remodify= memberService.modify("Description",modifyDto);

                    remodify.enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult basedata=response.body();
                            if(basedata!=null){
                                // The description extra is the untrimmed text, and it is returned
                                // with result code 11.
                                intent.putExtra("description",description_edit.getText().toString());
                                setResult(11,intent);
                                finish();
                            }else{
                                Toast.makeText(SetPropertyActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });


                }

                break;
            default:
                break;
        }
    }





    /**
     * Returns the option at the ListView's checked position from wanZhengInfo, or null when
     * nothing is checked (-1). The result is correct only while the ListView's rows follow the
     * same order as wanZhengInfo, which holds when the list was attached through handler.
     */
    private WanZhengInfo pickNum(ListView listView) {
        int position = listView.getCheckedItemPosition();

        LogUtil.i("dddd>>>>>>>>>>>>>>"+position);
        WanZhengInfo wanzheng=null;
        if(-1!=position){
             wanzheng=wanZhengInfo.get(position);
        }

        return wanzheng;
    }


}
