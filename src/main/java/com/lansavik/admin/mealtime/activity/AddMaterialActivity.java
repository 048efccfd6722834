/*
 * Lets the user enter one ingredient name and a quantity, offers name suggestions from the server
 * while they type, and returns the entry to the calling screen. Each edit of the name field posts
 * message 0 to the handler. The handler reads the current text and either requests suggestions or
 * hides the list, and the reply fills listkey and rebuilds the list adapter. Tapping a suggestion
 * copies it into the name field and closes the list. The confirm button packs the entry into the
 * result intent and closes the screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.KeywordListAdapter;
import com.lansavik.admin.mealtime.entity.Service.KeywordDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeMaterialDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AddMaterialActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private TextView top_linear_sure,top_linear_title;
    private EditText addmateaial_name,addmateaial_number;

    private ListView materials_listview;
    private KeywordListAdapter adapter;
    private CommonService commonService;
    /**
     * Result payload. It starts empty for each instance and receives the confirmed entry just
     * before it is sent back as a Serializable extra.
     */
    private List<RecipeMaterialDto> list = new ArrayList<>();
    /**
     * Current suggestions, read by the item click listener and replaced by each network reply. It
     * is emptied after a pick and at the start of every reply.
     */
    private List<KeywordDto> listkey = new ArrayList<>();
    private Retrofit instances;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_add_material);
        // The service is created before findviews wires the text watcher, because any text change
        // can lead to a suggestion request through the handler.
        instances = HttpService.Instances();
        commonService=instances.create(CommonService.class);
        findviews();
    }

    private void findviews() {
        top_linear_back = (LinearLayout)findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView)findViewById(R.id.top_linear_title);
        top_linear_title.setText("食材清单");
        top_linear_sure = (TextView)findViewById(R.id.top_linear_sure);
        top_linear_sure.setText(R.string.sure_name);
        top_linear_sure.setOnClickListener(this);

        addmateaial_name = (EditText)findViewById(R.id.addmateaial_name);
        addmateaial_number = (EditText)findViewById(R.id.addmateaial_number);
        materials_listview = (ListView)findViewById(R.id.materials_listview);
        materials_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bound ignores taps that no longer match a suggestion, for example after
                // listkey has been emptied by a newer reply.
                if (position<listkey.size()){
                    String name = listkey.get(position).Name;
                    // Setting the text fires the text watcher; its queued message is dropped so no
                    // suggestion request follows for the chosen name.
                    addmateaial_name.setText("");
                    addmateaial_name.setText(name);
                    handler.removeMessages(0);
                    // Emptying and hiding the list closes the suggestions until the user edits the
                    // name again.
                    listkey.clear();
                    materials_listview.setVisibility(View.GONE);
                }
            }
        });

        //给搜索框注册一个文本监听，文本变化时通知handler刷新联想词
                    addmateaial_name.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Only a flag is sent, and the handler reads the field itself. When
                            // typing is fast, each queued message therefore uses the text that is
                            // current when it is handled, not the text at the time of the edit.
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            message.sendToTarget();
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
                // Both fields must be non-empty after trimming, or the tap does nothing. For
                // example, a name of "egg" with a blank quantity keeps the screen open.
                String name = addmateaial_name.getText().toString().trim();
                String number = addmateaial_number.getText().toString().trim();
                if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(number))
                {
                    RecipeMaterialDto materialDto = new RecipeMaterialDto();
                    materialDto.Name=addmateaial_name.getText().toString().trim();
                    // The quantity text is stored in Units exactly as typed. It is not parsed as a
                    // number.
                    materialDto.Units=addmateaial_number.getText().toString().trim();
                    list.add(materialDto);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller reads the list under the key mymaterial with result code 2. The
                    // cast works because the runtime list is an ArrayList, which is Serializable.
                    bundle.putSerializable("mymaterial", (Serializable) list);
                    intent.putExtras(bundle);
                    setResult(2,intent);
                    finish();
                }
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The text is trimmed, so a field holding only spaces hides the list instead
                    // of sending a request.
                    final String key = addmateaial_name.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)){
                        initKeyWordData(key);
                    }else {
                        materials_listview.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void initKeyWordData(final String key) {
        // Each reply replaces listkey as a whole, so when requests overlap, the reply that arrives
        // last decides what is shown.
        commonService.suggestions(15,key).enqueue(new Callback<List<KeywordDto>>() {
            @Override
            public void onResponse(Response<List<KeywordDto>> response, Retrofit retrofit) {
                List<KeywordDto> body = response.body();
                // listkey is cleared even when the body is null. In that case the list view keeps
                // whatever visibility it had.
                listkey.clear();
                if (body!=null){
                    listkey.addAll(body);
                    if (listkey.size()!=0){
                        materials_listview.setVisibility(View.VISIBLE);
                        // The new adapter gets the key this request was made with, not the field's
                        // current text.
                        adapter = new KeywordListAdapter(listkey,AddMaterialActivity.this,key);
                        materials_listview.setAdapter(adapter);
                    }else {
                        materials_listview.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }


}
