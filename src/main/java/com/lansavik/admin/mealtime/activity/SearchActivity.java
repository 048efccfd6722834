/*
 * Search screen: while the box is empty it shows hot keywords and recent history, and once text is
 * typed it shows live suggestions from the server. Each text change posts message 0 to the
 * handler, which switches the panels and requests suggestions. The hot-keyword reply triggers the
 * first history load, and onRestart clears the box and reloads history. Every way of choosing a
 * term, whether a hot keyword, a history row, a suggestion or the keyboard search key, goes
 * through gotoOtherAndSave, which records it in the database and opens SearchResultActivity.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.KeyWordAdapter;
import com.lansavik.admin.mealtime.adapter.KeywordListAdapter;
import com.lansavik.admin.mealtime.adapter.SearchHistoryAdapter;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.SearchHistory;
import com.lansavik.admin.mealtime.entity.Service.KeywordDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.tool.AllListView;
import com.lansavik.admin.mealtime.tool.MyListView;
import com.lansavik.admin.mealtime.tool.ShouyeGridView;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SearchActivity extends BaseActivity {
    private TextView delete_history_search, search_quxiao;
    private Retrofit instances;
    private CommonService commonService;
    private List<KeywordDto> list;
    private DBManger dbManger;
    /**
     * Titles shown in the history panel, newest first, filled by initHistoryData with at most nine
     * entries.
     */
    private List<String> historyMsg = new ArrayList<>();
    private KeyWordAdapter hotkeyAdapter;
    private KeywordListAdapter adapter;
    private ListView keyword_listview;
    private EditText search_edittext;
    private LinearLayout search_history_linear, search_hot_linear;
    private ShouyeGridView hot_key_gridview;
    private MyListView history_search_listvew;
    private ImageView search_quxiao_image;
    private List<KeywordDto> hotkeyList;
    /**
     * Created on the main thread as a field, so its messages run on the UI thread after the
     * current event finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String keyword = search_edittext.getText().toString().trim();
                    // The text is trimmed, so a box holding only spaces is treated as empty and
                    // shows the hot and history panels again.
                    if (TextUtils.isEmpty(keyword)) {
                        if (adapter != null)
                            adapter.clear();
                        search_quxiao_image.setVisibility(View.GONE);
                        keyword_listview.setVisibility(View.GONE);
                        // History is shown only when historyMsg has entries, so an empty history
                        // never shows an empty panel.
                        if (historyMsg.size() == 0)
                            search_history_linear.setVisibility(View.GONE);
                        else
                            search_history_linear.setVisibility(View.VISIBLE);
                        search_hot_linear.setVisibility(View.VISIBLE);

                    } else {
                        keyword_listview.setVisibility(View.VISIBLE);
                        search_quxiao_image.setVisibility(View.VISIBLE);
                        search_history_linear.setVisibility(View.GONE);
                        search_hot_linear.setVisibility(View.GONE);
                        initKeyWordData(keyword);
                    }
                    break;
            }
        }
    };


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search);
        // 通过使用HttpService开启服务
        instances = HttpService.Instances();
        // 通过Retrofit获取到CommonService的动态代理
        commonService = instances.create(CommonService.class);
        dbManger = new DBManger(this);
        list = new ArrayList<>();
        initView();
        hotkeyList = new ArrayList<>();
        hotkeyAdapter = new KeyWordAdapter(hotkeyList, this);
        hot_key_gridview.setAdapter(hotkeyAdapter);
        // History is loaded only when this reply carries a body; if the request fails, history
        // stays hidden until onRestart reloads it.
        commonService.hotkey(6).enqueue(new Callback<List<KeywordDto>>() {
            @Override
            public void onResponse(retrofit.Response<List<KeywordDto>> response, Retrofit retrofit) {
                List<KeywordDto> body = response.body();
                if (body != null) {
                    if (body.size() != 0) {
                        hotkeyList.addAll(body);
                        hotkeyAdapter.notifyDataSetChanged();
                    }
                    initHistoryData();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

        search_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only posts a message; the panel switch and suggestion request happen
                // when the handler processes it.
                Message message = handler.obtainMessage();
                message.what = 0;
                message.sendToTarget();
            }
        });

        keyword_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion list is cleared and refilled by each reply, so the position is
                // checked against its current size before indexing.
                if (position < list.size()) {
                    String name = list.get(position).Name;
                    gotoOtherAndSave(name);
                }

            }
        });
    }

    private void gotoOtherAndSave(String stringWord) {
        // Called from each pick path; the term is removed and then added again before the results
        // screen opens.
        dbManger.deleteHis(stringWord);
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setTitle(stringWord);
        dbManger.addHistory(searchHistory);
        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        intent.putExtra("searchkey", stringWord);
        SearchActivity.this.startActivity(intent);
    }


    private void initHistoryData() {
        List<SearchHistory> searchHistories = dbManger.selectHistory();
        historyMsg.clear();
        if (searchHistories != null) {
            if (searchHistories.size() != 0) {
                // Rows are read from the end backwards: with 4 rows the titles come from indexes
                // 3, 2, 1, 0; with 15 rows i runs from 14 down to 6, giving nine titles.
                if (searchHistories.size() < 10) {
                    for (int i = searchHistories.size() - 1; i >= 0; i--) {
                        historyMsg.add(searchHistories.get(i).getTitle());
                    }
                } else {
                    for (int i = searchHistories.size() - 1; i > searchHistories.size() - 10; i--) {
                        historyMsg.add(searchHistories.get(i).getTitle());
                    }
                }
                search_history_linear.setVisibility(View.VISIBLE);
            } else {
                search_history_linear.setVisibility(View.GONE);
            }
            // A new adapter is built on each call over the shared historyMsg list.
            SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(historyMsg, this);
            history_search_listvew.setAdapter(searchHistoryAdapter);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing the text fires the watcher, whose queued message runs after this method
        // returns, so the empty branch sees the history already reloaded by the next line.
        search_edittext.setText("");
        initHistoryData();
    }

    private void initView() {
        hot_key_gridview = (ShouyeGridView) findViewById(R.id.hot_key_gridview);
        // A transparent colour as the selector means pressed items get no highlight.
        hot_key_gridview.setSelector(new ColorDrawable(0));
        hot_key_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = hotkeyList.get(position).Name;
                gotoOtherAndSave(name);
            }
        });
        //搜索关键字
        keyword_listview = (ListView) findViewById(R.id.keyword_listview);
        //搜索编辑框
        search_edittext = (EditText) findViewById(R.id.search_edittext);
        search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyCode) {
                // Only the keyboard search action is consumed, by returning true; other actions
                // return false and are handled by the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) search_edittext
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // With an empty or blank box the keyboard is hidden and nothing is searched or
                    // saved.
                    if (!TextUtils.isEmpty(search_edittext.getText().toString().trim())) {
                        gotoOtherAndSave(search_edittext.getText().toString().trim());

                    }
                    return true;
                }
                return false;
            }
        });

        search_history_linear = (LinearLayout) findViewById(R.id.search_history_linear);
        // Kept hidden until initHistoryData finds stored entries.
        search_history_linear.setVisibility(View.GONE);

        search_hot_linear = (LinearLayout) findViewById(R.id.search_hot_linear);


        search_quxiao = (TextView) findViewById(R.id.search_quxiao);
        search_quxiao.setOnClickListener(this);

        delete_history_search = (TextView) findViewById(R.id.delete_history_search);
        delete_history_search.setOnClickListener(this);
        //取消图片
        search_quxiao_image = (ImageView) findViewById(R.id.search_quxiao_image);
        search_quxiao_image.setOnClickListener(this);

        //历史搜索
        history_search_listvew = (MyListView) findViewById(R.id.history_search_listvew);
        AllListView.setListViewHeightBasedOnChildren(history_search_listvew);
        history_search_listvew.setSelector(new ColorDrawable(0));
        history_search_listvew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = historyMsg.get(position);
                gotoOtherAndSave(s);
            }
        });
    }

    private void initKeyWordData(final String keyword) {
        // keyword is final so the callback can pass the same text to the adapter it creates.
        commonService.suggestions(10, keyword).enqueue(new Callback<List<KeywordDto>>() {
            @Override
            public void onResponse(retrofit.Response<List<KeywordDto>> response, Retrofit retrofit) {
                List<KeywordDto> body = response.body();
                if (body != null) {
                    // The shared list is emptied and refilled; a new adapter is attached only when
                    // the reply has items.
                    list.clear();
                    list.addAll(body);
                    if (list.size() != 0) {
                        adapter = new KeywordListAdapter(list, SearchActivity.this, keyword);
                        keyword_listview.setAdapter(adapter);
                    } else if (adapter != null) {
                        // An empty response keeps the previous adapter, which shares the list
                        // that was just cleared, so it is told of the change.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text goes through the watcher, which resets the panels to the empty-box
            // view.
            case R.id.search_quxiao_image:
                search_edittext.setText("");
                break;
            case R.id.search_quxiao:
                finish();
                break;
            case R.id.delete_history_search:
                // The in-memory titles are cleared and the panel hidden along with the stored
                // history table, so the screen matches the emptied database.
                historyMsg.clear();
                search_history_linear.setVisibility(View.GONE);
                dbManger.deleteTalbe("history");
                break;
        }
    }


}
