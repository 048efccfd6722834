/*
 * Collects the parts of a new tribe (image, name, summary and tags), each through a child screen
 * started for a result, then posts them as one TribeDto. onActivityResult routes by request code:
 * name and summary go into newtribename and newjianjie, and tags are copied into taglist and
 * listtag. Picked photos are compressed and uploaded, and the returned keys are kept in imageKey.
 * The commit button checks login, then image, name, tags and summary in that order, and shows a
 * toast for the first one missing. Only when all are present does it call commitTribe, which on
 * success either closes or records the new tribe id and opens CenterActivity, depending on the
 * TribeListActivity extra.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.TagAdapter;
import com.lansavik.admin.mealtime.entity.Service.PostResult;
import com.lansavik.admin.mealtime.entity.Service.TribeDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.CompressImage;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.FlowTagLayout;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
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
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SetupTribeActivity extends BaseActivity {

    public static final String ACTIVITY_TAG = "SetupTribeActivity";

    /**
     * Value of the TribeListActivity extra, 0 when absent. The value 1 makes a successful create
     * simply finish.
     */
    private int tribeListActivity;
    private LinearLayout top_linear_image_back;
    private TextView set_tribe_commit;
    private RelativeLayout top_linear_image_re;
    /**
     * Request codes for the child screens. They must stay distinct, because onActivityResult tells
     * results apart only by these codes. TRIBE_NAME and TRIBE_JIANJIE are also sent as the
     * tribetype extra.
     */
    public static final int TRIBE_NAME = 1;
    public static final int TRIBE_JIANJIE = 2;
    public static final int TAGS = 3;
    private static final int PICK_PHOTO = 777;
    private ImageView tribe_image;
    private TextView tribe_name, tribe_jiejian;
    private FlowTagLayout tribe_tag;
    private ImageView tribe_add_tag;
    private LinearLayout tribe_tag_linear, tribe_add_tag_linear;
    private TextView tribe_service_text;
    /**
     * Stay empty until an edit screen returns text. The commit checks them with TextUtils.isEmpty,
     * so prompt text on the labels never counts as input.
     */
    private String newtribename = "";
    private String newjianjie = "";

    private Retrofit instances;
    /**
     * listtag is the list object returned by the tag screen, and it is what commitTribe sends.
     * taglist is a copy used for the emptiness check, the adapter and the oldTags extra. Only the
     * first entry of imageKey is posted.
     */
    private List<String> listtag;
    private List<String> taglist;
    private List<String> imageKey;

    private TagAdapter<Object> tagAdapter;
    /**
     * The adapter's initial backing list. Later tag updates reach the adapter through
     * clearAndAddAll with taglist.
     */
    private List<String> resulttag = new ArrayList<>();
    private DisplayImageOptions imageoptions = Options.getListOptions();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setup_tribe);
        tribeListActivity = getIntent().getIntExtra("TribeListActivity", 0);
        instances = HttpService.Instances();
        taglist = new ArrayList<>();
        listtag = new ArrayList<>();
        imageKey = new ArrayList<>();
        // The adapter is created before initView but attached after it, because tribe_tag is only
        // looked up inside initView.
        tagAdapter = new TagAdapter<>(this, resulttag);
        initView();
        tribe_tag.setAdapter(tagAdapter);
    }

    private void initView() {
        top_linear_image_back = (LinearLayout) findViewById(R.id.top_linear_image_back);
        top_linear_image_back.setOnClickListener(this);
        TextView top_linear_image_title = (TextView) findViewById(R.id.top_linear_image_title);
        top_linear_image_title.setText("创建部落");
        top_linear_image_re = (RelativeLayout) findViewById(R.id.top_linear_image_re);
        top_linear_image_re.setOnClickListener(this);
        ImageView top_linear_image_sure = (ImageView) findViewById(R.id.top_linear_image_sure);
        top_linear_image_sure.setImageResource(R.mipmap.btn_tag_bangzhu_n_2x);
        tribe_service_text = (TextView) findViewById(R.id.tribe_service_text);
        tribe_service_text.setOnClickListener(this);
        tribe_image = (ImageView) findViewById(R.id.tribe_image);
        tribe_image.setBackgroundResource(R.mipmap.tribe_nomer);
        tribe_image.setOnClickListener(this);
        tribe_name = (TextView) findViewById(R.id.tribe_name);
        tribe_name.setText(R.string.nomer_tribe_name);
        tribe_name.setTextColor(getResources().getColor(R.color.color_204));
        tribe_name.setOnClickListener(this);
        tribe_jiejian = (TextView) findViewById(R.id.tribe_jiejian);
        tribe_jiejian.setText(R.string.nomer_tribe_jianjie);
        tribe_jiejian.setTextColor(getResources().getColor(R.color.color_204));
        tribe_jiejian.setOnClickListener(this);
        tribe_tag_linear = (LinearLayout) findViewById(R.id.tribe_tag_linear);
        tribe_add_tag_linear = (LinearLayout) findViewById(R.id.tribe_add_tag_linear);
        tribe_add_tag = (ImageView) findViewById(R.id.tribe_add_tag);
        tribe_tag_linear.setOnClickListener(this);
        tribe_tag = (FlowTagLayout) findViewById(R.id.tribe_tag);
        set_tribe_commit = (TextView) findViewById(R.id.set_tribe_commit);
        set_tribe_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Read on every click but used only by the commit branch.
        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        switch (v.getId()) {
            case R.id.tribe_image:
                selectImage();
                break;
            case R.id.tribe_name:
                intent.setClass(this, EditTribeActivity.class);
                // While the label still shows this fixed prompt, an empty name is passed so the
                // edit screen starts blank. Any other text is passed as the current name.
                if(tribe_name.getText().toString().trim().equals("请输入10字以内的部落名称")) {
                    intent.putExtra("tribename", "");
                }else{
                    intent.putExtra("tribename", tribe_name.getText().toString().trim());
                }
                intent.putExtra("tribetype", TRIBE_NAME);
                startActivityForResult(intent, TRIBE_NAME);
                break;
            case R.id.tribe_tag_linear:
                intent.setClass(this, TribeTagActivity.class);
                intent.putExtra("whichActivity", ACTIVITY_TAG);
                // taglist is only ever the ArrayList created in setContentView, so the
                // Serializable cast holds.
                intent.putExtra("oldTags", (Serializable) taglist);
                startActivityForResult(intent, TAGS);
                break;
            case R.id.tribe_jiejian:
                intent.setClass(this, EditTribeActivity.class);
                // Same rule as the name: the fixed summary prompt is replaced by an empty string
                // before it is handed to the editor.
                if(tribe_jiejian.getText().toString().trim().equals("请输入不少于20字的部落简介")) {
                    intent.putExtra("tribejianjie", "");
                }else{
                    intent.putExtra("tribejianjie", tribe_jiejian.getText().toString().trim());
                }
                intent.putExtra("tribetype", TRIBE_JIANJIE);
                intent.putExtra("whticactivity", SetupTribeActivity.ACTIVITY_TAG);
                startActivityForResult(intent, TRIBE_JIANJIE);
                break;
            case R.id.set_tribe_commit:
                //提交部落
                if (islogin) {
                    // The checks run in order and stop at the first gap. For example, with an
                    // image and a name but no tags, the tag toast appears and the summary is never
                    // checked.
                    if (imageKey.size() != 0) {
                        if (!TextUtils.isEmpty(newtribename)) {
                            if (taglist.size() != 0) {
                                if (!TextUtils.isEmpty(newjianjie)) {
                                    commitTribe();
                                }else{
                                    Toast.makeText(SetupTribeActivity.this, R.string.add_tribe_jianjie, Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(SetupTribeActivity.this, R.string.add_tribe_tag, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(SetupTribeActivity.this, R.string.add_tribe_name, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(SetupTribeActivity.this, R.string.add_tribe_image, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A user who is not logged in is sent to login, and nothing is posted.
                    StartLogin.Login(this);
                }
                break;
            case R.id.tribe_service_text:
                intent.setClass(this, WebActivity.class);
                intent.putExtra("web", DefaultValue.TRIBE_SERVICE);
                intent.putExtra("title", "部落服务协议");
                startActivity(intent);
                break;
            case R.id.top_linear_image_back:
                finish();
                break;
            case R.id.top_linear_image_re:
                intent.setClass(this, WebActivity.class);
                intent.putExtra("web", DefaultValue.TRIBE_HELP);
                intent.putExtra("title", "部落帮助");
                startActivity(intent);
                break;
        }
    }

    private void commitTribe() {
        TribeDto tribeDto = new TribeDto();
        // imageKey is non-empty here because the commit checks run first. Only the first key is
        // sent, even when several photos were uploaded.
        tribeDto.ImgAccessKey = imageKey.get(0);
        tribeDto.Name = newtribename;
        tribeDto.Summary = newjianjie;
        tribeDto.Tags = listtag;
        TribeService tribeService = instances.create(TribeService.class);
        Call<PostResult> call = tribeService.posttribe(tribeDto);
        call.enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                PostResult postResult = response.body();
                if (postResult != null) {
                    // State 0 is treated as success. State 6 produces no message, and any other
                    // State shows the server's Message.
                    if (postResult.State == 0) {
                        if (tribeListActivity == 1) {
                            finish();
                        } else {
                            // The new tribe id is stored in DataManager before CenterActivity
                            // starts, and then this screen finishes.
                            int id = postResult.Id;
                            DataManager.getInstance(SetupTribeActivity.this).setTribeId(id);
                            Intent intent = new Intent(SetupTribeActivity.this, CenterActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else if(postResult.State != 6) {
                        Toast.makeText(SetupTribeActivity.this, postResult.Message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped. Only PICK_PHOTO also checks resultCode, so for the
        // other codes any returned Intent is applied.
        if (data != null) {
            switch (requestCode) {
                case TRIBE_NAME:
                    // The edit screen must return a name extra, because a missing extra is null
                    // and calling toString on it throws NullPointerException. The label then
                    // switches from color_204 to color_nomer.
                    newtribename = data.getStringExtra("name").toString().trim();
                    tribe_name.setText(newtribename);
                    tribe_name.setTextColor(getResources().getColor(R.color.color_nomer));
                    break;
                case TRIBE_JIANJIE:
                    // Same as the name: a jianjie extra is required, and the label takes
                    // color_nomer once filled.
                    newjianjie = data.getStringExtra("jianjie").toString().trim();
                    tribe_jiejian.setText(newjianjie);
                    tribe_jiejian.setTextColor(getResources().getColor(R.color.color_nomer));
                    break;
                case TAGS:
                    // taglist is cleared and refilled in place and never reassigned. listtag's old
                    // list is emptied and the reference is then replaced by the returned one. The
                    // returned extra must be present, because addAll with null throws.
                    taglist.clear();
                    listtag.clear();
                    listtag = (List<String>) data.getSerializableExtra("listtag");
                    taglist.addAll(listtag);
                    // The add-tag prompt is hidden after any tag result, even when the returned
                    // list is empty.
                    tribe_add_tag_linear.setVisibility(View.GONE);
                    tagAdapter.clearAndAddAll(taglist);
                    tagAdapter.notifyDataSetChanged();
                    break;
                case PICK_PHOTO:
                    if (resultCode == RESULT_OK) {
                        final ArrayList<String> tribePath = data.getStringArrayListExtra("picker_result");
                        // An empty selection uploads nothing and keeps the previous imageKey.
                        if (tribePath.size() == 0) {
                            break;
                        }
                        final String loadtype = GetUpLoadType.UpLoadType(3);
                        Map<String, RequestBody> map = new HashMap<>();
                        for (int i = 0; i < tribePath.size(); i++) {
                            File imagefile = new File(tribePath.get(i));
                            // Each picked file goes through CompressImage with 200 and 200, then
                            // is re-encoded as PNG. PNG is lossless, so the quality value 90 has
                            // no effect.
                            Bitmap imageBitmap = CompressImage.compress(tribePath.get(i), 200, 200);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            imageBitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
                            byte[] bytes = baos.toByteArray();
                            RequestBody fileBody =
                                    RequestBody.create(MediaType.parse("image/png"), bytes);
                            // The key places a quoted filename after the part name image, so the
                            // part built from it carries each file's own name. Two files with the
                            // same name share a key, and only the last one is kept in the map.
                            map.put("image\"; filename=\"" + imagefile.getName(), fileBody);
                        }
                        CommonService commonService = instances.create(CommonService.class);
                        Call<List<String>> call = commonService.uploadImage(loadtype, map);
                        call.enqueue(new Callback<List<String>>() {
                            @Override
                            public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                                final List<String> list = response.body();
                                if(list != null){
                                    // A successful upload replaces all earlier keys. The first key
                                    // is shown in tribe_image via GetUpLoadType.getUrl with 1, 100
                                    // and 100, and an empty returned list would make get(0) throw.
                                    imageKey.clear();
                                    imageKey.addAll(list);
                                    ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(0),1,100,100)
                                            ,tribe_image,imageoptions);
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

    public void selectImage() {
        // Opens the picker with the camera shown, select_mode 0 and at most 5 photos. The values
        // are built as strings and parsed with Integer.valueOf, so the extras hold the ints 0 and
        // 5.
        String sMode = "0";
        String sMax_num = 5 + "";
        boolean isShow = true;
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", isShow);
        intent.putExtra("select_mode", Integer.valueOf(sMode));
        intent.putExtra("max_num", Integer.valueOf(sMax_num));
        startActivityForResult(intent, PICK_PHOTO);
    }

    private static BitmapFactory.Options options = new BitmapFactory.Options();

}
