/*
 * Shows one scene whose id arrives in the "sceneId" extra: its name as the title, a banner image
 * sized to the screen width, a list of its recipes and up to three related scenes in a grid.
 * setContentView creates the Retrofit services, binds the views, shows the progress dialog and,
 * for a non-zero id, calls initData. The initData callback fills the shared lists list and list2
 * and builds new adapters over them. Tapping a recipe fetches the full recipe and opens a detail
 * screen chosen by its type. Tapping a related scene replaces sceneId, empties both lists and
 * loads the new scene in this same screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.RecommedAdapter;
import com.lansavik.admin.mealtime.adapter.SceneDetailGridViewAdapter;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.SceneDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.SceneListDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.AllListView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.MyListView;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.ShouyeGridView;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SceneDetailActivity extends BaseActivity {
    /**
     * Id of the scene on screen; it starts from the intent extra and is overwritten when a related
     * scene in the grid is tapped.
     */
    private int sceneId;
    private ImageView scene_detail_banner;
    private MyListView scene_detail_mylistview;
    private TextView top_linear_title;
    private LinearLayout top_linear_back;
    private RelativeLayout more_scene_relative;
    private ShouyeGridView scene_detail_grid;
    private ProgressDialog pd;
    private Retrofit instances;
    private CommonService commonService;
    private RecipeService recipeService;
    private RecommedAdapter recommedAdapter;
    /**
     * Recipes of the current scene; the list adapter and the recipe click handler both index into
     * this object, so a row position maps straight to an entry here.
     */
    private List<CookNormalDto> list;
    /**
     * Related scenes, capped at three by initData; shared by the grid adapter and the grid click
     * handler.
     */
    private List<SceneListDto> list2;
    private DisplayImageOptions options = Options.getListOptions();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_scene_detail);

        // 通过使用HttpService开启服务
        instances = HttpService.Instances();
        // 通过Retrofit获取到CommonService的动态代理
        commonService = instances.create(CommonService.class);
        recipeService=instances.create(RecipeService.class);
        initView();
        // Both lists are created after initView, which only registers listeners that read them
        // later on click.
        list = new ArrayList<CookNormalDto>();
        list2=new ArrayList<SceneListDto>();

        // The dialog is shown before the request starts and is dismissed when the reply or a
        // failure arrives; setCancelable(true) lets the user close it.
        pd = CustomProgressDialog.ctor(SceneDetailActivity.this, R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        pd.show();
        // A missing extra gives 0, which is treated as no scene, so no request is sent.
        sceneId = getIntent().getIntExtra("sceneId", 0);
        if (sceneId != 0)
            initData();
    }


    private void initData() {

        // The callback appends to list and list2 rather than replacing them, so a caller must
        // empty both first; the first load relies on them being new and empty.
        commonService.getSceneDetail(sceneId).enqueue(new Callback<SceneDetailsDto>() {
            @Override
            public void onResponse(retrofit.Response<SceneDetailsDto> response, Retrofit retrofit) {
                SceneDetailsDto body = response.body();
                pd.dismiss();
                if (body != null) {
                    top_linear_title.setText(body.Name);
                    // Without an access key the banner is left as it was, which on a reload is the
                    // previous scene's image.
                    if (body.ImgAccessKey != null) {
                        String imgAccessKey = body.ImgAccessKey;
                        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(imgAccessKey, 5, 640, 360), scene_detail_banner, options);
                    }
                    if (body.List != null) {
                        List<CookNormalDto> relist = body.List;
                        if (relist.size() != 0)
                            list.addAll(relist);
                    }
                    if (body.MoreScene!=null){
                        List<SceneListDto> moreScene=body.MoreScene;
                        if (moreScene.size()!=0){
                            // Caps the related scenes at three: with 2 both are added, with 5 only
                            // indexes 0, 1 and 2 are added.
                            if (moreScene.size()<3){
                                list2.addAll(moreScene);
                            }else{
                                for (int m=0;m<3;m++){
                                    SceneListDto sceneListDto = moreScene.get(m);
                                    list2.add(sceneListDto);
                                }
                            }
                        }
                    }
                    // A fresh adapter is built on every load, including reloads from the grid,
                    // over the same list object.
                    recommedAdapter = new RecommedAdapter(list, SceneDetailActivity.this);
                    scene_detail_mylistview.setAdapter(recommedAdapter);
                    // Runs after setAdapter so the height is worked out from the new rows.
                    AllListView.setListViewHeightBasedOnChildren(scene_detail_mylistview);

                    // The more-scenes bar only becomes visible once a reply with a body has
                    // arrived.
                    more_scene_relative.setVisibility(View.VISIBLE);
                    SceneDetailGridViewAdapter sceneDetailGridViewAdapter=new SceneDetailGridViewAdapter(SceneDetailActivity.this,list2);
                    scene_detail_grid.setAdapter(sceneDetailGridViewAdapter);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
            }
        });

    }

    private void initView() {
        top_linear_back = (LinearLayout) this.findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title=(TextView)findViewById(R.id.top_linear_title);
        scene_detail_mylistview = (MyListView) findViewById(R.id.scene_detail_mylistview);
        scene_detail_mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // The cook id is stored before the request, so it is kept even if the recipe
                // request fails.
                DataManager.getInstance(SceneDetailActivity.this).setCookId(list.get(position).Id);
                pd.show();
                recipeService.getRecipe(list.get(position).Id).enqueue(new Callback<RecipeDto>() {
                    @Override
                    public void onResponse(retrofit.Response<RecipeDto> response, Retrofit retrofit) {
                        RecipeDto recipe = response.body();
                        pd.dismiss();
                        if (recipe!=null){
                            Intent  intent=new Intent();
                            Bundle bundle=new Bundle();
                            // Type 1 opens CookDetailActivity, type 5 opens RecipeDetailActivity
                            // and every other type opens PostDetailActivity; each gets the recipe
                            // under the key "recipe".
                            if (recipe.RecipeType==1){
                                intent.setClass(SceneDetailActivity.this,CookDetailActivity.class);
                                bundle.putSerializable("recipe",recipe);
                                intent.putExtras(bundle);
                            }else if(recipe.RecipeType==5){
                                intent.setClass(SceneDetailActivity.this,RecipeDetailActivity.class);
                                bundle.putSerializable("recipe",recipe);
                                intent.putExtras(bundle);
                            }else{
                                intent.setClass(SceneDetailActivity.this,PostDetailActivity.class);
                                bundle.putSerializable("recipe",recipe);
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

        scene_detail_banner = (ImageView) findViewById(R.id.scene_detail_banner);
        ViewGroup.LayoutParams layoutParams = scene_detail_banner.getLayoutParams();
        ScreenSizeManager.getInstance().getScreenHW(SceneDetailActivity.this);
        int width = ScreenSizeManager.getInstance().getScreenWidth();
        layoutParams.width = width;
        // Height is 14/25 of the width in integer arithmetic: a 1080 px wide screen gives 15120 /
        // 25 = 604 px.
        layoutParams.height = (width * 14) / 25;
        scene_detail_banner.setLayoutParams(layoutParams);
        scene_detail_banner.setFocusable(true);
        scene_detail_banner.setFocusableInTouchMode(true);
        scene_detail_banner.requestFocus();

        more_scene_relative=(RelativeLayout)findViewById(R.id.more_scene_relative);
        more_scene_relative.setOnClickListener(this);

        scene_detail_grid=(ShouyeGridView)findViewById(R.id.scene_detail_grid);
        scene_detail_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tap before any related scenes have been loaded.
                if (list2.size()!=0){
                    sceneId=list2.get(position).Id;
                    // Both lists must be emptied here because initData only appends; without this
                    // the new scene's items would follow the old ones. The progress dialog is not
                    // shown for this reload.
                    list.clear();
                    list2.clear();
                    initData();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            // Opens the scene list and closes this screen, so Back from the list does not return
            // here.
            case R.id.more_scene_relative:
                Intent intent=new Intent(this,SceneActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
