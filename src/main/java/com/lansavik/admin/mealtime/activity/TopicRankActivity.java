/*
 * Shows a ranked topic list under a header image, with a top bar that fades to white as the header
 * scrolls away. The image URL comes from the TOPIC_RANK_TOP extra, and the image is sized to a
 * 16:9 box at screen width. Rows arrive in pages of 40 from RecipeService.rank and are appended to
 * listViewDtos, which TopicRankAdapter shares; a short page disables the pull-up mode. findviews
 * must run before addviews, since addviews adds the header to the list view that findviews finds.
 * The progress dialog and service are handed to the adapter.
 */
package com.lansavik.admin.mealtime.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.TopicRankAdapter;
import com.lansavik.admin.mealtime.entity.Service.TopicListViewDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.view.CustomProgressDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 首页 话题排行列表展示
 */
public class TopicRankActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Intent extra key under which callers pass the header image URL.
	 */
	public static final String TOPIC_RANK_TOP="topimage";
	private PullToRefreshListView topic_rank_pulltolistview;
	private Handler getHandler;
	private ImageView topic_rank_back;
	private TopicRankAdapter adapter;
	/**
	 * Set only after a full page of 40 arrives; it gates whether a pull-up sends a new request.
	 */
	private boolean isLoad = false;
	private View myhead;
	private ImageView nomer_image;
	private RecipeService recipeService;
	private Retrofit instances;
	private int currentpage;
	private List<TopicListViewDto> listViewDtos;
	private ProgressDialog pd;
	/**
	 * Holds the height of the first visible row, taken again on each scroll event.
	 */
	private int  myheaderHeight;
	private RelativeLayout topic_rank_relative;
	private DisplayImageOptions options = Options.getListOptions();
	private String imageurl;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_topic_rank);
		imageurl=getIntent().getStringExtra(TOPIC_RANK_TOP);
		instances = HttpService.Instances();
		recipeService = instances.create(RecipeService.class);

		currentpage = 1;
		 pd = CustomProgressDialog.ctor(this,
				R.style.progressdialog);
		 // The dialog can be dismissed and does not dim the screen; it is passed to the adapter,
		 // not shown here.
		 pd.setCancelable(true);
		 pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		listViewDtos = new ArrayList<>();
		findviews();
		addviews();

		// The same listViewDtos instance is given to the adapter, so appending to it and calling
		// notifyDataSetChanged is enough to show new rows.
		adapter = new TopicRankAdapter(listViewDtos, this, 1,pd,recipeService);
		topic_rank_pulltolistview.setAdapter(adapter);
		initData(currentpage);
		topic_rank_pulltolistview.setOnScrollListener(this);
	}

	private void initData(final int currentpage) {
		recipeService.rank(40, currentpage).enqueue(
				new retrofit.Callback<List<TopicListViewDto>>() {

					@Override
					public void onResponse(
							Response<List<TopicListViewDto>> response,
							Retrofit retrofit) {
						List<TopicListViewDto> listViewDto = response.body();
						if (listViewDto != null) {
							int size=listViewDto.size();
							if(size!=0){
								listViewDtos.addAll(listViewDto);
							}
							// For example, 40 rows keep paging on, while 25 rows or an empty list
							// stop the spinner and set mode DISABLED. A null body leaves
							// everything as it was.
							if (listViewDto.size() < 40) {
								isLoad = false;
								stopRefresh();
								topic_rank_pulltolistview.setMode(PullToRefreshBase.Mode.DISABLED);
							}else {
								isLoad=true;
							}
							notifyAdpterdataChanged();
						}
					}

					@Override
					public void onFailure(Throwable t) {
						// The page number is rolled back only if no newer page was requested
						// meanwhile, so a failed page 4 is asked for again on the next pull. Page
						// 1 is never rolled back.
						if (currentpage > 1 && currentpage == TopicRankActivity.this.currentpage) {
							TopicRankActivity.this.currentpage = currentpage - 1;
						}
					}
				});

	}
	
	private void addviews() {
		myhead = getLayoutInflater().inflate(
				R.layout.nomer_one_image, null);

		// The header is added before setAdapter is called in setContentView, which ListView
		// required on older platform versions.
		topic_rank_pulltolistview.getRefreshableView().addHeaderView(myhead);

		nomer_image = (ImageView) myhead.findViewById(R.id.nomer_image);

		ScreenSizeManager.getInstance().getScreenHW(this);
		int screen_width = ScreenSizeManager.getInstance()
				.getScreenWidth();
		ViewGroup.LayoutParams layoutParams = nomer_image.getLayoutParams();
		layoutParams.width = screen_width;
		// Integer division keeps a 16:9 box; for example, a width of 1080 gives a height of 607.
		layoutParams.height = screen_width * 9 / 16;
		nomer_image.setLayoutParams(layoutParams);

		// A 640 by 360 image is requested, the same 16:9 ratio as the view.
		ImageLoader.getInstance().displayImage(
				GetUpLoadType.getUrl(imageurl, 5,
						640, 360), nomer_image,
				options);
	}
	// 初始化界面
	private void findviews() {
		this.getHandler = new Handler(Looper.getMainLooper());
		topic_rank_relative = (RelativeLayout) findViewById(R.id.topic_rank_relative);
		topic_rank_relative.setBackgroundColor(Color.rgb(255, 255, 255));
		// The bar starts white at alpha 100 of 255, before any scrolling has happened.
		topic_rank_relative.getBackground().setAlpha(100);
		topic_rank_back = (ImageView) findViewById(R.id.topic_rank_back);

		topic_rank_back.setOnClickListener(this);
		topic_rank_pulltolistview = (PullToRefreshListView) findViewById(R.id.topic_rank_pulltolistview);
		topic_rank_pulltolistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		PulllistUpandDown.Listpull(topic_rank_pulltolistview, this);

		topic_rank_pulltolistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (isLoad) {
							currentpage++;
							initData(currentpage);
						}
						// Called even with no request sent, so the indicator always closes, here
						// after 1000 ms.
						loadOlds();
					}
				});
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.topic_rank_back:
			finish();
			break;

		default:
			break;
		}

	}

	protected void loadOlds() {
		getHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
			}
		}, 1000);

	}

	protected void stopRefresh() {
		topic_rank_pulltolistview.onRefreshComplete();
	}

	private void notifyAdpterdataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index 1 is treated as the header image row: while it is the top row, the bar's opacity
		// follows how far it has scrolled.
		if (firstVisibleItem == 1) {
			View v = view.getChildAt(0);
			if (v != null) {
				// getTop is zero or negative once the row begins to leave the screen, so negating
				// it gives the pixels scrolled past.
				int top = -v.getTop();
				myheaderHeight = v.getHeight();
				// For example, a 600 px header scrolled by 150 gives bf 0.25 and alpha 63. Offsets
				// outside 0 to the header height are ignored.
				if(top<=myheaderHeight&&top>=0){
					float bf = ((float) top / myheaderHeight);
					// The color is set again before the alpha, so the alpha always applies to
					// plain white.
					topic_rank_relative
							.setBackgroundColor(Color.rgb(255, 255, 255));
					topic_rank_relative.getBackground().setAlpha((int) (255 * bf));
					topic_rank_relative.invalidate();
				}
			}

		} else if (firstVisibleItem > 1) {
			// With the header fully scrolled off, the bar is solid white and uses the
			// nav_fanhui_n_fourm_2x back icon.
			topic_rank_relative.setBackgroundColor(Color.rgb(255, 255, 255));
			topic_rank_back.setImageResource(R.mipmap.nav_fanhui_n_fourm_2x);
		} else {
			// At the very top the bar is fully transparent, color 0, and uses the other back icon.
			topic_rank_relative.setBackgroundColor(0);
			topic_rank_back.setImageResource(R.mipmap.btn_fanhui_shiping_2x);
		}
	}

}
