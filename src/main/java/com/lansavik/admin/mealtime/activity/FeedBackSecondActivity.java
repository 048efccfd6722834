/*
 * Lets the user pick options of one feedback category, add an optional text description and submit
 * it. The FeedbackDto received under "feeds" supplies the title and options. With no options, only
 * the text box is shown and the text becomes required. Taps on the grid toggle a position in
 * checkedList and the option text in mList2, and the adapter reads checkedList. A submit posts a
 * new FeedbackDto. On a reply with a body, a centered dialog appears; its button dismisses it,
 * calls ActivityCollector.finishAll and closes this screen.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.FeedBackAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.FeedbackDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.ShouyeGridView;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * @desc 问题反馈二级页
 */
public class FeedBackSecondActivity extends BaseActivity {

    /**
     * Options shown in the grid, filled once from feeds.Options. Its size also tells the commit
     * step whether this category has options at all.
     */
    private List<String> strings = new ArrayList<>();

    private LinearLayout top_linear_back;

    private ShouyeGridView feedback_second_gridview;

    private TextView top_linear_title;

    private FeedbackDto feeds;

    private Intent intent;

    private LinearLayout feedback_edit_description_linear;

    private EditText feedback_edit_description;

    private TextView feedback_second_commit;

    /**
     * Texts of the selected options, kept index-aligned with checkedList: a selection appends to
     * both lists, and a deselection removes the same index from both.
     */
    private List<String> mList2 = new ArrayList<>();
    /**
     * Grid positions of the selected options. The adapter is given this list to show which items
     * are checked.
     */
    private ArrayList<Integer> checkedList = new ArrayList<>();
    private FeedBackAdapter feedbackAdapter;

    private Dialog feedback_dialog;

    private TextView feedback_dialog_know;

    /**
     * True while the description box is hidden by the 其他 toggle. Each tap on that option flips it.
     */
    private boolean isOther = true;

    private Retrofit instances;
    private CommonService commonService;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feed_back_second);

        instances = HttpService.Instances();
        commonService = instances.create(CommonService.class);
        // findViews must run before the visibility calls below, which use the views it assigns.
        findViews();
        intent = getIntent();

        // The caller must put a FeedbackDto under "feeds", because feeds.Options and feeds.Title
        // are read right after.
        feeds = (FeedbackDto) intent.getSerializableExtra("feeds");

        List<String> options = feeds.Options;

        strings.addAll(options);

        feedbackAdapter = new FeedBackAdapter(this, strings, checkedList);
        feedback_second_gridview.setAdapter(feedbackAdapter);

        // For example, options ["A", "其他"] show the grid with the text box hidden, while an empty
        // options list shows only the text box.
        if (options.size() != 0) {
            feedback_edit_description_linear.setVisibility(View.GONE);
            feedback_second_gridview.setVisibility(View.VISIBLE);
        } else {
            feedback_edit_description_linear.setVisibility(View.VISIBLE);
            feedback_second_gridview.setVisibility(View.GONE);
        }
        top_linear_title.setText(feeds.Title);
    }

    private void findViews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);

        top_linear_title = (TextView) findViewById(R.id.top_linear_title);

        feedback_second_gridview = (ShouyeGridView) findViewById(R.id.feedback_second_gridview);

        feedback_second_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = strings.get(position);
                // The option 其他 also shows or hides the description box. It is still selected or
                // deselected below like any other option.
                if ("其他".equals(s)) {
                    if (isOther) {
                        feedback_edit_description_linear.setVisibility(View.VISIBLE);
                        isOther = false;
                    } else {
                        feedback_edit_description_linear.setVisibility(View.GONE);
                        isOther = true;
                    }
                }

                // Deselecting removes the matching index from both lists. For example, checkedList
                // [2, 5] with mList2 ["x", "y"]: tapping position 5 removes index 1 from each.
                if (checkedList.contains(position)) {
                    for (int i = 0; i < checkedList.size(); i++) {
                        if (position == checkedList.get(i)) {
                            checkedList.remove(i);
                            mList2.remove(i);
                        }
                    }
                } else {
                    checkedList.add(position);
                    mList2.add(s);
                }
                // Redraws the grid so each item's checked state follows checkedList.
                feedbackAdapter.notifyDataSetChanged();
            }
        });

        feedback_edit_description_linear = (LinearLayout) findViewById(R.id.feedback_edit_description_linear);

        feedback_edit_description = (EditText) findViewById(R.id.feedback_edit_description);

        feedback_second_commit = (TextView) findViewById(R.id.feedback_second_commit);
        feedback_second_commit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_linear_back:

                finish();

                break;

            case R.id.feedback_second_commit:

                FeedbackDto feedbackDto = new FeedbackDto();

                // A category without options needs a non-blank description; the trimmed text is
                // what gets sent.
                if (strings.size() == 0) {

                    if (!TextUtils.isEmpty(feedback_edit_description.getText().toString().trim())) {

                        // Options is set to the empty strings list in this branch.
                        feedbackDto.Options = strings;
                        feedbackDto.Title = feeds.Title;
                        feedbackDto.Description = feedback_edit_description.getText().toString().trim();
                        initDialog(feedbackDto);

                    } else {
                        Toast.makeText(FeedBackSecondActivity.this, "请描述您所遇到的问题", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A category with options needs at least one selected option. The description
                    // is optional here and is sent as "" when it is blank.
                    if (mList2.size() != 0) {

                        feedbackDto.Title = feeds.Title;
                        feedbackDto.Options = mList2;
                        if (!TextUtils.isEmpty(feedback_edit_description.getText().toString().trim())) {
                            feedbackDto.Description = feedback_edit_description.getText().toString().trim();
                        } else {
                            feedbackDto.Description = "";
                        }

                        initDialog(feedbackDto);
                    } else {

                        Toast.makeText(FeedBackSecondActivity.this, "请选择遇到的问题", Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            case R.id.feedback_dialog_know:

                feedback_dialog.dismiss();

                // Closes the activities registered with ActivityCollector, such as
                // FeedBackActivity, and then this one.
                ActivityCollector.finishAll();
                finish();
                break;

            default:
                break;
        }
    }

    private void initDialog(final FeedbackDto feedbackDto) {

        // The request is asynchronous. The dialog appears only once a reply with a body arrives,
        // and the fields of that body are not examined.
        commonService.feedback(feedbackDto).enqueue(new Callback<BaseResult>() {

            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                BaseResult body = response.body();

                if (body != null) {
                    // A new dialog is built for each such reply, and feedback_dialog refers to the
                    // latest one, which the feedback_dialog_know case dismisses.
                    feedback_dialog = new Dialog(FeedBackSecondActivity.this, R.style.DialogStyleBottom);
                    Window window = feedback_dialog.getWindow();
                    window.setContentView(R.layout.feedback_dialog);
                    shangViews(window);
                    feedback_dialog.show();
                    feedback_dialog.getWindow().setGravity(Gravity.CENTER);
                }

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

    }

    /**
     * Must be called after the dialog's content view is set. It routes the dialog button to this
     * activity's onClick under the feedback_dialog_know case.
     */
    private void shangViews(Window window) {
        feedback_dialog_know = (TextView) window.findViewById(R.id.feedback_dialog_know);
        feedback_dialog_know.setOnClickListener(this);

    }
}
