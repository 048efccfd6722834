/*
 * Builds and validates a new recipe draft, then hands it to PostActivity for publishing. On start
 * it registers an empty draft with the recipe service to get its id and loads the four attribute
 * lists that feed the wheel dialog. Title, steps, attentions and tags are edited in child
 * activities, and onActivityResult writes their replies back into the views. The step rows sit in
 * a draggable container, and each row's view tag holds its zero-based index. The publish tap
 * checks every section, copies the views into postRecipe through getContent, and passes it on with
 * the uploaded step image keys.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.TagAdapter;
import com.lansavik.admin.mealtime.entity.Service.CommonAttribute;
import com.lansavik.admin.mealtime.entity.Service.PostRecipe;
import com.lansavik.admin.mealtime.entity.Service.PostResult;
import com.lansavik.admin.mealtime.entity.Service.RecipeMaterialDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeProcedureDto;
import com.lansavik.admin.mealtime.kankan.wheel.widget.WheelView;
import com.lansavik.admin.mealtime.kankan.wheel.widget.adapters.ArrayWheelAdapter;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.CompressImage;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.FlowTagLayout;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.TagUtils;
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

public class DragingActivity extends BaseActivity {
    /**
     * Sent as the "whichActivity" extra to TribeTagActivity so the tag picker knows which screen
     * opened it.
     */
    public static final String ACTIVITY_TAG = "DragingActivity";
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private TextView top_linear_sure;
    private TextView draging_title;
    private TextView draging_attrs;
    private LinearLayout draging_materials;
    private RelativeLayout draging_materials_add;
    private ScrollView activity_draging_scrollview;
    private DragLinearLayout noteContainer;
    private RelativeLayout add_stepus;
    private TextView draging_add_tag;
    private FlowTagLayout draging_taglayout;
    private TextView draging_attentions;
    private RecipeService recipeService;
    /**
     * Draft id returned by initRecipe. It stays 0 until that asynchronous call succeeds, and
     * getContent copies whatever value it holds at publish time.
     */
    private int recipeId;
    private CommonService commonService;
    private Retrofit instances;
    private ProgressDialog pd;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, together with
     * PICK_PHOTO, to decide which view the reply updates.
     */
    public static final int NOTIFY_TITLE = 1; //修改标题
    public static final int ADD_MATERIAL = 2;
    public static final int NOTIFY_STEUPS = 3;
    public static final int NOTIFY_SUBJECT = 4;
    public static final int ADD_TAG = 5;
    public static final int NOTIFY_ATTENTIONS = 6;
    /**
     * Index of the step row whose description or image was last tapped. It is set before launching
     * the editor or photo picker and read back in onActivityResult through
     * noteContainer.getChildAt.
     */
    private int notifyposition;
    /**
     * 菜谱的基本信息
     */
    private PostRecipe postRecipe;
    private List<RecipeMaterialDto> materialList = new ArrayList<>();
    /**
     * Number of step rows before the one being added. It gives the new row both its tag index and
     * its displayed number.
     */
    private int noteCount;
    /**
     * Image keys of the complete steps, in container order. The list is cleared on every publish
     * tap so repeated taps do not pile up keys, and it is passed to PostActivity as "urls".
     */
    private ArrayList<String> posturls = new ArrayList<>();
    /**
     * Tags chosen in TribeTagActivity. The list backs tagAdapter and is joined into
     * postRecipe.Tags.
     */
    private List<String> taglist = new ArrayList<>();
    private TagAdapter<Object> tagAdapter;
    private Dialog attrrbute_tag_dialog;
    /**
     * Request code for the photo picker launched by selectImage. Its result uploads the images and
     * attaches the first returned key to the step at notifyposition.
     */
    private static final int PICK_PHOTO = 444; //选择照片
    private WheelView id_difficlt;
    private WheelView id_tester;
    private WheelView id_time;
    private WheelView id_gongyi;
    private TextView add_attribute_tag_sure;
    private String[] data1;
    private String[] data2;
    private String[] data3;
    private String[] data4;
    /**
     * Values chosen on the four wheels when the dialog is confirmed. They remain null until then,
     * and getContent joins them into AttributeTags.
     */
    private String mCurrentdiffiuclt;
    private String mCurrentditester;
    private String mCurrenttime;
    private String mCurrentgongyi;
    private DisplayImageOptions options = Options.getListOptions();
    private int tribeId;
    /**
     * Tribe tag passed in as the "tagname" extra. If it is empty or absent, TribeTags is sent as
     * an empty string.
     */
    private String tagName;

    public DragingActivity() {

    }

    /**
     * Runs the screen set-up in order. The services must exist before the network calls, and
     * findviews must run before the adapter is attached, because it assigns draging_taglayout.
     */
    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_draging);
        instances = HttpService.Instances();
        commonService = instances.create(CommonService.class);
        recipeService = instances.create(RecipeService.class);
        // The tribe id from DataManager is sent with initRecipe to create the draft.
        tribeId = DataManager.getInstance(this).getTribeId();
        if (getIntent() != null) {
            tagName = getIntent().getStringExtra("tagname");
        }
        // Progress dialog shown while step images upload. It can be cancelled and does not dim the
        // screen behind it.
        pd = CustomProgressDialog.ctor(this, R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // findviews also inserts the first empty step row, so the screen always opens with step 1
        // in place.
        findviews();
        tagAdapter = new TagAdapter<Object>(this, taglist);
        draging_taglayout.setAdapter(tagAdapter);
        postRecipe = new PostRecipe();
        // Both requests are asynchronous and their results land in fields. Until they answer, the
        // attribute dialog will not open and recipeId stays 0.
        initAttribute();
        initRecipe();
    }

    /**
     * Copies the server's attribute lists into arrays for the wheel adapters: Difficulty into
     * data1, Tastes into data2, CookDuration into data3 and CookWay into data4. A failure or an
     * empty body leaves the arrays untouched.
     */
    private void initAttribute() {
        commonService.getAttributes().enqueue(new Callback<CommonAttribute>() {
            @Override
            public void onResponse(Response<CommonAttribute> response, Retrofit retrofit) {
                CommonAttribute commonAttribute = response.body();
                if (commonAttribute != null) {
                    List<String> tastes = commonAttribute.Tastes;
                    data2 = new String[tastes.size()];
                    for (int i = 0; i < tastes.size(); i++) {
                        data2[i] = tastes.get(i);
                    }
                    List<String> diffculty = commonAttribute.Difficulty;
                    data1 = new String[diffculty.size()];
                    for (int i = 0; i < diffculty.size(); i++) {
                        data1[i] = diffculty.get(i);
                    }
                    List<String> time = commonAttribute.CookDuration;
                    data3 = new String[time.size()];
                    for (int i = 0; i < time.size(); i++) {
                        data3[i] = time.get(i);
                    }
                    List<String> gongyi = commonAttribute.CookWay;
                    data4 = new String[gongyi.size()];
                    for (int i = 0; i < gongyi.size(); i++) {
                        data4[i] = gongyi.get(i);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void initRecipe() {
        // Creates the draft on the server with type 2 and the tribe id. Only a reply whose State
        // is 0 sets recipeId, and failures are ignored.
        recipeService.initRecipe(2, tribeId).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                PostResult result = response.body();
                if (result != null && result.State == 0) {
                    recipeId = result.Id;
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Binds the views, routes their taps to onClick, and puts the placeholder texts in place.
     * Publish validation later detects an untouched section by comparing against these same
     * placeholders.
     */
    private void findviews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("发菜谱");
        top_linear_sure = (TextView) findViewById(R.id.top_linear_sure);
        top_linear_sure.setText("发布");
        top_linear_sure.setOnClickListener(this);

        draging_title = (TextView) findViewById(R.id.draging_title);
        draging_title.setText("请输入标题(24字以内)");
        draging_title.setTextColor(getResources().getColor(R.color.color_204));
        draging_title.setOnClickListener(this);
        draging_attrs = (TextView) findViewById(R.id.draging_attrs);
        draging_attrs.setText("难度-口味-用时-工艺");
        draging_attrs.setTextColor(getResources().getColor(R.color.color_204));
        draging_attrs.setOnClickListener(this);
        draging_materials = (LinearLayout) findViewById(R.id.draging_materials);
        draging_materials_add = (RelativeLayout) findViewById(R.id.draging_materials_add);
        draging_materials_add.setOnClickListener(this);
        activity_draging_scrollview = (ScrollView) findViewById(R.id.activity_draging_scrollview);
        noteContainer = (DragLinearLayout) findViewById(R.id.noteContainer);
        // Passing the scroll view lets the drag container scroll it while a step is being dragged.
        noteContainer.setContainerScrollView(activity_draging_scrollview);
        // After two steps swap places, their stored indices are exchanged and every row's number
        // label is redrawn from its tag.
        noteContainer.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
                // The indices are read from the views' tags rather than from the swap positions,
                // so each label follows the index stored on its view.
                int firstIndex = getNoteIndex(firstView);
                int secondIndex = getNoteIndex(secondView);

                setNoteIndex(firstView, secondIndex);
                setNoteIndex(secondView, firstIndex);

                // Relabels every row, because a single swap can affect labels beyond the two rows
                // involved.
                for (int i = 0, childCount = noteContainer.getChildCount(); i < childCount; i++) {
                    View noteView = noteContainer.getChildAt(i);
                    int noteIndex = getNoteIndex(noteView);
                    ((TextView) noteView.findViewById(R.id.add_makesteups_number)).setText((noteIndex + 1) + "");
                }
            }
        });

        addMakeSteps();
        add_stepus = (RelativeLayout) findViewById(R.id.add_stepus);
        add_stepus.setOnClickListener(this);
        draging_add_tag = (TextView) findViewById(R.id.draging_add_tag);
        draging_add_tag.setOnClickListener(this);
        draging_taglayout = (FlowTagLayout) findViewById(R.id.draging_taglayout);
        draging_taglayout.setOnClickListener(this);
        draging_attentions = (TextView) findViewById(R.id.draging_attentions);
        draging_attentions.setText("快来说一下你的技巧吧");
        draging_attentions.setTextColor(getResources().getColor(R.color.color_204));
        draging_attentions.setOnClickListener(this);
    }

    /**
     * Inflates one step row, sizes its image area, wires its image, description and delete
     * handlers, and appends it as a drag view with its handle. It is used both at start-up and by
     * the add-step button.
     */
    private void addMakeSteps() {
        // The current child count becomes the new row's index. For example, with 2 rows present
        // the new one gets tag 2 and the label "3".
        noteCount = noteContainer.getChildCount();
        // getScreenHW is called first so that getScreenWidth returns the measured width.
        ScreenSizeManager.getInstance().getScreenHW(this);
        final int width = ScreenSizeManager.getInstance().getScreenWidth();

        final View noteView = View.inflate(this, R.layout.add_makestups, null);
        TextView add_makesteups_number = (TextView) noteView.findViewById(R.id.add_makesteups_number);
        add_makesteups_number.setText((noteCount + 1) + "");
        RelativeLayout add_makesteups_relative = (RelativeLayout) noteView.findViewById(R.id.add_makesteups_relative);
        // The image area's height is the screen width minus the pixel value DensityUtil gives for
        // 170. On a 1080-pixel screen where that value is 510, the height is 570.
        int height = width - DensityUtil.dip2px(this, 170);
        ViewGroup.LayoutParams para = add_makesteups_relative.getLayoutParams();
        para.height = height;
        add_makesteups_relative.setLayoutParams(para);
        TextView add_makesteups_imageurl = (TextView) noteView.findViewById(R.id.add_makesteups_imageurl);
        ImageView add_makesteups_image = (ImageView) noteView.findViewById(R.id.add_makesteups_image);
        add_makesteups_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up when the tap happens, not when the row is built, so it is
                // still correct after rows are dragged or deleted.
                notifyposition = getNoteIndex(noteView);
                selectImage();
            }
        });
        ImageView add_makesteups_delete = (ImageView) noteView.findViewById(R.id.add_makesteups_delete);
        TextView add_makesteups_make_description = (TextView) noteView.findViewById(R.id.add_makesteups_make_description);
        add_makesteups_make_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyposition = getNoteIndex(noteView);
                String old = null;
                // If the description still shows the placeholder, the editor opens empty.
                // Otherwise it opens with the current text.
                if (((TextView) noteContainer.getChildAt(notifyposition).findViewById(R.id.add_makesteups_make_description)).getText().toString().equals("步骤描述")) {
                    old = "";
                } else {
                    old = ((TextView) noteContainer.getChildAt(notifyposition).findViewById(R.id.add_makesteups_make_description)).getText().toString();
                }
                Intent intent = new Intent(DragingActivity.this, EditActivity.class);
                intent.putExtra("oldmessage", old);
                startActivityForResult(intent, NOTIFY_STEUPS);
            }
        });
        // Removes this row, then rewrites every remaining row's tag and label to 0..n-1 and 1..n,
        // so indices stay contiguous for getChildAt lookups.
        add_makesteups_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteContainer.removeDragView(noteView);
                int childCount = noteContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    setNoteIndex(noteContainer.getChildAt(i), i);
                    ((TextView) noteContainer.getChildAt(i).findViewById(R.id.add_makesteups_number)).setText((i + 1) + "");
                }
            }
        });
        // The tag must be set before the row is added, because getNoteIndex returns -1 for an
        // untagged view.
        setNoteIndex(noteView, noteCount);
        // The second argument is the drag handle, so only noteIconContainer starts a drag and the
        // row's other controls keep their own clicks.
        noteContainer.addDragView(noteView, noteView.findViewById(R.id.noteIconContainer));
    }

    /**
     * Single click handler for the top bar, the section headers, the add-step button and the
     * attribute dialog's confirm button. It is registered through setOnClickListener(this).
     */
    @Override
    public void onClick(View viewid) {
        Intent intent = new Intent();
        switch (viewid.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:
                // Validation runs in a fixed order: title, then materials, then complete steps,
                // then attributes, then attentions. Each failure shows its own toast and stops
                // there.
                posturls.clear();
                String etTitle = draging_title.getText().toString().trim();
                if (!etTitle.equals("请输入标题(24字以内)")) {
                    if (materialList.size() != 0) {
                        // getContent fills postRecipe before the steps are checked. Procedures is
                        // only set once every step passes.
                        getContent();
                        //步骤
                        List<RecipeProcedureDto> procedureList = new ArrayList<RecipeProcedureDto>();
                        procedureList.clear();
                        // A step counts as complete only if it has an uploaded image key and a
                        // description other than the placeholder. Each incomplete step gets its
                        // own toast, using its 1-based position.
                        for (int i = 0, childCount = noteContainer.getChildCount(); i < childCount; i++) {
                            View noteView = noteContainer.getChildAt(i);
                            String imgKey = ((TextView) noteView.findViewById(R.id.add_makesteups_imageurl)).getText().toString().trim();
                            String contents = ((TextView) noteView.findViewById(R.id.add_makesteups_make_description)).getText().toString().trim();
                            if (!TextUtils.isEmpty(imgKey) && !contents.equals("步骤描述")) {
                                RecipeProcedureDto procedureDto = new RecipeProcedureDto();
                                procedureDto.Contents = contents;
                                procedureDto.ImgAccessKey = imgKey;
                                procedureList.add(procedureDto);
                                posturls.add(imgKey);
                            } else {
                                Toast.makeText(this, "步骤" + (i + 1) + "不完整", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Fewer complete steps than rows means at least one step was rejected, and
                        // nothing further happens.
                        if (procedureList.size() == noteContainer.getChildCount()) {
                            //把步骤信息添加到菜谱的postRecipe实体当中
                            postRecipe.Procedures = procedureList;
                            if (!draging_attrs.getText().toString().trim().equals("难度-口味-用时-工艺")) {
                                String attentions = draging_attentions.getText().toString().trim();
                                if (!attentions.equals("快来说一下你的技巧吧")) {
                                    // Record type 2 in DataManager, then pass the draft as "mo"
                                    // and the image keys as "urls" to PostActivity.
                                    DataManager.getInstance(this).setRecipeType(2);
                                    intent.setClass(this, PostActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("mo", postRecipe);
                                    bundle.putSerializable("urls", posturls);
                                    intent.putExtras(bundle);
                                    // Registers this activity with ActivityCollector before
                                    // leaving, so it can be finished from elsewhere along with
                                    // others.
                                    ActivityCollector.addActivity(this);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(this, "快来说一下你的技巧吧", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "请选择特征标签", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(this, "请添加食材", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
                }
                break;
            // The title editor is opened with the current text and the extra "tagvalue" 2. Its
            // reply comes back under NOTIFY_TITLE.
            case R.id.draging_title:
                intent.setClass(this, EditPostMessageActivity.class);
                intent.putExtra("oldmessage", draging_title.getText().toString());
                intent.putExtra("tagvalue", 2);
                startActivityForResult(intent, NOTIFY_TITLE);
                break;
            case R.id.draging_materials_add:
                intent.setClass(this, AddMaterialActivity.class);
                startActivityForResult(intent, ADD_MATERIAL);
                break;
            // Appends a new empty step at the end of the list.
            case R.id.add_stepus:
                addMakeSteps();
                break;
            case R.id.draging_attrs:
                // A new bottom dialog is built on each tap, so the wheels start again at their
                // first items. It is shown only when all four attribute arrays are loaded and
                // non-empty.
                attrrbute_tag_dialog = new Dialog(this, R.style.DialogStyleBottom);
                Window window = attrrbute_tag_dialog.getWindow();
                //设置弹窗布局
                window.setContentView(R.layout.add_attributetags);
                // the attribute lists stay null until the server has answered
                if (data1 != null && data2 != null && data3 != null && data4 != null
                        && data1.length != 0 && data2.length != 0 && data3.length != 0 && data4.length != 0) {
                    initView(window);
                    attrrbute_tag_dialog.show();
                }
                attrrbute_tag_dialog.getWindow().setGravity(Gravity.BOTTOM);
                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams lp = attrrbute_tag_dialog.getWindow().getAttributes();
                lp.width = d.getWidth();
                attrrbute_tag_dialog.getWindow().setAttributes(lp); // 设置生效
                break;
            // The header text and the tag layout open the same picker, which receives the current
            // tags so they can be edited.
            case R.id.draging_add_tag:
                intent.setClass(this, TribeTagActivity.class);
                intent.putExtra("whichActivity", ACTIVITY_TAG);
                intent.putExtra("oldTags", (Serializable) taglist);
                startActivityForResult(intent, ADD_TAG);
                break;
            case R.id.draging_taglayout:
                intent.setClass(this, TribeTagActivity.class);
                intent.putExtra("whichActivity", ACTIVITY_TAG);
                intent.putExtra("oldTags", (Serializable) taglist);
                startActivityForResult(intent, ADD_TAG);
                break;
            case R.id.draging_attentions:
                intent.setClass(this, EditPostMessageActivity.class);
                intent.putExtra("oldmessage", draging_attentions.getText().toString());
                intent.putExtra("tagvalue", 6);
                startActivityForResult(intent, NOTIFY_ATTENTIONS);
                break;
            // Confirms the wheel dialog. This case is only reachable after initView has bound the
            // wheels and attached this listener.
            case R.id.add_attribute_tag_sure:
                // Each wheel's current index picks from its array. For example, a difficulty wheel
                // on item 2 selects data1[2].
                mCurrentdiffiuclt = data1[id_difficlt.getCurrentItem()];
                mCurrentditester = data2[id_tester.getCurrentItem()];
                mCurrenttime = data3[id_time.getCurrentItem()];
                mCurrentgongyi = data4[id_gongyi.getCurrentItem()];
                // Shown joined with "-", which also replaces the placeholder that publish
                // validation looks for.
                draging_attrs.setText(mCurrentdiffiuclt + "-" + mCurrentditester + "-" + mCurrenttime + "-" + mCurrentgongyi);
                draging_attrs.setTextColor(getResources().getColor(R.color.color_50));
                attrrbute_tag_dialog.dismiss();
                break;
        }
    }

    /**
     * Copies the editable fields into postRecipe. Fixed values are used for Subject, Status,
     * VideoAccessKey and Duration, and a missing tribe tag or an empty tag list becomes an empty
     * string.
     */
    private void getContent() {
        // recipeId is read at call time, so it is 0 if initRecipe has not yet succeeded.
        postRecipe.Id = recipeId;
        postRecipe.Title = draging_title.getText().toString().trim();
        postRecipe.Subject = "";
        if (!TextUtils.isEmpty(tagName)) {
            postRecipe.TribeTags = tagName;
        } else {
            postRecipe.TribeTags = "";
        }
        postRecipe.Attentions = draging_attentions.getText().toString().trim();
        // Joined with commas in the order difficulty, taste, time, method. For example, wheel
        // values A, B, C and D give "A,B,C,D".
        postRecipe.AttributeTags = mCurrentdiffiuclt + "," + mCurrentditester + "," + mCurrenttime + "," + mCurrentgongyi;
        if (taglist.size() != 0) {
            String tagString = TagUtils.listToString(taglist);
            postRecipe.Tags = tagString;
        } else {
            postRecipe.Tags = "";
        }
        postRecipe.Status = 3;
        postRecipe.Materials = materialList;
        postRecipe.VideoAccessKey = "";
        postRecipe.Duration = 0;
    }

    /**
     * Dispatches each child activity's reply by request code. A null data intent is skipped
     * entirely, and resultCode is never checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case NOTIFY_TITLE:
                    String titlename = data.getStringExtra("newmessage");
                    if (!TextUtils.isEmpty(titlename)) {
                        // Titles are cut to their first 24 characters. For example, a 30-character
                        // reply keeps characters 0 to 23.
                        if (titlename.length() > 24) {
                            draging_title.setText(titlename.substring(0, 24));
                        } else {
                            draging_title.setText(titlename);
                        }
                        draging_title.setTextColor(getResources().getColor(R.color.color_50));
                    }
                    break;
                case ADD_MATERIAL:
                    // Each non-empty reply from the material picker is added as one list, shown as
                    // one row.
                    List<RecipeMaterialDto> addlist = (List<RecipeMaterialDto>) data.getSerializableExtra("mymaterial");
                    if (addlist.size() != 0) {
                        addMaterials(addlist);
                    }
                    break;
                case NOTIFY_STEUPS:
                    // An empty reply clears the step's description instead of leaving the old
                    // text.
                    String modifiedmessage = data.getStringExtra("newmessage");
                    if (TextUtils.isEmpty(modifiedmessage)) {
                        modifiedmessage = "";
                    }
                    ((TextView) noteContainer.getChildAt(notifyposition).findViewById(R.id.add_makesteups_make_description)).setText(modifiedmessage);
                    break;
                case ADD_TAG:
                    // The returned list replaces the previous tags entirely, and the "add tag"
                    // text is hidden once a reply has arrived.
                    taglist.clear();
                    draging_add_tag.setVisibility(View.GONE);
                    List<String> listtag = (List<String>) data.getSerializableExtra("listtag");
                    taglist.addAll(listtag);
                    tagAdapter.clearAndAddAll(taglist);
                    tagAdapter.notifyDataSetChanged();
                    break;
                case NOTIFY_ATTENTIONS:
                    String attentions = data.getStringExtra("newmessage");
                    if (!TextUtils.isEmpty(attentions)) {
                        draging_attentions.setText(attentions);
                        draging_attentions.setTextColor(getResources().getColor(R.color.color_50));
                    }
                    break;
                case PICK_PHOTO:
                    // Each picked image, up to the picker's limit of 5, is downscaled through
                    // CompressImage with bounds of 720 and 1280, encoded as PNG, and added as one
                    // multipart part. All of them go in a single upload request.
                    ArrayList<String> picarr = data.getStringArrayListExtra("picker_result");
                    if (picarr.size() != 0) {
                        // The progress dialog is dismissed in both onResponse and onFailure.
                        pd.show();
                        Map<String, RequestBody> map = new HashMap<String, RequestBody>();
                        for (int i = 0; i < picarr.size(); i++) {
                            File file = new File(picarr.get(i));
                            Bitmap bitmap = CompressImage.compress(picarr.get(i), 720, 1280);

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);

                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), stream.toByteArray());
                            // The key carries the file name as well as the part name, so the part
                            // header includes a filename. Two picks with the same file name share
                            // one map key, and only the last one is kept.
                            String key = "image\"; filename=\"" + file.getName();
                            map.put(key, fileBody);
                        }
                        // The target row is captured now, so the reply updates the step that was
                        // tapped even if notifyposition changes before the upload finishes.
                        final View uploadTarget = noteContainer.getChildAt(notifyposition);
                        // GetUpLoadType.UpLoadType(1) selects the upload type, and the same 1 is
                        // passed to getUrl below when building the thumbnail address.
                        commonService.uploadImage(GetUpLoadType.UpLoadType(1), map).enqueue(new Callback<List<String>>() {
                            @Override
                            public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                                List<String> urls = response.body();
                                pd.dismiss();
                                if (urls != null) {
                                    // Only the first returned URL is used; it is stored as the
                                    // step's image key and shown as a 300x300 thumbnail.
                                    if (urls.size() != 0) {
                                        ((TextView) uploadTarget.findViewById(R.id.add_makesteups_imageurl)).setText(urls.get(0));
                                        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(urls.get(0), 1, 300, 300), ((ImageView) uploadTarget.findViewById(R.id.add_makesteups_image)), options);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                pd.dismiss();
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Binds the dialog's four wheels to the loaded arrays and sets each to its first item. It also
     * routes the confirm button to onClick, where the selections are read back by index.
     */
    private void initView(Window window) {
        id_difficlt = (WheelView) window.findViewById(R.id.id_difficlt);
        id_tester = (WheelView) window.findViewById(R.id.id_tester);
        id_time = (WheelView) window.findViewById(R.id.id_time);
        id_gongyi = (WheelView) window.findViewById(R.id.id_gongyi);
        add_attribute_tag_sure = (TextView) window.findViewById(R.id.add_attribute_tag_sure);
        add_attribute_tag_sure.setOnClickListener(this);

        id_difficlt.setViewAdapter(new ArrayWheelAdapter<String>(this, data1));
        id_difficlt.setCurrentItem(0);
        id_tester.setViewAdapter(new ArrayWheelAdapter<String>(this, data2));
        id_tester.setCurrentItem(0);
        id_time.setViewAdapter(new ArrayWheelAdapter<String>(this, data3));
        id_time.setCurrentItem(0);
        id_gongyi.setViewAdapter(new ArrayWheelAdapter<String>(this, data4));
        id_gongyi.setCurrentItem(0);
    }

    /**
     * Adds one picked batch to materialList and one row to the material list. The row shows the
     * batch's first item's name and units.
     */
    private void addMaterials(final List<RecipeMaterialDto> list) {
        materialList.addAll(list);
        View materialView = LayoutInflater.from(this).inflate(R.layout.draging_material_item, null);
        draging_materials.addView(materialView);
        ImageView dragmaterial_item_delete = (ImageView) materialView.findViewById(R.id.dragmaterial_item_delete);
        TextView dragmaterial_item_name = (TextView) materialView.findViewById(R.id.dragmaterial_item_name);
        TextView dragmaterial_item_number = (TextView) materialView.findViewById(R.id.dragmaterial_item_number);
        dragmaterial_item_name.setText(list.get(0).Name);
        dragmaterial_item_number.setText(list.get(0).Units);
        final View aview = materialView;
        dragmaterial_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the row removes the entries of this batch from materialList, using the
                // list's equality rules, so the data stays in step with the visible rows.
                draging_materials.removeView(aview);
                materialList.removeAll(list);
            }
        });
    }

    /**
     * A step's index is stored as its view tag. An untagged view yields -1.
     */
    private int getNoteIndex(View noteView) {
        Object tag = noteView.getTag();
        return tag == null ? -1 : (Integer) tag;
    }

    private void setNoteIndex(View noteView, int index) {
        noteView.setTag(index);
    }

    /**
     * Opens the photo picker with the camera option on, select mode 0 and at most 5 images. Its
     * result arrives under PICK_PHOTO.
     */
    public void selectImage() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        boolean showCamera = true;
        int selectedMode = 0;
        int maxNum = 5;   //最多选择5张图片
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        startActivityForResult(intent, PICK_PHOTO);
    }
}
