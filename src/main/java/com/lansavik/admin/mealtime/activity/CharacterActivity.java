/*
 * Shows and edits the member's personal settings: taste preferences, favourite dishes, desired
 * effects, height, weight, birthday and job. On creation it builds a MemberService from the shared
 * Retrofit instance, binds the rows and requests the member attributes, which fill the labels and
 * are cached in fields. Tapping any row except birthday starts SetPropertyActivity with a flag
 * that also serves as the request code, and passes the cached value along. onActivityResult reads
 * the returned extras by that code and refreshes both the label and the cache. The birthday row
 * instead opens a DatePicker dialog on touch and sends the chosen date straight to the server
 * through modify.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberAttributes;
import com.lansavik.admin.mealtime.entity.Service.ModifyDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

//个性设置界面
public class CharacterActivity extends BaseActivity implements View.OnTouchListener{
    /**
     * Back button in the shared top bar; its id is top_linear_back, which onClick matches to
     * finish the screen.
     */
    private LinearLayout character_set_back;
    private TextView top_linear_title;
    /**
     * Tappable rows, one per setting; each registers this activity as its click listener in
     * initView, and the birthday row is also registered as a touch listener.
     */
    private RelativeLayout character_tearster_re,character_like_re,character_faction_re,
                                character_shengao_re,character_tizhong_re,character_shengri_re
                                ,character_zhiye_re;
    /**
     * Value labels beside the rows; light gray text marks a placeholder prompt and darker gray
     * marks an actual value.
     */
    private TextView character_tearster_my_text, character_like_my_text,
                        character_shengao_my_text,character_tizhong_my_text,character_shengri_my_text,
                        character_zhiye_my_text,character_faction_my_text;
    /**
     * Retrofit instance from HttpService, used here only to create memberService.
     */
    private Retrofit instances;
    private MemberService memberService;
    /**
     * Selected items for each list setting, taken from the server response and replaced by each
     * SetPropertyActivity result; they stay null until the attributes request returns, so a row
     * tapped before that passes a null extra.
     */
    private List<String> tastes, favorites,efficacies;
    /**
     * height and weight are kept as plain number strings for the tagName extra; year, month and
     * day are the zero-padded parts of the birthday, e.g. "05" for May, and stay null until the
     * birthday is known.
     */
    private String height,weight,year,month,day;
    /**
     * onActivityResult clears this list before adding the chosen job, so after a result it holds
     * exactly one entry; it is sent to the job picker as a string list extra.
     */
    private ArrayList<String> jobs=new ArrayList<>();//职业


    /**
     * Sets the layout, then creates the service before calling initView and initData; initData
     * needs both memberService and the label views, so this order must hold.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_character);
        instances= HttpService.Instances();
        memberService=instances.create(MemberService.class);
        initView();
        initData();
    }


    //网络请求
    private void initData() {
        // Asynchronous request for the member attributes; a failure or an empty body leaves every
        // label at its layout default and every cached field null.
        memberService.attributes().enqueue(new Callback<MemberAttributes>() {
            @Override
            public void onResponse(Response<MemberAttributes> response, Retrofit retrofit) {
                // body() is null for a non-success response, which skips all the updates below.
                MemberAttributes myBody=response.body();
                if (myBody!=null){

                    //口味
                    tastes=myBody.Tastes;
                    String tastess= "";
                    // Builds a string with a leading comma, e.g. [sweet, sour] gives
                    // ",sweet,sour"; the substring(1) below drops that first comma to show
                    // "sweet,sour".
                    for (int i=0;i<tastes.size();i++){
                        tastess=tastess+","+tastes.get(i);
                    }
                    // An empty list shows a prompt in light gray instead; this branch also keeps
                    // substring(1) from running on an empty string, where it would throw.
                    if (tastes.size()==0){
                        character_tearster_my_text.setText("请选择您的口味偏好");
                        character_tearster_my_text.setTextColor(Color.rgb(204, 204, 204));
                    }else {
                        character_tearster_my_text.setText(tastess.substring(1, tastess.length()));
                        character_tearster_my_text.setTextColor(Color.rgb(101, 101, 101));
                    }

                    //喜好
                    favorites=myBody.Favorites;
                    String favoritess="";
                    // Same comma join and trim as for the tastes, with its own placeholder prompt.
                    for (int j=0;j<favorites.size();j++){
                        favoritess= favoritess+","+favorites.get(j);
                    }
                    if (favorites.size()==0){
                        character_like_my_text.setText("您喜欢吃那些菜");
                        character_like_my_text.setTextColor(Color.rgb(204, 204, 204));
                    }else {
                        character_like_my_text.setText(favoritess.substring(1, favoritess.length()));
                        character_like_my_text.setTextColor(Color.rgb(101, 101, 101));
                    }

                    //功效
                    efficacies=myBody.Efficacies;
                    String efficaciess="";
                    // Same comma join and trim again, for the desired effects.
                    for (int m=0;m<efficacies.size();m++){
                        efficaciess= efficaciess+","+efficacies.get(m);
                    }
                    if (efficacies.size()==0){
                        character_faction_my_text.setText("您希望达到什么功效");
                        character_faction_my_text.setTextColor(Color.rgb(204, 204, 204));
                    }else {
                        character_faction_my_text.setText(efficaciess.substring(1,efficaciess.length()));
                        character_faction_my_text.setTextColor(Color.rgb(101, 101, 101));
                    }

                    //身高
                    height=myBody.Height+"";
                    //体重
                    weight=myBody.Weight+"";
                    // Height and weight are shown with units but cached without them, so the
                    // pickers receive just the number, e.g. "170".
                    character_shengao_my_text.setText(myBody.Height+"cm");
                    character_tizhong_my_text.setText(myBody.Weight+"kg");

                    //出生日期
                    character_shengri_my_text.setText(myBody.Birthday.substring(0,10));
                    // Birthday must start with at least 10 characters in yyyy-MM-dd form; e.g.
                    // "1990-05-12T00:00:00" shows "1990-05-12" and caches year "1990", month "05",
                    // day "12".
                    year=myBody.Birthday.substring(0,4);
                    month=myBody.Birthday.substring(5,7);
                    day=myBody.Birthday.substring(8,10);

                    //职业
                    String job=myBody.Job;
                    // An empty or null job shows a prompt and leaves jobs empty; otherwise the job
                    // is added, so the picker receives it.
                    if (!TextUtils.isEmpty(job)){
                        character_zhiye_my_text.setText(myBody.Job);
                        jobs.add(myBody.Job);
                    }else {
                        character_zhiye_my_text.setText("选择职业");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    //控件定义
    private void initView() {
        // Looks up each row and label and wires their listeners; this must run before initData,
        // whose callback writes into these labels.
        character_set_back= (LinearLayout) findViewById(R.id.top_linear_back);
        character_set_back.setOnClickListener(this);
        top_linear_title= (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("个性设置");
        character_tearster_re= (RelativeLayout) findViewById(R.id.character_tearster_re);
        character_tearster_re.setOnClickListener(this);
        character_tearster_my_text= (TextView) findViewById(R.id.character_tearster_my_text);
        character_like_re= (RelativeLayout) findViewById(R.id.character_like_re);
        character_like_re.setOnClickListener(this);
        character_like_my_text= (TextView) findViewById(R.id.character_like_my_text);
        character_faction_re= (RelativeLayout) findViewById(R.id.character_faction_re);
        character_faction_re.setOnClickListener(this);
        character_faction_my_text= (TextView) findViewById(R.id.character_faction_my_text);
        character_shengao_re= (RelativeLayout) findViewById(R.id.character_shengao_re);
        character_shengao_re.setOnClickListener(this);
        character_shengao_my_text= (TextView) findViewById(R.id.character_shengao_my_text);
        character_tizhong_re= (RelativeLayout) findViewById(R.id.character_tizhong_re);
        character_tizhong_re.setOnClickListener(this);
        character_tizhong_my_text= (TextView) findViewById(R.id.character_tizhong_my_text);
        character_shengri_re= (RelativeLayout) findViewById(R.id.character_shengri_re);
        character_shengri_re.setOnClickListener(this);
        character_shengri_my_text= (TextView) findViewById(R.id.character_shengri_my_text);
        // Only the birthday row gets the touch listener, which opens the date dialog; onClick has
        // no case for this row.
        character_shengri_re.setOnTouchListener(this);
        character_zhiye_re= (RelativeLayout) findViewById(R.id.character_zhiye_re);
        character_zhiye_re.setOnClickListener(this);
        character_zhiye_my_text= (TextView) findViewById(R.id.character_zhiye_my_text);
    }





    //控件单击监听
    @Override
    public void onClick(View v) {
        // One Intent serves every case; the flag extra tells SetPropertyActivity which setting to
        // edit and is reused as the request code, so onActivityResult can route the reply by the
        // same number.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.character_tearster_re://口味偏好
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",6);
                Bundle bundle=new Bundle();
                // The list is cast to Serializable, and each list setting uses its own extra key:
                // tastes, xihao or gongxiao.
                bundle.putSerializable("tastes", (Serializable) tastes);
                intent.putExtras(bundle);
                startActivityForResult(intent, 6);
                break;
            case R.id.character_like_re://喜好
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",13);
                Bundle bundle1=new Bundle();
                bundle1.putSerializable("xihao", (Serializable) favorites);
                intent.putExtras(bundle1);
                startActivityForResult(intent, 13);
                break;
            case R.id.character_faction_re://功效
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",14);
                Bundle bundle2=new Bundle();
                bundle2.putSerializable("gongxiao", (Serializable) efficacies);
                intent.putExtras(bundle2);
                startActivityForResult(intent, 14);
                break;
            case R.id.character_shengao_re://身高
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",4);
                // Height and weight both use the tagName key; only the flag, 4 or 3, tells them
                // apart.
                intent.putExtra("tagName", height);
                startActivityForResult(intent, 4);
                break;
            case R.id.character_tizhong_re://体重
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",3);
                intent.putExtra("tagName", weight);
                startActivityForResult(intent, 3);
                break;
            case R.id.character_zhiye_re://职业
                intent.setClass(CharacterActivity.this,SetPropertyActivity.class);
                intent.putExtra("flag",9);
                // The job list travels as a string ArrayList, which is why jobs is declared as
                // ArrayList rather than List.
                intent.putStringArrayListExtra("jobs",jobs);
                startActivityForResult(intent, 9);
                break;

            default:
                break;
        }
    }


    //回调触发
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned Intent is applied; a picker that returns no
        // data changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 4://身高
                    // A missing shengao extra yields the default 0, which is then shown as "0cm"
                    // and cached as "0".
                    int sg = data.getIntExtra("shengao",0);
                    character_shengao_my_text.setText(sg+"cm");
                    height= ""+sg;
                    break;
                case 3://体重
                    int tzh = data.getIntExtra("tizhong",0);
                    character_tizhong_my_text.setText(tzh+"kg");
                    weight= ""+tzh;
                    break;
                case 6://口味偏好
                    // Each list setting returns two extras: an already joined display string, and
                    // the list itself under mk, mx or gx, which replaces the cache so the next tap
                    // passes the new selection.
                    String mykouwei=data.getStringExtra("kouwei");
                    tastes= (List<String>) data.getSerializableExtra("mk");
                    character_tearster_my_text.setText(mykouwei);
                    character_tearster_my_text.setTextColor(Color.rgb(101, 101, 101));
                    break;
                case 13://喜好
                    String xihao=data.getStringExtra("xihao");
                    favorites=(List<String>) data.getSerializableExtra("mx");
                    character_like_my_text.setText(xihao);
                    character_like_my_text.setTextColor(Color.rgb(101, 101, 101));
                    break;
                case 14://功效
                    String faction=data.getStringExtra("faction");
                    efficacies=(List<String>) data.getSerializableExtra("gx");
                    character_faction_my_text.setText(faction);
                    character_faction_my_text.setTextColor(Color.rgb(101, 101, 101));
                    break;
                case 9://职业
                    // jobs is cleared before adding, so it holds only the latest choice.
                    String zhiye=data.getStringExtra("zhiye");
                    character_zhiye_my_text.setText(zhiye);
                    jobs.clear();
                    jobs.add(zhiye);
                    break;

                default:
                    break;
            }
        }
    }


    //触摸监听，弹出日期选择器
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens the dialog; the later move and up events of the same gesture fall
        // through to the final return.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final AlertDialog.Builder builder =new AlertDialog.Builder(CharacterActivity.this);
            View view= View.inflate(CharacterActivity.this, R.layout.riqi_dialog,null);
            // The picker comes from the riqi_dialog layout and is final so that the button
            // listener can read its date.
            final DatePicker datePicker= (DatePicker) view.findViewById(R.id.date_picker);
            builder.setView(view);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // year, month and day are set only after the attributes request succeeds, so until
            // then the picker keeps its default date. DatePicker months are
            // zero-based, so the stored "05" becomes 4.
            if (year != null && month != null && day != null) {
                datePicker.init(Integer.valueOf(year), Integer.valueOf(month)-1,Integer.valueOf(day), null);
            }
            switch (v.getId()) {
                case R.id.character_shengri_re://生日
                    builder.setTitle("设置生日");
                    builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringBuffer sb = new StringBuffer();
                            // Formats as yyyy-MM-dd and adds 1 to the zero-based month; e.g. year
                            // 1990, month 4, day 7 gives "1990-05-07", the same shape that
                            // initData parses.
                            sb.append(String.format("%d-%02d-%02d",
                                    datePicker.getYear(),
                                    datePicker.getMonth() + 1,
                                    datePicker.getDayOfMonth()));
                            final String sr=sb.toString();
                            ModifyDto modifyDto=new ModifyDto();
                            modifyDto.Value=sr;
                            // Sends the date under the Birthday key; the cached parts change only
                            // when the response has a body, so the next dialog opens on that date.
                            memberService.modify("Birthday", modifyDto).enqueue(new Callback<BaseResult>() {
                                @Override
                                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                    BaseResult myBody=response.body();
                                    if (myBody!=null){
                                        character_shengri_my_text.setText(sr);
                                        // Same fixed positions as in initData, valid because sr
                                        // always has the yyyy-MM-dd form built above.
                                        year=sr.substring(0,4);
                                        month=sr.substring(5,7);
                                        day=sr.substring(8,10);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });

                            // Runs right after enqueue, before any response arrives, so the label
                            // shows the new date whatever the server answers.
                            character_shengri_my_text.setText(sr);
                            dialog.cancel();
                        }
                    });
                    // Cancel with a null listener just closes the dialog.
                    builder.setNegativeButton("取消", null);
                    break;

                default:
                    break;
            }
            Dialog dialog=builder.create();
            dialog.show();
        }
        // Returning true consumes every touch event on the row, so its click listener does not
        // fire and the dialog is the only action.
        return true;
    }
}
