/*
 * Final step of publishing a post. It receives a PostRecipe ("mo") and a list of uploaded image
 * URLs ("urls") through the intent, lets the user pick the cover and an original flag, then saves
 * the post. The first URL is the default cover; tapping the cover opens SelectFaceActivity, and
 * its "face_url" result replaces the cover in onActivityResult. The original flag is restored from
 * and written back to SharedPreferences, so it carries over between visits. Commit sends
 * notifyRecipe, and on success fetches the saved recipe with getRecipe and opens the detail screen
 * that matches its RecipeType.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.PostRecipe;
import com.lansavik.admin.mealtime.entity.Service.PostResult;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 发帖子的界面
 */
public class PostActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for SelectFaceActivity, matched again in onActivityResult.
     */
    public static final int CHECK_FACE = 2;
    private LinearLayout top_linear_back;
    private RelativeLayout post_face_relative;
    private ImageView post_face_image;
    private ToggleButton post_isoriginal;
    private TextView post_commit;
    private Retrofit instances;
    private RecipeService recipeService;
    /**
     * The post being published. Commit overwrites its ImgAccessKey and TribeTags before sending
     * it.
     */
    private PostRecipe mo;
    /**
     * Example: received tags "a,b" become "a,b,原创" on every commit with the flag on, never
     * "a,b,原创,原创".
     */
    private String tribeTags;//传入的部落标签
    private ProgressDialog pd;
    /**
     * Empty until setContentView sets the first URL. An empty or null value blocks commit with a
     * toast.
     */
    private String imageFaceUrl = "";//封面图片
    private boolean isoriginal = false;
    /**
     * URLs of the post's images, passed on to SelectFaceActivity under "url".
     */
    private ArrayList<String> urlses;
    private DisplayImageOptions options= Options.getListOptions();
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_post);
        instances = HttpService.Instances();
        recipeService = instances.create(RecipeService.class);
        // initView runs first so that post_face_image exists when the cover is loaded at the end
        // of this method.
        initView();
        // Both "mo" and a non-empty "urls" list are required, because mo.TribeTags and
        // urlses.get(0) are read right away.
        mo = (PostRecipe) getIntent().getSerializableExtra("mo");
        tribeTags = mo.TribeTags;
        urlses = (ArrayList<String>) getIntent().getSerializableExtra("urls");
        pd= CustomProgressDialog.ctor(this, R.style.progressdialog);
        // The back key can close the dialog while a request is still running. Clearing
        // FLAG_DIM_BEHIND leaves the screen behind it undimmed.
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        imageFaceUrl=urlses.get(0);
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(imageFaceUrl,1,30,30),post_face_image,options);
    }

    private void initView() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        TextView top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("发布");
        post_face_relative = (RelativeLayout) findViewById(R.id.post_face_relative);
        post_face_image = (ImageView) findViewById(R.id.post_face_image);
        post_face_relative.setOnClickListener(this);
        post_isoriginal = (ToggleButton) findViewById(R.id.post_isoriginal);
        // Restores the last saved state of the original toggle. setChecked runs before the
        // listener is attached, so restoring does not write the preference back.
        boolean button3 = SharedPreferencesUtil.getBoolean(this, "switch", "button3");
        if (button3) {
            post_isoriginal.setChecked(true);
            isoriginal = true;
        } else {
            post_isoriginal.setChecked(false);
            isoriginal = false;
        }
        post_isoriginal.setOnCheckedChangeListener(this);
        post_commit = (TextView) findViewById(R.id.post_commit);
        post_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The Intent is built on every click, but only the cover case uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.post_face_relative:
                intent.setClass(PostActivity.this, SelectFaceActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("url",urlses);
                intent.putExtras(bundle);
                startActivityForResult(intent, CHECK_FACE);
                break;
            case R.id.post_commit:
                // Commit needs a cover URL; without one, only the toast in the else branch is
                // shown.
                if (!TextUtils.isEmpty(imageFaceUrl)) {
                    mo.ImgAccessKey = imageFaceUrl;
                    // When marked original, "原创" is added to the comma-separated TribeTags the
                    // post came with; each tap starts again from those tags.
                    mo.TribeTags = isoriginal ? (TextUtils.isEmpty(tribeTags) ? "原创" : tribeTags + ",原创") : tribeTags;
                    // With mo.Id equal to 0 nothing is sent and no message appears; notifyRecipe
                    // is only called for a post that already has an id.
                    if (mo.Id != 0) {
                        // Shown before the request, and every path below ends by dismissing it.
                        pd.show();
                        recipeService.notifyRecipe(mo.Id, mo).enqueue(new Callback<PostResult>() {
                            @Override
                            public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                                PostResult body = response.body();
                                // State 0 counts as success; any other State or a null body only
                                // closes the dialog. On success the returned Id is stored as the
                                // cook id in DataManager and used to fetch the saved recipe.
                                if (body != null && body.State == 0) {
                                    DataManager.getInstance(PostActivity.this).setCookId(body.Id);
                                    recipeService.getRecipe(body.Id).enqueue(new Callback<RecipeDto>() {
                                        @Override
                                        public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                                            RecipeDto body = response.body();
                                            // Any answer or failure, of the save or of this
                                            // fetch, dismisses the dialog.
                                            pd.dismiss();
                                            // The detail screen opens only when the fetch returns
                                            // a body. Otherwise the user stays here with the
                                            // dialog closed.
                                            if (body != null) {
                                                Intent intent = new Intent();
                                                Bundle bundle=new Bundle();
                                                // RecipeType 1 opens CookDetailActivity, 5 opens
                                                // RecipeDetailActivity, and every other value opens
                                                // PostDetailActivity. Each one gets the fetched
                                                // RecipeDto under "recipe".
                                                if(body.RecipeType==1){
                                                    intent.setClass(PostActivity.this, CookDetailActivity.class);
                                                    bundle.putSerializable("recipe",body);
                                                    intent.putExtras(bundle);
                                                }else if(body.RecipeType==5){
                                                    intent.setClass(PostActivity.this, RecipeDetailActivity.class);
                                                    bundle.putSerializable("recipe", body);
                                                    intent.putExtras(bundle);
                                                }else{
                                                    intent.setClass(PostActivity.this, PostDetailActivity.class);
                                                    bundle.putSerializable("recipe",body);
                                                    intent.putExtras(bundle);
                                                }
                                                ActivityCollector.finishAll();
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Throwable t) {
                                            pd.dismiss();
                                        }
                                    });
                                } else {
                                    pd.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                pd.dismiss();
                            }
                        });
                    }

                } else {
                    Toast.makeText(PostActivity.this, R.string.select_tribe_face, Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent is handled, whatever the result code. If "face_url" is absent,
        // imageFaceUrl becomes null and the next commit shows the select-cover toast.
        if (data != null) {
            switch (requestCode) {
                case CHECK_FACE:
                    imageFaceUrl = data.getStringExtra("face_url");
                    ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(imageFaceUrl, 1, 50, 50), post_face_image, options);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.post_isoriginal:
                if (isChecked) {
                    SharedPreferencesUtil.putBoolean(PostActivity.this, "switch", "button3", true);
                    isoriginal=true;
                } else {
                    SharedPreferencesUtil.putBoolean(PostActivity.this, "switch", "button3", false);
                    isoriginal=false;
                }
                break;
            default:
                break;
        }
    }
}
