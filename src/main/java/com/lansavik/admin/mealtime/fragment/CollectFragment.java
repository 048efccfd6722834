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
import com.lansavik.admin.mealtime.adapter.CollectionAdapter;
import com.lansavik.admin.mealtime.entity.CookNomalPinYin;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.entity.Service.RecipeDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.InitHistoryTime;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 我的收藏：按时间分组（七天内、30天内、更早），点击进入详情
 */
public class CollectFragment extends Fragment {
    private PullToRefreshListView collect_listview;
    private TextView collect_nodata;
    private List<CookNomalPinYin> list = new ArrayList<>();
    private CollectionAdapter adapter;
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
        return inflater.inflate(R.layout.collect_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHandler = new Handler(Looper.getMainLooper());
        collect_listview = (PullToRefreshListView) view.findViewById(R.id.collect_listview);
        collect_nodata = (TextView) view.findViewById(R.id.collect_nodata);
        collect_nodata.setText("还没有收藏");
        collect_listview.setEmptyView(collect_nodata);
        collect_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(collect_listview, getActivity());
        adapter = new CollectionAdapter(list, getActivity());
        collect_listview.setAdapter(adapter);
        initData(currentPage);
        collect_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
        collect_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - collect_listview.getRefreshableView().getHeaderViewsCount();
                if (index >= 0 && index < list.size()) {
                    openDetail(list.get(index).getId());
                }
            }
        });
    }

    /**
     * Appends page cru (30 items), grouped by age and sorted so each group's rows stay together.
     */
    private void initData(int cru) {
        memberService.getCollection(memberId, 30, cru).enqueue(new Callback<List<CookNormalDto>>() {
            @Override
            public void onResponse(Response<List<CookNormalDto>> response, Retrofit retrofit) {
                List<CookNormalDto> body = response.body();
                if (body != null) {
                    if (body.size() < 30) {
                        isLoad = false;
                        stopRefresh();
                        collect_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        isLoad = true;
                    }
                    for (int i = 0; i < body.size(); i++) {
                        list.add(toPinYin(body.get(i)));
                    }
                    // The sort is stable, so within a group the server's order is kept.
                    Collections.sort(list, new Comparator<CookNomalPinYin>() {
                        @Override
                        public int compare(CookNomalPinYin lhs, CookNomalPinYin rhs) {
                            return lhs.getSortLetters().compareTo(rhs.getSortLetters());
                        }
                    });
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * The category carries a leading a, b or c (七天内, 30天内, 更早), which is also the sort letter;
     * the adapter shows the category without it.
     */
    private CookNomalPinYin toPinYin(CookNormalDto dto) {
        String t = dto.CreationTime == null ? "" : dto.CreationTime.replaceAll("T", " ");
        int a = InitHistoryTime.friendly_time(t);
        CookNomalPinYin pinYin = new CookNomalPinYin();
        if (a == 1) {
            pinYin.setCategory("a七天内");
        } else if (a == 2) {
            pinYin.setCategory("b30天内");
        } else {
            pinYin.setCategory("c更早");
        }
        pinYin.setSortLetters(pinYin.getCategory().substring(0, 1).toUpperCase());
        pinYin.setId(dto.Id);
        pinYin.setTitle(dto.Title);
        pinYin.setSubject(dto.Subject);
        pinYin.setMember(dto.Member);
        pinYin.setTribe(dto.Tribe);
        pinYin.setRecipeType(dto.RecipeType);
        pinYin.setImgAccessKey(dto.ImgAccessKey);
        pinYin.setViewCount(dto.ViewCount);
        pinYin.setCollectCount(dto.CollectCount);
        pinYin.setCommentCount(dto.CommentCount);
        pinYin.setDuration(dto.Duration);
        pinYin.setCreationTime(dto.CreationTime);
        return pinYin;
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
        collect_listview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
