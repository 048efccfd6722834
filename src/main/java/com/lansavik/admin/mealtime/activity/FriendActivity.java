/*
 * Shows the user's friends from the local database, sorted by the first pinyin letter of each
 * nickname, with a letter side bar that jumps to the first friend under a letter. setContentView
 * prepares the database helper and the member service, then initFriend fills ben and initviews
 * sorts it and wires up the list. A tap fetches the friend's summary, rewrites the local friend
 * row and, when the chat library has an instance, opens a private chat. A long press asks to
 * unfollow; once the server returns state 0, the friend is dropped from the list and from the
 * friend and follower tables and is saved as a fan.
 */
package com.lansavik.admin.mealtime.activity;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.FriendAdapter;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.GroupMemberBean;
import com.lansavik.admin.mealtime.entity.Member;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberBriefDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.CharacterParser;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.PinyinComparator;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.SideBar;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FriendActivity extends BaseActivity {
    private LinearLayout top_linear_back;
    private TextView top_linear_title;
    private SideBar sideBar;
    private TextView dialog;
    private ListView sortListView;
    private FriendAdapter friendAdapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private DBManger dbManger;
    /**
     * Friend rows built by initFriend and sorted in initviews; both list listeners look rows up in
     * it by the clicked position.
     */
    private List<GroupMemberBean> ben = new ArrayList<GroupMemberBean>();
    private TextView tvNofriends;
    private Retrofit instances;
    private MemberService memberService;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_friend);
        // The database helper and the service must exist before initFriend, which reads the friend
        // table and registers listeners that call memberService.
        dbManger = new DBManger(this);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("好友");
        // Must be set before initFriend, which converts every nickname with it.
        characterParser = CharacterParser.getInstance();// 实例化汉字转拼音类
        initFriend();

    }


	/*
     * 好友列表
	 */

    private void initFriend() {
        // Rebuilds ben from the local friend table; an empty table shows the no-friends text.
        ben.clear();
        // Rows come back in table order; the order on screen is set later by the pinyin sort.
        List<Member> members = dbManger.selectFriend();
        if (members != null && members.size() != 0) {
            for (int i = 0; i < members.size(); i++) {
                GroupMemberBean groupMemberBean = new GroupMemberBean();
                String nickname = members.get(i).getNickname();
                // The sort key is the first letter of the pinyin, upper-cased: if getSelling
                // returns "li", the key is "L"; an empty pinyin gives "#".
                String pinyin = characterParser.getSelling(nickname);
                String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
// 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    groupMemberBean.setSortLetters(sortString.toUpperCase());
                    groupMemberBean.setId(members.get(i).getId());
                    groupMemberBean.setImgAccessKey(members.get(i).getImgAccessKey());
                    groupMemberBean.setNickname(members.get(i).getNickname());
                    groupMemberBean.setGender(members.get(i).getGender());
                } else {
                    groupMemberBean.setSortLetters("#");
                    groupMemberBean.setId(members.get(i).getId());
                    groupMemberBean.setImgAccessKey(members.get(i).getImgAccessKey());
                    groupMemberBean.setNickname(members.get(i).getNickname());
                    groupMemberBean.setGender(members.get(i).getGender());
                }
                ben.add(groupMemberBean);

            }
        }
        // Views are wired only after ben is filled, because initviews sorts ben and hands it to
        // the adapter.
        initviews();
    }

    private void initviews() {
        tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no friend has that letter, so the list keeps its current
                // scroll position.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // Sorting before the adapter is built keeps each row's position in step with its index in
        // ben, which the click listeners rely on.
        Collections.sort(ben, pinyinComparator);
        friendAdapter = new FriendAdapter(ben, this);
        sortListView.setAdapter(friendAdapter);
        // When ben is empty, tvNofriends is shown in place of the rows.
        sortListView.setEmptyView(tvNofriends);

        sortListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position is read from ben again when the answer arrives, not only at the
                // moment of the tap.
                memberService.memberSummary(ben.get(position).getId()).enqueue(new Callback<MemberBriefDto>() {
                    @Override
                    public void onResponse(Response<MemberBriefDto> response, Retrofit retrofit) {
                        final MemberBriefDto body = response.body();
                        if (body != null) {

                            // In the local friend table, a true Gender is stored as 1 and a false
                            // one as 2.
                            if (body.Gender) {
                                dbManger.updateFriend(ben.get(position).getId(), body.ImgAccessKey, body.Nickname, 1);
                            } else {
                                dbManger.updateFriend(ben.get(position).getId(), body.ImgAccessKey, body.Nickname, 2);
                            }
                            // The local row is updated even when the chat library has no instance;
                            // only the cache refresh and the chat itself depend on it.
                            if (RongIM.getInstance()!= null){
                                DataManager.getInstance(FriendActivity.this).setName(body.Nickname);
                                DataManager.getInstance(FriendActivity.this).setMemberId(ben.get(position).getId());
                                // The chat library's user cache gets the fresh nickname and an
                                // avatar URL built from ImgAccessKey before the chat opens, with
                                // the id passed as a string.
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(ben.get(position).getId() + "", body.Nickname, Uri.parse(GetUpLoadType.getUrl(body.ImgAccessKey, 1, 60, 60))));
                            RongIM.getInstance().startPrivateChat(FriendActivity.this, ben.get(position).getId() + "", null);}
                        }
                    }

                    // On a failed request, no chat opens, the local row stays as it was, and no
                    // message is shown.
                    @Override
                    public void onFailure(Throwable t) {
                    }
                });

            }
        });
        sortListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean itself is kept, not its position, so the later removal looks it up with
                // remove(Object) rather than by index.
                final GroupMemberBean groupMemberBean = ben.get(position);
                new AlertIosDialog(FriendActivity.this).builder(R.style.AlertDialogStyle).setMsg("确定删除好友?").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        memberService.unfollow(groupMemberBean.getId()).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                final BaseResult body = response.body();
                                if (body != null) {
                                    // Only state 0 changes anything locally; other states, a null
                                    // body and failures leave the list and the tables as they
                                    // were.
                                    if (body.State == 0) {
										   /* 更新同步时间 */
                                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // The time is formatted in the device's default time zone.
                                        String date = sDateFormat.format(new Date());
                                        SharedPreferencesUtil.putString(FriendActivity.this, "SyncTime", "lastSyncTime", date);
                                        // The row leaves the screen before the tables are changed.
                                        ben.remove(groupMemberBean);
                                        friendAdapter.notifyDataSetChanged();
                                        // The id is removed from both the follower and the friend
                                        // tables.
                                        dbManger.deleteFollwer(groupMemberBean.getId());
                                        dbManger.deleteFriend(groupMemberBean.getId());
										   /* 加入粉丝表 */
                                        Member member = new Member();
                                        member.setNickname(groupMemberBean.getNickname());
                                        member.setImgAccessKey(groupMemberBean.getImgAccessKey());
                                        member.setId(groupMemberBean.getId());
                                        member.setGender(groupMemberBean.getGender());
                                        // When rawFun returns a nonzero value, the existing fan
                                        // row is updated; when it returns zero, a new fan row is
                                        // inserted from member.
                                        int returnid = dbManger.rawFun(groupMemberBean.getId());
                                        if (returnid != 0) {
                                            dbManger.updateFuns(groupMemberBean.getId(), groupMemberBean.getImgAccessKey(), groupMemberBean.getNickname(), groupMemberBean.getGender());
                                        } else {
                                            dbManger.addFuns(member);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();


                // Returning true consumes the long press, so the item click does not fire as well.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                // The back bar closes the screen; no result is set.
                this.finish();
                break;
            default:
                break;
        }
    }
}
