/*
 * Lists four push options, preselects the row that matches the "push" extra, and returns the
 * tapped row to the caller. The result uses code 1 and carries the row index as "selectPush", then
 * the screen finishes.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.WanZhengInfoAdapter;
import com.lansavik.admin.mealtime.entity.WanZhengInfo;

import java.util.ArrayList;
import java.util.List;

public class PushSettingActivity extends BaseActivity {

    private TextView top_linear_title;
    private LinearLayout top_linear_back;
    private ListView push_listview;
    /**
     * Values 0 to 4 are handled, and 0 and 1 both select the first row.
     */
    private int push;//当前的推送设置
    private List<WanZhengInfo> list;
    private WanZhengInfoAdapter wanzhengInfoAdapter;
    private String whichactivity;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_push_setting);

        Intent intent = getIntent();
        // If the caller sent no "push" extra, this defaults to 0, which checks the first row.
        push = intent.getIntExtra("push", 0);
        //判断数据是在哪个界面传递过来的
        whichactivity = intent.getStringExtra("whichactivity");

        list = new ArrayList<WanZhengInfo>();
        wanzhengInfoAdapter = new WanZhengInfoAdapter(PushSettingActivity.this,list);

        findViews();
        push_listview.setAdapter(wanzhengInfoAdapter);

        initData();

        // The result is the zero-based row position, not the WanZhengInfo id. Tapping the last row
        // returns 3 although its id is 4.
        push_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                //状态
                intent.putExtra("selectPush",position);

                if ( whichactivity.equals("SetCommonTribeActivity") ) {
                    setResult(1, intent);
                }else {
                    setResult(1, intent);
                }
                finish();
            }
        });
    }

    /**
     * The ids 1 to 4 sit at positions 0 to 3, so for values 1 to 4 the checked row is push minus
     * one.
     */
    private void initData() {
        WanZhengInfo wanZhengInfo = new WanZhengInfo(1,"接收所有推送");
        WanZhengInfo wanZhengInfo2 = new WanZhengInfo(2,"仅收受菜单相关");
        WanZhengInfo wanZhengInfo3 = new WanZhengInfo(3,"仅接收部落相关");
        WanZhengInfo wanZhengInfo4 = new WanZhengInfo(4,"不接收任何");
        list.add(wanZhengInfo);
        list.add(wanZhengInfo2);
        list.add(wanZhengInfo3);
        list.add(wanZhengInfo4);

        // The mapping is push 0 or 1 to row 0, 2 to row 1, 3 to row 2 and 4 to row 3. Any other
        // value leaves no row checked.
        if ( push == 0 ) {
            push_listview.setItemChecked(0,true);
        }

        if ( push == 1 ) {
            push_listview.setItemChecked(0,true);
        }
        if ( push == 2 ) {
            push_listview.setItemChecked(1,true);
        }
        if ( push == 3 ) {
            push_listview.setItemChecked(2,true);
        }
        if ( push == 4 ) {
            push_listview.setItemChecked(3,true);
        }

        // The rows are added after the adapter is attached, so the adapter is told to redraw them.
        wanzhengInfoAdapter.notifyDataSetChanged();
    }

    private void findViews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("推送设置");

        push_listview = (ListView) findViewById(R.id.push_listview);
    }

    /**
     * Only the back bar is handled, and pressing it finishes without calling setResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
        }
    }
}
