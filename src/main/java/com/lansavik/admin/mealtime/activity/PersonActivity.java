/*
 * Shows one member's home page: a profile header, follow and message buttons, and a four-tab
 * ViewPager whose list pages slide the header up as they scroll. setContentView builds the
 * MemberService, reads memberId from DataManager, loads the header size limits and binds views,
 * then initData requests the member data; only a non-null reply fills the header, names the tabs
 * with their counts and builds the pager and tab strip. The pages call back through
 * ScrollTabHolder: onScroll and onHeaderScroll move the header, while onPageSelected asks the
 * newly shown page to match the header's current position. headerScrollSize, headerTop and
 * reLocation carry header state between these callbacks, and on systems below 3.0 the header is
 * moved with layout() rather than translation.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.PersonalPageTab;
import com.lansavik.admin.mealtime.adapter.PersonalSlidingPagerAdapter;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.MemberHome;
import com.lansavik.admin.mealtime.fragment.ScrollTabHolder;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.CustomFAB;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.PagerSlidingTabStrip;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.tool.VisibLever;
import com.lansavik.admin.mealtime.view.AlertIosDialog;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.nineoldandroids.view.ViewHelper;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 用户个人主页页面
 */
public class PersonActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, ScrollTabHolder {
    private LinearLayout header;
    /**
     * Bundle key under which the whole MemberHome reply is handed to PublicPersonActivity.
     */
    public static final String SER_KEY = "person";// 将类转化为序列化的关键字
    private PagerSlidingTabStrip tabs;
    private PersonalSlidingPagerAdapter adapter;
    private ViewPager viewPager;
    private CircleImageView person_head;
    private ImageView person_isbigv;
    private TextView person_name;
    private ImageView person_lever;
    private TextView person_description;
    private TextView person_tribes;
    private TextView person_guanzhu;
    private TextView person_funs;
    private TextView person_friends;
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    private Retrofit instances;
    private MemberService memberService;
    /**
     * The member whose page is shown; the same id is used for loading data, the own-page check,
     * and the follow and unfollow calls.
     */
    private int memberId;
    /**
     * Last member reply; stays null until initData succeeds, which is why the avatar click checks
     * it.
     */
    private MemberHome body;
    private CustomFAB person_xiaoxi;
    private LinearLayout person_activity_back;
    private RelativeLayout person_title_relative;
    private TextView person_activity_name;
    private TextView person_activity_guanzhu;
    private ImageView person_sex;
    /**
     * Follow state that decides whether a click on the follow button asks to unfollow or follows
     * at once; set from the reply and updated after each successful call.
     */
    private boolean isFollowed;
    // 系统版本低于3.0时为true
    public static final boolean NEED_RELAYOUT = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_person);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        // Read once here, so the page keeps showing this member until the activity is recreated.
        memberId = DataManager.getInstance(PersonActivity.this).getMemberId();
        getHeaderHeight();
        findViews();
        initData();
    }

    /**
     * 加载数据
     */
    private void initData() {
        memberService.memberCenterData(memberId).enqueue(new retrofit.Callback<MemberHome>() {
            @Override
            public void onResponse(Response<MemberHome> response, Retrofit retrofit) {
                body = response.body();
                if (body != null) {
                    isFollowed = body.IsFollowed;
                    // Counts go into the shared PersonalPageTab values before setupPager and
                    // setupTabs run below, so the tabs are built with these names.
                    PersonalPageTab.PAGE_TAB1.setTabName("动态(" + body.StreamCount + ")");
                    PersonalPageTab.PAGE_TAB2.setTabName("发起(" + body.TopicRecipeCount + ")");
                    PersonalPageTab.PAGE_TAB3.setTabName("帖子(" + body.RecipeCount + ")");
                    PersonalPageTab.PAGE_TAB4.setTabName("参与(" + body.TopicCommentCount + ")");
                    boolean islogin = SharedPreferencesUtil.getBoolean(PersonActivity.this, "artoken", "islogin");
                    if (islogin) {
                        // Own page: the follow button is hidden and the message button shown. The
                        // stored memberId string is parsed and compared with the page's id.
                        if (memberId == Integer.valueOf(SharedPreferencesUtil.getString(PersonActivity.this, "artoken", "memberId"))) {
                            person_activity_guanzhu.setVisibility(View.GONE);
                            person_xiaoxi.setVisibility(View.VISIBLE);
                        } else {
                            person_xiaoxi.setVisibility(View.GONE);
                            person_activity_guanzhu.setText("关注");
                            // For someone else's page, the label shows whether the signed-in user
                            // already follows this member.
                            if (body.IsFollowed) {
                                person_activity_guanzhu.setText("已关注");
                            } else {
                                person_activity_guanzhu.setText("关注");
                            }
                        }
                    } else {
                        // Signed out, the follow button is always offered; clicking it leads to
                        // login rather than a follow call.
                        person_activity_guanzhu.setVisibility(View.VISIBLE);
                        person_activity_guanzhu.setText("关注");
                    }
                    ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(body.ImgAccessKey, 1, 100, 100), person_head, headoptions);
                    person_name.setText(body.Nickname);
                    if (body.IsBigV) {
                        person_isbigv.setImageResource(R.mipmap.btn_dawei_n_3x);
                    }
                    VisibLever.visrblerLever(person_lever, body.Level);
                    person_description.setText(body.Description);
                    // Gender is a boolean here, so each member gets one of the two gender icons.
                    if (body.Gender) {
                        person_sex.setImageResource(R.mipmap.btn_nan_n_2x);
                    } else {
                        person_sex.setImageResource(R.mipmap.btn_nv_n_2x);
                    }
                    person_tribes.setText("部落 " + body.TribeCount);
                    person_guanzhu.setText("我的关注 " + body.FollowingCount);
                    person_funs.setText("关注我的 " + body.FollowerCount);
                    person_friends.setText("好友 " + body.FriendsCount);
                    person_activity_name.setText(body.Nickname);
                    // The pager and tabs are built only after a successful reply, so a failed or
                    // empty reply leaves the page without tabs.
                    setupPager();
                    setupTabs();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request only shows a toast; the header stays unfilled and no pager is
                // built.
                Toast.makeText(PersonActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void findViews() {
        person_xiaoxi = (CustomFAB) findViewById(R.id.person_xiaoxi);
        person_xiaoxi.setOnClickListener(this);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.show_tab);
        tabs.setBackgroundColor(Color.rgb(255, 255, 255));
        viewPager = (ViewPager) findViewById(R.id.person_pager);
        header = (LinearLayout) findViewById(R.id.person_header);
        person_title_relative = (RelativeLayout) findViewById(R.id.person_title_relative);
        person_title_relative.setBackgroundColor(Color.rgb(237, 85, 101));
        person_activity_back = (LinearLayout) findViewById(R.id.person_activity_back);
        person_activity_back.setOnClickListener(this);
        person_activity_guanzhu = (TextView) findViewById(R.id.person_activity_guanzhu);
        person_activity_guanzhu.setOnClickListener(this);
        person_head = (CircleImageView) findViewById(R.id.person_head);
        person_head.setOnClickListener(this);
        person_isbigv = (ImageView) findViewById(R.id.person_isbigv);
        person_sex = (ImageView) findViewById(R.id.person_sex);
        person_name = (TextView) findViewById(R.id.person_name);
        person_lever = (ImageView) findViewById(R.id.person_lever);
        person_description = (TextView) findViewById(R.id.person_description);
        person_tribes = (TextView) findViewById(R.id.person_tribes);
        person_guanzhu = (TextView) findViewById(R.id.person_guanzhu);
        person_funs = (TextView) findViewById(R.id.person_funs);
        person_friends = (TextView) findViewById(R.id.person_friends);
        person_activity_name = (TextView) findViewById(R.id.person_activity_name);
    }

    /**
     * Set in onPageSelected so the first scroll event from the newly selected page can be ignored
     * when the header is not pulled down.
     */
    private boolean reLocation = false;

    /**
     * 获取图片的高度
     */
    private void getHeaderHeight() {
        // headerHeight stands for the header's full height in getScrollY; the offset is stored
        // negated so it works as the lowest allowed header translation in onScroll.
        headerHeight = getResources().getDimensionPixelSize(R.dimen.max_header_person_height);
        headerTranslationDis = -getResources().getDimensionPixelSize(R.dimen.header_person_offset_dis);
    }

    /**
     * 设置ViewPager
     */
    private void setupPager() {
        // The adapter gets this activity as its ScrollTabHolder listener, so the pages' scroll
        // events come back to onScroll and onHeaderScroll.
        adapter = new PersonalSlidingPagerAdapter(getSupportFragmentManager(), PersonActivity.this, viewPager);
        adapter.setTabHolderScrollingListener(this);
        // Keeping every cached page offscreen means each page's list stays alive, so its scroll
        // state can be realigned on page switch.
        viewPager.setOffscreenPageLimit(adapter.getCacheCount());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void setupTabs() {
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.color_red);
        tabs.setUnderlineColorResource(R.color.color_204);
        tabs.setCheckedTextColorResource(R.color.color_red);
        tabs.setViewPager(viewPager);
    }

    /**
     * ViewPager的滑动事件
     */

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tabs.onPageSelected(position);
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = adapter.getScrollTabHolders();
        // valueAt reads by index rather than key, so this finds the right holder only while the
        // holders are stored at indices matching page positions.
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);
        // adjustScroll is expected to scroll the new list, and the reLocation flag lets onScroll
        // skip the one event this causes when no pull offset is active.
        reLocation = true;
        if (NEED_RELAYOUT) {
            currentHolder.adjustScroll(header.getHeight() + headerTop);
        } else {
            // The header's visible bottom edge is passed, its height plus its negative
            // translation: a 600 px header moved by -200 gives 400, so the new list is aligned to
            // sit just under the visible header.
            currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper.getTranslationY(header)));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabs.onPageScrollStateChanged(state);
    }

    /**
     * Full header height in pixels, used as the height of the list's top entry when working out
     * scroll distance.
     */
    private int headerHeight;

    /**
     * Negative limit on header translation; the header never slides up further than this.
     */
    private int headerTranslationDis;

    /**
     * Pull distance last reported by onHeaderScroll for the current page; getScrollY adds it while
     * the list's first item is showing.
     */
    private int headerScrollSize = 0;

    /**
     * Header top position used by the pre-3.0 layout() path, kept so onPageSelected can add it to
     * the header height.
     */
    private int headerTop = 0;

    // 无用
    @Override
    public void adjustScroll(int scrollHeight) {
    }

    /**
     * ScrollTabHolder接口里的方法，最终实现在这个页面ListView的滑动
     */

    @Override
    public void onScroll(AbsListView mview, int firstVisibleItem,//View第1个可见的的位置
                         int visibleItemCount, //View可见的总数
                         int totalItemCount, //总数
                         int pagePosition //哪一个Pager，从0开始，0,1,2,3,4
    ) {
        // Position 1 leaves the title bar as it was; past it the nickname shows in the title bar,
        // and at position 0 it is hidden.
        if (firstVisibleItem != 1) {
            if (firstVisibleItem > 1) {
                person_title_relative.setBackgroundColor(Color.rgb(237, 85, 101));
                person_activity_name.setVisibility(View.VISIBLE);
            } else {
                person_title_relative.setBackgroundColor(Color.rgb(237, 85, 101));
                person_activity_name.setVisibility(View.GONE);
            }
        }
        // Only the page currently shown may move the header; events from offscreen cached pages
        // are ignored.
        if (viewPager.getCurrentItem() == pagePosition) {
            // Skips exactly one event after a page switch when there is no pull offset, so the
            // realignment scroll does not feed back into the header.
            if (headerScrollSize == 0 && reLocation) {
                reLocation = false;
            } else {
                reLocation = false;
                // Clamps upward movement: with an offset dimension of 300 px the limit is -300, so
                // scrolling 120 px moves the header to -120 while scrolling 500 px stops at -300.
                int scrollY = Math.max(-getScrollY(mview), headerTranslationDis);
                if (NEED_RELAYOUT) {
                    headerTop = scrollY;
                    Toast.makeText(PersonActivity.this, "headerTop", Toast.LENGTH_SHORT).show();
                    // Posting runs layout() on the UI thread after the current pass, and the
                    // header is moved to headerTop while keeping its height.
                    header.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Main", "scorry1=" + headerTop);
                            header.layout(0, headerTop, header.getWidth(), headerTop
                                    + header.getHeight());
                        }
                    });
                } else {
                    ViewHelper.setTranslationY(header, scrollY);
                }
            }
        }
    }

    /***
     * 滑动视图的长度
     * @param view
     * @return
     */

    public int getScrollY(AbsListView view) {
        // Returns 0 when the list has no children yet.
        int top = 0;
        View c = view.getChildAt(0);
        if (c != null) {
            top = c.getTop();
            // 第一个可见视图的位置
            int firstVisiblePosition = view.getFirstVisiblePosition();
            if (firstVisiblePosition == 0) {
                // At the very top, the distance is how far the first row has scrolled off plus any
                // pull offset held in headerScrollSize.
                return -top + headerScrollSize;
            }

            if (firstVisiblePosition == 1) {
                return -top;
            } else {
                // Deeper in the list, every row is assumed to be as tall as the first visible one:
                // with position 3, top -40, rows of 100 and a 600 header, this gives 40 + 100 +
                // 600 = 740.
                return -top + (firstVisiblePosition - 2) * c.getHeight()
                        + headerHeight;
            }
        }
        return top;
    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
        // Only the current page's pull offset is stored and applied; the header moves up by the
        // reported value.
        if (viewPager.getCurrentItem() == pagePosition) {
            headerScrollSize = value;
            if (NEED_RELAYOUT) {
                header.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Main", "scorry=" + -headerScrollSize);
                        header.layout(0, -headerScrollSize, header.getWidth(),
                                -headerScrollSize + header.getHeight());
                    }
                });
            } else {
                ViewHelper.setTranslationY(header, -value);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Login state is read on each click, so signing in elsewhere takes effect without
        // recreating this screen.
        boolean islogin = SharedPreferencesUtil.getBoolean(PersonActivity.this, "artoken", "islogin");
        switch (v.getId()) {
            case R.id.person_head:
                // Before data arrives the avatar does nothing; afterwards the whole reply is
                // passed on, which needs MemberHome to be Serializable.
                if (body != null) {
                    Intent intent = new Intent(PersonActivity.this, PublicPersonActivity.class);
                    Bundle bundle = new Bundle();
                    //序列化
                    bundle.putSerializable(SER_KEY, body);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.person_activity_back:
                finish();
                break;
            case R.id.person_activity_guanzhu:
                if (islogin) {
                    if (isFollowed) {
                        // Unfollowing needs confirmation in a dialog, while following below
                        // happens at once.
                        new AlertIosDialog(this).builder(R.style.AlertDialogStyle).setMsg("确定取消关注？")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        memberService.unfollow(memberId).enqueue(new retrofit.Callback<BaseResult>() {
                                            @Override
                                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                                // This local body hides the MemberHome field inside
                                                // the callback, so the profile data is not replaced.
                                                // State 0 counts as success; any other state, or a
                                                // failed call, leaves the button and isFollowed as
                                                // they were.
                                                BaseResult body = response.body();
                                                if (body != null) {
                                                    if (body.State == 0) {
                                                        person_activity_guanzhu.setVisibility(View.VISIBLE);
                                                        person_activity_guanzhu.setText("关注");
                                                        isFollowed = false;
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
                    } else {
                        memberService.follow(memberId).enqueue(new retrofit.Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                // The same state check applies to following; on success the label
                                // switches and the next click offers to unfollow.
                                BaseResult body = response.body();
                                if (body != null) {
                                    if (body.State == 0) {
                                        person_activity_guanzhu.setText(" 已关注 ");
                                        isFollowed = true;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                } else {
                    // Signed-out users are sent to login instead of following.
                    StartLogin.Login(PersonActivity.this);
                }
                break;
            case R.id.person_xiaoxi:
                // The message button opens system notifications only when signed in; signed out,
                // the click does nothing.
                if (islogin) {
                    Intent intent = new Intent(PersonActivity.this, SystemNotifactionActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
