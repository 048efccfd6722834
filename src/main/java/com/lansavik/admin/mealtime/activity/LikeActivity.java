/*
 * Shows the "guess you like" ranking of tribes, requested 50 per call, in a pull-to-refresh list.
 * The list is framed by a header holding the user's round avatar and a footer holding a banner
 * image. Both are sized from the screen width. A data row click stores the tribe id in DataManager
 * and opens CenterActivity. The avatar opens the user's own profile or the login flow, depending
 * on the login flag in SharedPreferences. onResume and onPause report the page start and end to
 * Baidu StatService.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.LikeTribeAdapter;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

//猜你喜欢
public class LikeActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private PullToRefreshListView like_activity_listview;
    private LikeTribeAdapter liketribeAdapter;
    private Retrofit instances;
    public int currentPage;
    private TribeService tribeService;
    private int screenWidth;
    /**
     * The response callback sets this to true when a call returns 0 or 50 items, and to false when
     * it returns a partial page.
     */
    private boolean isLoad = false;
    private List<TribeViewsDto> list;
    private Handler getHandler;
    private DisplayImageOptions headoptions = Options.getHeadListOptions();//普通圆形头像显示

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_like);
        initView();
        currentPage = 1;
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        list = new ArrayList<>();
        liketribeAdapter = new LikeTribeAdapter(list, this);
        // Screen size must be measured before the width is read on the next line.
        ScreenSizeManager.getInstance().getScreenHW(this);
        screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        View Headview = getLayoutInflater().inflate(R.layout.liketribe_headview, null);
        RelativeLayout liketribe_head_re = (RelativeLayout) Headview.findViewById(R.id.liketribe_head_re);
        ViewGroup.LayoutParams layoutParams = liketribe_head_re.getLayoutParams();
        layoutParams.width = screenWidth;
        // The header box is 16:9 of the screen width: width 1080 gives 1080 * 9 / 16 = 607 pixels
        // after integer division.
        layoutParams.height = screenWidth * 9 / 16;
        liketribe_head_re.setLayoutParams(layoutParams);
        ImageView liketribe_head_image = (ImageView) Headview.findViewById(R.id.liketribe_head_image);
        ViewGroup.LayoutParams layoutParamsBackGround = liketribe_head_image.getLayoutParams();
        layoutParamsBackGround.width = screenWidth;
        // The background image uses a 359:375 height-to-width ratio: width 1080 gives 1080 * 359 /
        // 375 = 1033 pixels.
        layoutParamsBackGround.height = screenWidth * 359 / 375;
        liketribe_head_image.setLayoutParams(layoutParamsBackGround);
        CircleImageView liketribe_head = (CircleImageView) Headview.findViewById(R.id.liketribe_head);
        // The avatar is only loaded when logged in, using a 120×120 image URL built from the
        // stored imgAccessKey.
        if (islogin) {
            String imgAccessKey = SharedPreferencesUtil.getString(this, "artoken", "imgAccessKey");
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(imgAccessKey, 1, 120, 120), liketribe_head, headoptions);
        }
        // The click listener is attached whether or not the user is logged in; onClick decides
        // between profile and login.
        liketribe_head.setOnClickListener(this);

        View footview = getLayoutInflater().inflate(R.layout.liketribe_bottom_view, null);
        ImageView liketribe_bottom_image = (ImageView) footview.findViewById(R.id.liketribe_bottom_image);
        ViewGroup.LayoutParams layoutParamsBackGround1 = liketribe_bottom_image.getLayoutParams();
        layoutParamsBackGround1.width = screenWidth;
        layoutParamsBackGround1.height = screenWidth * 9 / 16;
        liketribe_bottom_image.setLayoutParams(layoutParamsBackGround1);
        liketribe_bottom_image.setOnClickListener(this);

        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        like_activity_listview.getRefreshableView().addHeaderView(Headview);
        like_activity_listview.getRefreshableView().addFooterView(footview);
        like_activity_listview.setAdapter(liketribeAdapter);
        initDatas(currentPage);
        like_activity_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are rows ahead of the data, so the data index is position - 2:
                // for example, position 2 maps to list.get(0).
                if (list.size() != 0) {
                    if (position >= 2) {
                        DataManager.getInstance(LikeActivity.this).setTribeId(list.get(position - 2).Id);
                        Intent intent = new Intent(LikeActivity.this, CenterActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initDatas(int currentPage) {
        // Requests a page of 50 ranked tribes; the rows returned are appended to the shared list.
        tribeService.rankstribe(50, currentPage).enqueue(new Callback<List<TribeViewsDto>>() {
            @Override
            public void onResponse(Response<List<TribeViewsDto>> response, Retrofit retrofit) {
                List<TribeViewsDto> body = response.body();
                if (body != null) {
                    int size = body.size();
                    if (size != 0) {
                        list.addAll(body);
                    }
                    // A partial page of 1 to 49 items ends the refresh immediately.
                    if (size != 0 && size < 50) {
                        isLoad = false;
                        stopRefresh();
                    } else {
                        isLoad = true;
                    }
                    notifyAdpterdataChanged();
                }
            }

            // Failures are ignored: the list stays as it was.
            @Override
            public void onFailure(Throwable t) {

            }
        });

    }

    private void initView() {
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        TextView top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("猜你喜欢");
        getHandler = new Handler(Looper.getMainLooper());
        like_activity_listview = (PullToRefreshListView) findViewById(R.id.like_activity_listview);
        // PulllistUpandDown configures the list first; the mode is then set to DISABLED, so
        // pulling is off.
        PulllistUpandDown.Listpull(like_activity_listview, this);
        like_activity_listview.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onClick(View v) {
        // The login flag is read at click time, so a login completed after the screen opened is
        // seen.
        boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.liketribe_bottom_image:
                intent.setClass(this, ShangChengActivity.class);
                intent.putExtra("web", DefaultValue.INDEX_QUGUANG);
                startActivity(intent);
                break;
            case R.id.liketribe_head:
                if (islogin) {
                    String mer = SharedPreferencesUtil.getString(LikeActivity.this, "artoken", "memberId");
                    // The stored memberId must be a numeric string; Integer.valueOf throws
                    // otherwise.
                    int mid = Integer.valueOf(mer);
                    DataManager.getInstance(LikeActivity.this).setMemberId(mid);
                    intent.setClass(LikeActivity.this, PersonActivity.class);
                    startActivity(intent);
                } else {
                    StartLogin.Login(LikeActivity.this);
                }
                break;
        }
    }

    /**
     * Ends any refresh animation after one second, posted on the main-looper handler.
     */
    public void loadOlds() {
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        like_activity_listview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        if (liketribeAdapter != null) {
            liketribeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The same page name is used in onPause, so the start and end calls pair up for the
     * statistics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "猜你喜欢");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "猜你喜欢");
    }

}
