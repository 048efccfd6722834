/*
 * Shows the user's fans as an alphabetically indexed list built from the local database, and opens
 * a chat with a fan when a row is tapped. setContentView wires up the views and services, then
 * calls initFollwers. initFollwers turns each stored Member into a GroupMemberBean with a sort
 * letter and then calls initviews, which sorts the list, binds the adapter and hooks up the side
 * index. A tap fetches the fan's summary from the server, writes it back to the local database,
 * pushes the name and avatar into RongIM's user cache and starts a private chat. The adapter and
 * the click handler share the list ben, so both see the same sorted order.
 */
package com.lansavik.admin.mealtime.activity;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.FunsAdapter;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.GroupMemberBean;
import com.lansavik.admin.mealtime.entity.Member;
import com.lansavik.admin.mealtime.entity.Service.MemberBriefDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.CharacterParser;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.PinyinComparator;
import com.lansavik.admin.mealtime.tool.SideBar;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 粉丝
 */
public class FunsActivity extends BaseActivity{
    private ListView sortListView;
    private TextView dialog;
    private FunsAdapter funsadapter;
    private SideBar sideBar;
    private LinearLayout top_linear_back;//返回
    private TextView top_linear_title;//标题
    /**
     * Filled by initFollwers and sorted in place by initviews before the adapter is created, so a
     * list position indexes directly into it.
     */
    private List<GroupMemberBean> ben = new ArrayList<>();//粉丝列表
    private TextView tvNofriends;
    private Retrofit instances;   //Retrofit实例
    private MemberService memberService;  //获取粉丝信息
    private CharacterParser characterParser;   //获取文本框输入转换为汉语拼音格式的类
    private PinyinComparator pinyinComparator;  //汉字转拼音并根据拼音排序
    private DBManger dbManger;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_funs);
        dbManger = new DBManger(this);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("粉丝");
        //实例化
        characterParser = CharacterParser.getInstance();
        initFollwers();
    }

    //从本地数据库读取粉丝列表
    private void initFollwers() {
        // Clearing first keeps a repeated call from appending the same fans twice.
        ben.clear();
        List<Member> members = dbManger.selectFuns();
        for(int i = 0; i < members.size(); i++) {
            GroupMemberBean groupMemberBean = new GroupMemberBean();
            // 获取第i位粉丝的名称
            String str = members.get(i).getNickname();
            //将名称中的字符转换为汉语拼音并将第一位转换为大写，提取首字母
            String selling = characterParser.getSelling(str);
            // A pinyin such as "zhang" yields "Z". An empty pinyin yields "#". A pinyin starting
            // with a digit, such as "1", fails the A–Z check below and also ends up as "#".
            String sortString = selling.isEmpty() ? "#" : selling.substring(0, 1).toUpperCase();
            //传入名称的第一位仅为26个字母时
            if (sortString.matches("[A-Z]")) {
                //排序，并把名称首字母传入adapter
                groupMemberBean.setSortLetters(sortString.toUpperCase());
                groupMemberBean.setId(members.get(i).getId());
                groupMemberBean.setImgAccessKey(members.get(i).getImgAccessKey());
                groupMemberBean.setNickname(members.get(i).getNickname());
                groupMemberBean.setGender(members.get(i).getGender());
            } else {
                // Anything outside A–Z is grouped under "#"; the four copied fields are the same
                // as in the branch above.
                groupMemberBean.setSortLetters("#");
                groupMemberBean.setId(members.get(i).getId());
                groupMemberBean.setImgAccessKey(members.get(i).getImgAccessKey());
                groupMemberBean.setNickname(members.get(i).getNickname());
                groupMemberBean.setGender(members.get(i).getGender());
            }
            ben.add(groupMemberBean);
        }
        // Sorting and adapter creation happen only here, after every fan has been added, so the
        // adapter never receives a partly built list.
        initviews();
    }

    //初始化控件
    private void initviews() {
        tvNofriends = (TextView)findViewById(R.id.title_layout_no_friends);
        //实例化汉字转拼音类
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = funsadapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no fan starts with the touched letter, and
                // the list then stays where it is. funsadapter is assigned further down in this
                // same method, before any touch can reach this listener.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // PinyinComparator decides the final order, and the adapter is given this same list, so
        // row i is ben.get(i).
        Collections.sort(ben, pinyinComparator);
        funsadapter = new FunsAdapter(ben, this, dbManger);
        sortListView.setAdapter(funsadapter);
        sortListView.setEmptyView(tvNofriends);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is final so that the asynchronous callback can still read
                // ben.get(position) after the request returns.
                memberService.memberSummary(ben.get(position).getId()).enqueue(new Callback<MemberBriefDto>() {
                    @Override
                    public void onResponse(Response<MemberBriefDto> response, Retrofit retrofit) {
                        MemberBriefDto body = response.body();
                        if(body!=null){
                            // The server's boolean gender becomes the local code 1 when true and 2
                            // when false, and updateFuns stores it with the new avatar key and
                            // nickname.
                            if(body.Gender){
                                dbManger.updateFuns(ben.get(position).getId(),body.ImgAccessKey,body.Nickname,1);
                            }else{
                                dbManger.updateFuns(ben.get(position).getId(),body.ImgAccessKey,body.Nickname,2);
                            }
                            // The database update above happens even when RongIM has no instance;
                            // only the chat steps are skipped.
                            if (RongIM.getInstance() != null){
                                // The nickname and member id are stored in DataManager before the
                                // chat starts; HuiHuaActivity reads these same two values for its
                                // title and profile button.
                                DataManager.getInstance(FunsActivity.this).setName(body.Nickname);
                                DataManager.getInstance(FunsActivity.this).setMemberId(ben.get(position).getId());
                                // The cached user info is keyed by the member id as a string and
                                // uses a 60 by 60 avatar URL that GetUpLoadType builds from the
                                // image key.
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(ben.get(position).getId()+"",body.Nickname, Uri.parse(GetUpLoadType.getUrl(body.ImgAccessKey,1,60,60))));
                                RongIM.getInstance().startPrivateChat(FunsActivity.this, ben.get(position).getId()+"", null);
                            }
                        }

                    }

                    // A failed request does nothing: no chat opens and the database is unchanged.
                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
            }
        });
    }

    /**
     * Only the back button is handled, and it closes the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            default:
                break;
        }
    }
}
