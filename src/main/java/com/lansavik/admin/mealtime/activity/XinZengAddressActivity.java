/*
 * Lets the user set a hometown by tapping a province into the text field, optionally typing a city
 * after it, and saving. The save button sends the trimmed text as the "Hometown" field through
 * MemberService.modify. Only an accepted answer puts the text into the result intent and closes
 * the screen. An empty field, a refused answer or a network failure shows a toast and leaves the
 * screen open.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.ModifyDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 设置家乡：点省份填入，可再补充城市，保存后把新家乡以"home"返回（EditPerdateActivity 的请求码2）。
 * The extra "oldhome", when given, prefills the field. The screen closes only when the server
 * accepts the change (State 0), so a refused change leaves the old hometown.
 */
public class XinZengAddressActivity extends BaseActivity {

    /**
     * Shown in this order in the list; onItemClick indexes into this same array, so the adapter
     * and the click handler must keep using it.
     */
    private static final String[] PROVINCES = {"北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林",
            "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "海南", "四川",
            "贵州", "云南", "陕西", "甘肃", "青海", "台湾", "内蒙古", "广西", "西藏", "宁夏", "新疆", "香港", "澳门"};

    private LinearLayout top_linear_back;
    private TextView top_linear_sure;
    private EditText xinzeng_address_edit;
    private ListView xinzeng_address_listview;
    /**
     * Built once in setContentView from HttpService and reused for every save tap.
     */
    private MemberService memberService;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_xin_zeng_address);
        memberService = HttpService.Instances().create(MemberService.class);
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        TextView top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("设置家乡");
        top_linear_sure = (TextView) findViewById(R.id.top_linear_sure);
        top_linear_sure.setText("保存");
        top_linear_sure.setOnClickListener(this);

        xinzeng_address_edit = (EditText) findViewById(R.id.xinzeng_address_edit);
        String oldhome = getIntent().getStringExtra("oldhome");
        if (!TextUtils.isEmpty(oldhome)) {
            xinzeng_address_edit.setText(oldhome);
            // Puts the cursor after the prefilled text so that typing continues at the end.
            xinzeng_address_edit.setSelection(xinzeng_address_edit.getText().length());
        }

        xinzeng_address_listview = (ListView) findViewById(R.id.xinzeng_address_listview);
        xinzeng_address_listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, PROVINCES));
        xinzeng_address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province replaces the field; a city can be typed after it.
                xinzeng_address_edit.setText(PROVINCES[position] + " ");
                xinzeng_address_edit.setSelection(xinzeng_address_edit.getText().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:
                // final so that the callback returns exactly the text that was sent; tapping a
                // province after this does not change the result.
                final String home = xinzeng_address_edit.getText().toString().trim();
                // Because the text is trimmed first, a field holding only spaces counts as empty.
                if (TextUtils.isEmpty(home)) {
                    Toast.makeText(this, "请选择家乡", Toast.LENGTH_SHORT).show();
                    break;
                }
                ModifyDto modifyDto = new ModifyDto();
                modifyDto.Value = home;
                // The field name and the value travel separately: "Hometown" names the field, and
                // ModifyDto.Value carries the text.
                memberService.modify("Hometown", modifyDto).enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                        BaseResult baseResult = response.body();
                        // A null body, from an HTTP error or an unreadable answer, counts as a
                        // refusal just like a non-zero State.
                        if (baseResult != null && baseResult.State == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("home", home);
                            // RESULT_OK must be set before finish so that the caller receives this
                            // intent.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(XinZengAddressActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(XinZengAddressActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
    }
}
