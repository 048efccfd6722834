/*
 * Shows the settings of the tribe whose id DataManager holds, loads its current values from
 * TribeService once the views are bound, and sends each change back as a separate asynchronous
 * call. setContentView creates the service and reads tribeId before findViews and initSetData run,
 * so every later handler reuses the same tribeService and tribeId. The loaded pushRange and
 * accessLevels are kept in fields: onClick reads them to pass the push value on and to gate member
 * management, and onActivityResult overwrites pushRange when the push screen returns. Every
 * onFailure is empty, so a failed request leaves the screen as it last was.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.TribeSettings;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SettingTribeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Sent to PushSettingActivity under the extra key whichactivity, and SET_PUSH is the request
     * code of that launch.
     */
    public static final String WHICH_ACTIVITY = "SettingTribeActivity";
    public static final int SET_PUSH = 1;

    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private RelativeLayout set_tribe_mydata, set_tribe_push, set_tribe_add_manager,
            set_tribe_member_manager, set_tribe_add_check, set_tribe_coment_check,
            set_tribe_move, set_tribe_tuichu;
    private ToggleButton set_tribe_check;
    /**
     * accessLevels and pushRange stay 0 until the settings arrive, and the push screen's result
     * later replaces pushRange.
     */
    private int tribeId, pushRange, accessLevels;
    private boolean isNeedReview;
    private TribeService tribeService;
    private Retrofit instances;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting_tribe);
        instances = HttpService.Instances();
        // Created before initSetData and before any view is wired, because the loader, the click
        // handlers and the toggle handler all call through it.
        tribeService = instances.create(TribeService.class);
        tribeId = DataManager.getInstance(this).getTribeId();
        findViews();
        initSetData();
    }

    //初始化数据
    private void initSetData() {
        // Fetched asynchronously. A null body, such as from an unsuccessful response, leaves the
        // fields and views at their defaults.
        Call<TribeSettings> call = tribeService.getsettings(tribeId);
        call.enqueue(new Callback<TribeSettings>() {
            @Override
            public void onResponse(Response<TribeSettings> response, Retrofit retrofit) {
                TribeSettings tribeSettings = response.body();
                if (tribeSettings != null) {
                    pushRange = tribeSettings.PushRange;
                    isNeedReview = tribeSettings.IsNeedReview;
                    accessLevels = tribeSettings.AccessLevel;
                    // setChecked fires onCheckedChanged only when the state actually changes. So
                    // if the loaded value differs from the toggle's current state, loading it also
                    // sends putJoinSetting with that value.
                    if (isNeedReview) {
                        set_tribe_check.setChecked(true);
                    } else {
                        set_tribe_check.setChecked(false);
                    }
                    // Access level 2 hides the transfer and add-manager rows and shows the quit
                    // row. Any other level leaves the visibility set by the layout.
                    if (accessLevels == 2) {
                        set_tribe_add_manager.setVisibility(View.GONE);
                        set_tribe_move.setVisibility(View.GONE);
                        set_tribe_tuichu.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void findViews() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        // The activity itself is the click listener, so every row wired here is routed through
        // onClick by its view id.
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText(R.string.tribe_set);
        set_tribe_mydata = (RelativeLayout) findViewById(R.id.set_tribe_mydata);
        set_tribe_mydata.setOnClickListener(this);
        set_tribe_push = (RelativeLayout) findViewById(R.id.set_tribe_push);
        set_tribe_push.setOnClickListener(this);
        set_tribe_add_manager = (RelativeLayout) findViewById(R.id.set_tribe_add_manager);
        set_tribe_add_manager.setOnClickListener(this);
        set_tribe_member_manager = (RelativeLayout) findViewById(R.id.set_tribe_member_manager);
        set_tribe_member_manager.setOnClickListener(this);
        set_tribe_add_check = (RelativeLayout) findViewById(R.id.set_tribe_add_check);
        set_tribe_add_check.setOnClickListener(this);
        set_tribe_coment_check = (RelativeLayout) findViewById(R.id.set_tribe_coment_check);
        set_tribe_coment_check.setOnClickListener(this);
        set_tribe_check = (ToggleButton) findViewById(R.id.set_tribe_check);
        // The toggle reports through onCheckedChanged rather than onClick.
        set_tribe_check.setOnCheckedChangeListener(this);
        set_tribe_move = (RelativeLayout) findViewById(R.id.set_tribe_move);
        set_tribe_move.setOnClickListener(this);
        set_tribe_tuichu = (RelativeLayout) findViewById(R.id.set_tribe_tuichu);
        set_tribe_tuichu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.set_tribe_mydata:
                // Integer.valueOf throws NumberFormatException when the stored value is null or
                // not numeric. The id is placed in DataManager before PersonActivity starts.
                String memberId = SharedPreferencesUtil.getString(this, "artoken", "memberId");
                DataManager.getInstance(this).setMemberId(Integer.valueOf(memberId));
                intent.setClass(this, PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.set_tribe_push:
                intent.setClass(this, PushSettingActivity.class);
                // Passes the current pushRange, which is 0 if the settings have not loaded yet.
                // The chosen value comes back through onActivityResult.
                intent.putExtra("push", pushRange);
                intent.putExtra("whichactivity", WHICH_ACTIVITY);
                startActivityForResult(intent, SET_PUSH);
                break;
            case R.id.set_tribe_add_manager:
                intent.setClass(this, AddTribeManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.set_tribe_member_manager:
                intent.setClass(this, MemberManagerActivity.class);
                // A tap before the settings load, or with level 0, does nothing.
                if (accessLevels != 0) {
                    startActivity(intent);
                }
                break;
            case R.id.set_tribe_add_check:
                intent.setClass(this, AddTribeCheckActivity.class);
                startActivity(intent);
                break;
            case R.id.set_tribe_coment_check:
                intent.setClass(this, ShieldedsActivity.class);
                startActivity(intent);
                break;
            case R.id.set_tribe_move:
                new AlertIosDialog(this).builder(R.style.AlertDialogStyle)
                        .setMsg("确定要转移部落?")
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only shows the server's Message and keeps the screen open
                                // whatever the State. Concatenating with "" turns a null Message
                                // into the text null.
                                tribeService.transfer(tribeId).enqueue(new Callback<BaseResult>() {
                                    @Override
                                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                        BaseResult postResult = response.body();
                                        if (postResult != null) {
                                            Toast.makeText(SettingTribeActivity.this, ""+postResult.Message, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                    }
                                });
                            }
                        }).setNegativeButton(
                        "取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.set_tribe_tuichu:
                new AlertIosDialog(this).builder(R.style.AlertDialogStyle)
                        .setMsg("确定要退出本部落?")
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tribeService.quit(tribeId).enqueue(new Callback<BaseResult>() {
                                    @Override
                                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                        BaseResult postResult = response.body();
                                        // Only State 0 is a quit; finishAll closes every collected
                                        // activity before this one finishes. A refusal shows the
                                        // server's Message and keeps the screen.
                                        if (postResult != null && postResult.State == 0) {
                                            ActivityCollector.finishAll();
                                            finish();
                                        } else if (postResult != null) {
                                            Toast.makeText(SettingTribeActivity.this, ""+postResult.Message, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                    }
                                });
                            }
                        }).setNegativeButton(
                        "取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches send isChecked unchanged to putJoinSetting, and neither response is
        // inspected.
        switch (buttonView.getId()) {
            case R.id.set_tribe_check:
                if (isChecked) {
                    tribeService.putJoinSetting(tribeId, true).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                        }

                        @Override
                        public void onFailure(Throwable t) {
                        }
                    });
                } else {
                    tribeService.putJoinSetting(tribeId, false).enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                        }

                        @Override
                        public void onFailure(Throwable t) {
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying an Intent is taken as a push choice, since requestCode is not
        // checked. SET_PUSH is the only request this activity starts for a result.
        if (data != null) {
            int selectPush = data.getIntExtra("selectPush", 0);
            // The stored value is the returned selectPush plus one: 0 becomes 1 and 2 becomes 3. A
            // missing extra reads as 0 and so saves 1.
            pushRange = (selectPush + 1);
            // pushRange is updated locally before the call, so the next push-screen launch passes
            // the new value even if this request fails.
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
