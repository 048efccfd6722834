/*
 * Shows settings for the tribe whose id DataManager holds: a back row, a link to the member's own
 * profile, push-notification settings, and leaving the tribe. setContentView inflates the layout,
 * creates the TribeService from the shared Retrofit instance, reads tribeId, wires the click rows,
 * and then fetches the current settings so pushRange holds the server's value. The push row passes
 * pushRange to PushSettingActivity for a result, and onActivityResult turns the chosen index back
 * into a range and saves it with setpush. Quitting asks for confirmation, calls quit, and on
 * success finishes every activity registered with ActivityCollector.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.TribeSettings;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 圈子设置
 */
public class SetCommonTribeActivity extends BaseActivity {

    /**
     * Sent as the "whichactivity" extra when PushSettingActivity is opened from this screen.
     */
    public static final String WHICH_ACTIVITY = "SetCommonTribeActivity";
    private Retrofit instances;
    private TribeService tribeService;
    private int tribeId;
    /**
     * Stays 0 until getsettings answers or a push result arrives, and afterwards is one more than
     * the index PushSettingActivity returns.
     */
    private int pushRange;// 当前选择的推送方式

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_set_common_tribe);
        instances = HttpService.Instances();
        // The service must exist before initSetting runs, because initSetting sends its request
        // straight away.
        tribeService = instances.create(TribeService.class);
        // tribeId is read before initSetting, which sends it with the settings request and with
        // later quit and setpush calls.
        tribeId = DataManager.getInstance(this).getTribeId();

        findviews();
        initSetting();
    }

    private void initSetting() {
        // The request is asynchronous, so if the push row is tapped before it answers,
        // PushSettingActivity receives 0. A null body or a failure leaves pushRange unchanged.
        tribeService.getsettings(tribeId).enqueue(new Callback<TribeSettings>() {
            @Override
            public void onResponse(Response<TribeSettings> response, Retrofit retrofit) {
                TribeSettings result = response.body();
                if (result != null){
                    pushRange = result.PushRange;
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private RelativeLayout set_common_tribe_mydata, set_common_tribe_push, set_tribe_exit_tribe;

    private void findviews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);

        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.tribe_set);

        set_common_tribe_mydata = (RelativeLayout) findViewById(R.id.set_common_tribe_mydata);
        set_common_tribe_mydata.setOnClickListener(this);

        set_common_tribe_push = (RelativeLayout) findViewById(R.id.set_common_tribe_push);
        set_common_tribe_push.setOnClickListener(this);

        set_tribe_exit_tribe = (RelativeLayout) findViewById(R.id.set_tribe_exit_tribe);
        set_tribe_exit_tribe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.set_common_tribe_mydata://我在圈子里的资料
                // The stored memberId must be a decimal integer string, because Integer.valueOf
                // throws NumberFormatException otherwise. The id is placed in DataManager before
                // PersonActivity starts.
                String memerid = SharedPreferencesUtil.getString(this, "artoken", "memberId");
                Integer integer = Integer.valueOf(memerid);
                DataManager.getInstance(this).setMemberId(integer);
                intent.setClass(this, PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.set_common_tribe_push://推送通知的设置
                intent.setClass(this, PushSettingActivity.class);
                // Passes the current range, and the choice comes back through onActivityResult
                // under SET_COMMON_PUSH.
                intent.putExtra("push", pushRange);
                intent.putExtra("whichactivity", WHICH_ACTIVITY);
                startActivityForResult(intent, SET_COMMON_PUSH);
                break;
            case R.id.set_tribe_exit_tribe://退出本圈
                new AlertIosDialog(this).builder(R.style.
                        AlertDialogStyle)
                        .setMsg("确定要退出本部落?")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tribeService.quit(tribeId).enqueue(new Callback<BaseResult>() {
                                    @Override
                                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                        BaseResult result = response.body();
                                        // State 0 marks success: every activity registered with
                                        // ActivityCollector is finished, then this one too. Any
                                        // other state shows the server's message, while a null
                                        // body or a failure does nothing.
                                        if (result != null && result.State == 0) {
                                            ActivityCollector.finishAll();
                                            finish();
                                        } else if (result != null) {
                                            Toast.makeText(SetCommonTribeActivity.this, result.Message, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {

                                    }
                                });
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Request code for the push settings screen.
     */
    public static final int SET_COMMON_PUSH = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent leads to a save, whatever its request or result code.
        if (data != null) {
            int selectPush = data.getIntExtra("selectPush", 0);
            // The returned index starts at 0 and the stored range starts at 1, so selectPush 2
            // gives pushRange 3. A missing extra defaults to 0 and gives 1.
            pushRange = selectPush+1;
            // The outcome of setpush is ignored, and pushRange already holds the new value
            // locally.
            tribeService.setpush(tribeId, pushRange).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }
    }
}
