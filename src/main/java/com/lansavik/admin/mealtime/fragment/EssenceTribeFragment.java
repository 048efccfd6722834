/*
 * Shows one tribe's page: a header with the tribe's details, a pull-to-refresh list of the tribe's
 * streams loaded 30 per page, a floating main button that reveals up to three action buttons, and
 * join or invite handling. onCreateView builds the Retrofit services, reads the tribe id and
 * registers a TRIBE_CHANGE receiver. onViewCreated then builds the list and header, and addHead
 * starts initHeadData. When the details arrive, they are cached in body and status, and only then
 * is initEssenceData asked for a page. joinTribe and the receiver both rewrite body, status and
 * the join button, so the header stays in step with changes broadcast from elsewhere.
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
import com.lansavik.admin.mealtime.adapter.NewTriebeAdapter;
import com.lansavik.admin.mealtime.adapter.SelectTribesAdapter;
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

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EssenceTribeFragment extends Fragment implements View.OnClickListener {
    /**
     * Its inner ListView carries headview as a header row and, once the last page is reached, the
     * inflate footer.
     */
    private com.handmark.pulltorefresh.library.PullToRefreshListView essencetribe_listview;
    /**
     * The adapter holds this same list, so clearing it or adding to it must be followed by
     * notifyAdpterdataChanged for the rows to change.
     */
    private List<TribeStreamsDto> list;
    private NewTriebeAdapter moudleAdapter;
    private ProgressDialog pd;
    private View headview;
    private ImageView tribehead_image;
    private ImageView tribehead_siyou;
    private TextView tribehead_add;
    private TextView tribehead_name;
    private TextView tribehead_description;
    private TextView tribehead_number;
    /**
     * The 1-based page asked of tribebests. Pull-up raises it only while isLoad is true, a failed
     * request can lower it again, and pull-down resets it to 1.
     */
    public int currentPage;
    private DisplayImageOptions options = Options.getListOptions();
    private RelativeLayout head_lable_re;
    private RecyclerView head_lable_gridview;
    private Handler handler;
    private TribeService tribeService;
    /**
     * Read once in onCreateView; every details, stream and join request uses this id.
     */
    private int tribeId;
    /**
     * Copy of body.Status read by the tribehead_add click; initHeadData, joinTribe and the
     * receiver keep it in step.
     */
    private int status;//status  3 代表已加入 1 为正在审核
    private ImageView main_button;
    private Retrofit instances;
    private RecipeService recipeService;
    /**
     * True only when the last page came back with a full 30 items, meaning another page may exist.
     */
    private boolean isLoad = false;
    /**
     * The latest tribe details. It is null until the first reply, and a reply with no body sets it
     * back to null.
     */
    private TribeDetailsDto body;
    /**
     * Tracks whether the main button's last toggle showed or hid the action buttons.
     */
    private boolean isVisiber = false;
    private ImageView button1;
    private ImageView button2;
    private ImageView button3;
    /**
     * The footer row, inflated once and reused. It is added when a short page ends the list and
     * removed on pull-down.
     */
    private View inflate;
    /**
     * Registered on the application context, so it must be unregistered explicitly; onDestroy does
     * this.
     */
    private TribeChangReceiver2 tribeChangReceiver2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personallayout, container, false);
        // The services are created here because onViewCreated hands recipeService and pd to the
        // adapter, and it runs after this method returns.
        instances = HttpService.Instances();
        recipeService = instances.create(RecipeService.class);
        tribeService = instances.create(TribeService.class);
        // All later requests use this one tribe id; a change in DataManager is not picked up until
        // the view is created again.
        tribeId = DataManager.getInstance(MealtimeApplication.getContext()).getTribeId();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DefaultValue.TRIBE_CHANGE);
        //建立广播接收器
        if (tribeChangReceiver2 != null) {
            MealtimeApplication.getContext().unregisterReceiver(tribeChangReceiver2);
        }
        tribeChangReceiver2 = new TribeChangReceiver2();
        //注册广播接收器
        MealtimeApplication.getContext().registerReceiver(tribeChangReceiver2, filter);
        //创建进度条对话框
        pd = CustomProgressDialog.ctor(getActivity(), R.style.progressdialog);
        pd.setCancelable(true);
        pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // All four buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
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

    private Dialog tribe_dialog;
    private ListView tribedialog_listview;

    /**
     * Opens a bottom dialog that lists tags and starts a screen for the tapped tag, passed as
     * "tagname". Type 2 opens DragingActivity. Types 3 and 5 both open EditRecipeActivity with
     * role "add" and differ only in the topic flag written to DataManager. Any other type shows
     * the list but does nothing on a tap.
     */
    private void initTribesDialog(final List<String> tribesList, final int type) {
        tribe_dialog = new Dialog(getActivity(), R.style.DialogStyleBottom);
        Window window = tribe_dialog.getWindow();
        window.setContentView(R.layout.tribedialog_layout);
        tribedialog_listview = (ListView) window.findViewById(R.id.tribedialog_listview);
        SelectTribesAdapter selectTribesAdapter = new SelectTribesAdapter(tribesList, getActivity());
        tribedialog_listview.setAdapter(selectTribesAdapter);
        tribe_dialog.show();
        tribedialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (type) {
                    case 2:
                        intent.setClass(getActivity(), DragingActivity.class).putExtra("tagname", tribesList.get(position));
                        tribe_dialog.dismiss();
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(getActivity(), EditRecipeActivity.class).putExtra("role", "add").putExtra("tagname", tribesList.get(position));
                        // The flag goes into the shared DataManager before the activity starts.
                        // Case 5 below is the same except that it writes true.
                        DataManager.getInstance(getActivity()).setIsTopic(false);
                        tribe_dialog.dismiss();
                        startActivity(intent);
                        break;
                    case 5:
                        intent.setClass(getActivity(), EditRecipeActivity.class).putExtra("role", "add").putExtra("tagname", tribesList.get(position));
                        DataManager.getInstance(getActivity()).setIsTopic(true);
                        tribe_dialog.dismiss();
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the main looper so that loadOlds ends the refresh on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        essencetribe_listview = (com.handmark.pulltorefresh.library.PullToRefreshListView) view.findViewById(R.id.essencetribe_listview);
        // BOTH allows pull-down and pull-up. It drops to PULL_FROM_START once a short page arrives
        // and is restored on pull-down.
        essencetribe_listview.setMode(PullToRefreshBase.Mode.BOTH);
        PulllistUpandDown.Listpull(essencetribe_listview, MealtimeApplication.getContext());
        list = new ArrayList<>();
        currentPage = 1;
        // The adapter gets the list by reference, which is why later code changes list and then
        // notifies the adapter.
        moudleAdapter = new NewTriebeAdapter(list, getActivity(), 1, pd, recipeService);
        // The header is added before setAdapter, since older ListView versions reject
        // addHeaderView once an adapter is set.
        addHead();
        essencetribe_listview.setAdapter(moudleAdapter);
        inflate = getActivity().getLayoutInflater().inflate(R.layout.myfooterview, null);
        essencetribe_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts over: empty rows, page 1, no footer. The header is then
                // reloaded, and it reloads page 1 of the streams.
                list.clear();
                notifyAdpterdataChanged();
                currentPage = 1;
                if (inflate != null) {
                    essencetribe_listview.getRefreshableView().removeFooterView(inflate);
                }
                // Page 1 is requested only from inside the details callback, so if the details
                // fail the list stays empty.
                initHeadData();
                // Ends the spinner after 500 ms whether or not the requests have finished.
                loadOlds();
                essencetribe_listview.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only fetches when the previous page was full. For example, with currentPage 2
                // and isLoad true this asks for page 3; otherwise the pull-up only stops the
                // spinner.
                if (isLoad) {
                    initEssenceData(++currentPage);
                }

                loadOlds();
            }
        });
    }

    /**
     * Builds the header row, binds its views and click targets, and starts the first details load.
     */
    private void addHead() {
        headview = getActivity().getLayoutInflater().inflate(R.layout.tribecenter_headview, null);
        essencetribe_listview.getRefreshableView().addHeaderView(headview);
        //头像
        tribehead_image = (ImageView) headview.findViewById(R.id.tribehead_image);
        tribehead_image.setOnClickListener(this);
        //私有标识
        tribehead_siyou = (ImageView) headview.findViewById(R.id.tribehead_siyou);
        //加入按钮
        tribehead_add = (TextView) headview.findViewById(R.id.tribehead_add);
        tribehead_add.setOnClickListener(this);
        //名字
        tribehead_name = (TextView) headview.findViewById(R.id.tribehead_name);
        //描述
        tribehead_description = (TextView) headview.findViewById(R.id.tribehead_description);
        //人数
        tribehead_number = (TextView) headview.findViewById(R.id.tribehead_number);
        head_lable_re = (RelativeLayout) headview.findViewById(R.id.head_lable_re);
        head_lable_re.setOnClickListener(this);
        head_lable_gridview = (RecyclerView) headview.findViewById(R.id.head_lable_gridview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // A horizontal LinearLayoutManager makes this RecyclerView scroll sideways even though its
        // id says grid.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        head_lable_gridview.setLayoutManager(linearLayoutManager);
        // This first load also brings the first stream page, through the details callback.
        initHeadData();
    }

    private void initHeadData() {
        // Fetches the tribe details, fills the header, stores body and status, then requests the
        // current stream page.
        tribeService.tribedetail(tribeId)
                .enqueue(new Callback<TribeDetailsDto>() {
                    @Override
                    public void onResponse(Response<TribeDetailsDto> response, Retrofit retrofit) {
                        // body is assigned before the null check, so a reply without a body clears
                        // the cached details.
                        body = response.body();
                        if (body != null) {
                            //头像
                            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(body.ImgAccessKey, 1, 150, 150), tribehead_image, options);
                            //名字
                            tribehead_name.setText(body.Name);
                            //私有公开标识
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
                            //摘要
                            tribehead_description.setText(body.Summary);
                            //加入按钮状态（冻结中-邀请-审核中-加入）
                            if (body.TribeStatus == 3) {
                                tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                                tribehead_add.setText("冻结中...");
                            } else if (body.Status == 3) {
                                tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                                tribehead_add.setText("邀请好友");
                            } else if (body.Status == 1) {
                                tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                                tribehead_add.setText(R.string.checking_now);
                            } else {
                                tribehead_add.setBackgroundResource(R.mipmap.addtribe);
                            }
                            //在线人数
                            tribehead_number.setText(body.OnlineCount + "");
                            //标签的展示
                            if (body.Funs != null) {
                                CenterGralleryAdapter centerGralleryAdapter =
                                        new CenterGralleryAdapter(body.Funs, getActivity());
                                head_lable_gridview.setAdapter(centerGralleryAdapter);
                                centerGralleryAdapter.setOnItemClickLitener(new CenterGralleryAdapter.OnItemClickLitener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The tapped position is not used; every label opens the
                                        // same FunFriendActivity.
                                        Intent intent = new Intent(getActivity(), FunFriendActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                            status = body.Status; //body的全局同步执行
                            // This is 1 on the first load and after a pull-down, so these calls
                            // always start from the first page.
                            initEssenceData(currentPage);
                        }
                    }

                    // On failure nothing changes, and no stream page is requested.
                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }

    /**
     * Requests one page of 30 streams with the fixed "1,2,3" argument, adds them to the list and
     * decides whether more pages can be loaded.
     */
    private void initEssenceData(final int page) {
        recipeService.tribebests(tribeId, "1,2,3", 30, page)
                .enqueue(new Callback<List<TribeStreamsDto>>() {
                    @Override
                    public void onResponse(Response<List<TribeStreamsDto>> response, Retrofit retrofit) {
                        List<TribeStreamsDto> body = response.body();
                        if (body != null) {
                            int size = body.size();
                            if (size != 0)
                                list.addAll(body);
                            // A short page counts as the last one. For example, 30 items set
                            // isLoad so the next pull-up asks for page + 1, while 12 or 0 items
                            // add the footer and leave only pull-down.
                            if (size < 30) {
                                isLoad = false;
                                stopRefresh();
                                if (inflate != null) {
                                    essencetribe_listview.getRefreshableView().addFooterView(inflate);
                                    essencetribe_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            } else {
                                isLoad = true;
                            }
                            // This runs even when the page was empty, since a pull-down may have
                            // cleared the list before this reply.
                            notifyAdpterdataChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Undoes the pull-up increment only if this is still the current page. For
                        // example, a failed page 3 sets currentPage back to 2, so the next pull-up
                        // asks for 3 again. A failed page 1, or a page made stale by a pull-down,
                        // changes nothing.
                        if (page > 1 && page == currentPage) {
                            currentPage = page - 1;
                        }
                    }
                });
    }

    /**
     * Ends the refresh animation after a fixed 500 ms delay posted to the main-looper handler.
     */
    protected void loadOlds() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 500);
    }

    /**
     * Guarded because the adapter exists only after onViewCreated.
     */
    private void notifyAdpterdataChanged() {
        if (moudleAdapter != null) {
            moudleAdapter.notifyDataSetChanged();
        }
    }

    protected void stopRefresh() {
        essencetribe_listview.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // Both flags come from the "artoken" preferences; login gates most actions below, and bigv
        // chooses which action buttons appear.
        boolean login = SharedPreferencesUtil.getBoolean(MealtimeApplication.getContext(), "artoken", "islogin");
        boolean bigv = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "isbigv");
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.button1:
                // body is null until the tribe details load, or after a refresh got none. An
                // empty tag list opens no dialog.
                if (body != null && body.Tags.size() != 0)
                    initTribesDialog(body.Tags, 2);
                break;
            case R.id.button2:
                if (body != null && body.Tags.size() != 0)
                    initTribesDialog(body.Tags, 3);
                break;
            case R.id.button3:
                if (body != null && body.Tags.size() != 0)
                    initTribesDialog(body.Tags, 5);
                break;
            case R.id.main_button:
                // The animation plays on every tap, even when the user is not logged in.
                AnimationTuils.initAimi(main_button);
                if (login) {
                    // Only members, with Status 3, can toggle the action buttons; anyone else gets
                    // the join prompt.
                    if (body != null && body.Status == 3) {
                        if (isVisiber) {
                            button1.setVisibility(View.GONE);
                            button2.setVisibility(View.GONE);
                            button3.setVisibility(View.GONE);

                            isVisiber = false;
                        } else {
                            // Button3 is shown to every member. A bigv user also gets button2,
                            // plus button1 only when IsCate is set; for example, bigv with IsCate
                            // false shows buttons 2 and 3.
                            if (bigv) {
                                button2.setVisibility(View.VISIBLE);
                                if (body.IsCate) {
                                    button1.setVisibility(View.VISIBLE);
                                } else {
                                    button1.setVisibility(View.GONE);
                                }

                            } else {
                                button1.setVisibility(View.GONE);
                                button2.setVisibility(View.GONE);
                            }
                            button3.setVisibility(View.VISIBLE);
                            isVisiber = true;
                        }
                    } else {
                        // Shown when body is missing or the user is not a member; the positive
                        // button sends the join request, and the negative one only closes the
                        // dialog.
                        new AlertIosDialog(getActivity()).builder(R.style.AlertDialogStyle).setMsg("您尚未加入当前部落").
                                setPositiveButton("立即加入", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        joinTribe(tribeId);
                                    }
                                }).setNegativeButton("本宫知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                } else {
                    StartLogin.Login(getActivity());
                }


                break;
            case R.id.tribehead_image:
                if (login) {
                    // The whole details object is passed on as a Serializable extra; nothing
                    // happens until body has loaded.
                    if (body != null) {
                        intent.setClass(getActivity(), TribeManagerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tribedetail", body);
                        intent.putExtras(bundle);
                        ActivityCollector.addActivity(getActivity());
                        startActivity(intent);
                    }
                } else {
                    StartLogin.Login(getActivity());
                }
                break;
            case R.id.tribehead_add:
                if (login) {
                    // Taps on a frozen tribe, TribeStatus 3, do nothing. A member opens the invite
                    // screen; any other status, including 1, sends a join request.
                    if (body != null && body.TribeStatus != 3) {
                        if (status == 3) {
                            //跳邀请界面
                            intent.setClass(getActivity(), HelpInviteActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("shareTribe", body);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            joinTribe(tribeId);
                        }
                    }
                } else {
                    StartLogin.Login(getActivity());
                }
                break;
            case R.id.head_lable_re:
                intent.setClass(getActivity(), FunFriendActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the join request, broadcasts the returned State under TRIBE_CHANGE, and updates
     * status, body and the join button. This fragment's own receiver also gets the broadcast and
     * applies the same update again.
     */
    private void joinTribe(final int tribeid) {

        tribeService.join(tribeid).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                BaseResult basebody = response.body();
                if (basebody != null) {
                    final int state = basebody.State;
                    Intent intent = new Intent();
                    intent.setAction(DefaultValue.TRIBE_CHANGE);
                    intent.putExtra("tribechange", "tribechangstate");
                    intent.putExtra("state", basebody.State);
                    // The broadcast is sent for every reply with a body, even when State matches
                    // none of the cases below.
                    MealtimeApplication.getContext().sendBroadcast(intent);
                    // States 0 and 10 both mark the user as a member, and 11 marks the request as
                    // under review; any other state leaves the header unchanged.
                    if (state == 0) {
                        status = 3;
                        // The cached body is updated only once it has loaded.
                        if (body != null) body.Status = 3;
                        tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                        tribehead_add.setText("邀请好友");
                    }
                    if (state == 10) {
                        status = 3;
                        if (body != null) body.Status = 3;
                        tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                        tribehead_add.setText("邀请好友");
                    }
                    if (state == 11) {
                        status = 1;
                        if (body != null) body.Status = 1;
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
        // Pairs with the registration in onCreateView; the receiver stays registered while the
        // view itself is torn down and rebuilt.
        MealtimeApplication.getContext().unregisterReceiver(tribeChangReceiver2);

    }

    /**
     * Applies TRIBE_CHANGE broadcasts to the header and to the cached body, keyed by the
     * "tribechange" extra: image, summary or join state.
     */
    class TribeChangReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String datachange = intent.getStringExtra("tribechange");
            if ("tribechangimage".equals(datachange)) {
                String imagekey = intent.getStringExtra("imagekey");
                //更新UI
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(imagekey, 1, 150, 150), tribehead_image, options);
                // The cached body is updated along with the UI, so the TribeManagerActivity and
                // HelpInviteActivity screens later get the new value, once body has loaded.
                if (body != null) body.ImgAccessKey = imagekey;
            }
            if ("tribechangsummary".equals(datachange)) {
                String summary = intent.getStringExtra("summary");
                //更新UI
                tribehead_description.setText(summary);
                if (body != null) body.Summary = summary;
            }
            if ("tribechangstate".equals(datachange)) {
                // 100 is the fallback when the extra is missing, and such broadcasts are ignored;
                // the state values then map to status as in joinTribe.
                final int state = intent.getIntExtra("state", 100);
                if (state != 100) {
                    if (state == 0) {
                        status = 3;
                        if (body != null) body.Status = 3;
                        tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                        tribehead_add.setText("邀请好友");
                    }
                    if (state == 10) {
                        status = 3;
                        if (body != null) body.Status = 3;
                        tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                        tribehead_add.setText("邀请好友");
                    }
                    if (state == 11) {
                        status = 1;
                        if (body != null) body.Status = 1;
                        tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                        tribehead_add.setText(R.string.checking_now);
                    }
                }
            }
        }
    }
}
