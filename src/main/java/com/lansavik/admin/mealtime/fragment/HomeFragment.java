/*
 * Builds the home tab from two parts: a list header holding search, a banner carousel,
 * server-defined tags and entry buttons, and below it a paged feed that RecipeListFragment drives
 * through page and addPage. onViewCreated adds the header and starts the "Index" config request,
 * whose later answer fills the banners and tags. Only then does it hand the adapter to initList.
 * Pull-down empties the shared feed list and restarts paging. Tapping a feed row maps the position
 * past the header views and opens that post. The banner entries kept from the config answer are
 * read again when the ranking entry is opened.
 */
package com.lansavik.admin.mealtime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.HuoDongActivity;
import com.lansavik.admin.mealtime.activity.LikeActivity;
import com.lansavik.admin.mealtime.activity.NewMemberActivity;
import com.lansavik.admin.mealtime.activity.SearchActivity;
import com.lansavik.admin.mealtime.activity.SpecialDiscussActivity;
import com.lansavik.admin.mealtime.activity.TodayActivity;
import com.lansavik.admin.mealtime.activity.TopicRankActivity;
import com.lansavik.admin.mealtime.adapter.HomeIndexAdapter;
import com.lansavik.admin.mealtime.entity.Service.BannerDto;
import com.lansavik.admin.mealtime.entity.Service.CallkeyIndex;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.tool.BannerClick;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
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

/**
 * 逛生活：首页配置（广告、标签）与入口，下方为分页的帖子列表
 */
public class HomeFragment extends RecipeListFragment<CookNormalDto> implements View.OnClickListener {
    /**
     * 首页配置的回调键
     */
    private static final String INDEX_KEY = "Index";
    private PullToRefreshListView home_listview;
    private CommonService commonService;
    private View homeheadview;
    private FlyBanner home_banner;
    private LinearLayout home_tags;
    private TextView home_search, home_topicrank, home_special, home_like, home_huodong, home_newmember;
    /**
     * Feed rows shared with HomeIndexAdapter; addPage appends to it and onPullDown clears it in
     * place.
     */
    private List<CookNormalDto> list = new ArrayList<>();
    /**
     * bannerDtos and bannerUrl are filled together by the config answer, so index i of each refers
     * to the same banner.
     */
    private List<BannerDto> bannerDtos = new ArrayList<>();
    private List<String> bannerUrl = new ArrayList<>();

    public HomeFragment() {
        // 20 items a page; a pull-up ends after half a second.
        super(20, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        // Created here, before onViewCreated calls initIndex, which uses it.
        commonService = HttpService.Instances().create(CommonService.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        home_listview = (PullToRefreshListView) view.findViewById(R.id.home_listview);
        addHeads();
        initIndex();
        // Pull-down reads the feed again from page 1. The adapter holds the same list instance, so
        // the list is only changed in place.
        initList(home_listview, PullToRefreshBase.Mode.BOTH, new HomeIndexAdapter(list, getActivity(), 1, pd, recipeService));
        home_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are counted after the list's header views (the refresh header and the page
                // head).
                int index = position - home_listview.getRefreshableView().getHeaderViewsCount();
                // Skips taps on the header rows, which give a negative index, and any position
                // past the end of the list.
                if (index >= 0 && index < list.size()) {
                    openRecipe(list.get(index).Id);
                }
            }
        });
    }

    /**
     * 头部：搜索、广告、标签和各入口
     */
    private void addHeads() {
        homeheadview = getActivity().getLayoutInflater().inflate(R.layout.home_head, null);
        home_listview.getRefreshableView().addHeaderView(homeheadview);
        home_search = (TextView) homeheadview.findViewById(R.id.home_search);
        home_search.setOnClickListener(this);
        home_banner = (FlyBanner) homeheadview.findViewById(R.id.home_banner);
        ScreenSizeManager.getInstance().getScreenHW(getActivity());
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        ViewGroup.LayoutParams layoutParams = home_banner.getLayoutParams();
        layoutParams.width = screenWidth;
        // 16:9, like the banners of the other tabs.
        layoutParams.height = screenWidth * 9 / 16;
        home_banner.setLayoutParams(layoutParams);
        home_banner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores taps before the config answer has filled bannerDtos, or when it had no
                // banners and only the placeholder is showing.
                if (bannerDtos.size() != 0) {
                    BannerClick.bannerOnClick(getActivity(), bannerDtos, position);
                }
            }
        });
        home_tags = (LinearLayout) homeheadview.findViewById(R.id.home_tags);
        home_topicrank = (TextView) homeheadview.findViewById(R.id.home_topicrank);
        home_topicrank.setOnClickListener(this);
        home_special = (TextView) homeheadview.findViewById(R.id.home_special);
        home_special.setOnClickListener(this);
        home_like = (TextView) homeheadview.findViewById(R.id.home_like);
        home_like.setOnClickListener(this);
        home_huodong = (TextView) homeheadview.findViewById(R.id.home_huodong);
        home_huodong.setOnClickListener(this);
        home_newmember = (TextView) homeheadview.findViewById(R.id.home_newmember);
        home_newmember.setOnClickListener(this);
    }

    /**
     * 首页配置：广告图与标签，每个标签打开该标签的列表
     */
    private void initIndex() {
        commonService.callKeyIndex(INDEX_KEY).enqueue(new Callback<CallkeyIndex>() {
            @Override
            public void onResponse(Response<CallkeyIndex> response, Retrofit retrofit) {
                CallkeyIndex body = response.body();
                // A null activity means the fragment was detached while the request ran; views and
                // resources are then left alone.
                if (body == null || getActivity() == null) {
                    return;
                }
                // Cleared first so a repeated answer replaces the banners instead of adding to
                // them.
                bannerDtos.clear();
                bannerUrl.clear();
                // A null Banners list means there are no banners: the placeholder image shows.
                if (body.Banners != null && body.Banners.size() != 0) {
                    bannerDtos.addAll(body.Banners);
                    for (int i = 0; i < body.Banners.size(); i++) {
                        // Each banner image is requested at 640 by 360, the same 16:9 shape as the
                        // banner view.
                        bannerUrl.add(GetUpLoadType.getUrl(body.Banners.get(i).ImgAccessKey, 1, 640, 360));
                    }
                    home_banner.setImagesUrl(bannerUrl);
                } else {
                    home_banner.setBackgroundResource(R.mipmap.banner);
                }
                // Removes tags from an earlier answer before adding the new ones.
                home_tags.removeAllViews();
                if (body.QueryConfig != null && body.QueryConfig.Tags != null) {
                    for (int i = 0; i < body.QueryConfig.Tags.size(); i++) {
                        // Final so each click listener opens the tag it was built for, not the
                        // last tag of the loop.
                        final String tag = body.QueryConfig.Tags.get(i);
                        TextView textView = new TextView(getActivity());
                        textView.setText(tag);
                        textView.setTextColor(getResources().getColor(R.color.color_50));
                        // 8 dp converted to pixels for the screen's density, the same padding on
                        // every side.
                        int padding = DensityUtil.dip2px(getActivity(), 8);
                        textView.setPadding(padding, padding, padding, padding);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), TodayActivity.class);
                                intent.putExtra("title", tag);
                                startActivity(intent);
                            }
                        });
                        home_tags.addView(textView);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    protected void onPullDown() {
        list.clear();
        reload();
        loadOlds();
    }

    @Override
    protected Call<List<CookNormalDto>> page(int size, int page) {
        // Feed pages come from the flavour endpoint with the size and page number the parent
        // passes in.
        return recipeService.flavour(size, page);
    }

    @Override
    protected void addPage(List<CookNormalDto> body) {
        // Appends in place; the adapter sees the new rows because it holds this same list.
        list.addAll(body);
    }

    @Override
    public void onClick(View v) {
        // One Intent whose target class is set by the tapped view; ids not listed in the switch do
        // nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.home_search:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.home_topicrank:
                intent.setClass(getActivity(), TopicRankActivity.class);
                // The ranking's header shows the first home banner image.
                if (bannerDtos.size() != 0) {
                    intent.putExtra(TopicRankActivity.TOPIC_RANK_TOP, bannerDtos.get(0).ImgAccessKey);
                }
                startActivity(intent);
                break;
            case R.id.home_special:
                intent.setClass(getActivity(), SpecialDiscussActivity.class);
                startActivity(intent);
                break;
            case R.id.home_like:
                intent.setClass(getActivity(), LikeActivity.class);
                startActivity(intent);
                break;
            case R.id.home_huodong:
                intent.setClass(getActivity(), HuoDongActivity.class);
                startActivity(intent);
                break;
            case R.id.home_newmember:
                intent.setClass(getActivity(), NewMemberActivity.class);
                startActivity(intent);
                break;
        }
    }
}
