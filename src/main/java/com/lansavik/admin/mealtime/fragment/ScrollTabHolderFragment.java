package com.lansavik.admin.mealtime.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * One list page of the personal page (PersonalPageTab). The adapter gives it the arguments
 * "memberId" (whose page) and "position" (its tab index). The list pages on pull-up, PAGE_SIZE
 * items a page from page 1, and reports its scrolling to the ScrollTabHolder, which moves the
 * header shown above all pages.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected static final int PAGE_SIZE = 20;

    /**
     * Rows of the wrapped ListView before the data: 0 is the pull-to-refresh frame, 1 the spacer
     * as tall as the header. PersonActivity.getScrollY relies on the same two rows.
     */
    protected static final int HEADER_ROWS = 2;

    protected ScrollTabHolder mScrollTabHolder;
    protected int memberId;
    protected int mPosition;
    protected int currentPage;
    /**
     * True after a full page arrived, so a pull-up may ask for the next one.
     */
    protected boolean isLoad = false;
    protected PullToRefreshListView person_tab_listview;
    protected ProgressDialog pd;
    protected MemberService memberService;
    protected RecipeService recipeService;
    private BaseAdapter adapter;
    private Handler getHandler;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /**
     * 列表的适配器，数据列表由子类持有
     */
    protected abstract BaseAdapter createAdapter();

    /**
     * 加载第page页，返回后调用onPageLoaded
     */
    protected abstract void initData(int page);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        memberId = getArguments().getInt("memberId");
        mPosition = getArguments().getInt("position");
        currentPage = 1;
        Retrofit instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        recipeService = instances.create(RecipeService.class);
        pd = CustomProgressDialog.ctor(getActivity(), R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getHandler = new Handler(Looper.getMainLooper());

        View view = inflater.inflate(R.layout.person_tab_list, container, false);
        person_tab_listview = (PullToRefreshListView) view.findViewById(R.id.person_tab_listview);
        person_tab_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(person_tab_listview, getActivity());
        // 占位：与头部同高，列表第一项从头部下方开始
        View placeHolder = new View(getActivity());
        placeHolder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.max_header_person_height)));
        person_tab_listview.getRefreshableView().addHeaderView(placeHolder, null, false);
        adapter = createAdapter();
        person_tab_listview.setAdapter(adapter);
        person_tab_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollTabHolder != null) {
                    mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
                }
            }
        });
        person_tab_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isLoad) {
                    initData(++currentPage);
                }
                loadOlds();
            }
        });
        initData(currentPage);
        return view;
    }

    /**
     * 一页数据已加入列表：不足一页时是最后一页，关闭上拉加载
     */
    protected void onPageLoaded(int size) {
        if (size < PAGE_SIZE) {
            isLoad = false;
            stopRefresh();
            person_tab_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            isLoad = true;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts the first item right under the header's visible bottom edge, so this page lines up
     * with the header when it is shown.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        // The holder may ask before this page has built its view.
        if (person_tab_listview == null) {
            return;
        }
        ListView listView = person_tab_listview.getRefreshableView();
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= HEADER_ROWS) {
            return;
        }
        listView.setSelectionFromTop(HEADER_ROWS, scrollHeight);
    }

    // 页面只上报滑动，不接收
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
    }

    /**
     * 获取菜谱后按RecipeType进入详情：1 CookDetailActivity, 5 RecipeDetailActivity, 其他
     * PostDetailActivity
     */
    protected void openRecipe(int id) {
        pd.show();
        DataManager.getInstance(getActivity()).setCookId(id);
        recipeService.getRecipe(id).enqueue(new Callback<RecipeDto>() {
            @Override
            public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                pd.dismiss();
                RecipeDto recipeDto = response.body();
                if (recipeDto != null && getActivity() != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (recipeDto.RecipeType == 1) {
                        intent.setClass(getActivity(), CookDetailActivity.class);
                    } else if (recipeDto.RecipeType == 5) {
                        intent.setClass(getActivity(), RecipeDetailActivity.class);
                    } else {
                        intent.setClass(getActivity(), PostDetailActivity.class);
                    }
                    bundle.putSerializable("recipe", recipeDto);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                pd.dismiss();
            }
        });
    }

    public void loadOlds() {
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        person_tab_listview.onRefreshComplete();
    }
}
