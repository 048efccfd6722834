/*
 * Shows one tribe's page: a header with the tribe's details and a pull-to-refresh list of the
 * tribe's stream items, loaded in pages of 30, plus a floating menu for posting under the tribe's
 * tags. The tribe id is read once from DataManager when the view is created. The detail request
 * fills the header and caches the result in body and status, and only a non-null detail response
 * requests a page of items. Header and menu clicks read body and status to choose between login,
 * joining, inviting and managing. Joining sends a TRIBE_CHANGE broadcast, and the inner receiver
 * applies that broadcast and other tribe edits to the header and to body.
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

/**
 * Setup runs in two steps: onCreateView creates the services, the receiver, the progress dialog
 * and the menu buttons, then onViewCreated builds the list, adds the header and starts the first
 * load.
 */
public class NewTribeFragment extends Fragment implements View.OnClickListener {

    private Handler handler;
    /**
     * Shared by reference with moudleAdapter, so it is cleared and appended in place and then
     * followed by notifyAdpterdataChanged.
     */
    private List<TribeStreamsDto> list;
    private NewTriebeAdapter moudleAdapter;
    /**
     * Last page requested, starting at 1; it is incremented before a pull-up request and stepped
     * back by one if that request fails.
     */
    public int currentPage;
    private PullToRefreshListView newtribe_listview;
    /**
     * Footer view, inflated once, attached when a short page shows the end of the stream and
     * detached on pull-down.
     */
    private View inflate;
    private View headview;
    private TextView tribehead_number;
    private TextView tribehead_name;
    private TextView tribehead_description;
    private TextView tribehead_add;
    private ImageView tribehead_image;
    private ImageView tribehead_siyou;
    private RecyclerView head_lable_gridview;
    private RelativeLayout head_lable_re;
    private DisplayImageOptions options = Options.getListOptions();
    /**
     * True only when the last page came back with exactly 30 or more items, which lets a pull-up
     * request the next page.
     */
    private boolean isLoad = false;
    private TribeChangReceiver1 tribeChangReceiver1;
    private Retrofit instances;
    private RecipeService recipeService;
    private TribeService tribeService;
    /**
     * Last non-null detail response; it stays null until one arrives, and joinTribe and the
     * receiver write into it afterwards.
     */
    private TribeDetailsDto body;
    private int tribeId;
    /**
     * Copy of body.Status that tribehead_add reads to choose between inviting and joining;
     * joinTribe and the receiver keep it in step with body.
     */
    private int status;
    private ProgressDialog pd;
    private ListView tribedialog_listview;
    private Dialog tribe_dialog;
    private ImageView main_button;
    private ImageView button1;
    private ImageView button2;
    private ImageView button3;
    /**
     * Whether the three menu buttons are currently expanded, toggled by main_button.
     */
    private boolean isVisiber = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personmain_stream, container, false);
        instances = HttpService.Instances();
        recipeService = instances.create(RecipeService.class);
        tribeService = instances.create(TribeService.class);
        // Read only here, so this fragment keeps showing the same tribe until its view is created
        // again.
        tribeId = DataManager.getInstance(MealtimeApplication.getContext()).getTribeId();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DefaultValue.TRIBE_CHANGE);
        if (tribeChangReceiver1 != null) {
            MealtimeApplication.getContext().unregisterReceiver(tribeChangReceiver1);
        }
        tribeChangReceiver1 = new TribeChangReceiver1();
        // This is registered on the application context in onCreateView and unregistered in
        // onDestroy. If the view is recreated, the previous receiver is unregistered before the
        // new one replaces the field.
        MealtimeApplication.getContext().registerReceiver(tribeChangReceiver1, filter);
        // The dialog is handed to NewTriebeAdapter in onViewCreated; it can be cancelled by the
        // user and does not dim the screen behind it.
        pd = CustomProgressDialog.ctor(getActivity(), R.style.progressdialog);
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

    /**
     * Builds a bottom dialog listing the tribe tags. type selects the action: 2 opens
     * DragingActivity with the chosen tag, 3 starts a recipe with that tag, and 5 starts a
     * topic with that tag. Any other type only lists the tags.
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
                // A type with no case, such as 4, leaves the dialog open and starts nothing when a
                // tag is tapped.
                switch (type) {
                    case 2:
                        // The tapped tag's text is passed under "tagname".
                        intent.setClass(getActivity(), DragingActivity.class).putExtra("tagname", tribesList.get(position));
                        tribe_dialog.dismiss();
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(getActivity(), EditRecipeActivity.class).
                                putExtra("role", "add").
                                putExtra("tagname", tribesList.get(position));
                        // Cases 3 and 5 send the same extras and differ only in the topic flag
                        // written to DataManager before EditRecipeActivity starts.
                        DataManager.getInstance(getActivity()).setIsTopic(false);
                        tribe_dialog.dismiss();
                        startActivity(intent);
                        break;
                    case 5:
                        intent.setClass(getActivity(), EditRecipeActivity.class).
                                putExtra("role", "add").
                                putExtra("tagname", tribesList.get(position));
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
        // Bound to the main looper so the delayed stopRefresh in loadOlds touches the list on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());
        newtribe_listview = (PullToRefreshListView) view.findViewById(R.id.newtribe_listview);
        // Both pull directions start enabled; a short page later limits this to pull-down only.
        newtribe_listview.setMode(PullToRefreshBase.Mode.BOTH);
        PulllistUpandDown.Listpull(newtribe_listview, MealtimeApplication.getContext());
        list = new ArrayList<>();
        currentPage = 1;
        // The adapter is created before addHead so it exists when setAdapter runs right after the
        // header is added.
        moudleAdapter = new NewTriebeAdapter(list, getActivity(), 1, pd, recipeService);
        // ListView on older Android versions accepts header views only before setAdapter, so
        // addHead must stay ahead of the next line; addHead also sends the first detail request.
        addHead();
        newtribe_listview.setAdapter(moudleAdapter);
        inflate = getActivity().getLayoutInflater().inflate(R.layout.myfooterview, null);
        newtribe_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down empties the list and resets to page 1; the items come back through
                // initHeadData, whose response loads page 1 again.
                list.clear();
                notifyAdpterdataChanged();
                currentPage = 1;
                if (null != inflate) {
                    newtribe_listview.getRefreshableView().removeFooterView(inflate);
                }
                initHeadData();
                loadOlds();
                // Re-enables pull-up, which a previous short page may have turned off.
                newtribe_listview.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With isLoad false only the 500 ms timer runs, so the indicator stops without a
                // request; with currentPage 2 and isLoad true, page 3 is requested.
                if (isLoad) {
                    initNewsData(++currentPage);
                }
                loadOlds();
            }
        });
    }

    private void addHead() {
        headview = getActivity().getLayoutInflater().inflate(R.layout.tribecenter_headview, null);
        newtribe_listview.getRefreshableView().addHeaderView(headview); // 先addHead再加载一次数据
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
        head_lable_gridview.setLayoutManager(linearLayoutManager);
        initHeadData();
    }

    /**
     * Requests the tribe details, fills the header from them and then chains initNewsData, so each
     * pull-down refreshes the header before reloading items.
     */
    private void initHeadData() {
        tribeService.tribedetail(tribeId).enqueue(new Callback<TribeDetailsDto>() {
            @Override
            public void onResponse(Response<TribeDetailsDto> response, Retrofit retrofit) {
                body = response.body();
                if (body != null) {
                    // The image key is turned into a 150x150 URL through GetUpLoadType.
                    ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(body.ImgAccessKey, 1, 150, 150), tribehead_image, options);
                    tribehead_name.setText(body.Name);
                    // The private-tribe icon is shown only when TribeStatus is 2; values 1 and 3
                    // hide it, and any other value leaves its visibility as it was.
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
                    // TribeStatus 3 takes priority over Status; otherwise Status 3 shows the
                    // invite text, Status 1 shows the checking text, and any other Status shows
                    // the join background and leaves the text unchanged.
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
                    // OnlineCount is turned into text by string concatenation, since a bare int
                    // would be taken as a resource id.
                    tribehead_number.setText(body.OnlineCount + "");
                    // With no Funs list, the gallery keeps whatever adapter it already had.
                    if (body.Funs != null) {
                        CenterGralleryAdapter centerGralleryAdapter = new CenterGralleryAdapter(body.Funs, getActivity());
                        head_lable_gridview.setAdapter(centerGralleryAdapter);
                        centerGralleryAdapter.setOnItemClickLitener(new CenterGralleryAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // body is read at click time, so this uses whatever detail
                                // response is cached when the item is tapped.
                                if (body.Funs.size() != 0) {
                                    Intent intent = new Intent(getActivity(), FunFriendActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    // status is refreshed from every non-null detail response, replacing any value
                    // that joinTribe or the receiver set.
                    status = body.Status;
                    // currentPage is 1 here after a pull-down and on first load, so this requests
                    // the first page.
                    initNewsData(currentPage); //返回一次值后就加载数据
                }
            }

            // On failure the header keeps its old content and no items are requested; a pull-down
            // indicator is still stopped by loadOlds.
            @Override
            public void onFailure(Throwable t) {

            }
        });

    }


    private void initNewsData(final int page) {
        // Asks for up to 30 items of the given page; the 30 here must match the page-size check
        // below.
        recipeService.tribebests(tribeId, "5", 30, page).enqueue(new Callback<List<TribeStreamsDto>>() {
            @Override
            public void onResponse(Response<List<TribeStreamsDto>> response, Retrofit retrofit) {
                List<TribeStreamsDto> body = response.body();
                if (body != null) {
                    int size = body.size();
                    if (size != 0) {
                        // New items are appended after the pages already shown.
                        list.addAll(body);
                    }
                    // A full page of 30 sets isLoad and keeps pull-up open; a page of 12, or an
                    // empty one, marks the end, stops the indicator and attaches the footer.
                    if (size < 30) {//小于指定数就不再加载了
                        isLoad = false;
                        stopRefresh();
                        if (null != inflate) {
                            newtribe_listview.getRefreshableView().addFooterView(inflate);
                            // Switching to PULL_FROM_START disables pull-up until the next
                            // pull-down sets Mode.BOTH again.
                            newtribe_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        isLoad = true;
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Only the newest request steps back: if page 3 fails while currentPage is 3,
                // currentPage becomes 2 so the next pull-up asks for page 3 again; page 1 is never
                // stepped back.
                if (page > 1 && page == currentPage) {
                    currentPage = page - 1;
                }
            }
        });
    }

    /**
     * Stops the refresh indicator after a fixed 500 ms, whether or not the network request has
     * finished.
     */
    protected void loadOlds() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 500);
    }

    private void notifyAdpterdataChanged() {
        if (null != moudleAdapter) {
            moudleAdapter.notifyDataSetChanged();
        }
    }

    protected void stopRefresh() {
        // Ends whichever pull indicator is showing on the list.
        newtribe_listview.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // Both flags are read from the "artoken" preferences on every click.
        boolean login = SharedPreferencesUtil.getBoolean(MealtimeApplication.getContext(), "artoken", "islogin");
        boolean bigv = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "isbigv");
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.button1:
                // body may be null here if a later detail response came back empty, so it is
                // checked before Tags is read. The buttons only become
                // visible through main_button, which checks body first.
                if (body != null && body.Tags.size() != 0) {
                    initTribesDialog(body.Tags, 2);
                }
                break;
            case R.id.button2:
                if (body != null && body.Tags.size() != 0) {
                    initTribesDialog(body.Tags, 3);
                }
                break;
            case R.id.button3:
                if (body != null && body.Tags.size() != 0) {
                    initTribesDialog(body.Tags, 5);
                }
                break;
            case R.id.main_button:
                // The animation plays on every tap, before the login check.
                AnimationTuils.initAimi(main_button);
                if (login) {
                    // Only a member, with Status 3, can open the menu; anyone else, including a
                    // tap before the details load, gets the join prompt.
                    if (body!=null&&body.Status == 3) {
                        if (isVisiber) {
                            button1.setVisibility(View.GONE);
                            button2.setVisibility(View.GONE);
                            button3.setVisibility(View.GONE);
                            isVisiber = false;
                        } else {
                            // With bigv true and IsCate false, buttons 2 and 3 show and button 1
                            // stays hidden; without bigv only button 3 shows.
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
                        new AlertIosDialog(getActivity()).builder(R.style.AlertDialogStyle).
                                setMsg("您尚未加入当前部落").
                                setPositiveButton("立即加入", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Joining from the prompt uses the same request as the
                                        // header's join button.
                                        joinTribe(tribeId);
                                    }
                                }).
                                setNegativeButton("本宫知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                } else {
                    // Without login no menu or prompt appears, only the login screen.
                    StartLogin.Login(getActivity());
                }
                break;
            case R.id.tribehead_image:
                if (login) {
                    // The whole cached detail object is passed to TribeManagerActivity as a
                    // Serializable extra.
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
                    // TribeStatus 3 turns the button into a status label, so a tap on it does
                    // nothing.
                    if (body != null && body.TribeStatus != 3) {//如果自己的部落被冻结，add会变为冻结中,不执行任何动作
                        // This reads the status field rather than body.Status; joinTribe and the
                        // receiver keep the two equal.
                        if (status == 3) {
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
                // Opens the friend list with no login check, unlike the other header actions.
                intent.setClass(getActivity(), FunFriendActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends a join request and maps the returned State onto the header: 0 and 10 make the user a
     * member with status 3, and 11 marks the request as awaiting review with status 1.
     */
    private void joinTribe(int tribeid) {
        tribeService.join(tribeid).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                BaseResult basebody = response.body();
                if (basebody != null) {
                    // Any other State sends the broadcast but leaves status, body and the header
                    // unchanged.
                    int state = basebody.State;
                    Intent intent = new Intent();
                    intent.setAction(DefaultValue.TRIBE_CHANGE);
                    intent.putExtra("tribechange", "tribechangstate");
                    // This fragment's own receiver also gets this broadcast and applies the same
                    // state mapping a second time, with the same result.
                    intent.putExtra("state", basebody.State); //发送state数值表示加入成功后，刷新数据
                    // The application context is used because getActivity() is null if the
                    // fragment was detached before the response arrived.
                    MealtimeApplication.getContext().sendBroadcast(intent);
                    // The header changes here at once instead of waiting for the broadcast to be
                    // delivered.
                    if (state == 0) {
                        status = 3;
                        // The cached body is updated only once it has loaded.
                        if (body != null) body.Status = 3;
                        tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                        tribehead_add.setText("邀请好友");
                    }
                    if (state == 10) {
                        status = 3;   //邀请好友
                        if (body != null) body.Status = 3;
                        tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                        tribehead_add.setText("邀请好友");

                    }
                    if (state == 11) { //待审核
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

    //广播

    class TribeChangReceiver1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every receiver action below writes into body once a detail response has set it.
            String datachange = intent.getStringExtra("tribechange");
            if ("tribechangimage".equals(datachange)) {
                String imagekey = intent.getStringExtra("imagekey");
                // The new image uses the same 150x150 URL form as initHeadData.
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(imagekey, 1, 150, 150), tribehead_image, options);
                if (body != null) body.ImgAccessKey = imagekey;
            }
            if ("tribechangsummary".equals(datachange)) {
                String summary = intent.getStringExtra("summary");
                tribehead_description.setText(summary);
                if (body != null) body.Summary = summary;
            }
            if ("tribechangstate".equals(datachange)) {
                // 100 serves as a marker for a missing "state" extra, so such a broadcast changes
                // nothing.
                int state = intent.getIntExtra("state", 100); //发送state数值表示加入成功后，刷新数据
                if (state != 100) {
                    // Same mapping as in joinTribe: 0 and 10 give status 3 with the invite text,
                    // 11 gives status 1 with the checking text.
                    if (state == 0) {
                        status = 3;
                        if (body != null) body.Status = 3;
                        tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                        tribehead_add.setText("邀请好友");
                    }
                    if (state == 10) {
                        status = 3;   //邀请好友
                        if (body != null) body.Status = 3;
                        tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                        tribehead_add.setText("邀请好友");
                    }
                    if (state == 11) { //待审核
                        status = 1;
                        if (body != null) body.Status = 1;
                        tribehead_add.setBackgroundResource(R.mipmap.tribe_invite);
                        tribehead_add.setText(R.string.checking_now);
                    }
                }
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MealtimeApplication.getContext().unregisterReceiver(tribeChangReceiver1);
    }
}
