/*
 * Shows one tribe's page. The header holds the tribe's details from TribeService, and below it is
 * a pull-to-refresh list of the tribe's hot posts, fetched 30 per page from RecipeService. The
 * details request runs first; on success it stores the result in body and status and then loads
 * page 1 of posts, so the list depends on the header. A floating main button expands three action
 * buttons that open a tag-picker dialog, and the header button either joins the tribe or opens
 * invitations. Join results, from this screen's own join call or from a TRIBE_CHANGE broadcast,
 * update status, body and the header button in the same way.
 */
package com.lansavik.admin.mealtime.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.DragingActivity;
import com.lansavik.admin.mealtime.activity.EditRecipeActivity;
import com.lansavik.admin.mealtime.activity.FunFriendActivity;
import com.lansavik.admin.mealtime.activity.HelpInviteActivity;
import com.lansavik.admin.mealtime.activity.TribeManagerActivity;
import com.lansavik.admin.mealtime.adapter.CenterGralleryAdapter;
import com.lansavik.admin.mealtime.adapter.SelectTribesAdapter;
import com.lansavik.admin.mealtime.adapter.TribeListMoudleAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.TribeDetailsDto;
import com.lansavik.admin.mealtime.entity.Service.TribeStreamsDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.ActivityCollector;
import com.lansavik.admin.mealtime.tool.AnimationTuils;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.MealtimeApplication;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HotTribeFragment extends Fragment implements View.OnClickListener{
	private ListView tribedialog_listview;
	private ImageView main_button;
	private ImageView button1,button2,button3;
	private PullToRefreshListView hottribe_listview;
	private Handler handler;
	private TribeListMoudleAdapter moudleAdapter;
	private View headview,inflate;
	/**
	 * Copy of body.Status kept for the header add button: 3 sends it to invitations and any other
	 * value triggers a join request; jointribe and the receiver overwrite it.
	 */
	private  int status;
	private ProgressDialog pd;
	private TextView tribehead_name,tribehead_description,tribehead_number;
	private TextView tribehead_add;
	private RelativeLayout head_lable_re;
	private ImageView tribehead_image,tribehead_siyou;
	private RecyclerView head_lable_gridview;
	private List<TribeStreamsDto> list;
	/**
	 * Tribe details from the last successful header response; null until that response arrives,
	 * and later patched in place by jointribe and the broadcast receiver.
	 */
	private TribeDetailsDto body;
	/**
	 * One-based page number of the most recent posts request; onFailure moves it back by one so
	 * the failed page can be requested again.
	 */
	public int currentPage;
	private Retrofit instances;
	private RecipeService recipeService;
	private TribeService tribeService;
	private int tribeId;
	private TribeChangReceiver3 tribeChangReceiver3;
	private Dialog tribe_dialog;
	private DisplayImageOptions options = Options.getListOptions();
	/**
	 * isLoad becomes true only after a page returns 30 or more posts, which is what lets pull-up
	 * fetch the next page; isVisiber records whether the three action buttons are currently
	 * expanded.
	 */
	private boolean isLoad = false,isVisiber=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hottribe_fragment_layout, container, false);
		instances = HttpService.Instances();
		recipeService=instances.create(RecipeService.class);
		tribeService = instances.create(TribeService.class);
		// The tribe id is read once here, and every details, posts and join request on this screen
		// uses it.
		tribeId = DataManager.getInstance(MealtimeApplication.getContext()).getTribeId();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DefaultValue.TRIBE_CHANGE);
		tribeChangReceiver3 = new TribeChangReceiver3();
		// The receiver is registered on the application context, and onDestroy unregisters it from
		// that same context.
		MealtimeApplication.getContext().registerReceiver(tribeChangReceiver3, intentFilter);
		// This progress dialog is handed to the list adapter below rather than shown by the
		// fragment itself.
		pd = CustomProgressDialog.ctor(getActivity(),R.style.progressdialog);
		pd.setCancelable(true);
		pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		main_button = (ImageView) view.findViewById(R.id.main_button);
		main_button.setOnClickListener(this);
		button1 = (ImageView) view.findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = (ImageView) view.findViewById(R.id.button2);
		button2.setOnClickListener(this);
		button3 = (ImageView) view.findViewById(R.id.button3);
		button3.setOnClickListener(this);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		handler = new Handler(Looper.getMainLooper());
		hottribe_listview = (PullToRefreshListView) view.findViewById(R.id.hottribe_listview);
		// Both pull directions start enabled; reaching the last page narrows this to
		// pull-from-start, and a pull-down restores BOTH.
		hottribe_listview.setMode(PullToRefreshBase.Mode.BOTH);
		PulllistUpandDown.Listpull(hottribe_listview, MealtimeApplication.getContext());
		list = new ArrayList<TribeStreamsDto>();
		currentPage = 1;
		// The adapter holds this same list instance, so the code changes the list with clear or
		// addAll and then notifies the adapter instead of replacing the list.
		moudleAdapter = new TribeListMoudleAdapter(list, getActivity(),1,pd,recipeService);
		// The header is added before setAdapter, which older ListView versions require; addHead
		// also starts the details request that later loads page 1.
		addHead();
		hottribe_listview.setAdapter(moudleAdapter);
		// The "no more" footer is inflated once here and later attached whenever a short last page
		// arrives.
		inflate = getActivity().getLayoutInflater().inflate(R.layout.myfooterview, null);
		hottribe_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down empties the list and removes the footer before asking for page 1
				// again, so the footer is not attached twice when the short page comes back.
				list.clear();
				notifyAdpterdataChanged();
				currentPage = 1;
				if (inflate!=null){
					hottribe_listview.getRefreshableView().removeFooterView(inflate);
				}
				initHotData(currentPage);
				// The refresh indicator is stopped after 500 ms whether or not the request has
				// answered.
				loadOlds();
				hottribe_listview.setMode(PullToRefreshBase.Mode.BOTH);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// If the last page was short, no request is sent and only the indicator is
				// stopped; for example, after page 2 returned 30 posts, this asks for page 3.
				if (isLoad) {
					initHotData(++currentPage);
				}
				loadOlds();
			}
		});
	}
	private void addHead() {
		// The header is inflated without a parent because the ListView becomes its parent through
		// addHeaderView.
		headview = getActivity().getLayoutInflater().inflate(R.layout.tribecenter_headview, null);
		hottribe_listview.getRefreshableView().addHeaderView(headview);
		tribehead_image = (ImageView) headview.findViewById(R.id.tribehead_image);
		tribehead_image.setOnClickListener(this);
		tribehead_siyou = (ImageView) headview.findViewById(R.id.tribehead_siyou);
		tribehead_add = (TextView) headview.findViewById(R.id.tribehead_add);
		tribehead_add.setOnClickListener(this);
		tribehead_name = (TextView) headview.findViewById(R.id.tribehead_name);
		tribehead_description = (TextView) headview.findViewById(R.id.tribehead_description);
		tribehead_number = (TextView) headview.findViewById(R.id.tribehead_number);
		head_lable_re = (RelativeLayout) headview.findViewById(R.id.head_lable_re);
		head_lable_re.setOnClickListener(this);
		head_lable_gridview = (RecyclerView) headview.findViewById(R.id.head_lable_gridview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// The fans strip scrolls horizontally even though the field name says grid view.
		head_lable_gridview.setLayoutManager(linearLayoutManager);
		initHeadData();
	}
	
	/*标签*/
	private void initTribesDialog(final List<String> tribesList, final int type) {
		tribe_dialog = new Dialog(getActivity(), R.style.DialogStyleBottom);
        Window window = tribe_dialog.getWindow();
        window.setContentView(R.layout.tribedialog_layout);
        tribedialog_listview = (ListView)window.findViewById(R.id.tribedialog_listview);
        SelectTribesAdapter selectTribesAdapter = new SelectTribesAdapter(tribesList,getActivity());
        tribedialog_listview.setAdapter(selectTribesAdapter);
        tribe_dialog.show();
        tribedialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				final Intent intent = new Intent();
				// type is the value passed by the button: 2 opens DragingActivity, 3 and 5 the
				// recipe editor, each with the chosen tag; 3 and 5 differ only in the IsTopic
				// flag set before starting it.
				switch (type) {
				case 2:
					intent.setClass(getActivity(), DragingActivity.class).putExtra("tagname", tribesList.get(position));
					tribe_dialog.dismiss();
					startActivity(intent);
					break;
				case 3:
					intent.setClass(getActivity(), EditRecipeActivity.class)
					.putExtra("role", "add")
					.putExtra("tagname",tribesList.get(position));
					DataManager.getInstance(getActivity()).setIsTopic(false);
					tribe_dialog.dismiss();
					startActivity(intent);
					break;
				case 5:
					intent.setClass(getActivity(), EditRecipeActivity.class)
					.putExtra("role", "add")
					.putExtra("tagname",tribesList.get(position));
					DataManager.getInstance(getActivity()).setIsTopic(true);
					tribe_dialog.dismiss();
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/*部落详情*/
	private void initHeadData() {
		// If this request fails nothing is shown, and because page 1 of posts is requested only on
		// success, the post list also stays empty.
		Call<TribeDetailsDto> tribedetail = tribeService.tribedetail(tribeId);
		tribedetail.enqueue(new Callback<TribeDetailsDto>() {
         @Override
		 public void onResponse(Response<TribeDetailsDto> response,
				Retrofit retrofit1) {
        	body = response.body();
        	if (body!=null) {
        		ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(body.ImgAccessKey, 1,150, 150), tribehead_image,
           			 options);
        		tribehead_name.setText(body.Name);
        		 // TribeStatus 2 shows the private badge and 1 or 3 hide it; any other value
        		 // leaves the badge's visibility as set in the layout.
        		 if (body.TribeStatus == 1) {
           			tribehead_siyou.setVisibility(View.GONE);
           		}
           		 if (body.TribeStatus == 2) {
           			tribehead_siyou.setVisibility(View.VISIBLE);
           			tribehead_siyou.setImageResource(R.mipmap.tribehead_siyou);
           		}
           		 if (body.TribeStatus == 3) {
           			tribehead_siyou.setVisibility(View.GONE);
           		}
          		tribehead_description.setText(body.Summary);
          		// The add button follows a fixed order: a frozen tribe (TribeStatus 3) overrides
          		// membership, then Status 3 shows the invite text, Status 1 shows the under-review
          		// text, and anything else only swaps in the join background.
          		if (body.TribeStatus==3) {
					tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
					tribehead_add.setText("冻结中...");
				}else if (body.Status == 3){
					tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
					tribehead_add.setText("邀请好友");
				}else if (body.Status==1) {
					tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
					tribehead_add.setText(R.string.checking_now);
				}else {
					tribehead_add.setBackgroundResource(R.mipmap.addtribe);
				}
           		// The number is joined to an empty string so setText receives text rather than an
           		// int, which it would treat as a resource id.
           		tribehead_number.setText(body.OnlineCount+"");
            	// The fans strip is filled only when Funs is present, and tapping any member opens
            	// the same friends screen with no position passed along.
            	if (body.Funs!=null) {
        			final CenterGralleryAdapter centerGralleryAdapter = new CenterGralleryAdapter(body.Funs,getActivity());
        			head_lable_gridview.setAdapter(centerGralleryAdapter);
        			centerGralleryAdapter.setOnItemClickLitener(new CenterGralleryAdapter.OnItemClickLitener() {
    					@Override
    					public void onItemClick(View view, int position) {
    						Intent intent = new Intent(getActivity(),FunFriendActivity.class);
    						startActivity(intent);
    						
    					}
    				});
				}
            	status = body.Status;
            	// currentPage is still 1 here on the first load, so this fetches the first page of
            	// posts.
            	initHotData(currentPage);
			}
		  }
           @Override
          public void onFailure(Throwable t) {
				 
			}
		 });
	}
	/*热门部落帖子*/
	private void initHotData(final int cur) {
		// The page size of 30 must match the size < 30 check below, which treats any shorter page
		// as the last one.
		Call<List<TribeStreamsDto>> tribehots = recipeService.tribehots(tribeId,30, cur);
		tribehots.enqueue(new Callback<List<TribeStreamsDto>>() {
			@Override
			public void onResponse(Response<List<TribeStreamsDto>> response,
					Retrofit retrofit1) {
				List<TribeStreamsDto> body = response.body();
				if (body!=null) {
					int size = body.size();
					if (size!=0) {
						list.addAll(body);
					}
					// A short page ends paging: for example, 12 posts clear isLoad, stop the
					// indicator, attach the footer and turn off pull-up until the next pull-down.
					if (size < 30) {
						isLoad = false;
						stopRefresh();
						if (inflate!=null) {
							hottribe_listview.getRefreshableView().addFooterView(inflate);
							hottribe_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}else {
						isLoad = true;
					}
					notifyAdpterdataChanged();
				}
			}
			@Override
			public void onFailure(Throwable t) {
				// The page number is rolled back only if this request is still the latest one and
				// was not page 1; for example, a failed page 3 resets currentPage to 2 so the next
				// pull-up asks for page 3 again.
				if (cur > 1 && cur == currentPage) {
					currentPage = cur - 1;
				}
			}
		});
	}
	/* 延迟后停止刷新 */
	protected void loadOlds() {
		// The stop is posted on the main looper so that onRefreshComplete runs on the UI thread
		// after the delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
			}
		}, 500);
	}
	/* 刷新适配器数据 */
	private void notifyAdpterdataChanged() {
		if (moudleAdapter != null) {
			moudleAdapter.notifyDataSetChanged();
		}
	}
	/* 停止刷新 */
	protected void stopRefresh() {
		hottribe_listview.onRefreshComplete();
	}
	@Override
	public void onClick(View v) {
		// Both flags are read again from shared preferences on every click, so a login that
		// happens elsewhere takes effect without reloading this screen.
		boolean login = SharedPreferencesUtil.getBoolean(MealtimeApplication.getContext(), "artoken", "islogin");
		boolean bigv = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "isbigv");
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.button1:
			// Each action button passes the tribe's tags with its own type (2, 3 or 5); when the
			// tribe has no tags, no dialog opens.
			if (body.Tags.size()!=0) {
				initTribesDialog(body.Tags,2);
			}
			break;
		case R.id.button2:
			if (body.Tags.size()!=0) {
				initTribesDialog(body.Tags, 3);
			}
			break;
		case R.id.button3:
			if (body.Tags.size()!=0) {
				initTribesDialog(body.Tags, 5);
			}
			break;
		case R.id.main_button:
			// The animation plays on every tap, including taps that end up opening the login
			// screen.
			AnimationTuils.initAimi(main_button);
			if(login){
				// Only members (Status 3) can expand the actions; everyone else gets a prompt
				// whose positive button sends a join request.
				if (body!=null&&body.Status==3) {
					// A second tap collapses all three buttons. When expanding, button3 always
					// appears, button2 appears only for big-V users, and button1 appears only for
					// big-V users in a tribe whose IsCate flag is set.
					if (isVisiber) {
						button1.setVisibility(View.GONE);
						button2.setVisibility(View.GONE);
						button3.setVisibility(View.GONE);
						isVisiber = false;
					}else {
							if(bigv){
								button2.setVisibility(View.VISIBLE);
								if (body.IsCate) {
									button1.setVisibility(View.VISIBLE);
								}else {
									button1.setVisibility(View.GONE);
								}
							}else{
								button1.setVisibility(View.GONE);
								button2.setVisibility(View.GONE);
							}
						button3.setVisibility(View.VISIBLE);
						isVisiber = true;
					}
				}else{
					new AlertIosDialog(getActivity()).builder(R.style.AlertDialogStyle).setMsg("您尚未加入当前部落").setPositiveButton("立即加入", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							jointribe(tribeId);
						}
					}).setNegativeButton("本宫知道了", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			}else{
				StartLogin.Login(getActivity());
			}
			break;
		case R.id.tribehead_image:
			if(login){
				if (body!=null) {
					intent.setClass(getActivity(),TribeManagerActivity.class);
					Bundle bundle = new Bundle();
					// The whole details object goes to the manager screen as a Serializable extra,
					// and the current activity is recorded in ActivityCollector first.
					bundle.putSerializable("tribedetail", body);
					intent.putExtras(bundle);
					ActivityCollector.addActivity(getActivity());
					startActivity(intent);
				}
			}else{
				StartLogin.Login(getActivity());
			}
			break;
		case R.id.tribehead_add:
			if(login){
			// Taps are ignored while the tribe is frozen or its details have not loaded; status 3
			// opens invitations with the details attached, and any other value sends a join
			// request.
			if (body!=null&&body.TribeStatus!=3) {
				if (status==3) {
					//邀请好友
					intent.setClass(getActivity(), HelpInviteActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shareTribe", body);
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					//加入部落
					jointribe(tribeId);
				}
			}
		}else{
			StartLogin.Login(getActivity());
		}
			break;
		case R.id.head_lable_re:
			intent.setClass(getActivity(), FunFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Sends a join request and broadcasts the resulting state on TRIBE_CHANGE so other screens can
	 * update, then applies the same state here. States 0 and 10 mark the user as a member (status
	 * 3), state 11 marks a join under review (status 1), and any other state is only broadcast.
	 */
	private void jointribe(int tribeid) {
		Call<BaseResult> join = tribeService.join(tribeid);
		join.enqueue(new Callback<BaseResult>() {
        @Override
		public void onResponse(Response<BaseResult> response,
				Retrofit retrofit1) {
			BaseResult basebody = response.body();
			if (basebody!=null) {
				int state = basebody.State;
				Intent intent = new Intent();
				intent.setAction(DefaultValue.TRIBE_CHANGE);
				intent.putExtra("tribechange", "tribechangstate");
				intent.putExtra("state",basebody.State);
				MealtimeApplication.getContext().sendBroadcast(intent);
				if (state==0) {
					//加入部落成功
					status = 3;
					if (body!=null) body.Status= 3;
					tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
					tribehead_add.setText("邀请好友");
				}
				if (state==10) {
					//已经加入过部落
					status = 3;
					if (body!=null) body.Status= 3;
					tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
					tribehead_add.setText("邀请好友");
				}
				if (state==11) {
					//该部落需要审核
					status = 1;
					if (body!=null) body.Status= 1;
					tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
					tribehead_add.setText(R.string.checking_now);
				}
			}
		}
        @Override
        public void onFailure(Throwable t) {
			
		}
	});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This removes the receiver registered in onCreateView; after this, broadcasts no longer
		// reach the header views.
		MealtimeApplication.getContext().unregisterReceiver(tribeChangReceiver3);
	}
	/**
	 * Keeps the header and the cached body in step when another screen changes the tribe image,
	 * summary or the user's join state. The cached body is updated only once it has loaded.
	 */
	class TribeChangReceiver3 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "tribechange" extra selects one update: a new image key, a new summary, or a
			// join state with the same meaning as in jointribe.
			String datachange = intent.getStringExtra("tribechange");
			if ("tribechangimage".equals(datachange)){
				String imagekey = intent.getStringExtra("imagekey");
				ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(imagekey, 1,150, 150),tribehead_image,options);
				if (body!=null) body.ImgAccessKey = imagekey;
			}
			if ("tribechangsummary".equals(datachange)){
				String summary = intent.getStringExtra("summary");
				tribehead_description.setText(summary);
				if (body!=null) body.Summary= summary;
			}
			if ("tribechangstate".equals(datachange)){
				// A missing state extra falls back to 100, which is ignored so that header and
				// status stay unchanged.
				int state = intent.getIntExtra("state", 100);
				if (state!=100) {
					if (state==0) {
						//加入部落成功
						status = 3;
						if (body!=null) body.Status= 3;
						tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
						tribehead_add.setText("邀请好友");
					}
					if (state==10) {
						//已经加入过部落
						status = 3;
						if (body!=null) body.Status= 3;
						tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
						tribehead_add.setText("邀请好友");
					}
					if (state==11) {
						//该部落需要审核
						status = 1;
						if (body!=null) body.Status= 1;
						tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
						tribehead_add.setText(R.string.checking_now);
					}
				}
			}
		}
	}
}
