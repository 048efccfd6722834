/*
 * Shows a grid of image URLs passed in by the caller and returns the tapped one as the activity
 * result. The caller supplies the list as the serializable "url" extra. A tap puts that URL under
 * FACE_URL with result code 2 and closes the screen. The back control closes it without setting a
 * result.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.SelectFaceAdapter;

import java.util.ArrayList;

public class SelectFaceActivity extends BaseActivity {
    private GridView select_face_gridview;
    private SelectFaceAdapter selectFaceAdapter;
    private ArrayList<String> list;
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    public static final String FACE_URL = "face_url";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_select_face);
        initView();
        list = new ArrayList<>();
        // The "url" extra must be present: a missing one gives null, and addAll then throws
        // NullPointerException.
        ArrayList<String> url = (ArrayList<String>) getIntent().getSerializableExtra("url");
        list.addAll(url);
        selectFaceAdapter = new SelectFaceAdapter(list, this);
        select_face_gridview.setAdapter(selectFaceAdapter);
        select_face_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SelectFaceActivity.this, PostActivity.class);
                // position indexes list directly, so the grid must show the URLs in list order for
                // the right one to be returned.
                intent.putExtra(FACE_URL, list.get(position));
                // The caller must check for result code 2 before reading FACE_URL.
                setResult(2, intent);
                finish();
            }
        });
    }

    private void initView() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.select_face);

        select_face_gridview = (GridView) findViewById(R.id.select_face_gridview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
        }
    }
}
