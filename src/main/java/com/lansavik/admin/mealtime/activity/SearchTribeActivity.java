/*
 * Lets the user type a tribe search term and, on the keyboard's search action, opens
 * OtherTribeActivity with that term. A cancel text is the only other control, and it just closes
 * the screen. setContentView prepares a Retrofit service and an empty keyword list before wiring
 * the views.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.KeywordListAdapter;
import com.lansavik.admin.mealtime.entity.Service.KeywordDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Retrofit;

public class SearchTribeActivity extends BaseActivity {
    private EditText search_tribe_edittext;
    private TextView serch_tribe_cancle;
    private Retrofit instances;
    private CommonService commonService;
    private List<KeywordDto> keywordlist;
    private KeywordListAdapter keywordListAdapter;
    private ListView search_tribe_listview;
    /**
     * Extra key under which the trimmed term is sent; SearchResultActivity reads an extra of the
     * same name.
     */
    public static final String SEARCH_NAME = "searchkey";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search_tribe);
        instances = HttpService.Instances();
        commonService = instances.create(CommonService.class);
        keywordlist = new ArrayList<>();
        findviews();
    }

    private void findviews() {
        serch_tribe_cancle = (TextView) findViewById(R.id.serch_tribe_cancle);
        serch_tribe_cancle.setOnClickListener(this);

        search_tribe_edittext = (EditText) findViewById(R.id.search_tribe_edittext);
        search_tribe_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for any other action leaves
                // it to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) search_tribe_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the term is checked, so it closes even when
                    // the term is blank.
                    imm.hideSoftInputFromWindow(SearchTribeActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!TextUtils.isEmpty(search_tribe_edittext.getText().toString().trim())) {
                        // A blank or spaces-only term does nothing more. Otherwise
                        // ActivityCollector.finishAll runs first, then the result screen starts
                        // with the trimmed term and type 2, and this activity finishes itself
                        // last.
                        ActivityCollector.finishAll();//清空Activity
                        Intent intent = new Intent(SearchTribeActivity.this, OtherTribeActivity.class);
                        intent.putExtra(SEARCH_NAME, search_tribe_edittext.getText().toString().trim());
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        SearchTribeActivity.this.finish();
                    }

                    // true is returned for every search action, blank or not, so the editor takes
                    // no further action on it.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serch_tribe_cancle:
                this.finish();
                break;
        }
    }
}
