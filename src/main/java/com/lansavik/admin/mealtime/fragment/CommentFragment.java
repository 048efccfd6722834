/*
 * Lists the member's stream entries of type "6" in a pull-to-refresh list, fetched 30 per page
 * from MemberService, and lets a long press delete one through RecipeService after a confirm
 * dialog. onCreateView builds the Retrofit services, the member id and the progress dialog, then
 * onViewCreated wires the list, adapter and listeners and requests page 1. Each page response is
 * bucketed by age with InitHistoryTime, copied into StreamDtoPinYin rows carrying a sort letter,
 * appended to streamPinyinList, which the adapter also holds, and the whole list is re-sorted.
 * currentPage and isLoad carry paging state between pull-ups and responses.
 */
package com.lansavik.admin.mealtime.fragment;

import android.app.ProgressDialog;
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

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.MyRakeRecipeAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.StreamDto;
import com.lansavik.admin.mealtime.entity.StreamDtoPinYin;
import com.lansavik.admin.mealtime.entity.StreamSetterDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.CharacterParser;
import com.lansavik.admin.mealtime.tool.InitHistoryTime;
import com.lansavik.admin.mealtime.tool.PinyinStream;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * A simple {@link Fragment} subclass.
 */
public class CommentFragment extends Fragment
{
    /**
     * Scratch list for a single page: initData clears it at the start of every successful
     * response, so it never holds more than one page.
     */
    private List<StreamSetterDto> streamSetterList = new ArrayList<>();
    /**
     * Accumulated rows across all loaded pages; the adapter holds this same list instance, so
     * adding, sorting or removing here and then notifying the adapter is what updates the screen.
     */
    private List<StreamDtoPinYin> streamPinyinList = new ArrayList<>();
    private PullToRefreshListView memberdiscuss_listview;
    private MyRakeRecipeAdapter adapter;
    /**
     * True only when the last page returned a full 30 items, meaning another page may exist; a
     * pull-up fetches the next page only while this is true.
     */
    private boolean isLoad = false;
    private Handler getHandler;
    private MemberService memberService;
    /**
     * Zero when not logged in; otherwise parsed from the stored string, which must then hold a
     * decimal integer or Integer.valueOf throws.
     */
    private int memberId;
    private Retrofit instances;
    private RecipeService recipeService;
    private ProgressDialog pd;
    private PinyinStream pinyinStream;
    private CharacterParser characterParser;
    /**
     * Number of the last page requested, starting at 1; onFailure steps it back so a failed page
     * is requested again on the next pull-up.
     */
    public int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Reset here so a recreated view starts paging again from the first page.
        currentPage = 1;
        characterParser = CharacterParser.getInstance();
        pinyinStream = new PinyinStream();
        instances = HttpService.Instances();
        recipeService = instances.create(RecipeService.class);
        memberService = instances.create(MemberService.class);
        boolean islogin = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin");
        if (islogin)
        {
            memberId = Integer.valueOf(SharedPreferencesUtil.getString(getActivity(), "artoken", "memberId"));
        }
        else
        {
            memberId = 0;
        }
        // Built before the view exists because the adapter in onViewCreated receives this dialog.
        pd = CustomProgressDialog.ctor(getActivity(), R.style.progressdialog);
        pd.setCancelable(true);
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return inflater.inflate(R.layout.fragment_tribe_list, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the main looper so loadOlds can end the refresh indicator on the UI thread.
        getHandler = new Handler(Looper.getMainLooper());
        memberdiscuss_listview = (PullToRefreshListView) view.findViewById(R.id.memberdiscuss_listview);
        memberdiscuss_listview.setEmptyView(view.findViewById(R.id.memberdiscuss_nodata));
        // Only pulling from the bottom is enabled; the pull-down callback below is empty because
        // it is never triggered in this mode.
        memberdiscuss_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(memberdiscuss_listview, getActivity());
        // Clearing both lists stops rows from an earlier view of this fragment from being shown
        // twice when the view is recreated.
        streamSetterList.clear();
        streamPinyinList.clear();
        // Sorting the list that was just cleared changes nothing.
        Collections.sort(streamPinyinList, pinyinStream);
        // The adapter keeps a reference to streamPinyinList rather than a snapshot, so later
        // changes show up after notifyAdpterdataChanged.
        adapter = new MyRakeRecipeAdapter(getActivity(), streamPinyinList, pd, recipeService);
        memberdiscuss_listview.setAdapter(adapter);
        initData(currentPage);
        memberdiscuss_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (isLoad)
                {
                    // The page is advanced before the request; if it fails, onFailure moves it
                    // back.
                    currentPage++;
                    initData(currentPage);
                }
                // Runs on every pull-up, including when no page is fetched, so the indicator
                // always closes after one second whether or not a response has arrived.
                loadOlds();
            }
        });
        memberdiscuss_listview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {

                new AlertIosDialog(getActivity()).builder(R.style.AlertDialogStyle)
                        .setMsg("确定退出话题?")
                        .setPositiveButton("确定", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Positions are treated as one ahead of streamPinyinList indexes,
                                // so position 1 maps to index 0.
                                recipeService.deleteComent(streamPinyinList.get(position - 1).getObjectId()).enqueue(new Callback<BaseResult>()
                                {
                                    @Override
                                    public void onResponse(Response<BaseResult> response, Retrofit retrofit)
                                    {

                                    }

                                    @Override
                                    public void onFailure(Throwable t)
                                    {

                                    }
                                });
                                // The row is removed straight after the request is queued, without
                                // waiting for the server reply; both callbacks above are empty.
                                streamPinyinList.remove(position - 1);
                                notifyAdpterdataChanged();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                }).show();
                return true;
            }
        });

    }

    private void initData(int currentPage)
    {

        // Arguments are the member id (0 when logged out), the stream type "6", a page size of 30
        // and the page number; the parameter shadows the field, which is why onFailure uses
        // CommentFragment.this.
        memberService.streams(memberId, "6", 30, currentPage).enqueue(new Callback<List<StreamDto>>()
        {
            @Override
            public void onResponse(Response<List<StreamDto>> response, Retrofit retrofit)
            {
                List<StreamDto> body = response.body();
                if (body != null)
                {
                    // A page shorter than the page size is taken as the last one: further loading
                    // is switched off and pulling is disabled. With 30 items, for example, isLoad
                    // becomes true and the next pull-up asks for page currentPage + 1.
                    if (body.size() < 30)
                    {
                        isLoad = false;
                        stopRefresh();
                        memberdiscuss_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    else
                    {
                        isLoad = true;
                    }
                    // only convert the entries of this page
                    streamSetterList.clear();
                    for (int i = 0; i < body.size(); i++)
                    {
                        // Each 'T' is replaced by a space before friendly_time sees the timestamp.
                        String t = body.get(i).CreationTime;
                        t = t.replaceAll("T", " ");
                        // friendly_time places the entry in one of three age buckets, 1, 2 or 3,
                        // each mapped to a category label starting with a, b or c; any other value
                        // leaves the DTO with default fields but it is still added.
                        int a = InitHistoryTime.friendly_time(t);
                        final StreamSetterDto streamSetterDto = new StreamSetterDto();
                        if (a == 1)
                        {
                            streamSetterDto.setCategory("a七天内");
                            streamSetterDto.setId(body.get(i).Id);
                            streamSetterDto.setStreamType(body.get(i).StreamType);
                            streamSetterDto.setObjectId(body.get(i).ObjectId);
                            streamSetterDto.setCreationTime(body.get(i).CreationTime);
                            streamSetterDto.setMember(body.get(i).Member);
                            streamSetterDto.setTitle(body.get(i).Title);
                            streamSetterDto.setRecipe(body.get(i).Recipe);
                            streamSetterDto.setComments(body.get(i).Comments);
                            streamSetterDto.setCommentCount(body.get(i).CommentCount);
                            streamSetterDto.setStatus(body.get(i).Status);

                        }
                        if (a == 2)
                        {
                            streamSetterDto.setCategory("b30天内");
                            streamSetterDto.setId(body.get(i).Id);
                            streamSetterDto.setStreamType(body.get(i).StreamType);
                            streamSetterDto.setObjectId(body.get(i).ObjectId);
                            streamSetterDto.setCreationTime(body.get(i).CreationTime);
                            streamSetterDto.setMember(body.get(i).Member);
                            streamSetterDto.setTitle(body.get(i).Title);
                            streamSetterDto.setRecipe(body.get(i).Recipe);
                            streamSetterDto.setComments(body.get(i).Comments);
                            streamSetterDto.setCommentCount(body.get(i).CommentCount);
                            streamSetterDto.setStatus(body.get(i).Status);
                        }
                        if (a == 3)
                        {
                            streamSetterDto.setCategory("c更早");
                            streamSetterDto.setId(body.get(i).Id);
                            streamSetterDto.setStreamType(body.get(i).StreamType);
                            streamSetterDto.setObjectId(body.get(i).ObjectId);
                            streamSetterDto.setCreationTime(body.get(i).CreationTime);
                            streamSetterDto.setMember(body.get(i).Member);
                            streamSetterDto.setTitle(body.get(i).Title);
                            streamSetterDto.setRecipe(body.get(i).Recipe);
                            streamSetterDto.setComments(body.get(i).Comments);
                            streamSetterDto.setCommentCount(body.get(i).CommentCount);
                            streamSetterDto.setStatus(body.get(i).Status);
                        }
                        streamSetterList.add(streamSetterDto);
                    }
                    // Copies each page entry into a StreamDtoPinYin and appends it to the shared
                    // display list, so earlier pages stay in place.
                    for (int m = 0; m < streamSetterList.size(); m++)
                    {
                        String cName = streamSetterList.get(m).getCategory();
                        String pinyin = characterParser.getSelling(cName);
                        // Only the first character of the category's spelling is kept,
                        // upper-cased; the category must therefore not be empty or substring
                        // throws.
                        String sortString = pinyin.substring(0, 1).toUpperCase();

                        StreamDtoPinYin streamDtoPinYin = new StreamDtoPinYin();

                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]"))
                        {
                            streamDtoPinYin.setSortLetters(sortString.toUpperCase());
                            streamDtoPinYin.setCategory(streamSetterList.get(m).getCategory());
                            streamDtoPinYin.setId(streamSetterList.get(m).getId());
                            streamDtoPinYin.setStreamType(streamSetterList.get(m).getStreamType());
                            streamDtoPinYin.setObjectId(streamSetterList.get(m).getObjectId());
                            streamDtoPinYin.setCreationTime(streamSetterList.get(m).getCreationTime());
                            streamDtoPinYin.setMember(streamSetterList.get(m).getMember());
                            streamDtoPinYin.setTitle(streamSetterList.get(m).getTitle());
                            streamDtoPinYin.setRecipe(streamSetterList.get(m).getRecipe());
                            streamDtoPinYin.setComments(streamSetterList.get(m).getComments());
                            streamDtoPinYin.setCommentCount(streamSetterList.get(m).getCommentCount());
                            streamDtoPinYin.setStatus(streamSetterList.get(m).getStatus());
                        }
                        else
                        {
                            // A first character that is not a letter A to Z, for example a digit
                            // "3", gets the "#" group instead; the same fields are copied in both
                            // branches.
                            streamDtoPinYin.setSortLetters("#");
                            streamDtoPinYin.setCategory(streamSetterList.get(m).getCategory());
                            streamDtoPinYin.setId(streamSetterList.get(m).getId());
                            streamDtoPinYin.setStreamType(streamSetterList.get(m).getStreamType());
                            streamDtoPinYin.setObjectId(streamSetterList.get(m).getObjectId());
                            streamDtoPinYin.setCreationTime(streamSetterList.get(m).getCreationTime());
                            streamDtoPinYin.setMember(streamSetterList.get(m).getMember());
                            streamDtoPinYin.setTitle(streamSetterList.get(m).getTitle());
                            streamDtoPinYin.setRecipe(streamSetterList.get(m).getRecipe());
                            streamDtoPinYin.setComments(streamSetterList.get(m).getComments());
                            streamDtoPinYin.setCommentCount(streamSetterList.get(m).getCommentCount());
                            streamDtoPinYin.setStatus(streamSetterList.get(m).getStatus());
                        }
                        streamPinyinList.add(streamDtoPinYin);
                    }
                    // 根据a-z进行排序源数据
                    Collections.sort(streamPinyinList, pinyinStream);
                    // Re-sorting covers every loaded page, not only the new one, so rows from a
                    // later page can land among earlier rows.
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t)
            {
                // Page 1 is never decremented, so a failed first load keeps currentPage at 1.
                if (CommentFragment.this.currentPage > 1)
                {
                    CommentFragment.this.currentPage--;
                }
            }
        });
    }

    public void loadOlds()
    {
        // Ends the pull-up indicator after a fixed 1000 ms delay, independent of when or whether
        // the page request finishes.
        getHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                stopRefresh();
            }
        }, 1000);
    }

    /**
     * 停止刷新
     */
    protected void stopRefresh()
    {
        memberdiscuss_listview.onRefreshComplete();
    }

    private void notifyAdpterdataChanged()
    {
        // The adapter is created only in onViewCreated, so this check guards calls made before it
        // exists.
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
}
