/*
 * Shows the logged-in member's collected recipes, grouped by how recently each was created. Paging
 * and list setup come from RecipeListFragment: it calls page to fetch each page and addPage to
 * merge it. toPinYin turns each DTO into a CookNomalPinYin whose category begins with a grouping
 * letter. The whole list is re-sorted after every page so that the groups stay together. The
 * shared list field is the adapter's data, and initRows is kept separate so that a subclass can
 * reuse the same row setup.
 */
package com.lansavik.admin.mealtime.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.CollectionAdapter;
import com.lansavik.admin.mealtime.entity.CookNomalPinYin;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.tool.InitHistoryTime;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Call;

/**
 * 我的收藏：按时间分组（七天内、30天内、更早），点击进入详情；HistoryFragment 换用浏览历史
 */
public class CollectFragment extends RecipeListFragment<CookNormalDto> {
    /**
     * The same list instance is handed to CollectionAdapter, so it is changed in place and never
     * replaced.
     */
    protected List<CookNomalPinYin> list = new ArrayList<>();
    private int memberId;

    public CollectFragment() {
        super(30, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is reached from the "me" page only when logged in.
        if (SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin")) {
            // Integer.valueOf throws NumberFormatException if the stored memberId is not a number.
            memberId = Integer.valueOf(SharedPreferencesUtil.getString(getActivity(), "artoken", "memberId"));
        } else {
            // When logged out, memberId is 0 and page still asks the service for member 0.
            memberId = 0;
        }
        View view = inflater.inflate(R.layout.collect_fragment, container, false);
        PullToRefreshListView collect_listview = (PullToRefreshListView) view.findViewById(R.id.collect_listview);
        TextView collect_nodata = (TextView) view.findViewById(R.id.collect_nodata);
        // Must run after memberId is set, since loading the first page calls page.
        initRows(collect_listview, collect_nodata, "还没有收藏");
        return view;
    }

    /**
     * Sets up the looked-up list with the grouped rows and loads page 1; a click on a row opens
     * its recipe.
     */
    protected void initRows(final PullToRefreshListView listview, TextView nodata, String empty) {
        initList(listview, nodata, empty, new CollectionAdapter(list, getActivity()));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts header views before the rows; with one header,
                // position 1 maps to index 0.
                int index = position - listview.getRefreshableView().getHeaderViewsCount();
                // Clicks on headers, footers or past the data are ignored.
                if (index >= 0 && index < list.size()) {
                    openRecipe(list.get(index).getId());
                }
            }
        });
    }

    @Override
    protected Call<List<CookNormalDto>> page(int size, int page) {
        return memberService.getCollection(memberId, size, page);
    }

    /**
     * Appends a page, grouped by age and sorted so each group's rows stay together.
     */
    @Override
    protected void addPage(List<CookNormalDto> body) {
        // Each new page is appended first, and then the whole list is re-sorted, not only the new
        // rows.
        for (int i = 0; i < body.size(); i++) {
            list.add(toPinYin(body.get(i)));
        }
        // The sort is stable, so within a group the server's order is kept.
        Collections.sort(list, new Comparator<CookNomalPinYin>() {
            @Override
            public int compare(CookNomalPinYin lhs, CookNomalPinYin rhs) {
                // The letters A, B and C order the groups as 七天内, 30天内 and 更早.
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        });
    }

    /**
     * The category carries a leading a, b or c (七天内, 30天内, 更早), which is also the sort letter;
     * the adapter shows the category without it.
     */
    private CookNomalPinYin toPinYin(CookNormalDto dto) {
        // A null time is passed on as an empty string instead of failing.
        String t = dto.CreationTime == null ? "" : dto.CreationTime.replaceAll("T", " ");
        // Only the results 1 and 2 are mapped; every other value, including any result for the
        // empty string, lands in 更早.
        int a = InitHistoryTime.friendly_time(t);
        CookNomalPinYin pinYin = new CookNomalPinYin();
        if (a == 1) {
            pinYin.setCategory("a七天内");
        } else if (a == 2) {
            pinYin.setCategory("b30天内");
        } else {
            pinYin.setCategory("c更早");
        }
        // The first letter of the category, upper-cased: "a七天内" gives "A".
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
        // The raw CreationTime is kept, with its T still in place.
        pinYin.setCreationTime(dto.CreationTime);
        return pinYin;
    }
}
