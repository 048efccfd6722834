/*
 * Shows recipes similar to the one whose id DataManager holds, and opens a detail screen for a
 * tapped entry. setContentView reads the id, binds the list to an empty array and shows a progress
 * dialog; initData then fetches the similar recipes and appends them in place. A tap stores the
 * tapped id back into DataManager, shows the same dialog again, fetches the full RecipeDto and
 * picks the detail activity from its RecipeType.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.RecommedAdapter;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 相关推荐
 */
public class RecommendActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private TextView top_linear_title;

    private ListView recomend_listview;
    private RecommedAdapter recommedAdapter;
    /**
     * Backing list shared with RecommedAdapter. Responses are appended to it and the adapter is
     * notified, so the list object must stay the same one the adapter holds.
     */
    private List<CookNormalDto> listcookDto;
    private RecipeService recipeService;
    private int cookId;


    private ProgressDialog pd;

    private Retrofit instances;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recommend);

        //初始化Retrofit
        instances = HttpService.Instances();
        recipeService = instances.create(RecipeService.class);

        //得到菜式的id
        cookId = DataManager.getInstance(this).getCookId();

        findviews();

        listcookDto = new ArrayList<CookNormalDto>();
        recommedAdapter = new RecommedAdapter(listcookDto,this);
        recomend_listview.setAdapter(recommedAdapter);

        // One dialog serves both the first load and every tap. It is cancelable and does not dim
        // the screen behind it.
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        pd.show();

        initData();
    }

    private void initData() {
        //相关推荐
        recipeService.cookSimilar(cookId, 20, 1).enqueue(new Callback<List<CookNormalDto>>() {

            @Override
            public void onResponse(Response<List<CookNormalDto>> response, Retrofit retrofit) {
                List<CookNormalDto> cookNormalDto = response.body();
                pd.dismiss();
                if (cookNormalDto != null) {
                    if (cookNormalDto.size() != 0) {
                        listcookDto.addAll(cookNormalDto);
                        recommedAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
            }
        });
    }

    private void findviews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);

        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("相关推荐");

        recomend_listview = (ListView) findViewById(R.id.recomend_listview);
        recomend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //把CookId放入单例
                DataManager.getInstance(RecommendActivity.this).setCookId(listcookDto.get(position).Id);
                pd.show();
                recipeService.getRecipe(listcookDto.get(position).Id).enqueue(new Callback<RecipeDto>() {

                    @Override
                    public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                        RecipeDto recipedto = response.body();
                        pd.dismiss();
                        if (recipedto != null) {

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();

                            // RecipeType 1 opens CookDetailActivity, 5 opens RecipeDetailActivity,
                            // and any other value opens PostDetailActivity. Each receives the DTO
                            // serialized under "recipe". With a null body the dialog closes and
                            // nothing opens.
                            if (recipedto.RecipeType == 1) {
                                intent.setClass(RecommendActivity.this, CookDetailActivity.class);
                                bundle.putSerializable("recipe", recipedto);
                                intent.putExtras(bundle);

                            } else if (recipedto.RecipeType == 5) {
                                intent.setClass(RecommendActivity.this, RecipeDetailActivity.class);
                                bundle.putSerializable("recipe", recipedto);
                                intent.putExtras(bundle);
                            } else {
                                intent.setClass(RecommendActivity.this, PostDetailActivity.class);
                                bundle.putSerializable("recipe", recipedto);
                                intent.putExtras(bundle);
                            }
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        pd.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;

            default:
                break;
        }
    }
}
