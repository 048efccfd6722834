/*
 * Lets the user top up an account balance by picking an amount and a payment method, then placing
 * a WeChat or Alipay order. setContentView builds the two payment entries, creates the Retrofit
 * services and the WeChat API, and binds the views. It then starts two async requests: one fills
 * the balance label, the other builds the amount grid and the parallel label and amount arrays.
 * Grid and list taps update rechange_total_money and type, and the confirm button reads both back
 * to choose which order endpoint to call. The Alipay result travels from a worker thread to the
 * shared Handler, which shows the outcome as a toast.
 */
package com.lansavik.admin.mealtime.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.CheckMoneyAdapter;
import com.lansavik.admin.mealtime.adapter.PayAdapter;
import com.lansavik.admin.mealtime.entity.Entity;
import com.lansavik.admin.mealtime.entity.Service.AlipayCommitResult;
import com.lansavik.admin.mealtime.entity.Service.CommonConfig;
import com.lansavik.admin.mealtime.entity.Service.MemberStatusDto;
import com.lansavik.admin.mealtime.entity.Service.OrderModel;
import com.lansavik.admin.mealtime.entity.Service.WeixinCommitResult;
import com.lansavik.admin.mealtime.services.common.CommonService;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.services.payment.PaymentService;
import com.lansavik.admin.mealtime.tool.MyListView;
import com.lansavik.admin.mealtime.tool.PayResult;
import com.lansavik.admin.mealtime.tool.SharedPreferencesUtil;
import com.lansavik.admin.mealtime.tool.ShouyeGridView;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 充值Activity
 */
public class RechangeActivity extends BaseActivity {

    private LinearLayout top_linear_back;
    private TextView top_linear_title;

    /**
     * 账户余额
     */
    private TextView rechange_money;

    /**
     * 当前账户
     */
    private TextView rechange_nickname;

    /**
     * 充值面值
     */
    private ShouyeGridView rechange_check;

    /**
     * 支付
     */
    private MyListView rechange_check_payfor;

    /**
     * 确定
     */
    private TextView rechange_sure;

    /**
     * 共计几个现金
     */
    private TextView rechange_total_money;


    /**
     * Payment-method rows shown by PayAdapter. Position 0 is WeChat with type 1 and position 1 is
     * Alipay with type 2, and the isChecked flags on these entries decide which row looks
     * selected.
     */
    private List<Entity> list = new ArrayList<>();

    /**
     * 支付方式
     */
    private PayAdapter payAdapter;

    /**
     * 充值金额
     */
    private CheckMoneyAdapter checkmoneyadapter;

    /**
     * Parallel arrays filled from the RechargeOptions config, so a label and its amount share an
     * index. One extra last slot holds the "其他数量" entry, whose amount is 0.
     */
    private String[] checkMoney;
    private Integer[] intMoney;

    /**
     * Sends the PayReq built from the server's WeChat order reply.
     */
    private IWXAPI api;

    private Retrofit instances;
    private MemberService memberService;
    private CommonService commonService;
    private PaymentService paymentService;


    /**
     * 1 表示微信支付，2 表示支付宝
     */
    private int type = 1;

    @Override
    public void setContentView() {
        // The layout must be set before findviews looks up views. findviews must run before the
        // requests below, since their callbacks write to those views.
        setContentView(R.layout.activity_rechange);

        // Both entries are added before PayAdapter is built, so the adapter is created with two
        // rows.
        Entity entity = new Entity();
        entity.setName("微信支付");
        entity.setType(1);
        list.add(entity);

        Entity entity2 = new Entity();
        entity2.setName("支付宝");
        entity2.setType(2);
        list.add(entity2);

        //初始化
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        commonService = instances.create(CommonService.class);
        paymentService = instances.create(PaymentService.class);

        //微信支付
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");

        findviews();

        //查询会员状态
        memberService.status().enqueue(new Callback<MemberStatusDto>() {

            @Override
            public void onResponse(Response<MemberStatusDto> response, Retrofit retrofit) {
                // A null body leaves the balance label as laid out. Otherwise the double is shown
                // as is, e.g. 12.5 becomes "账户余额：12.5 饭票".
                MemberStatusDto memberstatusdto = response.body();
                if (memberstatusdto != null) {
                    double idealmoney = memberstatusdto.IdealMoney;
                    rechange_money.setText("账户余额：" + idealmoney + " 饭票");
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

        //金额选择
        commonService.commonconfig("RechargeOptions").enqueue(new Callback<List<CommonConfig>>() {

            @Override
            public void onResponse(Response<List<CommonConfig>> response, Retrofit retrofit) {
                List<CommonConfig> CommonConfigs = response.body();
                if (CommonConfigs != null) {
                    int size = CommonConfigs.size();
                    if (size != 0) {
                        // The arrays get one slot more than the config list, e.g. three options
                        // give length 4, with indexes 0–2 from the server and index 3 set to
                        // "其他数量" with amount 0. A null or empty list leaves both arrays null and
                        // the grid without an adapter.
                        checkMoney = new String[size + 1];
                        intMoney = new Integer[size + 1];
                        for (int i = 0; i < size; i++) {
                            checkMoney[i] = CommonConfigs.get(i).Title;
                            intMoney[i] = CommonConfigs.get(i).IdealMoney;
                        }
                        checkMoney[size] = "其他数量";
                        intMoney[size] = 0;

                        // The adapter is handed the handler, so a what-0 message sent through it
                        // can push a custom amount into the total.
                        checkmoneyadapter = new CheckMoneyAdapter(checkMoney, RechangeActivity.this, hanlder);
                        // Preselects the first option and shows its amount as a float string, e.g.
                        // 50 becomes "50.0"; the confirm button later parses this text back.
                        checkmoneyadapter.setSeclection(0);
                        rechange_check.setAdapter(checkmoneyadapter);

                        rechange_total_money.setText("" + (float) intMoney[0].intValue());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });

        payAdapter = new PayAdapter(list, RechangeActivity.this);
        rechange_check_payfor.setAdapter(payAdapter);

        // Checking entry 0 matches the initial type of 1, so the visible selection and the order
        // route agree from the start.
        list.get(0).setIsChecked(true);/*默认为微信支付*/
        payAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the views and attaches listeners. The grid listener uses checkmoneyadapter,
     * checkMoney and intMoney, which exist only after the RechargeOptions reply has filled them.
     */
    private void findviews() {
        //back
        top_linear_back = (LinearLayout) findViewById(R.id.top_linear_back);
        top_linear_back.setOnClickListener(this);

        //title
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("充值");

        //nickname
        rechange_nickname = (TextView) findViewById(R.id.rechange_nickname);
        // Reads the nickname from SharedPreferences and shows it as the current account.
        String nickname = SharedPreferencesUtil.getString(RechangeActivity.this, "artoken", "nickname");
        rechange_nickname.setText("当前帐户：" + nickname);

        //rechange_money
        rechange_money = (TextView) findViewById(R.id.rechange_money);

        //共计
        rechange_total_money = (TextView) findViewById(R.id.rechange_total_money);
        // Seeded with "0" so the confirm button still parses a number, and shows the "请选择金额"
        // toast, if pressed before any amount is set.
        rechange_total_money.setText("0");

        //充值金额
        rechange_check = (ShouyeGridView) findViewById(R.id.rechange_check);
        rechange_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkmoneyadapter.setSeclection(position);
                checkmoneyadapter.notifyDataSetChanged();

                // The last grid slot is the "其他数量" entry. Tapping it highlights it but keeps the
                // current total, so a different amount can only arrive through the handler's
                // what-0 case.
                if (position != checkMoney.length - 1) {
                    rechange_total_money.setText("" + (float) intMoney[position].intValue());
                }
            }
        });

        //支付
        rechange_check_payfor = (MyListView) findViewById(R.id.rechange_check_payfor);
        rechange_check_payfor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped entry is checked and type follows it, so tapping the row that
                // is already checked keeps the current selection.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIsChecked(i == position);
                }
                // type is copied from the tapped entry, so it stays 1 or 2 as set in
                // setContentView.
                type = list.get(position).getType();
                payAdapter.notifyDataSetChanged();
            }
        });

        rechange_sure = (TextView) findViewById(R.id.rechange_sure);
        rechange_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;

            case R.id.rechange_sure:
                // The amount is read back from the displayed text, e.g. "50.0" parses to 50.0f. A
                // value of 0 means nothing has been chosen.
                String totalmoney = rechange_total_money.getText().toString().trim();
                float money = Float.valueOf(totalmoney);
                if (money != 0) {
                    // type 1 places a WeChat order; any other value goes to Alipay.
                    if (type == 1) {
                        OrderModel orderModel = new OrderModel();
                        orderModel.Money = money;
                        paymentService.weixinorder(orderModel).enqueue(new Callback<WeixinCommitResult>() {
                            @Override
                            public void onResponse(Response<WeixinCommitResult> response, Retrofit retrofit) {
                                WeixinCommitResult weixincommitresult = response.body();
                                if (weixincommitresult != null) {
                                    // The PayReq takes the partner id, prepay id, nonce, timestamp
                                    // and signature from the server reply; the timestamp is
                                    // converted because PayReq holds it as a string. A null body
                                    // sends nothing.
                                    PayReq req = new PayReq();
                                    req.appId = "YOUR_WX_APP_ID";
                                    req.partnerId = weixincommitresult.PartnerId;
                                    req.prepayId = weixincommitresult.PrepayId;
                                    req.nonceStr = weixincommitresult.NonceStr;
                                    req.timeStamp = String.valueOf(weixincommitresult.Timestamp);
                                    req.packageValue = "Sign=WXPay";
                                    req.sign = weixincommitresult.Signature;
                                    req.extData = "app data";
                                    api.sendReq(req);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    } else {
                        OrderModel orderModel = new OrderModel();
                        orderModel.Money = money;
                        paymentService.alipay(orderModel).enqueue(new Callback<AlipayCommitResult>() {

                            @Override
                            public void onResponse(Response<AlipayCommitResult> response, Retrofit retrofit) {
                                AlipayCommitResult alipayCommitResult = response.body();
                                if (alipayCommitResult != null) {
                                    // The server's Parameters string is passed unchanged to
                                    // PayTask as the order info.
                                    final String payInfo = alipayCommitResult.Parameters;
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(RechangeActivity.this);
                                            // 调用支付接口，获取支付结果
                                            String result = alipay.pay(payInfo, true);

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            hanlder.sendMessage(msg);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                } else {
                    Toast.makeText(this, "请选择金额", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The handler was created on the UI thread, so the label updates and toasts here run there.
     * what 0 sets the total from arg1, e.g. arg1 75 shows "75.0". SDK_PAY_FLAG parses the Alipay
     * result string.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Handler hanlder = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int money = msg.arg1;
                    rechange_total_money.setText("" + (float) money);
                    break;
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RechangeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 8000 gets its own toast saying the result is still being confirmed,
                        // separate from the failure case.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RechangeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(RechangeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
