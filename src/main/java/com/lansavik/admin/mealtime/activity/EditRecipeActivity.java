/*
 * Lets a user compose an essence post or, when DataManager reports topic mode, a topic, then
 * submits it to the recipe service. init wires the views and, when opened from the draft list,
 * restores title and cover from the local draft table. It also asks the server for a new post id.
 * Cover and body images go through PhotoPickerActivity, onActivityResult and a multipart upload
 * whose returned keys become faceUrl or rich-editor images. Tags come back from TribeTagActivity
 * into taglist. Submitting validates the fields and builds a PostRecipe from the editor blocks,
 * then saves it under recipeid. After a successful save it fetches the stored post and opens the
 * matching detail screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.TagAdapter;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.editword.InterceptLinearLayout;
import com.lansavik.admin.mealtime.editword.RichTextEditor;
import com.lansavik.admin.mealtime.entity.Draft;
import com.lansavik.admin.mealtime.entity.Service.PostRecipe;
import com.lansavik.admin.mealtime.entity.Service.PostResult;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeMaterialDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeProcedureDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.CompressImage;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.FlowTagLayout;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.TagUtils;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.lling.photopicker.PhotoPickerActivity;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditRecipeActivity extends  BaseActivity{
    public static final String ACTIVITY_TAG ="EditRecipeActivity";
    private final  String TAG ="EditRecipeActivity";
    //请求码
    private static final int PICK_PHOTO_FACE = 45;//封面
    private static final int PICK_PHOTO_CONTANT = 46;//正文图片
    /**
     * Request code for TribeTagActivity; onActivityResult reads the returned "listtag" extra under
     * this code.
     */
    public static final int ADD_TAG = 0x3;//添加标签
    private String ROLE ="add";
    /**
     * Taken from the "tagname" extra; it is sent as TribeTags on submit and stored as BiaoQian in
     * a saved draft.
     */
    private  String tagName="";
    private DisplayImageOptions options = Options.getListOptions();//加载图片
    private RelativeLayout recipe_face_re;//封面
    private LinearLayout load_face_linear;
    private ImageView recipe_face, load_face,load_face_second;//封面
    //精华话题所需要的
    private boolean topic;
    private ProgressDialog pd;
    private Context context;
    private int screenWidth;
    /**
     * Extra topic-rule fields appended by addContent, in creation order; initRules reads them
     * after edit_recipe_content1.
     */
    private LinkedList<EditText> listEdittext;//文字编辑

    private LinearLayout line_addImg;
    private LinearLayout line_rootView;//键盘的输入高度

    private boolean isKeyBoardUp; //软键盘是否打开
    private boolean isEditTouch; //编辑图片和标题时图标是否隐藏

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private TextView tv_ok;
    private EditText et_name;
    private RichTextEditor richText;
    //新建话题控件
    private LinearLayout edit_recipe_other;
    private EditText edit_recipe_content1;
    private LinearLayout edit_recipe_other_content;
    private  TextView add_discuss;
    //添加标签
    private TextView editrecipe_add_tag;
    private TagAdapter<Object> tagAdapter;
    private FlowTagLayout editrecipe_taglayout;
    /**
     * Backing list for tagAdapter and the "oldTags" extra sent to TribeTagActivity; it is replaced
     * wholesale when tags come back.
     */
    private List<String> taglist=new ArrayList<>();

    //网络请求相关
    private Retrofit instances;
    private CommonService commonService;//图片上传服务类
    private RecipeService recipeService;//帖子提交服务
    private InterceptLinearLayout line_intercept;

    private DBManger dbManger;
    /**
     * Only the value "draftAdapter" triggers restoring a draft in init; any other value or null
     * starts an empty editor.
     */
    private String editTypes;//草稿箱的数据

    /**
     * Read from DataManager in init; used for initRecipe and stored on saved drafts.
     */
    private int tribeId;
    /**
     * Post type sent to initRecipe and stored in drafts; set to 5 in topic mode and 3 otherwise,
     * before initRecipe is called.
     */
    private int initType;


    @Override
    public void setContentView() {
        // With ADJUST_RESIZE the content shrinks when the keyboard opens, which is what the global
        // layout listener in initRichEdit measures to detect the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘默认隐藏
        setContentView(R.layout.activity_edit_recipe);
        context =this;
        dbManger =new DBManger(this);
        // One progress dialog reused for every submit; undimmed background and cancelable, so a
        // back press can close it while requests are still running.
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // init must run after setContentView so findViewById finds the layout's views and after
        // context is set, since DataManager uses it.
        init();
    }

    //参数初始化
    private void init() {
        // Missing extras leave these fields null; later code compares editTypes and tagName only
        // as strings, so null simply means no draft and no tribe tag.
        if (getIntent()!=null){
            ROLE =getIntent().getStringExtra("role");
            tagName = getIntent().getStringExtra("tagname");
            editTypes=getIntent().getStringExtra("editType");
        }
        tribeId=DataManager.getInstance(context).getTribeId();
        instances = HttpService.Instances();//获得retrofit实例
        commonService =instances.create(CommonService.class);
        recipeService =instances.create(RecipeService.class);//帖子的提交服务

        topic = DataManager.getInstance(this).isTopic(); //是否是话题
        ScreenSizeManager.getInstance().getScreenHW(this);
        screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        listEdittext = new LinkedList<>();
        recipe_face_re =(RelativeLayout) findViewById(R.id.recipe_face_re);
        // Cover area height is a third of the screen width, e.g. 1080 px wide gives a 360 px high
        // cover.
        ViewGroup.LayoutParams para = recipe_face_re.getLayoutParams();
        para.height =screenWidth/3;
        recipe_face_re.setLayoutParams(para);
        load_face_linear =(LinearLayout)findViewById(R.id.load_face_linear);
        recipe_face =(ImageView)findViewById(R.id.recipe_face);
        load_face =(ImageView)findViewById(R.id.load_face);
        load_face.setOnClickListener(this);
        load_face_second=(ImageView)findViewById(R.id.load_face_second);
        load_face_second.setOnClickListener(this);
        line_addImg = (LinearLayout) findViewById(R.id.line_addImg);
        line_rootView = (LinearLayout) findViewById(R.id.line_rootView);
        line_intercept=(InterceptLinearLayout)findViewById(R.id.line_intercept);
        top_linear_back =(LinearLayout)findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        tv_ok =(TextView)findViewById(R.id.top_linear_sure);
        tv_ok.setOnClickListener(this);
        top_linear_title =(TextView)findViewById(R.id.top_linear_title);
        et_name =(EditText)findViewById(R.id.et_name);
        richText = (RichTextEditor) findViewById(R.id.richText);

        edit_recipe_other =(LinearLayout)findViewById(R.id.edit_recipe_other);
        edit_recipe_content1 =(EditText)findViewById(R.id.edit_recipe_content1);
        edit_recipe_other_content =(LinearLayout)findViewById(R.id.edit_recipe_other_content);
        add_discuss =(TextView)findViewById(R.id.add_discuss);
        add_discuss.setOnClickListener(this);

        // Called after et_name, richText and line_addImg are found, because it attaches listeners
        // to all three.
        initRichEdit();//输入监听设置

        if (topic){
            //精华话题的布局
            edit_recipe_other.setVisibility(View.VISIBLE);
            initType=5;//精华话题
            top_linear_title.setText("话题");
            tv_ok.setText("发起话题");
            et_name.setHint("为话题起个响亮的标题吧(24字以内)");
        }else {
            //精华的布局
            edit_recipe_other.setVisibility(View.GONE);
            initType=3;//精华
            top_linear_title.setText("精华");
            tv_ok.setText("发布精华");
            et_name.setHint("为精华起个响亮的标题吧(24字以内)");
        }

        // Only title and cover key are restored from the draft; the draft row is then deleted at
        // once and a DRAFT_CHANGE broadcast tells the draft list to refresh, so leaving again must
        // re-save it.
        if (editTypes!=null&&!TextUtils.isEmpty(editTypes)&&editTypes.equals("draftAdapter")){
            if (getIntent()!=null){
                String drafTitle =getIntent().getStringExtra("drafTitle");
                Draft draft=dbManger.rawDraft(drafTitle);
                if (draft!=null){
                    //标题
                   String title =draft.getTitle();
                   if (!TextUtils.isEmpty(title)){
                       et_name.setText(title);
                   }
                   //封面
                   String imgAccessKey= draft.getImgAccessKey();
                   if (!TextUtils.isEmpty(imgAccessKey)){
                       // Setting faceUrl here matters: submit and the back-button draft prompt
                       // both test it for emptiness.
                       faceUrl=imgAccessKey;
                       ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(imgAccessKey,1,400,133), recipe_face, options);
                       load_face_linear.setVisibility(View.GONE);
                       load_face_second.setVisibility(View.VISIBLE);
                   }
                   //删除草稿
                    dbManger.deleteDraft(drafTitle);
                    //发送广播更新草稿箱
                    Intent intent=new Intent();
                    sendBroadcast(intent.setAction(DefaultValue.DRAFT_CHANGE).putExtra("draftchange","changed"));
                }

            }
        }

        //标签
        editrecipe_add_tag =(TextView) findViewById(R.id.editrecipe_add_tag);
        editrecipe_add_tag.setOnClickListener(this);
        editrecipe_taglayout =(FlowTagLayout)findViewById(R.id.editrecipe_taglayout);
        //tag控件适配器
        tagAdapter = new TagAdapter<>(this, taglist);
        editrecipe_taglayout.setAdapter(tagAdapter);
        editrecipe_taglayout.setOnClickListener(this);

        //初始化帖子
        recipeService.initRecipe(initType, tribeId).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                PostResult postResult=response.body();
                if (postResult!=null){
                    recipeid=postResult.Id;
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

        // Hint is put on the editor's first child only when that child is an EditText, i.e. the
        // empty starting text block.
        if (richText.getChildCount() != 0){
            View firstView = richText.getChildAt(0);
            if (firstView instanceof EditText){
                ((EditText) firstView).setHint("在这里输入正文,可以添加图片哦");
                ((EditText) firstView).setHintTextColor(Color.rgb(204, 204, 204));
            }
        }
    }

    /**
     * 设置输入监听
     */
    private void initRichEdit() {

        // The add-picture button lives inside the floating line_addImg bar and opens the picker
        // for body images.
        ImageView img_addPicture = (ImageView) line_addImg.findViewById(R.id.img_addPicture);
        img_addPicture.setOnClickListener(this);

        // Focusing the title hides the image bar and clears isEditTouch, so the keyboard listener
        // below stops showing it.
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    isEditTouch = false;
                    line_addImg.setVisibility(View.GONE);
                }
            }
        });
        // Tapping the rich editor area marks body editing and shows the image bar.
        richText.setLayoutClickListener(new RichTextEditor.LayoutClickListener() {
            @Override
            public void layoutClick() {
                isEditTouch = true;
                line_addImg.setVisibility(View.VISIBLE);
            }
        });
        // Keyboard detection by size: heightDiff is the window root height minus line_rootView
        // height. With a 1920 px root and a 1100 px line_rootView the difference is 820, above
        // 500, so the keyboard counts as up. It only acts while isEditTouch is set; when the
        // difference falls back after being up, both flags reset and the bar hides.
        line_rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int rootViewHeight = line_rootView.getRootView().getHeight();
                int rootHeight = line_rootView.getHeight();
                int heightDiff = rootViewHeight - rootHeight;
                if (isEditTouch){
                    if (heightDiff > 500){
                        isKeyBoardUp = true;
                        line_addImg.setVisibility(View.VISIBLE);
                    }else {
                        if (isKeyBoardUp){
                            isKeyBoardUp = false;
                            isEditTouch = false;
                            line_addImg.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * 使用图片处理框架选择图片
     *
     * @param requestCoder 请求码
     */
    public void selectImage(int requestCoder) {

        // 是否显示摄像头
        boolean isShowCamera = true;
        // 选择模式
        int selectedMode = 0;
        // 最大照片数量
        int maxNum = 5;
        // 使用库自带的相册功能进行选择
        Intent intent = new Intent(EditRecipeActivity.this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", isShowCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        startActivityForResult(intent, requestCoder);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case PICK_PHOTO_FACE:
                    //封面
                    ArrayList<String> facePaths = data.getStringArrayListExtra("picker_result");
                    // Each picked file is decoded within 720x1080 by CompressImage, then
                    // re-encoded as PNG; PNG is lossless, so the 90 quality value has no effect.
                    if (facePaths.size() != 0) {
                        Map<String, RequestBody> faceBody = new HashMap<>();
                        for (int i = 0; i < facePaths.size(); i++) {
                            File faceFile = new File(facePaths.get(i));
                            Bitmap facebitmap=CompressImage.compress(facePaths.get(i),720,1080);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            facebitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
                            RequestBody requestFile =
                                    RequestBody.create(MediaType.parse("image/png"), baos.toByteArray());
                            // The key smuggles a filename into the multipart Content-Disposition
                            // header of the "image" part. Two files with the same name share a
                            // key, so the later one replaces the earlier in the map.
                            faceBody.put("image\"; filename=\"" + faceFile.getName(), requestFile);
                        }
                        commonService.uploadImage(GetUpLoadType.UpLoadType(1),faceBody).enqueue(new Callback<List<String>>() {
                            @Override
                            public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                                List<String> faces = response.body();
                                if (faces != null) {
                                    // Every returned key is displayed in turn, so with several
                                    // picks the cover and faceUrl end up as the last key in the
                                    // response.
                                    for (int i = 0; i < faces.size(); i++) {
                                        faceUrl = faces.get(i);
                                        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(faces.get(i),1,400,133), recipe_face, options);
                                        load_face_linear.setVisibility(View.GONE);
                                        load_face_second.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            @Override
                            public void onFailure(Throwable t) {
                            }
                        });
                    }
                    break;
                // Body images go through the same compress-and-upload path; each returned key is
                // then inserted into the rich editor in response order.
                case PICK_PHOTO_CONTANT:
                    //步骤
                    ArrayList<String> contentPaths = data.getStringArrayListExtra("picker_result");
                    if (contentPaths.size() != 0) {
                        Map<String, RequestBody> faceBody = new HashMap<>();
                        for (int i = 0; i < contentPaths.size(); i++) {
                            File faceFile = new File(contentPaths.get(i));
                            Bitmap contentbitmap=CompressImage.compress(contentPaths.get(i),720,1080);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            contentbitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
                            RequestBody requestFile =
                                    RequestBody.create(MediaType.parse("image/png"), baos.toByteArray());
                            faceBody.put("image\"; filename=\"" + faceFile.getName(), requestFile);
                        }
                        commonService.uploadImage(GetUpLoadType.UpLoadType(1),faceBody).enqueue(new Callback<List<String>>() {
                            @Override
                            public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                                List<String> faces = response.body();
                                if (faces != null) {
                                    for (int i = 0; i < faces.size(); i++) {
                                        richText.insertImageByURL(faces.get(i));
                                    }
                                }
                            }
                            @Override
                            public void onFailure(Throwable t) {
                            }
                        });
                    }
                    break;
                // The incoming list replaces the old tags instead of adding to them, and the
                // add-tag prompt is hidden so the flow layout, which is also clickable, becomes
                // the way back to editing tags.
                case ADD_TAG:
                    //二级编辑页面返回的页面
                    taglist.clear();//防止数据的重复
                    editrecipe_add_tag.setVisibility(View.GONE);
                    List<String> listtag = (List<String>) data.getSerializableExtra("listtag");
                    taglist.addAll(listtag);
                    //更新tag控件
                    tagAdapter.clearAndAddAll(taglist);
                    tagAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    private String faceUrl="";
    /**
     * Collects topic rules as trimmed, non-empty texts: the fixed first field, then each added
     * field in order. For "  a " in the first field and fields "", "b" it returns [a, b].
     */
    private List<String>  initRules(){
        List<String> rules = new ArrayList<>();
        rules.clear();
        if (!TextUtils.isEmpty(edit_recipe_content1.getText().toString().trim())) {
            rules.add(edit_recipe_content1.getText().toString().trim());
        }
        for (int i = 0; i < listEdittext.size(); i++) {
            if (!TextUtils.isEmpty(listEdittext.get(i).getText().toString().trim())) {
                rules.add(listEdittext.get(i).getText().toString().trim());
            }
        }
        return rules;
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click but only the tag cases use it.
        Intent intent =new Intent();
        switch (v.getId()){
            case R.id.top_linear_back:
                // With no title or no cover the screen closes without asking. Otherwise a dialog
                // offers to save a draft of only type, title, tribe, tribe tag and cover key; both
                // buttons close the screen.
                if (TextUtils.isEmpty(et_name.getText().toString().toString())||TextUtils.isEmpty(faceUrl)){
                    finish();
                }else {
                    new AlertIosDialog(this).builder(R.style.AlertDialogStyle).setMsg(
                            "保存至草稿箱？")
                            .setPositiveButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //数据添加至草稿
                                            Draft draft = new Draft();
                                            draft.setType(initType);
                                            draft.setTitle(et_name.getText().toString());
                                            draft.setTribeId(tribeId);
                                            draft.setBiaoQian(tagName);
                                            draft.setImgAccessKey(faceUrl);
                                            dbManger.addDraft(draft);
                                            finish();
                                        }
                                    }).setNegativeButton("取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }).show();
                }
                break;
            // A new rule field is offered only after the first field has text.
            case R.id.add_discuss:
                //增加话题
                if (!TextUtils.isEmpty(edit_recipe_content1.getText().toString().trim())) {
                    addContent();
                } else {
                    Toast.makeText(this, "请输入您想聊的内容", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.load_face:
                //封面
                selectImage(PICK_PHOTO_FACE);
                break;
            case R.id.load_face_second:
                //封面
                selectImage(PICK_PHOTO_FACE);
                break;
            // Both the tag layout and the add-tag text open the same tag screen with the current
            // tags, under ADD_TAG.
            case R.id.editrecipe_taglayout:
                //到标签编辑界面
                intent.setClass(this, TribeTagActivity.class);
                intent.putExtra("whichActivity", "EditRecipeActivity");
                intent.putExtra("oldTags", (Serializable) taglist);
                startActivityForResult(intent, ADD_TAG);
                break;
            case R.id.editrecipe_add_tag:
                //到标签编辑界面
                intent.setClass(this, TribeTagActivity.class);
                intent.putExtra("whichActivity", "EditRecipeActivity");
                intent.putExtra("oldTags", (Serializable) taglist);
                startActivityForResult(intent, ADD_TAG);
                break;
            case R.id.img_addPicture:
                //步骤
                selectImage(PICK_PHOTO_CONTANT);
                break;
            // Checks run in a fixed order and stop at the first failure: cover, title, non-empty
            // editor, some body text, at least one body image.
            case R.id.top_linear_sure:
                if (TextUtils.isEmpty(faceUrl)) {
                    Toast.makeText(this, "请选择上传封面", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    Toast.makeText(this, "请输入话题标题", Toast.LENGTH_SHORT).show();
                }else {
                    // Editor content as a list of blocks; an empty list means nothing was written
                    // at all.
                    List<RecipeProcedureDto> procedureDtos=richText.getRecipetData();//编辑器的内容
                    if (procedureDtos.size()!=0){
                        String comment="";
                        String imgpath="";
                        PostRecipe recipe = new PostRecipe();
                        recipe.Id=recipeid;
                        recipe.Title = et_name.getText().toString().trim();
                        recipe.Subject="";
                        recipe.Attentions="";
                        recipe.AttributeTags="";
                        recipe.TribeTags =tagName;
                        // Tags are flattened by TagUtils.listToString; tagName goes separately as
                        // TribeTags.
                        recipe.Tags=TagUtils.listToString(taglist);//标签
                        recipe.ImgAccessKey=faceUrl;
                        recipe.Status=3;
                        recipe.TopicRule=initRules();//话题规则
                        List<RecipeMaterialDto> materials = new ArrayList<>();
                        recipe.Materials=materials;
                        List<RecipeProcedureDto> procedures = new ArrayList<>();
                        // Each block becomes a procedure holding either its image key or its text,
                        // with the image taking priority when a block has both. comment and
                        // imgpath keep the last non-empty text and image seen and serve only as
                        // presence checks. Example: blocks [text "a", image "k"] give procedures
                        // [("", "a"), ("k", "")], so both checks pass and the recipe is committed.
                        for (int i = 0; i <procedureDtos.size(); i++) {
                            RecipeProcedureDto recipeProcedure =new RecipeProcedureDto();
                            if (!TextUtils.isEmpty(procedureDtos.get(i).ImgAccessKey)){
                                recipeProcedure.ImgAccessKey=procedureDtos.get(i).ImgAccessKey;
                                recipeProcedure.Contents="";
                            }else {
                                recipeProcedure.ImgAccessKey="";
                                recipeProcedure.Contents=procedureDtos.get(i).Contents;
                            }
                            if (!TextUtils.isEmpty(procedureDtos.get(i).Contents)){
                                comment=procedureDtos.get(i).Contents;
                            }
                            if (!TextUtils.isEmpty(procedureDtos.get(i).ImgAccessKey)){
                                imgpath=procedureDtos.get(i).ImgAccessKey;//流程图
                            }
                            procedures.add(recipeProcedure);
                        }
                        recipe.Procedures=procedures;
                        recipe.VideoAccessKey="";
                        recipe.Duration=0;
                        if (TextUtils.isEmpty(comment)){
                            Toast.makeText(this, "请输入话题描述文字", Toast.LENGTH_SHORT).show();
                        }else if (TextUtils.isEmpty(imgpath)){
                            Toast.makeText(this, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            commitRecipe(recipe);
                        }
                    }else {
                        Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
    /**
     * Adds a new rule field under the first one. The first extra field is always added; after
     * that, one more is added only when every existing extra field has text, so at most one empty
     * field exists at a time.
     */
    private  void addContent(){
        boolean IsOtherDiscuss = false;
        if (listEdittext.size() == 0){
            View duliview = getLayoutInflater().inflate(R.layout.edit_layout, null);
            edit_recipe_other_content.addView(duliview);
            EditText edit_layout_edit = (EditText) duliview.findViewById(R.id.edit_layout_edit);
            listEdittext.add(edit_layout_edit);
        }else {
            for (int i = 0; i < listEdittext.size(); i++) {
                if (TextUtils.isEmpty(listEdittext.get(i).getText().toString().trim())) {
                    IsOtherDiscuss = true;
                }
            }
            if (IsOtherDiscuss == false) {
                View duliview = getLayoutInflater().inflate(R.layout.edit_layout, null);
                edit_recipe_other_content.addView(duliview);
                EditText edit_layout_edit = (EditText) duliview.findViewById(R.id.edit_layout_edit);
                listEdittext.add(edit_layout_edit);
            }else {
                Toast.makeText(this, "请输入您想聊的内容", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //提交话题二级编辑的内容
    private int recipeid =0;
    /**
     * The dialog is shown here and dismissed when the save is refused or fails, or when the
     * follow-up fetch answers or fails. It was made cancelable in setContentView.
     */
    private void commitRecipe(final PostRecipe recipeDto){
        pd.show();
        // State 0 means the save succeeded. A null body or any other state only dismisses the
        // dialog, with no message. On success the id is stored via DataManager.setCookId before
        // the saved post is fetched.
        recipeService.notifyRecipe(recipeid,recipeDto).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                   PostResult postResult =response.body();
                   if (postResult==null||postResult.State!=0){
                       pd.dismiss();
                   }
                   if (postResult!=null){
                       if (postResult.State==0){
                           DataManager.getInstance(EditRecipeActivity.this).setCookId(recipeDto.Id);
                           //保存成功
                           recipeService.getRecipe(recipeDto.Id).enqueue(new Callback<RecipeDto>() {
                               @Override
                               public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                                   RecipeDto recipeDto =response.body();
                                   pd.dismiss();
                                   if (recipeDto!=null){
                                       Intent intent =new Intent();
                                       Bundle bundle =new Bundle();
                                       if (recipeDto.RecipeType==1){
                                           //跳转到食谱详情页面
                                           intent.setClass(context,CookDetailActivity.class);
                                           bundle.putSerializable("recipe",recipeDto);
                                           intent.putExtras(bundle);
                                       }else if (recipeDto.RecipeType==5){
                                           //跳转到帖子详情页面  进阶
                                           intent.setClass(context,RecipeDetailActivity.class);
                                           bundle.putSerializable("recipe",recipeDto);
                                           intent.putExtras(bundle);
                                       }else {
                                           intent.setClass(context,PostDetailActivity.class);
                                           bundle.putSerializable("recipe",recipeDto);
                                           intent.putExtras(bundle);
                                       }
                                       startActivity(intent);
                                       finish();
                                   }
                               }

                               @Override
                               public void onFailure(Throwable t) {
                                   pd.dismiss();
                               }
                           });
                       }
                   }
            }

            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
            }
        });
    }
}
