/*
 * A paging list whose rows lead to a detail screen. onCreate makes RecipeService and a cancelable
 * progress dialog that does not dim the screen. openRecipe shows that dialog, stores the id in
 * DataManager, fetches the full recipe and hands it to the detail screen picked by its RecipeType.
 */
package com.lansavik.admin.mealtime.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 分页列表，其中的菜谱可进入详情（加载时显示进度框）
 */
public abstract class RecipeListFragment<D> extends PagingFragment<D> {
    protected RecipeService recipeService;
    protected ProgressDialog pd;

    protected RecipeListFragment(int pageSize, long stopDelay) {
        super(pageSize, stopDelay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are made in onCreate so that subclasses can pass them to adapters built later in
        // onCreateView.
        recipeService = HttpService.Instances().create(RecipeService.class);
        pd = CustomProgressDialog.ctor(getActivity(), R.style.progressdialog);
        pd.setCancelable(true);
        // Clearing FLAG_DIM_BEHIND keeps the list behind the dialog at full brightness.
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 获取菜谱后按RecipeType进入详情（菜谱放在"recipe"下）：1 CookDetailActivity,
     * 5 RecipeDetailActivity, 其他 PostDetailActivity
     */
    protected void openRecipe(int id) {
        pd.show();
        DataManager.getInstance(getActivity()).setCookId(id);
        recipeService.getRecipe(id).enqueue(new Callback<RecipeDto>() {
            @Override
            public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                // The dialog closes on every answer, including one with no body.
                pd.dismiss();
                RecipeDto recipeDto = response.body();
                // A null body opens nothing. A null activity means the fragment was detached while
                // waiting, and startActivity would throw in that state.
                if (recipeDto != null && getActivity() != null) {
                    Intent intent = new Intent();
                    if (recipeDto.RecipeType == 1) {
                        intent.setClass(getActivity(), CookDetailActivity.class);
                    } else if (recipeDto.RecipeType == 5) {
                        intent.setClass(getActivity(), RecipeDetailActivity.class);
                    } else {
                        intent.setClass(getActivity(), PostDetailActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recipe", recipeDto);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request only closes the dialog; nothing is opened or tried again.
                pd.dismiss();
            }
        });
    }
}
