/*
 * Lets the user pick interest tags, starting from tags passed in and adding those from the tag
 * service, then returns the chosen names to the calling screen. The whichActivity extra controls
 * both which tag set is requested and which result code goes back. The adapter first holds only
 * the old tags; when the server answers it is refilled with the merged list, and the old tags are
 * marked selected. selectTag is the single source for the result: it is filled when the merge
 * happens and rebuilt on every change in the flow layout.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.TagAdapter;
import com.lansavik.admin.mealtime.interfacetool.OnTagSelectListener;
import com.lansavik.admin.mealtime.services.tag.TagService;
import com.lansavik.admin.mealtime.tool.FlowTagLayout;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**兴趣标签
 */
public class  TribeTagActivity extends BaseActivity {
    private LinearLayout tribe_tag_back;
    private TextView tribe_tag_sure;
    private FlowTagLayout tribe_tag_layout;
    /**
     * Request code used to open EditTribeActivity and to recognise its result.
     */
    public static final int ADD_TAG = 1;
    private ImageView add_biaoqian;
    private Retrofit instances;
    private TagService tagService;
    /**
     * All tags the adapter shows: the merged server and old tags plus any tags added by the user.
     */
    private List<String> defaultDtoList;
    /**
     * Names of the selected tags, returned as the "listtag" extra.
     */
    private List<String> selectTag;
    private TagAdapter<Object> tagAdapter;
    private String whichActivity;
    /**
     * Tags chosen earlier, passed in through the "oldTags" extra.
     */
    private List<String> oldTags = new ArrayList<>();
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_tribe_tag);
        instances = HttpService.Instances();
        tagService = instances.create(TagService.class);
        defaultDtoList = new ArrayList<>();
        selectTag = new ArrayList<>();
        whichActivity = getIntent().getStringExtra("whichActivity");
        // Unchecked cast of the serialized extra; when it is absent oldTags stays empty.
        List<String> oldTag = (List<String>) getIntent().getSerializableExtra("oldTags");
        if (oldTag != null) {
            oldTags.addAll(oldTag);
        }
        initView();
        // Until the tag request answers, only the old tags are shown.
        tagAdapter = new TagAdapter<>(this, oldTags);
        tribe_tag_layout.setTagCheckedMode(2);
        tribe_tag_layout.setAdapter(tagAdapter);
        // Each callback rebuilds selectTag from the full list of selected positions, mapping
        // positions to names through the adapter.
        tribe_tag_layout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null) {
                    selectTag.clear();
                    for (int i = 0; i < selectedList.size(); i++) {
                        int selectposition = selectedList.get(i);
                        String name = (String) tagAdapter.getItem(selectposition);
                        selectTag.add(name);
                    }
                }
            }
        });
        // These five callers use the "TribeTags" set and EditPerdateActivity uses "MemberTags";
        // for any other caller no request is made and only the old tags are listed.
        if (whichActivity.equals("SetupTribeActivity") || whichActivity.equals("TribeManagerActivity")
                || whichActivity.equals("DragActivity") ||whichActivity.equals("DragingActivity")
                || whichActivity.equals("EditRecipeActivity")) {
            initData("TribeTags");
        }
        if (whichActivity.equals("EditPerdateActivity")) {
            initData("MemberTags");
        }
    }

    private void initData(String tagsname) {
        tagService.tag(tagsname).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Response<List<String>> response, Retrofit retrofit) {
                List<String> body = response.body();
                // A null or empty body leaves the adapter showing just the old tags.
                if (body != null && body.size() != 0) {
                    // With body [a, b, c] and oldTags [b, d], union is [b, d, a, c]: old tags
                    // first, then server tags not already present.
                    List<String> union = Union(body, oldTags);
                    defaultDtoList.addAll(union);
                    tagAdapter.clearAndAddAll(defaultDtoList);
                    tagAdapter.notifyDataSetChanged();
                    // Marks every entry that is an old tag as selected; since Union puts old tags
                    // first, these are the leading positions.
                    for (int i = 0; i < union.size(); i++) {
                        if (oldTags.contains(union.get(i))) {
                            tagAdapter.isSelectedPosition(i);
                            String name = (String) tagAdapter.getItem(i);
                            selectTag.add(name);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void initView() {
        tribe_tag_back = (LinearLayout) findViewById(R.id.top_linear_back);
        tribe_tag_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.top_linear_title)).setText("兴趣标签");
        tribe_tag_sure = (TextView) findViewById(R.id.top_linear_sure);
        tribe_tag_sure.setText(R.string.sure_name);
        tribe_tag_sure.setOnClickListener(this);
        tribe_tag_layout = (FlowTagLayout) findViewById(R.id.tribe_tag_layout);
        add_biaoqian = (ImageView) findViewById(R.id.add_biaoqian);
        add_biaoqian.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.top_linear_sure:
                // Sets the "listtag" result only when at least one tag is selected; otherwise a
                // toast is shown and the screen stays open.
                if (selectTag.size() > 0) {
                    if (whichActivity.equals("SetupTribeActivity")) {
                        intent.putExtra("listtag", (Serializable) selectTag);
                        setResult(3, intent);
                    }
                    if (whichActivity.equals("TribeManagerActivity")) {
                        intent.putExtra("listtag", (Serializable) selectTag);
                        setResult(3, intent);
                    }
                    if (whichActivity.equals("EditPerdateActivity")) {
                        intent.putExtra("listtag", (Serializable) selectTag);
                        setResult(3, intent);
                    }
                    if(whichActivity.equals("DragActivity")){
                        intent.putExtra("listtag",(Serializable) selectTag);
                        setResult(3,intent);
                    }
                    if(whichActivity.equals("DragingActivity")){
                        intent.putExtra("listtag",(Serializable) selectTag);
                        // DragingActivity and EditRecipeActivity get result code 5; the other
                        // callers get 3.
                        setResult(5,intent);
                    }
                    if(whichActivity.equals("EditRecipeActivity")){
                        intent.putExtra("listtag",(Serializable) selectTag);
                        setResult(5,intent);
                    }
                    // Reached only with a non-empty selection; a caller not named above gets no
                    // result set.
                    finish();
                } else {
                    Toast.makeText(this, R.string.select_tag, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.add_biaoqian:
                // Opens EditTribeActivity with tribetype 3 so the user can enter a new tag name,
                // which comes back as "addname".
                Intent intent1 = new Intent();
                intent1.setClass(this, EditTribeActivity.class);
                intent1.putExtra("tribetype", 3);
                startActivityForResult(intent1, ADD_TAG);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case ADD_TAG:
                    // The new name is added at the end of the shown tags but is not marked
                    // selected.
                    String addname = data.getStringExtra("addname").toString().trim();
                    defaultDtoList.add(addname);
                    tagAdapter.clearAndAddAll(defaultDtoList);
                    tagAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Returns a new list holding secondList followed by the items of firstList that are not in
     * secondList; the inputs are not modified.
     */
    private static List<String> Union(List<String> firstList, List<String> secondList) {
        List<String> list1 = new ArrayList<String>();
        List<String> list2 = new ArrayList<String>();
        for (String string : firstList) {
            list1.add(string);
        }

        for (String string : secondList) {
            list2.add(string);
        }
        list1.removeAll(list2);
        list2.addAll(list1);
        return list2;
    }
}
