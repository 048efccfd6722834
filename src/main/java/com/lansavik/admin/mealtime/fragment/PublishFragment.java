/*
 * The logged-in user's own published items, read from MemberService.getPublish 30 at a time with
 * the types in PUBLISH_TYPE and shown through LikeAdapter. onCreateView reads the member id from
 * stored preferences before onViewCreated sets up the list and asks for page 1. A tapped row opens
 * through openRecipe.
 */
package com.lansavik.admin.mealtime.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.LikeAdapter;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * 我的发布：我发布的视频、菜谱、话题和帖子，点击进入详情
 */
public class PublishFragment extends RecipeListFragment<CookNormalDto> {
    /**
     * 列出的菜谱类型：1 视频，2 菜谱，3 话题，5 菜谱话题
     */
    private static final String PUBLISH_TYPE = "1,2,3,5";
    private PullToRefreshListView publish_listview;
    private TextView publish_nodata;
    private List<CookNormalDto> list = new ArrayList<>();
    private int memberId;

    public PublishFragment() {
        // 30 items a page; the pull-up indicator closes 1000 ms after a pull.
        super(30, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is reached from the "me" page only when logged in.
        if (SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin")) {
            // The id is stored as a string and parsed here. It must be set before initList below
            // asks for the first page, because that request uses it.
            memberId = Integer.valueOf(SharedPreferencesUtil.getString(getActivity(), "artoken", "memberId"));
        } else {
            // With no login, the requests ask for member 0.
            memberId = 0;
        }
        return inflater.inflate(R.layout.publish_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        publish_listview = (PullToRefreshListView) view.findViewById(R.id.publish_listview);
        publish_nodata = (TextView) view.findViewById(R.id.publish_nodata);
        // Type 1: the rows show the author (me); type 2 would show each item's tribe, which a
        // topic published outside any tribe (DragActivity) does not have.
        initList(publish_listview, publish_nodata, "还没有发布内容", new LikeAdapter(list, getActivity(), 1));
        publish_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header rows of the wrapped ListView come before the data, so they are
                // subtracted from the position; the range check ignores taps on rows outside the
                // data.
                int index = position - publish_listview.getRefreshableView().getHeaderViewsCount();
                if (index >= 0 && index < list.size()) {
                    openRecipe(list.get(index).Id);
                }
            }
        });
    }

    @Override
    protected Call<List<CookNormalDto>> page(int size, int page) {
        return memberService.getPublish(memberId, PUBLISH_TYPE, size, page);
    }

    @Override
    protected void addPage(List<CookNormalDto> body) {
        list.addAll(body);
    }
}
