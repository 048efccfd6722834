/*
 * Lets the user pick members of the current tribe, up to 3 minus the "managertotal" extra, and
 * send them to the server as managers. setContentView reads the tribe id from DataManager and
 * builds the list and adapter. It then fetches the members asynchronously into that list. Item
 * clicks keep three things in step: the ListView's checked state, each MemberImgDto's checked
 * flag, and selectList. The confirm control joins the selected ids into one comma-separated string
 * for TribeService.setmanager and closes the screen on a non-null reply.
 */
package com.lansavik.admin.mealtime.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.AddManagerAdapter;
import com.lansavik.admin.mealtime.entity.MemberImgDto;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SelectManagerActivity extends BaseActivity {
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private TextView top_linear_sure;
    private TextView add_manager_number;
    private ListView select_manager_member;
    private List<MemberImgDto> list;
    private List<MemberImgDto> selectList;
    private AddManagerAdapter addManagerAdapter;
    private Retrofit instances;
    private TribeService tribeService;
    private int tribeId;
    /**
     * Number of managers that may still be added, 3 minus managertotal; with managertotal 1 it is
     * 2.
     */
    private int addMore;
    private int managertotal;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_select_manager);
        managertotal = getIntent().getIntExtra("managertotal", 0);
        // A missing extra gives managertotal 0, so up to 3 members can be picked.
        addMore = 3 - managertotal;
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        tribeId = DataManager.getInstance(this).getTribeId();

        list = new ArrayList<>();
        selectList = new ArrayList<>();
        findVIews();
        select_manager_member.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The adapter gets the same list that initData fills later, so notifyDataSetChanged alone
        // is enough to show the fetched members.
        addManagerAdapter = new AddManagerAdapter(list, SelectManagerActivity.this
                , select_manager_member);
        select_manager_member.setAdapter(addManagerAdapter);
        initData();
        select_manager_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item's own checked flag, not the ListView's state, decides which branch
                // runs.
                if (list.get(position).isChecked()) {

                    select_manager_member.setItemChecked(position, false);
                    list.get(position).setChecked(false);
                    MemberImgDto removeMem = list.get(position);
                    // removeMem is the same object that was added to selectList from list, so this
                    // takes that entry out again.
                    selectList.remove(removeMem);

                } else if (selectList.size() < addMore){

                    // A new pick is allowed only while fewer than addMore are selected; with
                    // addMore 2, a third unchecked tap falls through to the else branch.
                    select_manager_member.setItemChecked(position, true);
                    list.get(position).setChecked(true);
                    MemberImgDto addMem = (MemberImgDto) list.get(position);
                    selectList.add(addMem);

                } else {
                    // At the limit the row is forced back to unchecked in both the ListView and
                    // the item, so a tap past the limit leaves nothing newly checked, and a toast
                    // states the limit.
                    select_manager_member.setItemChecked(position, false);
                    list.get(position).setChecked(false);
                    Toast.makeText(SelectManagerActivity.this, "最多可以添加" + addMore + "人", Toast.LENGTH_SHORT).show();

                }

                addManagerAdapter.notifyDataSetChanged();

            }
        });
    }

    private void initData() {
        tribeService.tribemembersall(tribeId, "3", "3", 100, 1).enqueue(new Callback<List<com.lansavik.admin.mealtime.entity.Service.MemberImgDto>>() {
            @Override
            public void onResponse(Response<List<com.lansavik.admin.mealtime.entity.Service.MemberImgDto>> response, Retrofit retrofit) {
                List<com.lansavik.admin.mealtime.entity.Service.MemberImgDto> body = response.body();
                if (body != null) {

                    // Each server DTO is copied field by field into the entity MemberImgDto that
                    // the adapter shows, with RepiceCount stored as the topic count.
                    for (int i = 0; i < body.size(); i++) {
                        MemberImgDto dto = new MemberImgDto();
                        dto.setId(body.get(i).Id);
                        dto.setImgAccessKey(body.get(i).ImgAccessKey);
                        dto.setAccessLevel(body.get(i).AccessLevel);
                        dto.setNickname(body.get(i).Nickname);
                        dto.setLevel(body.get(i).Level);
                        dto.setTribeCount(body.get(i).TribeCount);
                        dto.setTopicCount(body.get(i).RepiceCount);
                        dto.setGender(body.get(i).Gender);
                        list.add(dto);
                    }
                    // The list is refreshed once after the whole batch is added; a null body or a
                    // failed call leaves the list empty.
                    addManagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void findVIews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.add_tribe_manager);
        top_linear_sure = (TextView) findViewById(R.id.top_linear_sure);
        top_linear_sure.setText(R.string.sure_name);
        top_linear_sure.setOnClickListener(this);

        add_manager_number = (TextView) findViewById(R.id.add_manager_number);
        // Shows the same limit that addMore holds.
        add_manager_number.setText("最多还可以添加" + (3 - managertotal) + "位管理员");


        select_manager_member = (ListView) findViewById(R.id.select_manager_member);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:

                // Confirming with nothing selected only shows a toast, and no request is sent.
                if (selectList.size() == 0) {
                    Toast.makeText(this, "请选择管理员", Toast.LENGTH_SHORT).show();
                } else {
                    String s = "";
                    for (int m = 0; m < selectList.size(); m++) {
                        // Each id gets a leading comma, so ids 5 and 9 give ",5,9", and
                        // substring(1) below drops the first comma to send "5,9".
                        s = s + "," + selectList.get(m).getId();
                    }

                    tribeService.setmanager(tribeId, s.substring(1, s.length()), true).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult body = response.body();
                            if (body != null) {
                                // The screen closes only on a non-null body; a null body or a
                                // failed call keeps it open with the selection intact.
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });

                }

                break;
        }
    }
}
