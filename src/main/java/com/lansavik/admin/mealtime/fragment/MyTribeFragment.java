/*
 * Runs a tribe screen as a pull-to-refresh list whose header holds a banner carousel, a grid of
 * the user's own tribes, two tab labels and a logged-out panel of three entry tiles. onCreateView
 * builds the Retrofit services and the progress dialog, and registers a login broadcast receiver.
 * onViewCreated wires the pull handlers and calls addHeads, which builds the header, requests
 * banners and calls initMyTribes. When the stored login flag is set, initMyTribes loads the grid
 * and then page 1 of the stream for the current tab. initListData and initHotList share list,
 * currentpage, type and isLoad, and onClick switches tabs by resetting them.
 */
package com.lansavik.admin.mealtime.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.OtherTribeActivity;
import com.lansavik.admin.mealtime.adapter.TribeListMoudleAdapter;
import com.lansavik.admin.mealtime.adapter.TribeStreamsAdapter;
import com.lansavik.admin.mealtime.entity.Service.BannerDto;
import com.lansavik.admin.mealtime.entity.Service.TribeStreamsDto;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.BannerClick;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.IsNetWork;
import com.lansavik.admin.mealtime.tool.MealtimeApplication;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.ShouyeGridView;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.view.FlyBanner;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MyTribeFragment extends Fragment implements View.OnClickListener {
    private PullToRefreshListView mytribe_listview;
    private Handler getHandler;
    private Retrofit instances;
    private TribeService tribeService;
    private RecipeService recipeService;
    private CommonService commonService;
    private View mytribeheadviews;
    private int screenWidth;
    private TribeStreamsAdapter mytribeAdapter;
    private ShouyeGridView mytribehead_gridviews;
    /**
     * Backs the header grid through mytribeAdapter; it is refilled in place so the adapter keeps
     * seeing the same list.
     */
    private List<TribeViewsDto> data = new ArrayList<TribeViewsDto>();
    public LinearLayout mytribehead_islogin;
    public LinearLayout mytribehead_islogin_no;
    private FlyBanner mytribehead_banner;
    /**
     * Holds the rows of whichever tab is selected; both stream loaders append to it and
     * moudleAdapter reads it directly.
     */
    public List<TribeStreamsDto> list = new ArrayList<TribeStreamsDto>();
    private TextView mytribehead_jinghua;
    private TextView mytribehead_remen;
    private TribeListMoudleAdapter moudleAdapter;
    /**
     * Last page requested; it is incremented before a pull-up request and rolled back by the
     * failure handlers.
     */
    private int currentpage;
    private ImageView no_mytribe_image1, no_mytribe_image2, no_mytribe_image3;
    /**
     * 1 selects the initListData stream and 2 the initHotList stream; each loader accepts replies
     * only while its own value is set.
     */
    private int type = 1;
    /**
     * True only after the last accepted page came back with exactly 20 rows; a pull-up asks for
     * another page only while it is true.
     */
    private boolean isLoad = false;
    private ChangReceiver dataChangReceiver;
    /**
     * Computed once when the view is created and sent with the banner request, so a later network
     * change is not reflected.
     */
    private String wifiInfo = "";
    /**
     * Image URLs in the same order as bannerDtos, so a carousel position indexes both lists alike.
     */
    private List<String> stringList = new ArrayList<>();
    private List<BannerDto> bannerDtos = new ArrayList<>();
    private ProgressDialog pd;
    private LinearLayout no_mytribe_linear1, no_mytribe_linear2, no_mytribe_linear3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mytribe_fragment, container, false);
        // Bound to the main looper so loadOlds can end the refresh indicator on the UI thread.
        getHandler = new Handler(Looper.getMainLooper());
        instances = HttpService.Instances();
        tribeService = instances.create(TribeService.class);
        recipeService = instances.create(RecipeService.class);
        commonService = instances.create(CommonService.class);
        wifiInfo = IsNetWork.isWifi(getActivity()) ? "WiFi" : "其他";
        currentpage = 1;
        ScreenSizeManager.getInstance().getScreenHW(getActivity());
        screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        // The dialog is cancelable, does not dim the screen, and is handed to the stream adapter
        // in addHeads.
        pd = CustomProgressDialog.ctor(getActivity(), R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DefaultValue.DATA_LOGIN);
        dataChangReceiver = new ChangReceiver();
        // Registered on the application context, so it stays live until onDestroy unregisters it
        // through the same context, even after the view is gone.
        MealtimeApplication.getContext().registerReceiver(dataChangReceiver, filter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mytribe_listview = (PullToRefreshListView) view.findViewById(R.id.mytribe_listview);
        // initMyTribes later switches this to DISABLED when the user is logged out and back to
        // BOTH on login.
        mytribe_listview.setMode(PullToRefreshBase.Mode.BOTH);
        PulllistUpandDown.Listpull(mytribe_listview, getActivity());
        addHeads();
        mytribe_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads from scratch; loadOlds ends the indicator after 500 ms
                // whether or not the replies have come.
                list.clear();
                initMyTribes();
                loadOlds();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter is bumped before the call. For example, if page 3 is asked for
                // and fails, the failure handler sets currentpage back to 2 so the next pull
                // retries it.
                if (isLoad) {
                    if (type == 1)
                        initListData(++currentpage);
                    else
                        initHotList(++currentpage);
                }
                loadOlds();
            }
        });
    }

    private void addHeads() {
        // Header and footer are added before setAdapter further down; on older Android versions,
        // ListView rejects addHeaderView after an adapter is set.
        mytribeheadviews = getActivity().getLayoutInflater().inflate(R.layout.mytribe_head, null);
        mytribe_listview.getRefreshableView().addHeaderView(mytribeheadviews);
        mytribehead_banner = (FlyBanner) mytribeheadviews.findViewById(R.id.mytribehead_banner);
        Call<List<BannerDto>> call1 = commonService.banners(3, 4, wifiInfo);
        call1.enqueue(new Callback<List<BannerDto>>() {
            @Override
            public void onResponse(Response<List<BannerDto>> response, Retrofit retrofit) {
                List<BannerDto> body = response.body();
                // A null body leaves the carousel as it was. An empty list clears bannerDtos and
                // shows the placeholder background instead.
                if (body != null) {
                    bannerDtos.clear();
                    if (body.size() != 0) {
                        bannerDtos.addAll(body);
                        stringList.clear();
                        for (int i = 0; i < body.size(); i++) {
                            // Each image is requested at 640x360, the same 16:9 shape the carousel
                            // is sized to below.
                            stringList.add(GetUpLoadType.getUrl(body.get(i).ImgAccessKey, 1, 640, 360));
                        }
                        mytribehead_banner.setImagesUrl(stringList);
                    } else
                        mytribehead_banner.setBackgroundResource(R.mipmap.banner);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
        // This runs right away while the banner request is still in flight. The height is
        // width*9/16 with integer division, so a 1080 px screen gives 607.
        ViewGroup.LayoutParams layoutParams = mytribehead_banner.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth * 9 / 16;
        mytribehead_banner.setLayoutParams(layoutParams);
        mytribehead_banner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Taps are ignored until banners have loaded; the position is used as an index
                // into bannerDtos.
                if (bannerDtos.size() != 0) {
                    StatService.onEvent(getActivity(), "2001", "逛部落顶部广告", 1);
                    BannerClick.bannerOnClick(getActivity(), bannerDtos, position);
                }
            }
        });
        mytribehead_jinghua = (TextView) mytribeheadviews.findViewById(R.id.mytribehead_jinghua);
        mytribehead_jinghua.setOnClickListener(this);
        mytribehead_remen = (TextView) mytribeheadviews.findViewById(R.id.mytribehead_remen);
        mytribehead_remen.setOnClickListener(this);
        mytribehead_islogin_no = (LinearLayout) mytribeheadviews.findViewById(R.id.mytribehead_islogin_no);
        no_mytribe_linear1 = (LinearLayout) mytribeheadviews.findViewById(R.id.no_mytribe_linear1);
        no_mytribe_linear2 = (LinearLayout) mytribeheadviews.findViewById(R.id.no_mytribe_linear2);
        no_mytribe_linear3 = (LinearLayout) mytribeheadviews.findViewById(R.id.no_mytribe_linear3);
        no_mytribe_image1 = (ImageView) mytribeheadviews.findViewById(R.id.no_mytribe_image1);
        no_mytribe_image2 = (ImageView) mytribeheadviews.findViewById(R.id.no_mytribe_image2);
        no_mytribe_image3 = (ImageView) mytribeheadviews.findViewById(R.id.no_mytribe_image3);
        // The three tiles share the screen width minus 30dp. At 3x density on a 1080 px screen,
        // 30dp is 90 px, so each tile is (1080-90)/3 = 330 px wide. The tile height adds 60dp (180
        // px), giving 510.
        int imagewidth = (screenWidth - DensityUtil.dip2px(getActivity(), 30)) / 3;
        int imageheight = imagewidth + DensityUtil.dip2px(getActivity(), 60);
        //图片的
        ViewGroup.LayoutParams layoutParams1 = no_mytribe_image1.getLayoutParams();
        layoutParams1.width = imagewidth;
        layoutParams1.height = imagewidth;
        no_mytribe_image1.setLayoutParams(layoutParams1);
        ViewGroup.LayoutParams layoutParams2 = no_mytribe_image2.getLayoutParams();
        layoutParams2.width = imagewidth;
        layoutParams2.height = imagewidth;
        no_mytribe_image2.setLayoutParams(layoutParams2);
        ViewGroup.LayoutParams layoutParams3 = no_mytribe_image3.getLayoutParams();
        layoutParams3.width = imagewidth;
        layoutParams3.height = imagewidth;
        no_mytribe_image3.setLayoutParams(layoutParams3);
        //linear的
        ViewGroup.LayoutParams linearParams1 = no_mytribe_linear1.getLayoutParams();
        linearParams1.width = imagewidth;
        linearParams1.height = imageheight;
        no_mytribe_linear1.setLayoutParams(linearParams1);
        ViewGroup.LayoutParams linearParams2 = no_mytribe_linear2.getLayoutParams();
        linearParams2.width = imagewidth;
        linearParams2.height = imageheight;
        no_mytribe_linear2.setLayoutParams(linearParams2);
        ViewGroup.LayoutParams linearParams3 = no_mytribe_linear3.getLayoutParams();
        linearParams3.width = imagewidth;
        linearParams3.height = imageheight;
        no_mytribe_linear3.setLayoutParams(linearParams3);
        //进入部落
        no_mytribe_linear1.setOnClickListener(this);
        no_mytribe_linear2.setOnClickListener(this);
        no_mytribe_linear3.setOnClickListener(this);
        mytribehead_islogin = (LinearLayout) mytribeheadviews.findViewById(R.id.mytribehead_islogin);
        mytribehead_gridviews = (ShouyeGridView) mytribeheadviews.findViewById(R.id.mytribehead_gridviews);
        mytribeAdapter = new TribeStreamsAdapter(data, getActivity());
        mytribehead_gridviews.setAdapter(mytribeAdapter);
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.myfooterview, null);
        mytribe_listview.getRefreshableView().addFooterView(inflate);
        // The adapter keeps a reference to list, so every clear or add to list must be followed by
        // notifyAdpterdataChanged.
        moudleAdapter = new TribeListMoudleAdapter(list, getActivity(), 2, pd, recipeService);
        mytribe_listview.setAdapter(moudleAdapter);
        // The first grid and stream load of the screen starts here, after both adapters exist.
        initMyTribes();
    }

    public void initMyTribes() {
        // The flag is read from shared preferences on each call, so a broadcast that reruns this
        // picks up a login or logout.
        boolean islogin = SharedPreferencesUtil.getBoolean(MealtimeApplication.getContext(), "artoken", "islogin");
        if (islogin) {
            // Callers clear the list before a reload, so it is redrawn empty until page 1 comes.
            notifyAdpterdataChanged();
            mytribehead_islogin_no.setVisibility(View.GONE);
            mytribehead_islogin.setVisibility(View.VISIBLE);
            mytribe_listview.setMode(PullToRefreshBase.Mode.BOTH);
            Call<List<TribeViewsDto>> call = tribeService.gettribe(100, 1);
            call.enqueue(new Callback<List<TribeViewsDto>>() {
                @Override
                public void onResponse(Response<List<TribeViewsDto>> response, Retrofit retrofit) {
                    List<TribeViewsDto> body = response.body();
                    // The grid data is cleared even on a null body, and the grid is redrawn
                    // either way.
                    data.clear();
                    if (body != null) {
                        data.addAll(body);
                        // A good grid reply resets the tab to 1 and the page to 1 before loading
                        // the stream. A failed or null reply never starts the stream, so the
                        // cleared list stays empty.
                        type = 1;
                        currentpage = 1;
                        // The reply can come after the fragment has left its activity.
                        mytribehead_jinghua.setTextColor(MealtimeApplication.getContext().getResources().getColor(R.color.color_red));
                        mytribehead_remen.setTextColor(MealtimeApplication.getContext().getResources().getColor(R.color.color_50));
                        initListData(currentpage);
                    }
                    mytribeAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else {
            mytribehead_islogin_no.setVisibility(View.VISIBLE);
            mytribehead_islogin.setVisibility(View.GONE);
            //屏蔽上拉加载更多
            mytribe_listview.setMode(PullToRefreshBase.Mode.DISABLED);
            notifyAdpterdataChanged();
        }
    }

    private void initListData(final int cru) {
        // The 20 passed here is the page size that the size check below compares against.
        Call<List<TribeStreamsDto>> mystreams = recipeService.mystreams(1, 20, cru);
        mystreams.enqueue(new Callback<List<TribeStreamsDto>>() {
            @Override
            public void onResponse(Response<List<TribeStreamsDto>> response, Retrofit retrofit) {
                List<TribeStreamsDto> body = response.body();
                // A page that comes after the user has switched to the other tab is dropped.
                if (body != null && type == 1) {
                    int size = body.size();
                    if (size != 0)
                        list.addAll(body);
                    // A short page ends paging and stops the indicator at once; a full page of 20
                    // allows the next pull-up.
                    if (size < 20) {
                        isLoad = false;
                        stopRefresh();
                    } else
                        isLoad = true;
                    // When nothing came back for the tab, a single entry with IsFrist set is
                    // added, so the adapter never draws an empty list.
                    if (list.size() == 0) {
                        TribeStreamsDto tribeStreamsDto = new TribeStreamsDto();
                        tribeStreamsDto.IsFrist = true;
                        list.add(tribeStreamsDto);
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The counter rolls back only if no later page has been asked for since, and never
                // for page 1. For example, if page 2 fails while currentpage is 2, currentpage
                // becomes 1. This check does not look at type.
                if (cru > 1 && cru == currentpage) {
                    currentpage = cru - 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One intent is built per click and filled in only by the branch that matches the view id.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.no_mytribe_linear1:
                intent.setClass(getActivity(), OtherTribeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.no_mytribe_linear2:
                intent.setClass(getActivity(), OtherTribeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.no_mytribe_linear3:
                intent.setClass(getActivity(), OtherTribeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.mytribehead_jinghua:
                StatService.onEvent(getActivity(), "2006", "逛部落精华", 1);
                type = 1;
                // A page of the other tab that is still in flight is dropped when it comes.
                list.clear();
                notifyAdpterdataChanged();
                // isLoad keeps the previous tab's value until this tab's first page replies.
                currentpage = 1;
                mytribehead_jinghua.setTextColor(getResources().getColor(R.color.color_red));
                mytribehead_remen.setTextColor(getResources().getColor(R.color.color_50));
                initListData(currentpage);
                break;
            case R.id.mytribehead_remen:
                StatService.onEvent(getActivity(), "2005", "逛部落话题", 1);
                // Setting type before the request means any late page still in flight for tab 1 is
                // dropped by initListData.
                type = 2;
                list.clear();
                notifyAdpterdataChanged();
                currentpage = 1;
                mytribehead_jinghua.setTextColor(getResources().getColor(R.color.color_50));
                mytribehead_remen.setTextColor(getResources().getColor(R.color.color_red));
                initHotList(currentpage);
                break;
        }
    }

    private void initHotList(final int cru) {
        // This is the same flow as initListData, except that the first argument is 2 and replies
        // count only while type is 2.
        Call<List<TribeStreamsDto>> mystreams = recipeService.mystreams(2, 20, cru);
        mystreams.enqueue(new Callback<List<TribeStreamsDto>>() {
            @Override
            public void onResponse(Response<List<TribeStreamsDto>> response, Retrofit retrofit) {
                List<TribeStreamsDto> body = response.body();
                if (body != null && type == 2) {
                    int size = body.size();
                    if (size != 0)
                        list.addAll(body);
                    if (size < 20) {
                        // Both steps run on the main thread in the callback, so their order here
                        // does not matter.
                        stopRefresh();
                        isLoad = false;
                    } else
                        isLoad = true;
                    if (list.size() == 0) {
                        TribeStreamsDto tribeStreamsDto = new TribeStreamsDto();
                        tribeStreamsDto.IsFrist = true;
                        list.add(tribeStreamsDto);
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (cru > 1 && cru == currentpage) {
                    currentpage = cru - 1;
                }
            }
        });
    }

    public void loadOlds() {
        // A fixed 500 ms delay ends the pull indicator even when a request is still pending or has
        // failed silently.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 500);
    }

    protected void stopRefresh() {
        // This hides the pull-to-refresh indicator for both pull directions.
        mytribe_listview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        // The check covers calls made before addHeads has created the adapter.
        if (moudleAdapter != null)
            moudleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the matching unregister for the onCreateView registration; it runs only when the
        // fragment is destroyed, not when its view is.
        MealtimeApplication.getContext().unregisterReceiver(dataChangReceiver);
    }

    /**
     * Receives the DATA_LOGIN action. Three datachange values each clear the stream and rerun
     * initMyTribes, and any other value is ignored.
     */
    class ChangReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, which matches none of the three equals checks below, so
            // nothing reloads.
            String datachange = intent.getStringExtra("datachange");
            if ("datachanged".equals(datachange)) {
                list.clear();
                initMyTribes();
            }
            if ("quitlogin".equals(datachange)) {
                list.clear();
                initMyTribes();
            }
            if ("isread".equals(datachange)) {
                list.clear();
                initMyTribes();
            }
        }
    }
}
