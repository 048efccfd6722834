/*
 * Shows a list of members fetched by type and opens a member's page when a row is tapped. The type
 * extra picks the title and is passed to lastadmrie. A progress dialog covers the request. The
 * adapter is attached only after a non-empty reply has been added to the list. The tapped member's
 * id reaches PersonActivity through DataManager.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.AdmrieAdapter;
import com.lansavik.admin.mealtime.entity.Service.GuangXiangAdmrieDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AdmrieActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private AdmrieAdapter admrieAdapter;
    private ListView admrie_listview;
    private List<GuangXiangAdmrieDto> list;
    private Retrofit instances;
    private MemberService memberService;
    private int type;
    private ProgressDialog pd;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_admrie);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);

        top_linear_back = (LinearLayout)findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        // If the extra is missing, type defaults to 0. That leaves the title from the layout and
        // still sends 0 to the server.
        type = getIntent().getIntExtra("type",0);
        top_linear_title = (TextView)findViewById(R.id.top_linear_title);
        if(type==0){

        }else if(type==1){
            top_linear_title.setText("点赞榜单");
        }if(type==2){
            top_linear_title.setText("被赞榜单");
        }
        admrie_listview = (ListView)findViewById(R.id.admrie_listview);
        list = new ArrayList<>();
        admrieAdapter = new AdmrieAdapter(AdmrieActivity.this,list);

        pd = CustomProgressDialog.ctor(AdmrieActivity.this,R.style.progressdialog);
        // The dialog is dismissed when the reply or a failure arrives. It is cancelable too.
        pd.setCancelable(true);
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog from being dimmed.
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        pd.show();

        memberService.lastadmrie(type).enqueue(new Callback<List<GuangXiangAdmrieDto>>() {
            @Override
            public void onResponse(Response<List<GuangXiangAdmrieDto>> response, Retrofit retrofit) {
                List<GuangXiangAdmrieDto> body = response.body();
                pd.dismiss();
                if (body!=null){
                    if (body.size()!=0){
                        list.addAll(body);
                        // Ten or more entries add a footer view. The footer is added before
                        // setAdapter because older ListView versions reject a footer added after
                        // an adapter is set.
                        if (list.size()>=10){
                            View inflate = getLayoutInflater().inflate(R.layout.myfooterview,null);
                            admrie_listview.addFooterView(inflate);
                        }
                        // An empty or missing body never attaches the adapter, so the list stays
                        // blank.
                        admrie_listview.setAdapter(admrieAdapter);
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
            }
        });
        admrie_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past list.size() belong to the footer and are ignored. For
                // example, with 12 entries, position 12 is the footer.
                if (position<list.size()){
                    // The member id is passed through DataManager rather than the intent, so
                    // PersonActivity is started with no extras.
                    DataManager.getInstance(AdmrieActivity.this).setMemberId(list.get(position).Id);
                    Intent intent = new Intent(AdmrieActivity.this,PersonActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.top_linear_back:
               finish();
               break;
       }
    }
}
