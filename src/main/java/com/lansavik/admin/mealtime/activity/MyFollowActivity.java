/*
 * Lists the members the user follows, read from the local database and sorted by the pinyin of
 * their nicknames, with a letter side bar for jumping. initData turns each stored Member into a
 * GroupMemberBean with a sort letter. initView then sorts ben, binds it to the adapter and
 * installs the touch and click handlers. A tap refreshes that member's brief profile from the
 * server, writes it back to the follower table and opens a RongIM private chat. A long press asks
 * for confirmation and, after a successful unfollow, removes the member from ben, the follower
 * table and the friend table.
 */
package com.lansavik.admin.mealtime.activity;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.SortGroupMemberAdapter;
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

/**
 * 关注
 */
public class MyFollowActivity extends BaseActivity{
	private SideBar sideBar;


	/**
	 * The adapter's backing list; it is filled by initData, sorted in initView and shrunk on
	 * unfollow.
	 */
	private List<GroupMemberBean> ben = new ArrayList<>();//封装成实体bean

	private TextView dialog;
	private SortGroupMemberAdapter adapter;
	private DBManger dbManger;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private LinearLayout top_linear_back;
	private TextView top_linear_title;
	private ListView sortListView;
	private TextView tvNofriends;
	private Retrofit instances;
	private MemberService memberService;

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_my_follow);
		// The database, service and parser must be created before initData, which uses all three.
		dbManger = new DBManger(this);
		instances = HttpService.Instances();
		memberService = instances.create(MemberService.class);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title = (TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText("关注");
		initData();
	}




	private void initData() {
		// Clearing first keeps a repeated call from duplicating entries.
		ben.clear();
		List<Member> lists = dbManger.selectFollwer();
		if(lists != null && lists.size() != 0){
			for(int i = 0; i < lists.size();i++){

				GroupMemberBean groupMemberBean = new GroupMemberBean();
				String name = lists.get(i).getNickname();
				String pinyin = characterParser.getSelling(name);
				// An empty pinyin gets "#", and otherwise its first character is upper-cased. For
				// example, pinyin starting with "z" gives "Z", while one starting with "1" fails
				// the check below and also becomes "#".
				String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					// Both branches copy the same member fields and differ only in the sort
					// letter.
					groupMemberBean.setSortLetters(sortString.toUpperCase());
					groupMemberBean.setId(lists.get(i).getId());
					groupMemberBean.setImgAccessKey(lists.get(i).getImgAccessKey());
					groupMemberBean.setNickname(lists.get(i).getNickname());
					groupMemberBean.setGender(lists.get(i).getGender());
				} else {
					groupMemberBean.setSortLetters("#");
					groupMemberBean.setId(lists.get(i).getId());
					groupMemberBean.setImgAccessKey(lists.get(i).getImgAccessKey());
					groupMemberBean.setNickname(lists.get(i).getNickname());
					groupMemberBean.setGender(lists.get(i).getGender());
				}
				ben.add(groupMemberBean);
			}
		}
		// Views are set up only after ben is filled, because initView sorts it and hands it to the
		// adapter.
		initView();
	}

	private void initView() {
		tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);
		pinyinComparator = new PinyinComparator();

		// 根据a-z进行排序源数据
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		// 根据a-z进行排序
		Collections.sort(ben, pinyinComparator);
		adapter = new SortGroupMemberAdapter(this, ben);
		sortListView.setAdapter(adapter);
		sortListView.setEmptyView(tvNofriends);

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The member's stored name, avatar and gender are refreshed from the server before
				// a chat is opened; a failure or null body opens nothing.
				memberService.memberSummary(ben.get(position).getId()).enqueue(new Callback<MemberBriefDto>() {
					@Override
					public void onResponse(Response<MemberBriefDto> response, Retrofit retrofit) {
						MemberBriefDto memberBriefDto = response.body();
						if(memberBriefDto != null){
							// Gender true is stored as 1 and false as 2 in the follower table.
							if(memberBriefDto.Gender){

								dbManger.updateFollwer(ben.get(position).getId(),memberBriefDto.ImgAccessKey,memberBriefDto.Nickname,1);

							}else{
								dbManger.updateFollwer(ben.get(position).getId(),memberBriefDto.ImgAccessKey,memberBriefDto.Nickname,2);

							}
							// The chat opens only if a RongIM instance exists. Its user cache is
							// first updated with the fresh nickname and a 60×60 avatar URL, keyed
							// by the id as a string.
							if(RongIM.getInstance() != null){
								DataManager.getInstance(MyFollowActivity.this).setName(memberBriefDto.Nickname);
								DataManager.getInstance(MyFollowActivity.this).setMemberId(ben.get(position).getId());
								RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + ben.get(position).getId(), memberBriefDto.Nickname, Uri.parse(GetUpLoadType.getUrl(memberBriefDto.ImgAccessKey, 1, 60, 60))));
								RongIM.getInstance().startPrivateChat(MyFollowActivity.this, "" + ben.get(position).getId(), null);
							}
						}

					}

					@Override
					public void onFailure(Throwable t) {

					}
				});




			}
		});

		sortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final GroupMemberBean groupMemberBean = ben.get(position);
				new AlertIosDialog(MyFollowActivity.this).builder(R.style.AlertDialogStyle).setMsg("确定取消关注?").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The member is removed locally only when the server returns State 0;
						// otherwise, or on failure, the list and database stay as they are.
						memberService.unfollow(groupMemberBean.getId()).enqueue(new Callback<BaseResult>() {
							@Override
							public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
								 BaseResult baseResult=response.body();
								if(baseResult!=null){
									if(baseResult.State==0){
										// Records the current local time as the last sync time in
										// the SyncTime preferences.
										SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										String time= sDateFormat.format(new Date());
										SharedPreferencesUtil.putString(MyFollowActivity.this, "SyncTime", "lastSyncTime", time);

										// Removing by object and notifying at once updates the
										// screen; both local tables are then cleared of this id.
										ben.remove(groupMemberBean);
										adapter.notifyDataSetChanged();
										dbManger.deleteFollwer(groupMemberBean.getId());
										dbManger.deleteFriend(groupMemberBean.getId());//删除数据库的
									}
								}
							}

							@Override
							public void onFailure(Throwable t) {

							}
						});
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();



				// Returning true consumes the long press, so the ordinary item click is not also
				// triggered.
				return true;
			}
		});
	}


	@Override
	public void onClick(View v) {
			switch (v.getId()){
				case R.id.top_linear_back:
					finish();
					break;
				default:
					break;
			}

	}
}
