/*
 * Shows the tribe members returned by the invites request as a multi-select list, and sends the
 * IDs of the picked members to inviteTribe. setContentView builds the services, views, adapter and
 * progress dialog, then calls initData, which fills the shared list and refreshes the adapter.
 * Item clicks keep three things in step: the ListView check state, each entity's checked flag, and
 * selectList. The confirm button reads selectList, so whatever the user last toggled decides what
 * gets sent.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.AddManagerAdapter;
import com.lansavik.admin.mealtime.entity.MemberImgDto;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**我的邀请
 */
public class TribeMyInvitectivity extends BaseActivity {
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private TextView top_linear_sure;
    private ListView tribe_my_invite;
    /**
     * Backing list handed to the adapter by reference; rows are appended in server order and the
     * adapter only sees them after notifyDataSetChanged.
     */
    private List<MemberImgDto> list;
    private int tribeId;
    private int mytype;
    private Retrofit instances;
    private TribeService tribeService;
    private AddManagerAdapter adapter;
    private ProgressDialog pd;
    /**
     * Holds the same objects that sit in list for every checked row, in the order they were
     * checked.
     */
    private List<MemberImgDto> selectList;
    private MemberService memberService;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_tribe_my_invitectivity);
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        memberService = instances.create(MemberService.class);
        tribeId = DataManager.getInstance(this).getTribeId();
        // Read before findViews because the title is picked from it; 1 and 2 set a title, while
        // the default 0 or any other value leaves the layout's title text unchanged.
        mytype = getIntent().getIntExtra("mytype", 0);
        selectList = new ArrayList<>();
        findViews();
        // Created after findViews, which is fine because the click listener only reads list when a
        // row is clicked.
        list = new ArrayList<>();
        tribe_my_invite.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new AddManagerAdapter(list, this,tribe_my_invite);
        tribe_my_invite.setAdapter(adapter);
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Stays visible until initData's callback dismisses it, whether the request succeeds or
        // fails.
        pd.show();
        initData();
    }

    private void initData() {
        // Runs asynchronously; the dialog is dismissed before the body is checked, so a null body
        // just leaves the empty view showing.
        tribeService.invites(tribeId,mytype, 100, 1).enqueue(new Callback<List<com.lansavik.admin.mealtime.entity.Service.MemberImgDto>>() {
            @Override
            public void onResponse(Response<List<com.lansavik.admin.mealtime.entity.Service.MemberImgDto>> response, Retrofit retrofit) {
                List<com.lansavik.admin.mealtime.entity.Service.MemberImgDto> body = response.body();
                pd.dismiss();
                if(body!=null){
                    for(int i=0;i<body.size();i++){
                        // Copies each service DTO field by field into the list entity the adapter
                        // works with.
                        MemberImgDto memberImgDto=new MemberImgDto();
                        memberImgDto.setId(body.get(i).Id);
                        memberImgDto.setImgAccessKey(body.get(i).ImgAccessKey);
                        memberImgDto.setAccessLevel(body.get(i).AccessLevel);
                        memberImgDto.setNickname(body.get(i).Nickname);
                        memberImgDto.setLevel(body.get(i).Level);
                        memberImgDto.setTribeCount(body.get(i).TribeCount);
                        // The RepiceCount field of the response is stored as the entity's topic
                        // count.
                        memberImgDto.setTopicCount(body.get(i).RepiceCount);
                        memberImgDto.setGender(body.get(i).Gender);
                        list.add(memberImgDto);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
            }
        });
    }

    private void findViews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        if(mytype==1){
        top_linear_title.setText(R.string.my_invite);}
        if(mytype==2){
        top_linear_title.setText("我的粉丝");
        }
        top_linear_sure = (TextView) findViewById(R.id.top_linear_sure);
        top_linear_sure.setText(R.string.sure_name);
        top_linear_sure.setOnClickListener(this);
        tribe_my_invite = (ListView) findViewById(R.id.tribe_my_invite);
        tribe_my_invite.setEmptyView(findViewById(R.id.tribe_my_invite_noda));
        tribe_my_invite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the row: the checked flag on the entity decides the direction, so the
                // entity and the ListView check state must be changed together.
                if (list.get(position).isChecked()) {
                    tribe_my_invite.setItemChecked(position, false);
                    list.get(position).setChecked(false);
                    MemberImgDto memberImgDto=list.get(position);
                    // Removes the same object instance that was added when the row was checked.
                    selectList.remove(memberImgDto);
                } else {
                    tribe_my_invite.setItemChecked(position, true);
                    list.get(position).setChecked(true);
                    MemberImgDto memberImgDto=list.get(position);
                    selectList.add(memberImgDto);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:
                // With two checked members of IDs 7 and 9, integerList becomes [7, 9] in check
                // order.
                if(selectList.size()!=0){
                ArrayList<Integer>integerList=new ArrayList<Integer>();
                for(int i=0;i<selectList.size();i++){
                    integerList.add(selectList.get(i).getId());
                }
                    memberService.inviteTribe(tribeId,integerList).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult body=response.body();
                            if(body!=null){
                                // State 0 closes the screen; any other state shows the server
                                // message, and a null body or a network failure leaves the screen
                                // open with no feedback.
                                if(body.State==0){
                                    finish();

                                }else {
                                    Toast.makeText(TribeMyInvitectivity.this,body.Message,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });

                }else {
                    // Nothing is sent when no member is checked.
                    Toast.makeText(this,"请选择好友",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
