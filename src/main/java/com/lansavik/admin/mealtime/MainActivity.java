/*
 * Hosts the main screen's four tab pages and its publish button. setContentView builds the views,
 * takes back or creates one fragment per tab, shows the first tab and registers a receiver for
 * login broadcasts. It then fetches the app settings, syncs member data when a user is signed in,
 * and checks for an update. The tabs and fragments arrays share their index: the label at i
 * belongs to the fragment at i, whose manager tag is "tab" plus i, and index 3 must stay a
 * MeFragment for the receiver's cast. Publishing needs a signed-in user and leads to a topic
 * editor, the video recorder or a tribe chooser; the recorder and the chooser answer in
 * onActivityResult.
 */
package com.lansavik.admin.mealtime;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.activity.BaseActivity;
import com.lansavik.admin.mealtime.activity.CenterActivity;
import com.lansavik.admin.mealtime.activity.DragActivity;
import com.lansavik.admin.mealtime.activity.RecordActivity;
import com.lansavik.admin.mealtime.activity.TribeListActivity;
import com.lansavik.admin.mealtime.entity.Service.AppSettingInfo;
import com.lansavik.admin.mealtime.entity.Service.DefaultDto;
import com.lansavik.admin.mealtime.fragment.FoundFragment;
import com.lansavik.admin.mealtime.fragment.HomeFragment;
import com.lansavik.admin.mealtime.fragment.MeFragment;
import com.lansavik.admin.mealtime.fragment.MyTribeFragment;
import com.lansavik.admin.mealtime.services.app.AppService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.tool.MemberSync;
import com.lansavik.admin.mealtime.tool.UpdateManager;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 主界面：逛生活、逛部落、逛发现、我 四个tab，中间为发布入口
 */
public class MainActivity extends BaseActivity {

    /**
     * RecordActivity answers this request with result code 10 and the video file in "path".
     */
    private static final int RECORD_VEDIO = 10;
    /**
     * TribeListActivity answers this request with the chosen tribe under TribeListActivity.TRIBE.
     */
    private static final int SELECT_TRIBE = 11;

    private TextView main_tab_home, main_tab_tribe, main_tab_found, main_tab_me;
    private ImageView main_publish;
    /**
     * Tab labels in the order home, tribe, found, me; selectTab colors them by the same index it
     * uses for fragments.
     */
    private TextView[] tabs;
    /**
     * One fragment per tab, either created with this activity instance or taken back from the
     * FragmentManager; selectTab adds each one the first time and afterwards only shows or hides
     * it.
     */
    private Fragment[] fragments;
    /**
     * Registered in setContentView and unregistered in onDestroy, so those two calls must stay
     * paired.
     */
    private LoginReceiver loginReceiver;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
        main_tab_home = (TextView) findViewById(R.id.main_tab_home);
        main_tab_home.setOnClickListener(this);
        main_tab_tribe = (TextView) findViewById(R.id.main_tab_tribe);
        main_tab_tribe.setOnClickListener(this);
        main_tab_found = (TextView) findViewById(R.id.main_tab_found);
        main_tab_found.setOnClickListener(this);
        main_tab_me = (TextView) findViewById(R.id.main_tab_me);
        main_tab_me.setOnClickListener(this);
        main_publish = (ImageView) findViewById(R.id.main_publish);
        main_publish.setOnClickListener(this);
        tabs = new TextView[]{main_tab_home, main_tab_tribe, main_tab_found, main_tab_me};

        // After a re-creation the FragmentManager has already restored the tab fragments; they are
        // found again by tag so that no second copy is added.
        FragmentManager fm = getSupportFragmentManager();
        fragments = new Fragment[4];
        fragments[0] = fm.findFragmentByTag("tab0") != null ? fm.findFragmentByTag("tab0") : new HomeFragment();
        fragments[1] = fm.findFragmentByTag("tab1") != null ? fm.findFragmentByTag("tab1") : new MyTribeFragment();
        fragments[2] = fm.findFragmentByTag("tab2") != null ? fm.findFragmentByTag("tab2") : new FoundFragment();
        fragments[3] = fm.findFragmentByTag("tab3") != null ? fm.findFragmentByTag("tab3") : new MeFragment();
        // On a re-created activity the restored fragments are already added, so this only shows
        // tab 0 and hides the rest, which resets the choice to home.
        selectTab(0);

        IntentFilter filter = new IntentFilter();
        filter.addAction(DefaultValue.DATA_LOGIN);
        loginReceiver = new LoginReceiver();
        // The receiver gets only DefaultValue.DATA_LOGIN broadcasts; their extras decide what it
        // refreshes.
        registerReceiver(loginReceiver, filter);

        // Fires the config request without waiting; the stored flags change whenever the answer
        // arrives.
        initSetting();
        // Only a signed-in user has member data to sync; the same "artoken"/"islogin" flag gates
        // the publish button.
        if (SharedPreferencesUtil.getBoolean(this, "artoken", "islogin")) {
            MemberSync.sync(this);
        }
        //检查更新，已是最新版本时不提示
        UpdateManager manager = new UpdateManager(this, "1");
        manager.checkUpdate();
    }

    /**
     * Register2Activity starts this screen with "register" after a sign-up: it lands on the home tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls read the new extras instead of those
        // that first started the screen.
        setIntent(intent);
        if (!TextUtils.isEmpty(intent.getStringExtra("register"))) {
            selectTab(0);
        }
    }

    /**
     * 获取APP配置：是否调试、是否允许创建部落、乐视uuid，保存给其他界面读取
     */
    private void initSetting() {
        AppService appService = HttpService.Instances().create(AppService.class);
        appService.config().enqueue(new Callback<AppSettingInfo>() {
            @Override
            public void onResponse(Response<AppSettingInfo> response, Retrofit retrofit) {
                AppSettingInfo body = response.body();
                // A failed or empty answer keeps the values of the last start.
                if (body != null) {
                    // Each value goes under its own name pair, e.g.
                    // "AllowCreateTribe"/"isCreateTribe"; readers must use exactly the same pair.
                    SharedPreferencesUtil.putBoolean(MainActivity.this, "AppDebug", "appdebug", body.Debug);
                    SharedPreferencesUtil.putBoolean(MainActivity.this, "AllowCreateTribe", "isCreateTribe", body.AllowCreateTribe);
                    SharedPreferencesUtil.putString(MainActivity.this, "Uesruuid", "uuid", body.Leuu);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Shows the tab at index and hides the others; a tab's fragment is added the first time it is
     * shown, so its page loads only then.
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Loops over all four so that exactly one tab ends up selected and shown, whatever was
        // selected before.
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (fragments[i].isAdded()) {
                    transaction.show(fragments[i]);
                } else {
                    // The tag "tab" plus i is what lets setContentView find this fragment again
                    // after a re-creation.
                    transaction.add(R.id.main_content, fragments[i], "tab" + i);
                }
                tabs[i].setSelected(true);
                tabs[i].setTextColor(getResources().getColor(R.color.color_red));
            } else {
                // A fragment that was never added has nothing to hide, so it is skipped until its
                // first show.
                if (fragments[i].isAdded()) {
                    transaction.hide(fragments[i]);
                }
                tabs[i].setSelected(false);
                tabs[i].setTextColor(getResources().getColor(R.color.color_50));
            }
        }
        // commit() schedules the transaction, so the show, hide and add calls take effect when the
        // manager runs it, not on this line.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Each tab button maps to its fixed index in tabs and fragments.
        switch (v.getId()) {
            case R.id.main_tab_home:
                selectTab(0);
                break;
            case R.id.main_tab_tribe:
                selectTab(1);
                break;
            case R.id.main_tab_found:
                selectTab(2);
                break;
            case R.id.main_tab_me:
                selectTab(3);
                break;
            case R.id.main_publish:
                // Without a signed-in user, StartLogin.Login is called in place of the dialog.
                if (SharedPreferencesUtil.getBoolean(this, "artoken", "islogin")) {
                    initPublishDialog();
                } else {
                    StartLogin.Login(this);
                }
                break;
        }
    }

    /**
     * 发布：话题（不属于部落）、拍视频、选择部落后在部落内发布
     */
    private void initPublishDialog() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"发话题", "拍视频", "到部落发布"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // which is the position in the items array: 0 topic, 1 video, 2 tribe.
                        switch (which) {
                            case 0:
                                // Any value but 3 opens an empty topic; 3 reopens a draft.
                                DataManager.getInstance(MainActivity.this).setIntoType(0);
                                intent.setClass(MainActivity.this, DragActivity.class);
                                startActivity(intent);
                                break;
                            case 1:
                                intent.setClass(MainActivity.this, RecordActivity.class);
                                // Started for a result so that the saved video's path comes back
                                // to onActivityResult.
                                startActivityForResult(intent, RECORD_VEDIO);
                                break;
                            case 2:
                                intent.setClass(MainActivity.this, TribeListActivity.class);
                                startActivityForResult(intent, SELECT_TRIBE);
                                break;
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both requests carry their answer in the data intent, so without one there is nothing to
        // read.
        if (data == null) {
            return;
        }
        if (requestCode == RECORD_VEDIO && resultCode == 10) {
            String path = data.getStringExtra("path");
            Toast.makeText(this, "视频已保存：" + path, Toast.LENGTH_SHORT).show();
        }
        // The result code is not checked here; only a null tribe extra stops the jump.
        if (requestCode == SELECT_TRIBE) {
            DefaultDto tribe = (DefaultDto) data.getSerializableExtra(TribeListActivity.TRIBE);
            // The tribe's own page holds its publish button, with the member and tag checks.
            if (tribe != null) {
                // CenterActivity gets no extra; the tribe id is handed over through DataManager
                // and must be set before the start.
                DataManager.getInstance(this).setTribeId(tribe.Id);
                startActivity(new Intent(this, CenterActivity.class));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setContentView.
        unregisterReceiver(loginReceiver);
    }

    /**
     * Log-out ("quitlogin"), sign-in ("datachanged", sent once SP artoken/islogin is set) and sign-up
     * ("register") change the "me" page.
     */
    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String datachange = intent.getStringExtra("datachange");
            // A sign-up is recognised by a non-empty "register" extra, not by the "datachange"
            // value.
            if ("quitlogin".equals(datachange) || "datachanged".equals(datachange) || !TextUtils.isEmpty(intent.getStringExtra("register"))) {
                ((MeFragment) fragments[3]).initData();
            }
            // a sign-in: fill the contact tables that the follows, fans and friends lists read
            if ("datachanged".equals(datachange) && SharedPreferencesUtil.getBoolean(context, "artoken", "islogin")) {
                // The login flag is checked again so that a sync runs only while a user is signed
                // in.
                MemberSync.sync(context);
            }
        }
    }
}
