/*
 * Shows a grid of scenes fetched once from TagService, with a progress dialog that stays up until
 * the call ends. Tapping an item opens SceneDetailActivity with that scene's Id and closes this
 * screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.SceneActivityAdapter;
import com.lansavik.admin.mealtime.entity.Service.SceneListDto;
import com.lansavik.admin.mealtime.services.tag.TagService;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SceneActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private List<SceneListDto> list;

    private GridView activity_scene_gridview;
    private Retrofit instances;
    private TagService tagService;
    private SceneActivityAdapter adapter;
    private ProgressDialog pd;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_scene);

        // The dialog can be cancelled and does not dim the screen behind it; it is shown before
        // the request starts.
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        pd.show();
        instances = HttpService.Instances();
        tagService = instances.create(TagService.class);

        // The list is created before initView because the item click listener reads it, and the
        // adapter built later wraps the same list.
        list = new ArrayList<>();
        initView();
        initData();
    }

    private void initData() {
        Call<List<SceneListDto>> call = tagService.scene(15, 1);
        call.enqueue(new Callback<List<SceneListDto>>() {
            @Override
            public void onResponse(Response<List<SceneListDto>> response, Retrofit retrofit) {
                List<SceneListDto> body = response.body();
                pd.dismiss();
                if (body != null) {
                    if (body.size() != 0) {
                        list.addAll(body);
                    }
                }
                adapter = new SceneActivityAdapter(list, SceneActivity.this);
                activity_scene_gridview.setAdapter(adapter);
                // A transparent selector hides the grid's default highlight on the pressed item.
                activity_scene_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            }

            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
            }
        });

    }

    private void initView() {
        activity_scene_gridview = (GridView) findViewById(R.id.activity_scene_gridView1);
        activity_scene_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SceneActivity.this, SceneDetailActivity.class);
                intent.putExtra("sceneId", list.get(position).Id);
                startActivity(intent);
                finish();
            }
        });

        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("场景菜谱");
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
