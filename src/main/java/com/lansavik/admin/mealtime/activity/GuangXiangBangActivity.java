/*
 * Lists the members tied to the current member's invitations and opens a member's profile on tap.
 * setContentView reads the member id from preferences, binds an empty list to MyInviteAdapter,
 * shows a progress dialog and starts initDatas. The initDatas callback appends the server's
 * entries to that same list and refreshes the adapter.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.MyInviteAdapter;
import com.lansavik.admin.mealtime.entity.Service.GuangXiangBangDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 逛享帮
 *
 */
public class GuangXiangBangActivity extends BaseActivity {
	private ListView invite_listview;
	private LinearLayout top_linear_back;
	private TextView top_linear_title;
	private MyInviteAdapter inviteAdapter;
	/**
	 * Shared with inviteAdapter; initDatas adds to it in place, and the adapter picks up the new
	 * rows after notifyDataSetChanged.
	 */
	private List<GuangXiangBangDto> list;
	private Retrofit instances;
	private MemberService memberService;
	private ProgressDialog pd;
	private int memberid;


	@Override
	public void setContentView() {
		setContentView(R.layout.activity_history_invite);
		instances = HttpService.Instances();
		memberService = instances. create(MemberService.class);
		// The stored memberId must be a decimal integer string; otherwise Integer.valueOf throws a
		// NumberFormatException.
		memberid = Integer.valueOf(SharedPreferencesUtil.getString(this,"artoken","memberId"));
		initViews();
		list = new ArrayList<>();
		inviteAdapter = new MyInviteAdapter(GuangXiangBangActivity.this,list);
		invite_listview.setAdapter(inviteAdapter);
		// The dialog is shown before the request and dismissed in both callbacks.
		pd = CustomProgressDialog.ctor(this,R.style.progressdialog);
		// Being cancelable lets the back key close the dialog, and clearing FLAG_DIM_BEHIND keeps
		// the screen behind it undimmed.
		pd.setCancelable(true);
		pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		pd.show();
		initDatas();
		invite_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only entries whose SharerEnum is non-zero open a profile. The chosen Id is
				// placed in DataManager before PersonActivity starts, and the Intent carries no
				// extras.
				if(list.get(position).SharerEnum != 0){
					DataManager.getInstance(GuangXiangBangActivity.this).setMemberId(list.get(position).Id);
					Intent it = new Intent(GuangXiangBangActivity.this, PersonActivity.class);
					startActivity(it);
				}
			}
		});
	}

	private void initDatas() {

		memberService.getInvite(memberid).enqueue(new Callback<List<GuangXiangBangDto>>() {
			@Override
			public void onResponse(Response<List<GuangXiangBangDto>> response, Retrofit retrofit) {
				List<GuangXiangBangDto> body = response.body();
				pd.dismiss();
				if(body!=null){
					// An empty reply adds nothing but still refreshes the adapter, so the
					// share_noda empty view set in initViews stays visible.
					if(body.size()!=0){
						list.addAll(body);
					}
					inviteAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				pd.dismiss();
			}
		});
	}

	private void initViews() {
		top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
		top_linear_back.setOnClickListener(this);
		top_linear_title = (TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText("逛享帮");
		invite_listview = (ListView) findViewById(R.id.invite_listview);
		// The ListView shows this view whenever the adapter has no rows.
		invite_listview.setEmptyView(findViewById(R.id.share_noda));
	}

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
