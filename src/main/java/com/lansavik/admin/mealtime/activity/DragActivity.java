/*
 * Builds a topic post as a list of text and image notes that the user can drag into a new order,
 * then passes the assembled PostRecipe and image keys to PostActivity. setContentView requests a
 * server id in the background, looks up the views, and, when the stored entry type is 3, restores
 * a saved draft's title and first image. Clicks open the editor, tag and photo-picker screens,
 * whose results come back through onActivityResult, which appends notes through addExistingNote or
 * rewrites the one at notifiPosition. getPostContens walks the container's children in their
 * on-screen order to refill postRecipe and posturls, so it must run before either is read.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.TagAdapter;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Draft;
import com.lansavik.admin.mealtime.entity.Service.PostRecipe;
import com.lansavik.admin.mealtime.entity.Service.PostResult;
import com.lansavik.admin.mealtime.entity.Service.RecipeMaterialDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeProcedureDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.CompressImage;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.FlowTagLayout;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.TagUtils;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.jmedeisis.draglinearlayout.DragLinearLayout;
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
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DragActivity extends BaseActivity {
    public static final String ACTIVITY_TAG = "DragActivity";

    private TextView drag_post_title;
    private TextView drag_post_sure;
    private LinearLayout drag_post_back;

    private TextView drag_title;//标题
    private TextView draging_add_tag;//添加标签
    private FlowTagLayout draging_taglayout;//标签列表
    /**
     * Shared with tagAdapter and sent to the tag screen as oldTags; an ADD_TAG result replaces its
     * contents in place, and getPostContens joins it into Tags.
     */
    private List<String> taglist = new ArrayList<String>();
    private TagAdapter<Object> tagAdapter;

    /**
     * Request codes for startActivityForResult; onActivityResult also handles the literal codes 31
     * (new text note), 33 (edited text note) and PICK_PHOTO.
     */
    public final static int NOTIFY_TITLE = 1;//标题
    public final static int NOTIFY_SUBJECT = 2;//简介
    public final static int ADD_TAG = 3;//添加标签

    private TextView addtext;
    private TextView addimage;
    private final static int PICK_PHOTO = 666;//选择图片

    private DBManger dbManger;
    /**
     * Read once from DataManager in setContentView; the value 3 makes the screen load the draft
     * named by the draftname extra.
     */
    private int intoType;
    private String postImageType;
    /**
     * Image access keys of the image notes, in container order; getPostContens only appends to it,
     * so every caller clears it first.
     */
    private ArrayList<String> posturls;
    private ProgressDialog pd;
    private Retrofit instances;
    /**
     * Container position of the text note being edited; set when its text is tapped and read again
     * when request 33 returns.
     */
    private int notifiPosition;
    /**
     * Child count taken just before a note is added, passed as the new note's index.
     */
    int noteCount;
    DragLinearLayout noteContainer;
    ScrollView scrollView;
    private DisplayImageOptions options = Options.getListOptions();

    private PostRecipe postRecipe;//post上传recipe
    /**
     * Stays 0 until initRecipe answers; getPostContens copies whatever value it holds at that
     * moment.
     */
    private int recipeId;//服务器给的话题id

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_drag);
        dbManger = new DBManger(this);
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the progress dialog at full
        // brightness.
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        intoType = DataManager.getInstance(this).getIntoType();
        instances = HttpService.Instances();
        posturls = new ArrayList<>();
        noteContainer = (DragLinearLayout) findViewById(R.id.noteContainer);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Lets the drag layout scroll the surrounding ScrollView while a note is dragged.
        noteContainer.setContainerScrollView(scrollView);
        noteContainer.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {

                // swap the indices saved with each note rather than using the positions
                // supplied to the callback
                final int firstIndex = getNoteIndex(firstView);
                final int secondIndex = getNoteIndex(secondView);
                // Example: when notes tagged 2 and 5 trade places, the first is retagged 5 and the
                // second 2, so the tags follow the new order.
                setNoteIndex(firstView, secondIndex);
                setNoteIndex(secondView, firstIndex);
            }
        });
        postRecipe = new PostRecipe();
        // Upload type used for every PICK_PHOTO image upload, fixed once here.
        postImageType = GetUpLoadType.UpLoadType(1);
        // The topic's id comes from the server, as in the other editors; PostActivity saves only
        // under a non-zero id.
        instances.create(RecipeService.class).initRecipe(3, 0).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                PostResult result = response.body();
                // Only a non-null body with State 0 sets the id; any other reply, like onFailure,
                // leaves recipeId at 0.
                if (result != null && result.State == 0) {
                    recipeId = result.Id;
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
        // Must run before the draft branch, which overwrites the placeholder title that initView
        // writes.
        initView();
        if (intoType == 3) {
            //草稿箱
            String draftname = getIntent().getStringExtra("draftname");
            Draft draft = dbManger.rawDraft(draftname);
            if (draft != null) {
                String title = draft.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    drag_title.setText(title);
                    drag_title.setTextColor(getResources().getColor(R.color.color_50));
                }
                String imgAccessKey = draft.getImgAccessKey();
                if (!TextUtils.isEmpty(imgAccessKey)) {
                    // noteCount is still 0 here, so the restored key becomes the first note, with
                    // index 0 and type 1 (image).
                    addExistingNote(noteCount, imgAccessKey, 1);
                }
                // The draft is deleted as soon as it is loaded and a DRAFT_CHANGE broadcast is
                // sent, so leaving without saving again loses it.
                dbManger.deleteDraft(draftname);
                sendBroadcast(new Intent(DefaultValue.DRAFT_CHANGE).putExtra("draftchange", "changed"));
            }
        }
        // Created after initView because draging_taglayout must already be looked up; the adapter
        // starts from taglist.
        tagAdapter = new TagAdapter<Object>(this, taglist);
        draging_taglayout.setAdapter(tagAdapter);
    }

    private void initView() {

        drag_post_back = (LinearLayout) findViewById(R.id.top_linear_back);
        drag_post_back.setOnClickListener(this);
        drag_post_title = (TextView) findViewById(R.id.top_linear_title);
        drag_post_title.setText("话题");
        drag_post_sure = (TextView) findViewById(R.id.top_linear_sure);
        drag_post_sure.setText("发布");
        drag_post_sure.setOnClickListener(this);
        drag_title = (TextView) findViewById(R.id.drag_title);
        // This placeholder is also the "no title yet" marker: onClick compares the title text with
        // the same literal, so the strings must stay identical.
        drag_title.setText("请输入标题(24字以内)");
        drag_title.setTextColor(getResources().getColor(R.color.color_204));
        drag_title.setOnClickListener(this);
        draging_add_tag = (TextView) findViewById(R.id.drag_add_tag);
        draging_add_tag.setOnClickListener(this);
        draging_taglayout = (FlowTagLayout) findViewById(R.id.drag_taglayout);
        draging_taglayout.setOnClickListener(this);

        addtext = (TextView) findViewById(R.id.addtext);
        addtext.setOnClickListener(this);
        addimage = (TextView) findViewById(R.id.addimage);
        addimage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One Intent shared by all branches; each branch sets its own target class and extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_linear_back:
                // A title still showing the placeholder closes the screen without offering to save
                // a draft.
                if (drag_title.getText().toString().equals("请输入标题(24字以内)")) {
                    finish();
                } else {
                    new AlertIosDialog(this).builder(R.style.AlertDialogStyle)
                            .setMsg("保存至草稿箱？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Draft draft = new Draft();
                                    draft.setType(3);//话题
                                    draft.setTitle(drag_title.getText().toString());
                                    draft.setTribeId(0);//话题没有tribeid
                                    draft.setBiaoQian("");
                                    // A draft keeps only the first image key and no text notes or
                                    // tags; posturls is rebuilt from the current notes first.
                                    posturls.clear();
                                    getPostContens();
                                    if (posturls.size() != 0) {
                                        draft.setImgAccessKey(posturls.get(0));
                                    } else {
                                        draft.setImgAccessKey("");
                                    }
                                    dbManger.addDraft(draft);
                                    finish();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
                }

                break;
            case R.id.drag_title:
                intent.setClass(this, EditPostMessageActivity.class);
                intent.putExtra("oldmessage", drag_title.getText().toString());
                // tagvalue 4 selects title editing in the editor; the reply returns under
                // NOTIFY_TITLE.
                intent.putExtra("tagvalue", 4);
                startActivityForResult(intent, NOTIFY_TITLE);
                break;
            case R.id.drag_add_tag:
                intent.setClass(this, TribeTagActivity.class);
                intent.putExtra("whichActivity", ACTIVITY_TAG);
                intent.putExtra("oldTags", (Serializable) taglist);
                startActivityForResult(intent, ADD_TAG);
                break;
            // Tapping the existing tag list opens the same tag screen as the add-tag button.
            case R.id.drag_taglayout:
                intent.setClass(this, TribeTagActivity.class);
                intent.putExtra("whichActivity", ACTIVITY_TAG);
                intent.putExtra("oldTags", (Serializable) taglist);
                startActivityForResult(intent, ADD_TAG);
                break;
            case R.id.addtext:
                intent.setClass(this, EditPostMessageActivity.class);
                // tagvalue 1 asks for plain text; the reply carries newmessage and tagnumber,
                // which become the new note.
                intent.putExtra("tagvalue", 1);
                startActivityForResult(intent, 31);
                break;
            case R.id.addimage:
                selectImage();
                break;
            case R.id.top_linear_sure:
                // Cleared because getPostContens appends the image keys of the current notes.
                posturls.clear();
                boolean equals = drag_title.getText().toString().equals("请输入标题(24字以内)");
                if (!equals) {
                    //标题不为空
                    getPostContens();
                    // Publishing needs at least one image note; notes holding only text leave
                    // posturls empty and show the add-image toast.
                    if (posturls.size() != 0) {
                        // Removes any draft stored under the current title, since the post now
                        // replaces it.
                        dbManger.deleteDraft(drag_title.getText().toString());
                        DataManager.getInstance(this).setRecipeType(3);//3:话题
                        //调整到发布界面
                        intent.setClass(this, PostActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mo", postRecipe);
                        bundle.putSerializable("urls", posturls);
                        intent.putExtras(bundle);
                        // Registers this screen with ActivityCollector before PostActivity starts;
                        // this activity is not finished here.
                        ActivityCollector.addActivity(this);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "请添加图片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //标题为空提示标题不为空
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //////////////////////////////////////////post发布///////////////////////////////////////////
    private void getPostContens() {
        postRecipe.Id = recipeId;
        postRecipe.Title = drag_title.getText().toString().trim();//标题
        postRecipe.Subject = "";//简介
        postRecipe.Attentions = "";//注意事项
        postRecipe.AttributeTags = "";
        // Tags is the TagUtils join of taglist, or "" when no tag was chosen.
        if (taglist.size() != 0) {
            String tagString = TagUtils.listToString(taglist);
            postRecipe.Tags = tagString;
        } else {
            postRecipe.Tags = "";
        }
        postRecipe.Status = 3;
        /////////////////////////////recipeMaterialDtoList/////////////////////////////
        List<RecipeMaterialDto> recipeMaterialDtoList = new ArrayList<>();//食材列表
        postRecipe.Materials = recipeMaterialDtoList;
        /////////////////////////////recipeMaterialDtoList/////////////////////////////
        ////////////////////////////recipeProcedureDtoList/////////////////////////////
        List<RecipeProcedureDto> recipeProcedureDtoList = new ArrayList<>();//步骤列表
        // Children are read in their on-screen order, not by their index tags, so dragging a note
        // directly reorders the procedures.
        for (int i = 0; i < noteContainer.getChildCount(); i++) {
            RecipeProcedureDto recipeProcedureDto = new RecipeProcedureDto();
            View view = noteContainer.getChildAt(i);
            String type = ((TextView) view.findViewById(R.id.add_text_type)).getText().toString().trim();
            // add_text_type holds the typeNumber written by addExistingNote; 0 marks text and any
            // other value an image whose key sits in add_text_value.
            int tagNumber = Integer.valueOf(type);
            if (tagNumber == 0) {
                recipeProcedureDto.ImgAccessKey = "";//图片
                recipeProcedureDto.Contents = ((TextView) view.findViewById(R.id.add_text_text)).getText().toString().trim();
            } else {
                recipeProcedureDto.Contents = "";//图片
                // Example: a note added with type 1 and key K yields Contents "", ImgAccessKey K,
                // and K appended to posturls.
                recipeProcedureDto.ImgAccessKey = ((TextView) view.findViewById(R.id.add_text_value)).getText().toString().trim();
                posturls.add(((TextView) view.findViewById(R.id.add_text_value)).getText().toString().trim());
            }
            recipeProcedureDtoList.add(recipeProcedureDto);
        }
        postRecipe.Procedures = recipeProcedureDtoList;
        /////////////////////////////recipeProcedureDtoList////////////////////////////
        postRecipe.VideoAccessKey = "";//视频上传地址
        postRecipe.Duration = 0;//时间
    }
    //////////////////////////////////////////post发布///////////////////////////////////////////


    //////////////////////////////////////////////各种选择弹框///////////////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dispatched by request code alone; a screen closed without an Intent changes
        // nothing.
        if (data != null) {
            switch (requestCode) {
                case 31:
                    // Example: with three notes on screen the new note is tagged 3, matching its
                    // position at the end.
                    noteCount = noteContainer.getChildCount();
                    String newmessage_text = data.getStringExtra("newmessage");
                    // A missing tagnumber defaults to 0, so the result becomes a text note.
                    int numbertext = data.getIntExtra("tagnumber", 0);
                    if (TextUtils.isEmpty(newmessage_text)) {
                        newmessage_text = "";
                    }
                    addExistingNote(noteCount, newmessage_text, numbertext);
                    break;
                case NOTIFY_TITLE://标题
                    String titlename = data.getStringExtra("newmessage");
                    if (!TextUtils.isEmpty(titlename)) {
                        // Titles over 24 characters keep only the first 24; a 30-character title
                        // drops its last 6.
                        if (titlename.length() > 24) {
                            drag_title.setText(titlename.substring(0, 24));
                        } else {
                            drag_title.setText(titlename);
                        }
                        drag_title.setTextColor(getResources().getColor(R.color.color_50));
                    }
                    break;
                case 33:
                    String modifiedmessage = data.getStringExtra("newmessage");
                    if (TextUtils.isEmpty(modifiedmessage)) {
                        modifiedmessage = "";
                    }
                    // Writes the edited text back into the note at notifiPosition, the position
                    // recorded when its text was tapped.
                    View modifiedview = noteContainer.getChildAt(notifiPosition);
                    TextView textView = (TextView) modifiedview.findViewById(R.id.add_text_text);
                    textView.setText(modifiedmessage);
                    break;
                case ADD_TAG://添加标签
                    //如果actiivity返回的是多个就先删除再添加
                    taglist.clear();
                    // Once a tag result arrives the add-tag button is hidden; from then on tags
                    // are changed by tapping the tag list.
                    draging_add_tag.setVisibility(View.GONE);
                    List<String> listtag = (List<String>) data.getSerializableExtra("listtag");
                    taglist.addAll(listtag);
                    tagAdapter.clearAndAddAll(taglist);
                    tagAdapter.notifyDataSetChanged();
                    break;
                case PICK_PHOTO:
                    //////////////////////////////////////////////////上传一组图片//////////////////////////////////////////
                    noteCount = noteContainer.getChildCount();
                    // Local file paths chosen in the photo picker.
                    final ArrayList<String> urls = data.getStringArrayListExtra("picker_result");
                    if (urls.size() != 0) {
                        pd.show();
                        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
                        for (int i = 0; i < urls.size(); i++) {
                            File file = new File(urls.get(i));
                            // Each picked image is scaled through CompressImage with 720 and 1280,
                            // then encoded as PNG; PNG is lossless, so the quality value 90 has no
                            // effect.
                            Bitmap compress = CompressImage.compress(urls.get(i),720, 1280);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            compress.compress(Bitmap.CompressFormat.PNG, 90, baos);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), baos.toByteArray());
                            // The key puts the file name into the multipart part header; two picks
                            // with the same file name share one map key, so only the later one is
                            // sent.
                            params.put("image\"; filename=\"" + file.getName(), requestBody);
                        }
                        // The service answers with one access key per uploaded image; each key
                        // becomes an image note.
                        instances.create(CommonService.class).uploadImage(postImageType, params).enqueue(new Callback<List<String>>() {
                            @Override
                            public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                                // The dialog is dismissed on any answer and on a failure.
                                List<String> ac = response.body();
                                pd.dismiss();
                                if (ac != null) {
                                    for (int i = 0; i < ac.size(); i++) {
                                        // Each note is tagged with the child count at the moment
                                        // it is added; two existing notes and three keys give
                                        // indices 2, 3 and 4.
                                        addExistingNote(noteContainer.getChildCount(), ac.get(i), 1);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                pd.dismiss();
                            }
                        });

                        //////////////////////////////////////////////////上传一组图片//////////////////////////////////////////
                    }
                    break;
                default:
                    break;
            }
        }
    }




    /**
     * Inflates one add_text row, stores the type in add_text_type and the raw value in
     * add_text_value for getPostContens, sizes the row as text or image, and always appends it at
     * the end; index only sets the row's tag, so callers pass the current child count.
     */
    private void addExistingNote(int index, final String value, int typeNumber) {
        // Refreshes the stored screen size before the width is read for image rows.
        ScreenSizeManager.getInstance().getScreenHW(this);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        View note = View.inflate(this, R.layout.add_text, null);
        RelativeLayout add_text_linear = (RelativeLayout) note.findViewById(R.id.add_text_linear);
        ImageView add_deiete = (ImageView) note.findViewById(R.id.add_text_delete);
        ImageView add_text_image = (ImageView) note.findViewById(R.id.add_text_image);
        TextView add_text_type = (TextView) note.findViewById(R.id.add_text_type);
        add_text_type.setText("" + typeNumber);
        TextView add_text_value = (TextView) note.findViewById(R.id.add_text_value);
        add_text_value.setText(value);
        TextView add_text_text = (TextView) note.findViewById(R.id.add_text_text);

        ViewGroup.LayoutParams params = add_text_linear.getLayoutParams();
        // Type 0 is a text note: a 120dp-high row at full width whose text opens the editor with
        // request 33 when tapped.
        if (typeNumber == 0) {
            params.height = DensityUtil.dip2px(this, 120);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            //是文字就隐藏ImageView
            add_text_image.setVisibility(View.GONE);
            add_text_text.setText(value);
            add_text_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relies on each note's tag equalling its child position, which swapping,
                    // deleting and appending keep true.
                    notifiPosition = getNoteIndex(note);
                    View childAt = noteContainer.getChildAt(notifiPosition);
                    TextView textView = (TextView) childAt.findViewById(R.id.add_text_text);
                    String oldtext = textView.getText().toString();
                    Intent intent = new Intent(DragActivity.this, EditPostMessageActivity.class);
                    intent.putExtra("oldmessage", oldtext);
                    intent.putExtra("tagvalue", 1);
                    startActivityForResult(intent, 33);
                }
            });
        } else {
            //图片
            params.width = screenWidth - DensityUtil.dip2px(this, 170);
            params.height = screenWidth - DensityUtil.dip2px(this, 170);
            //是图片就隐藏TextView
            add_text_text.setVisibility(View.GONE);
            // Builds a 300x300 thumbnail URL from the stored access key.
            String imgurl = GetUpLoadType.getUrl(value, 1, 300, 300);
            ImageLoader.getInstance().displayImage(imgurl, add_text_image, options);
        }
        add_text_linear.setLayoutParams(params);

        add_deiete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the removal every tag is rewritten to its position; deleting the second of
                // four notes leaves tags 0, 1 and 2.
                noteContainer.removeDragView(note);
                // Re-arrange note indices
                int len = noteContainer.getChildCount();
                for (int i = 0; i < len; i++) {
                    setNoteIndex(noteContainer.getChildAt(i), i);
                }
            }
        });

        setNoteIndex(note, index);
        // noteIconContainer serves as the drag handle
        noteContainer.addDragView(note, note.findViewById(R.id.noteIconContainer));
    }

    private void setNoteIndex(View note, int index) {
        note.setTag(Integer.valueOf(index));
    }

    private int getNoteIndex(View note) {
        Object tag = note.getTag();
        // A view with no tag yields -1.
        return tag == null ? -1 : (Integer) tag;
    }

    /**
     * Opens the photo picker with the camera shown, select_mode 0 and at most 5 images; the paths
     * come back under PICK_PHOTO.
     */
    public void selectImage() {
        boolean isShowCamera = true;
        int selectSingleModel = 0;
        int maxChooseCount = 5;
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", isShowCamera);
        intent.putExtra("select_mode", selectSingleModel);
        intent.putExtra("max_num", maxChooseCount);
        startActivityForResult(intent, PICK_PHOTO);
    }
    //////////////////////////////////////////////各种选择弹框///////////////////////////////////////////
}
