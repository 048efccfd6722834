/*
 * Lets the user write a reply of text and images for the recipe whose id is stored as the cook id
 * in DataManager, then posts it as a topic comment. Photos chosen in a picker are re-encoded as
 * PNG and uploaded together in one multipart request. The returned URLs are inserted into the rich
 * text editor. A keyboard watcher keeps the add-picture bar visible while the editor is being
 * typed in. On confirm, the editor's blocks become TopicCommentBase entries, sent only if some
 * block has text. Success broadcasts an EventBus event and closes the screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.editword.InterceptLinearLayout;
import com.lansavik.admin.mealtime.editword.RichTextEditor;
import com.lansavik.admin.mealtime.entity.Service.PostResult;
import com.lansavik.admin.mealtime.entity.Service.PostTopicComment;
import com.lansavik.admin.mealtime.entity.Service.RecipeProcedureDto;
import com.lansavik.admin.mealtime.entity.Service.TopicCommentBase;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.CompressImage;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.lling.photopicker.PhotoPickerActivity;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.ypy.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class TakeRecipeActivity extends BaseActivity {
    private final String TAG = TakeRecipeActivity.class.getSimpleName();
    private TextView top_linear_title;
    private TextView tv_ok;
    private LinearLayout top_linear_back;
    private RichTextEditor richText;
    private LinearLayout line_addImg;
    private Retrofit instances;
    private CommonService commonService;
    private LinearLayout line_rootView;
    private boolean isEditTouch;  //判断当前点击的是否是EditTextView
    /**
     * Set when a layout pass shows the keyboard after an editor tap. The bar is hidden only on the
     * change from keyboard up to keyboard down.
     */
    private boolean isKeyBoardUp;
    /**
     * Recipe id read once in init and sent as RecipeId.
     */
    private int cookId;
    /**
     * Replaced in init by the intent's role extra, which is null when the intent has no such
     * extra.
     */
    private String ROLE = "add";
    private InterceptLinearLayout line_intercept;
    private RecipeService recipeService;

    @Override
    public void setContentView() {
        //键盘弹出时使布局跟着键盘一起移动
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_take_recipe);
        init();
    }

    private void init() {
        if (getIntent() != null) {
            ROLE=getIntent().getStringExtra("role");
        }
        instances = HttpService.Instances();
        commonService = instances.create(CommonService.class);
        recipeService = instances.create(RecipeService.class);
        // The recipe id comes from the DataManager singleton, not from the intent.
        cookId = DataManager.getInstance(this).getCookId();
        line_addImg = (LinearLayout) findViewById(R.id.line_addImg);
        line_rootView = (LinearLayout) findViewById(R.id.line_rootView);
        line_intercept = (InterceptLinearLayout) findViewById(R.id.line_intercept);
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.top_linear_sure);
        tv_ok.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        richText = (RichTextEditor) findViewById(R.id.richText);
        initRichEdit();
        top_linear_title.setText("参与话题");
        tv_ok.setText("确定");
    }

    private void initRichEdit() {
        ImageView img_addPicture = (ImageView) line_addImg.findViewById(R.id.img_addPicture);
        img_addPicture.setOnClickListener(this);
        richText.setLayoutClickListener(new RichTextEditor.LayoutClickListener() {
            @Override
            public void layoutClick(){
                // A tap inside the editor arms the keyboard watcher below and shows the
                // add-picture bar at once.
                isEditTouch=true;
                line_addImg.setVisibility(View.VISIBLE);
            }
        });
        //监听键盘事件
        line_rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Because the layout shrinks while the keyboard is open, the gap to the root
                // view's height approximates the keyboard height in pixels.
                int heightDiff = line_rootView.getRootView().getHeight() - line_rootView.getHeight();
                if (isEditTouch) {
                    // Example: a root of 1920 and a layout of 1100 give 820, above 500, so the
                    // keyboard counts as up. A layout of 1850 gives a gap of 70, which counts as
                    // down.
                    if (heightDiff > 500) {
                        isKeyBoardUp=true;
                        line_addImg.setVisibility(View.VISIBLE);
                    } else {
                        // The bar is hidden only after the keyboard was seen up, so the layout
                        // pass right after the tap, before the keyboard appears, does not hide it.
                        // Both flags reset, so a new tap is needed to re-arm the watcher.
                        if (isKeyBoardUp) {
                            isKeyBoardUp=false;
                            isEditTouch=false;
                            line_addImg.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Request code that ties selectImage to the matching case in onActivityResult.
     */
    private static final int PICK_PHOTO_CONTANT = 47;
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as a cancelled picker, is ignored. resultCode is not checked.
        if (data != null){
            switch (requestCode){
                case PICK_PHOTO_CONTANT:
                    ArrayList<String> contenturls = data.getStringArrayListExtra("picker_result");
                    if (contenturls.size() != 0){
                        Map<String, RequestBody> map = new HashMap<>();
                        for (int i = 0 ; i < contenturls.size() ; i++) {
                            File file = new File(contenturls.get(i));
                            // Each pick goes through CompressImage with 720 and 1080 and is then
                            // PNG-encoded in memory. PNG is lossless, so the quality value 90 has
                            // no effect.
                            Bitmap compress = CompressImage.compress(contenturls.get(i), 720, 1080);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            compress.compress(Bitmap.CompressFormat.PNG, 90, baos);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), baos.toByteArray());
                            // When used as a multipart part name, the quotes in this key close the
                            // name and add a filename attribute with the file's name. Two picks
                            // with the same file name share one key, so only the later one is
                            // uploaded.
                            map.put("image\"; filename=\"" + file.getName(), requestBody);
                        }
                        // All images go in a single request tagged with upload type 1. A failed
                        // upload is dropped with no message.
                        commonService.uploadImage(GetUpLoadType.UpLoadType(1), map).enqueue(new retrofit.Callback<List<String>>() {
                            @Override
                            public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                                List<String> imageslist = response.body();
                                if (imageslist != null){

                                    // The returned strings are inserted into the editor as images
                                    // in list order.
                                    for (int i = 0 ; i < imageslist.size() ; i ++){
                                        richText.insertImageByURL(imageslist.get(i));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });



                    }

                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.img_addPicture://添加图片
                selectImage(PICK_PHOTO_CONTANT);
                break;
            case R.id.top_linear_sure:
                // Each editor block becomes one TopicCommentBase with its text and image key, so
                // the post keeps the editor's order.
                List<RecipeProcedureDto> recipetData = richText.getRecipetData();
                List<TopicCommentBase> topicCommentBases = new ArrayList<>();
                topicCommentBases.clear();
                String comment = "";
                for (int i = 0 ; i < recipetData.size() ; i++){
                    TopicCommentBase topicCommentBase = new TopicCommentBase();
                    topicCommentBase.Content = recipetData.get(i).Contents;
                    topicCommentBase.ImgAccessKey = recipetData.get(i).ImgAccessKey;
                    // comment ends up holding the last non-empty text block and serves only to
                    // check that some block has text. Example: blocks image, "hello", image post
                    // three entries, while blocks image, image show the prompt instead.
                    if (!TextUtils.isEmpty(recipetData.get(i).Contents)){
                        comment = recipetData.get(i).Contents;
                    }
                    topicCommentBases.add(topicCommentBase);
                }
                if (!TextUtils.isEmpty(comment)) {
                    //发布话题
                    PostTopicComment postTopicComment = new PostTopicComment();
                    postTopicComment.RecipeId = cookId;
                    postTopicComment.Contents = topicCommentBases;

                    recipeService.postTopic(postTopicComment).enqueue(new retrofit.Callback<PostResult>() {
                        @Override
                        public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                            PostResult postResult = response.body();
                            if (postResult != null) {
                                // State 0 means posted: a FirstEvent tagged "takerecipe" with 5 is
                                // broadcast through EventBus before the screen closes. Any other
                                // state shows the server's Message.
                                if (postResult.State == 0) {
                                    EventBus.getDefault().post(new FirstEvent("takerecipe", 5));
                                    finish();
                                } else {
                                    Toast.makeText(TakeRecipeActivity.this, postResult.Message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }else{
                    Toast.makeText(TakeRecipeActivity.this, "请输入文字信息", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    //调用相册获取
    public void selectImage(int tab){
        Intent intent = new Intent(TakeRecipeActivity.this, PhotoPickerActivity.class);
        boolean isShowCamera = true;
        int selectedMode = 0;
        // Allows up to five photos per pick with the camera entry shown. The tab argument becomes
        // the request code that onActivityResult matches.
        int maxNum = 5;
        intent.putExtra("is_show_camera", isShowCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        startActivityForResult(intent,tab);
    }
}
