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
import com.lansavik.admin.mealtime.adapter.IdealMoneyAdapter;
import com.lansavik.admin.mealtime.entity.Service.IdealMoneyDto;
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
 * 饭票明细：饭票（理想金）的每一次变动，分页
 */
public class IdealMoneyFragment extends Fragment {
    private PullToRefreshListView idealmoney_listview;
    private TextView idealmoney_nodata;
    private List<IdealMoneyDto> list = new ArrayList<>();
    private IdealMoneyAdapter adapter;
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
        return inflater.inflate(R.layout.idealmoney_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHandler = new Handler(Looper.getMainLooper());
        idealmoney_listview = (PullToRefreshListView) view.findViewById(R.id.idealmoney_listview);
        idealmoney_nodata = (TextView) view.findViewById(R.id.idealmoney_nodata);
        idealmoney_nodata.setText("暂无饭票记录");
        idealmoney_listview.setEmptyView(idealmoney_nodata);
        idealmoney_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(idealmoney_listview, getActivity());
        adapter = new IdealMoneyAdapter(list, getActivity());
        idealmoney_listview.setAdapter(adapter);
        initData(currentPage);
        idealmoney_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
        memberService.idealmoneydetails(20, cru).enqueue(new Callback<List<IdealMoneyDto>>() {
            @Override
            public void onResponse(Response<List<IdealMoneyDto>> response, Retrofit retrofit) {
                List<IdealMoneyDto> body = response.body();
                if (body != null) {
                    list.addAll(body);
                    if (body.size() < 20) {
                        isLoad = false;
                        stopRefresh();
                        idealmoney_listview.setMode(PullToRefreshBase.Mode.DISABLED);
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
        idealmoney_listview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
