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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.adapter.LikeAdapter;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 我的发布：我发布的视频、菜谱、话题和帖子，点击进入详情
 */
public class PublishFragment extends Fragment {
    /**
     * 列出的菜谱类型：1 视频，2 菜谱，3 话题，5 菜谱话题
     */
    private static final String PUBLISH_TYPE = "1,2,3,5";
    private PullToRefreshListView publish_listview;
    private TextView publish_nodata;
    private List<CookNormalDto> list = new ArrayList<>();
    private LikeAdapter adapter;
    private Handler getHandler;
    private Retrofit instances;
    private MemberService memberService;
    private RecipeService recipeService;
    private ProgressDialog pd;
    private int memberId;
    private int currentPage;
    private boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentPage = 1;
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        recipeService = instances.create(RecipeService.class);
        // The page is reached from the "me" page only when logged in.
        if (SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin")) {
            memberId = Integer.valueOf(SharedPreferencesUtil.getString(getActivity(), "artoken", "memberId"));
        } else {
            memberId = 0;
        }
        pd = CustomProgressDialog.ctor(getActivity(), R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return inflater.inflate(R.layout.publish_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHandler = new Handler(Looper.getMainLooper());
        publish_listview = (PullToRefreshListView) view.findViewById(R.id.publish_listview);
        publish_nodata = (TextView) view.findViewById(R.id.publish_nodata);
        publish_nodata.setText("还没有发布内容");
        publish_listview.setEmptyView(publish_nodata);
        publish_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(publish_listview, getActivity());
        // Type 1: the rows show the author (me); type 2 would show each item's tribe, which a
        // topic published outside any tribe (DragActivity) does not have.
        adapter = new LikeAdapter(list, getActivity(), 1);
        publish_listview.setAdapter(adapter);
        initData(currentPage);
        publish_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isLoad) {
                    currentPage++;
                    initData(currentPage);
                }
                loadOlds();
            }
        });
        publish_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - publish_listview.getRefreshableView().getHeaderViewsCount();
                if (index >= 0 && index < list.size()) {
                    openDetail(list.get(index).Id);
                }
            }
        });
    }

    /**
     * Appends page cru (30 items); a shorter page is the last one.
     */
    private void initData(int cru) {
        memberService.getPublish(memberId, PUBLISH_TYPE, 30, cru).enqueue(new Callback<List<CookNormalDto>>() {
            @Override
            public void onResponse(Response<List<CookNormalDto>> response, Retrofit retrofit) {
                List<CookNormalDto> body = response.body();
                if (body != null) {
                    list.addAll(body);
                    if (body.size() < 30) {
                        isLoad = false;
                        stopRefresh();
                        publish_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        isLoad = true;
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Loads the recipe and opens the detail screen of its RecipeType with it under "recipe".
     */
    private void openDetail(int id) {
        pd.show();
        DataManager.getInstance(getActivity()).setCookId(id);
        recipeService.getRecipe(id).enqueue(new Callback<RecipeDto>() {
            @Override
            public void onResponse(Response<RecipeDto> response, Retrofit retrofit) {
                pd.dismiss();
                RecipeDto recipeDto = response.body();
                if (recipeDto != null && getActivity() != null) {
                    Intent intent = new Intent();
                    if (recipeDto.RecipeType == 1) {
                        intent.setClass(getActivity(), CookDetailActivity.class);
                    } else if (recipeDto.RecipeType == 5) {
                        intent.setClass(getActivity(), RecipeDetailActivity.class);
                    } else {
                        intent.setClass(getActivity(), PostDetailActivity.class);
                    }
                    Bundle bundle = new Bundle();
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
        publish_listview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
