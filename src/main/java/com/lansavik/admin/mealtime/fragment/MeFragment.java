/*
 * Renders the profile tab from values stored in the "artoken" SharedPreferences file and, when
 * signed in, from a member-status request for the counts. initData is the single refresh path. It
 * runs once the view exists, again each time the tab is unhidden, and on a "login" FirstEvent from
 * EventBus. onClick lets settings through in either state and sends signed-out taps to login.
 * Otherwise it opens the matching page, passing stored profile values where a page needs them. The
 * EventBus registration made in onCreateView is undone in onDestroyView, so events only reach a
 * live view.
 */
package com.lansavik.admin.mealtime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CollectionActivity;
import com.lansavik.admin.mealtime.activity.FriendActivity;
import com.lansavik.admin.mealtime.activity.FunsActivity;
import com.lansavik.admin.mealtime.activity.GetIntegralActivity;
import com.lansavik.admin.mealtime.activity.MyCodeActivity;
import com.lansavik.admin.mealtime.activity.MyFollowActivity;
import com.lansavik.admin.mealtime.activity.MyPublishActivity;
import com.lansavik.admin.mealtime.activity.PerdataActivity;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.activity.SettingActivity;
import com.lansavik.admin.mealtime.activity.SystemNotifactionActivity;
import com.lansavik.admin.mealtime.entity.Service.MemberStatusDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.FirstEvent;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.tool.VisibLever;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.ypy.eventbus.EventBus;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 我：登录后显示头像、昵称、等级和关注/粉丝/好友等数量，并进入个人的各个页面；未登录时点击进入登录
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    private Retrofit instances;
    private MemberService memberService;
    private LinearLayout me_head_linear, me_follow, me_funs, me_friend, me_integral, me_notifaction;
    private CircleImageView me_head;
    private TextView me_name, me_login;
    private ImageView me_lever;
    private TextView me_follow_count, me_funs_count, me_friend_count, me_integral_count, me_notifaction_count;
    private TextView me_home, me_publish, me_collection, me_code, me_setting;
    /**
     * Image options reused for every avatar load in initData.
     */
    private DisplayImageOptions headoptions = Options.getHeadListOptions();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        me_head_linear = (LinearLayout) view.findViewById(R.id.me_head_linear);
        me_head_linear.setOnClickListener(this);
        me_head = (CircleImageView) view.findViewById(R.id.me_head);
        me_name = (TextView) view.findViewById(R.id.me_name);
        me_lever = (ImageView) view.findViewById(R.id.me_lever);
        me_login = (TextView) view.findViewById(R.id.me_login);
        me_follow = (LinearLayout) view.findViewById(R.id.me_follow);
        me_follow.setOnClickListener(this);
        me_follow_count = (TextView) view.findViewById(R.id.me_follow_count);
        me_funs = (LinearLayout) view.findViewById(R.id.me_funs);
        me_funs.setOnClickListener(this);
        me_funs_count = (TextView) view.findViewById(R.id.me_funs_count);
        me_friend = (LinearLayout) view.findViewById(R.id.me_friend);
        me_friend.setOnClickListener(this);
        me_friend_count = (TextView) view.findViewById(R.id.me_friend_count);
        me_home = (TextView) view.findViewById(R.id.me_home);
        me_home.setOnClickListener(this);
        me_publish = (TextView) view.findViewById(R.id.me_publish);
        me_publish.setOnClickListener(this);
        me_collection = (TextView) view.findViewById(R.id.me_collection);
        me_collection.setOnClickListener(this);
        me_integral = (LinearLayout) view.findViewById(R.id.me_integral);
        me_integral.setOnClickListener(this);
        me_integral_count = (TextView) view.findViewById(R.id.me_integral_count);
        me_code = (TextView) view.findViewById(R.id.me_code);
        me_code.setOnClickListener(this);
        me_notifaction = (LinearLayout) view.findViewById(R.id.me_notifaction);
        me_notifaction.setOnClickListener(this);
        me_notifaction_count = (TextView) view.findViewById(R.id.me_notifaction_count);
        me_setting = (TextView) view.findViewById(R.id.me_setting);
        me_setting.setOnClickListener(this);
        // A sign-in posts FirstEvent "login" to refresh this page.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view fields are assigned by now, so initData can use them.
        initData();
    }

    /**
     * Counts can change on the other tabs, so they are read again whenever this tab is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    /**
     * Shows the stored profile and asks GET /member/status for the counts when logged in, and the
     * login prompt otherwise. Does nothing before the view exists (the tab is created on first show).
     */
    public void initData() {
        if (getView() == null) {
            return;
        }
        // Login state, nickname, avatar key, level and member id are all read from the "artoken"
        // preferences file.
        boolean islogin = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin");
        if (islogin) {
            me_login.setVisibility(View.GONE);
            me_name.setVisibility(View.VISIBLE);
            me_name.setText(SharedPreferencesUtil.getString(getActivity(), "artoken", "nickname"));
            // The avatar is requested at 100 by 100 using the stored image key.
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(SharedPreferencesUtil.getString(getActivity(), "artoken", "imgAccessKey"), 1, 100, 100), me_head, headoptions);
            // getLevel returns 0 when the stored level text is empty or not digits.
            VisibLever.visrblerLever(me_lever, getLevel());
            // The counts arrive asynchronously; until then the count fields keep what they showed
            // before.
            memberService.status().enqueue(new Callback<MemberStatusDto>() {
                @Override
                public void onResponse(Response<MemberStatusDto> response, Retrofit retrofit) {
                    MemberStatusDto body = response.body();
                    // The answer may arrive after a log-out; then the counts stay cleared.
                    if (body != null && getView() != null && SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin")) {
                        // Concatenated with "" because setText with an int looks up a string
                        // resource id instead of showing the number.
                        me_follow_count.setText("" + body.FollowingCount);
                        me_funs_count.setText("" + body.FollowerCount);
                        me_friend_count.setText("" + body.FriendsCount);
                        // Example: IsSignIn true and Integral 35 shows "已签到 饭团35"; IsSignIn false
                        // shows "饭团35".
                        me_integral_count.setText(body.IsSignIn ? "已签到 饭团" + body.Integral : "饭团" + body.Integral);
                        // The badge is hidden when the unread count is zero or below.
                        if (body.UnreadNotificationCount > 0) {
                            me_notifaction_count.setVisibility(View.VISIBLE);
                            me_notifaction_count.setText("" + body.UnreadNotificationCount);
                        } else {
                            me_notifaction_count.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else {
            // Signed out: every count is reset and the level and badge are hidden, so nothing from
            // the previous member remains.
            me_login.setVisibility(View.VISIBLE);
            me_name.setVisibility(View.GONE);
            me_lever.setVisibility(View.GONE);
            me_head.setImageResource(R.mipmap.default_head);
            me_follow_count.setText("0");
            me_funs_count.setText("0");
            me_friend_count.setText("0");
            me_integral_count.setText("");
            me_notifaction_count.setVisibility(View.GONE);
        }
    }

    /**
     * SP "level" holds the level as text; empty (not yet loaded) reads as 0.
     */
    private int getLevel() {
        String level = SharedPreferencesUtil.getString(getActivity(), "artoken", "level");
        // isEmpty is checked too because isDigitsOnly is true for an empty string. Example: "3"
        // gives 3, while "-3" or "lv3" give 0.
        if (TextUtils.isEmpty(level) || !TextUtils.isDigitsOnly(level)) {
            return 0;
        }
        return Integer.valueOf(level);
    }

    /**
     * EventBus finds this handler by its name and calls it on the main thread, so initData may
     * touch views here.
     */
    public void onEventMainThread(FirstEvent event) {
        // Other FirstEvent messages are ignored here.
        if ("login".equals(event.getMsg())) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every tap, so a log-in or log-out since the last initData is still honoured.
        boolean islogin = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin");
        Intent intent = new Intent();
        // Settings open in both states; every other entry needs a signed-in member.
        if (v.getId() == R.id.me_setting) {
            intent.setClass(getActivity(), SettingActivity.class);
            startActivity(intent);
            return;
        }
        if (!islogin) {
            StartLogin.Login(getActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.me_head_linear:
                intent.setClass(getActivity(), PerdataActivity.class);
                // PerdataActivity receives the stored avatar key, level and nickname as the extras
                // "head", "lever" and "name".
                intent.putExtra("head", SharedPreferencesUtil.getString(getActivity(), "artoken", "imgAccessKey"));
                intent.putExtra("lever", getLevel());
                intent.putExtra("name", SharedPreferencesUtil.getString(getActivity(), "artoken", "nickname"));
                startActivity(intent);
                break;
            case R.id.me_home:
                // The signed-in member's id is stored as text; it is parsed and put into
                // DataManager before PersonActivity opens.
                DataManager.getInstance(getActivity()).setMemberId(Integer.valueOf(SharedPreferencesUtil.getString(getActivity(), "artoken", "memberId")));
                intent.setClass(getActivity(), PersonActivity.class);
                startActivity(intent);
                break;
            case R.id.me_follow:
                intent.setClass(getActivity(), MyFollowActivity.class);
                startActivity(intent);
                break;
            case R.id.me_funs:
                intent.setClass(getActivity(), FunsActivity.class);
                startActivity(intent);
                break;
            case R.id.me_friend:
                intent.setClass(getActivity(), FriendActivity.class);
                startActivity(intent);
                break;
            case R.id.me_publish:
                intent.setClass(getActivity(), MyPublishActivity.class);
                startActivity(intent);
                break;
            case R.id.me_collection:
                intent.setClass(getActivity(), CollectionActivity.class);
                startActivity(intent);
                break;
            case R.id.me_integral:
                intent.setClass(getActivity(), GetIntegralActivity.class);
                startActivity(intent);
                break;
            case R.id.me_code:
                intent.setClass(getActivity(), MyCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.me_notifaction:
                intent.setClass(getActivity(), SystemNotifactionActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so no event reaches this fragment after
        // its views are gone.
        EventBus.getDefault().unregister(this);
    }
}
