package com.lansavik.admin.mealtime.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.IntegralAdapter;
import com.lansavik.admin.mealtime.entity.Service.IntegralDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 饭团明细：积分的每一次变动，分页
 */
public class IntegralFragment extends Fragment {
    private PullToRefreshListView integral_listview;
    private TextView integral_nodata;
    private List<IntegralDto> list = new ArrayList<>();
    private IntegralAdapter adapter;
    private Handler getHandler;
    private Retrofit instances;
    private MemberService memberService;
    private int currentPage;
    private boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentPage = 1;
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        return inflater.inflate(R.layout.integral_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHandler = new Handler(Looper.getMainLooper());
        integral_listview = (PullToRefreshListView) view.findViewById(R.id.integral_listview);
        integral_nodata = (TextView) view.findViewById(R.id.integral_nodata);
        integral_nodata.setText("暂无饭团记录");
        integral_listview.setEmptyView(integral_nodata);
        integral_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(integral_listview, getActivity());
        adapter = new IntegralAdapter(list, getActivity());
        integral_listview.setAdapter(adapter);
        initData(currentPage);
        integral_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
    }

    /**
     * Appends page cru (20 records); a shorter page is the last one.
     */
    private void initData(int cru) {
        memberService.integraldetails(20, cru).enqueue(new Callback<List<IntegralDto>>() {
            @Override
            public void onResponse(Response<List<IntegralDto>> response, Retrofit retrofit) {
                List<IntegralDto> body = response.body();
                if (body != null) {
                    list.addAll(body);
                    if (body.size() < 20) {
                        isLoad = false;
                        stopRefresh();
                        integral_listview.setMode(PullToRefreshBase.Mode.DISABLED);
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

    public void loadOlds() {
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        integral_listview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
