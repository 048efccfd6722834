/*
 * Shows the signed-in user's profile summary and lets them replace their avatar. setContentView
 * builds the Retrofit CommonService, binds the views and fills the name, avatar and level from the
 * launching Intent's extras. Tapping the avatar row opens the photo picker; onActivityResult then
 * shrinks the first chosen image, uploads it as multipart PNG and, on a non-empty reply, shows the
 * new avatar and saves its key in preferences. The other rows open the edit-profile and character
 * screens, and the back row finishes.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.CompressImage;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.VisibLever;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.lling.photopicker.PhotoPickerActivity;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class PerdataActivity extends BaseActivity {
    private LinearLayout perdata_back;
    private TextView top_linear_title;
    private CircleImageView fragment_my_head;
    private RelativeLayout perdate_my_head_re;
    private TextView perdate_my_name;
    private ImageView perdate_my_lever;
    private RelativeLayout edit_perdate_re;
    private RelativeLayout perdate_character_set_re;
    /**
     * Avatar image key, level and nickname as passed in by the launching Intent; they are read
     * once in setContentView.
     */
    private String head;
    private int lever;
    private String name;
    private Retrofit instances;
    private CommonService commonService;
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    /**
     * Request code for the picker; onActivityResult reacts only to results carrying this code.
     */
    private static final int PICK_PHOTO = 55;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_perdata);
        // The service is created before any click can happen, so the upload callback in
        // onActivityResult can rely on commonService being set.
        instances = HttpService.Instances();
        commonService = instances.create(CommonService.class);
        initView();
        Intent intent = getIntent();
        head = intent.getStringExtra("head");
        // 30 is the default when no "lever" extra is present, and the check below treats it as "no
        // level", leaving the level image untouched.
        lever = intent.getIntExtra("lever", 30);
        name = intent.getStringExtra("name");
        perdate_my_name.setText(name);
        // The avatar URL is built from the key with the same arguments used after a successful
        // upload, so both images come out alike.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(head, 1, 100, 100), fragment_my_head, headoptions);
        if (lever != 30)
            VisibLever.visrblerLever(perdate_my_lever, lever);
    }

    /**
     * Binds every view and registers this activity as the click listener for the back, avatar,
     * edit and character rows, which onClick tells apart by view id.
     */
    private void initView() {
        perdata_back = (LinearLayout) findViewById(R.id.top_linear_back);
        perdata_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("个人资料");
        fragment_my_head = (CircleImageView) findViewById(R.id.perdate_my_head);
        perdate_my_head_re = (RelativeLayout) findViewById(R.id.perdate_my_head_re);
        perdate_my_head_re.setOnClickListener(this);
        perdate_my_name = (TextView) findViewById(R.id.perdate_my_name);
        perdate_my_lever = (ImageView) findViewById(R.id.perdate_my_lever);
        edit_perdate_re = (RelativeLayout) findViewById(R.id.edit_perdate_re);
        edit_perdate_re.setOnClickListener(this);
        perdate_character_set_re = (RelativeLayout) findViewById(R.id.perdate_character_set_re);
        perdate_character_set_re.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Built once for every click, but only the edit and character branches fill it in and
        // start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.perdate_my_head_re:
                selectImage();
                break;
            case R.id.edit_perdate_re:
                intent.setClass(PerdataActivity.this, EditPerdateActivity.class);
                startActivity(intent);
                break;
            case R.id.perdate_character_set_re:
                intent.setClass(PerdataActivity.this, CharacterActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 图片选择器
     */
    public void selectImage() {
        // These extras are read by PhotoPickerActivity; even though up to five images may be
        // picked, only the first path is uploaded in onActivityResult.
        int selectedMode = 0;
        boolean showCamera = true;// 是否显示拍照
        int maxNum = 5;// 最大选择数量
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return a null Intent, so nothing is read unless data is present;
        // any other request code falls through the switch untouched.
        if (data != null) {
            switch (requestCode) {
                case PICK_PHOTO:
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> headPath = data.getStringArrayListExtra("picker_result");
                        // An empty selection skips the upload, leaving the current avatar as it
                        // is.
                        if (headPath.size() != 0) {
                            String imagePath = headPath.get(0);
                            final Map<String, RequestBody> map = new HashMap<String, RequestBody>();
                            // The File is used only for its name in the multipart part name below;
                            // the bytes come from the compressed bitmap.
                            File file = new File(imagePath);
                            Bitmap compress = CompressImage.compress(imagePath, 200, 200);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value 90 has no effect; the whole
                            // shrunken bitmap is written into memory.
                            compress.compress(Bitmap.CompressFormat.PNG, 90, baos);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), baos.toByteArray());
                            // Retrofit writes this map key inside the quotes of the part's
                            // Content-Disposition name, so the embedded quotes end the name as
                            // "image" and add a filename parameter with the picked file's name.
                            map.put("image\"; filename=\"" + file.getName(), requestBody);
                            commonService.uploadImage(GetUpLoadType.UpLoadType(4), map).enqueue(new retrofit.Callback<List<String>>() {
                                @Override
                                public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                                    List<String> body = response.body();
                                    // The first string in the reply is taken as the new image key;
                                    // a null or empty body, like a failed call, leaves the avatar
                                    // and the stored key unchanged.
                                    if (body != null && body.size() != 0) {
                                        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(body.get(0), 1, 100, 100), fragment_my_head, headoptions);
                                        // Saving under "imgAccessKey" in the "artoken" preferences
                                        // lets other screens that read that key pick up the new
                                        // avatar.
                                        SharedPreferencesUtil.putString(PerdataActivity.this, "artoken", "imgAccessKey", body.get(0));
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {

                                }
                            });
                        }
                    }
            }
        }
    }
}
