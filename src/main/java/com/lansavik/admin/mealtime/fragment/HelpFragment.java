/*
 * Discovery screen made of six square shortcut tiles and an image banner. onCreateView builds the
 * network service, sizes every tile to a third of the screen width less 30 dp, and registers the
 * fragment as each tile's click listener. onViewCreated asks the service for a banner list without
 * blocking. When a non-empty list arrives, it fills the banners and bannerUrl lists and then hooks
 * up the banner's item clicks. onClick logs an analytics event for each tile and opens a screen.
 * Three tiles check a stored login flag and start the login flow instead when it is false.
 */
package com.lansavik.admin.mealtime.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.FriendCircleActivity;
import com.lansavik.admin.mealtime.activity.HotListActivity;
import com.lansavik.admin.mealtime.activity.OtherTribeActivity;
import com.lansavik.admin.mealtime.activity.ShangChengActivity;
import com.lansavik.admin.mealtime.activity.ShopingActivity;
import com.lansavik.admin.mealtime.entity.Service.BannerDto;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.tool.BannerClick;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.StartLogin;
import com.lansavik.admin.mealtime.view.FlyBanner;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 发现页面
 */
public class HelpFragment extends Fragment implements View.OnClickListener {
    /**
     * All six tiles route their clicks to onClick below, which picks the action by view id.
     */
    private RelativeLayout help_cricle, help_hot, help_mycricle, help_moretribes, help_add, help_shangcheng;
    private FlyBanner help_banner;
    /**
     * Kept in step with bannerUrl: entry i of bannerUrl is the image for entry i here, and both
     * are cleared and refilled together.
     */
    private List<BannerDto> banners = new ArrayList<>();
    private List<String> bannerUrl = new ArrayList<>();
    //服务定义
    private Retrofit instances;
    private CommonService commonService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.fragment_help, container, false);
        // A new service is built each time the view is created and is used by onViewCreated's
        // banner request.
        instances = HttpService.Instances();
        commonService = instances.create(CommonService.class);
        // Called with the activity before the width is read from the same singleton on the next
        // line.
        ScreenSizeManager.getInstance().getScreenHW(getActivity());
        //获取屏幕宽度
        int mWidth = ScreenSizeManager.getInstance().getScreenWidth();
        // Leaves 30 dp of spacing and splits the rest in three. For example, a 1080 px screen at
        // density 3 has 30 dp = 90 px, so (1080 - 90) / 3 = 330 px per tile; integer division
        // drops any remainder.
        int mWidth_ = (mWidth - DensityUtil.dip2px(getActivity(), 30)) / 3;
        help_cricle = (RelativeLayout) mMainView.findViewById(R.id.help_cricle);
        //动态设置逛友圈的宽高一致
        ViewGroup.LayoutParams layoutParams_cricle = help_cricle.getLayoutParams();
        // Width and height get the same value, so the tile is square; the same pattern repeats for
        // the other five tiles.
        layoutParams_cricle.width = mWidth_;
        layoutParams_cricle.height = mWidth_;
        help_cricle.setLayoutParams(layoutParams_cricle);
        help_cricle.setOnClickListener(this);
        help_hot = (RelativeLayout) mMainView.findViewById(R.id.help_hot);
        //动态设置热门的宽高一致
        ViewGroup.LayoutParams layoutParams_hot = help_hot.getLayoutParams();
        layoutParams_hot.width = mWidth_;
        layoutParams_hot.height = mWidth_;
        help_hot.setLayoutParams(layoutParams_hot);
        help_hot.setOnClickListener(this);
        help_mycricle = (RelativeLayout) mMainView.findViewById(R.id.help_mycricle);
        //动态设置我的圈的宽高一致
        ViewGroup.LayoutParams layoutParams_mycricle = help_mycricle.getLayoutParams();
        layoutParams_mycricle.height = mWidth_;
        layoutParams_mycricle.width = mWidth_;
        help_mycricle.setLayoutParams(layoutParams_mycricle);
        help_mycricle.setOnClickListener(this);
        help_moretribes = (RelativeLayout) mMainView.findViewById(R.id.help_moretribes);
        //动态设置更多部落的宽高一致
        ViewGroup.LayoutParams layoutParams_moretribes = help_moretribes.getLayoutParams();
        layoutParams_moretribes.height = mWidth_;
        layoutParams_moretribes.width = mWidth_;
        help_moretribes.setLayoutParams(layoutParams_moretribes);
        help_moretribes.setOnClickListener(this);
        help_add = (RelativeLayout) mMainView.findViewById(R.id.help_add);
        //动态设置逛享家的宽高一致
        ViewGroup.LayoutParams layoutParams_add = help_add.getLayoutParams();
        layoutParams_add.height = mWidth_;
        layoutParams_add.width = mWidth_;
        help_add.setLayoutParams(layoutParams_add);
        help_add.setOnClickListener(this);
        help_shangcheng = (RelativeLayout) mMainView.findViewById(R.id.help_shangcheng);
        //动态设置商城的宽高一致
        ViewGroup.LayoutParams layoutParams_shangcheng = help_shangcheng.getLayoutParams();
        layoutParams_shangcheng.height = mWidth_;
        layoutParams_shangcheng.width = mWidth_;
        help_shangcheng.setLayoutParams(layoutParams_shangcheng);
        help_shangcheng.setOnClickListener(this);
        // No listener is set on the banner here; its item click listener is added only once banner
        // data arrives.
        help_banner = (FlyBanner) mMainView.findViewById(R.id.help_banner);
        return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are fixed values; the call is queued, and the result comes back through
        // the callback below.
        commonService.bannerLocation(4, 4, 0, 0, "")
                .enqueue(new Callback<List<BannerDto>>() {
                    @Override
                    public void onResponse(Response<List<BannerDto>> response, Retrofit retrofit) {
                        List<BannerDto> body = response.body();
                        // A null body leaves both lists and the banner exactly as they were.
                        if (body != null) {
                            banners.clear();
                            bannerUrl.clear();
                            // An empty list still clears both lists, but setImagesUrl is not
                            // called, so the banner keeps whatever images it was showing.
                            if (body.size() != 0) {
                                banners.addAll(body);
                                for (int i = 0; i < body.size(); i++) {
                                    // URLs are added in the same order as banners, so a position
                                    // from the banner indexes both lists alike.
                                    bannerUrl.add(GetUpLoadType.getUrl(body.get(i).ImgAccessKey, 1, 640, 360));
                                }
                                help_banner.setImagesUrl(bannerUrl);
                                help_banner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Reads the banners field when clicked, so it always uses
                                        // the latest list.
                                        BannerClick.bannerOnClick(getActivity(), banners, position);
                                    }
                                });
                            }
                        }
                    }

                    // Failures are ignored; the banner and lists keep their earlier contents.
                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The login flag is read from the "artoken" preferences on each click, so a login made
        // elsewhere takes effect at once.
        boolean islogin = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin");
        // One Intent is shared by all cases; only the branches that start an activity set its
        // target.
        intent = new Intent();
        switch (v.getId()) {
            case R.id.help_add: {
                StatService.onEvent(getActivity(), "3005", "逛享家", 1);
                // help_add, help_cricle and help_mycricle need the login flag; help_hot,
                // help_moretribes and help_shangcheng open without it.
                if (islogin) {
                    intent.setClass(getActivity(), ShopingActivity.class);
                    startActivity(intent);
                } else {
                    StartLogin.Login(getActivity());
                }
                break;
            }
            case R.id.help_cricle: {
                StatService.onEvent(getActivity(), "3001", "逛友圈", 1);
                if (islogin) {
                    intent.setClass(getActivity(), FriendCircleActivity.class);
                    startActivity(intent);
                } else {
                    StartLogin.Login(getActivity());
                }
                break;
            }
            case R.id.help_hot: {
                StatService.onEvent(getActivity(), "3002", "热榜", 1);
                intent.setClass(getActivity(), HotListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.help_mycricle: {
                StatService.onEvent(getActivity(), "3003", "我的圈", 1);
                if (islogin) {
                    // Member id, nickname and image key come from the same preferences and are
                    // pushed into the user info cache before the conversation list opens.
                    String stringid = SharedPreferencesUtil.getString(getActivity(), "artoken", "memberId");
                    String stringname = SharedPreferencesUtil.getString(getActivity(), "artoken", "nickname");
                    String stringimage = SharedPreferencesUtil.getString(getActivity(), "artoken", "imgAccessKey");
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(stringid, stringname, Uri.parse(stringimage)));
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startConversationList(getActivity());

                } else {
                    StartLogin.Login(getActivity());
                }
                break;
            }
            case R.id.help_moretribes: {
                StatService.onEvent(getActivity(), "3004", "更多部落", 1);
                intent.setClass(getActivity(), OtherTribeActivity.class);
                // Passes an extra "type" of 1 to the tribe screen.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }
            case R.id.help_shangcheng: {
                StatService.onEvent(getActivity(), "3006", "逛发现商城", 1);
                intent.setClass(getActivity(), ShangChengActivity.class);
                // Passes DefaultValue.INDEX_QUGUANG to the store screen as the "web" extra.
                intent.putExtra("web", DefaultValue.INDEX_QUGUANG);
                startActivity(intent);
                break;
            }
            case R.id.help_banner: {
                // Opens the first banner only when banners are loaded; with an empty list, no
                // event is logged and nothing opens.
                if (banners.size() != 0) {
                    StatService.onEvent(getActivity(), "3007", "逛发现广告", 1);
                    BannerClick.bannerOnClick(getActivity(), banners, 0);
                }
                break;
            }
        }
    }
}
