/*
 * Shows today's sign-in reward and the streak details for the current member, and lets the member
 * sign in. initData asks the server for the sign-in status and fills the labels and the is flag. A
 * tap on the button sends a sign-in only while is is false. A successful reply sets the flag,
 * relabels the button and calls initSecondDetail to reload the numbers. Failed requests leave the
 * screen as it is.
 */
package com.lansavik.admin.mealtime.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.SignDetailsDto;
import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GetIntegralActivity extends BaseActivity {

    private LinearLayout getintegral_back;
    private TextView top_linear_title;
    private TextView qiandao_btu;
    private TextView qiandao_today_text;
    private TextView lianxu_qiandao_days;
    private TextView lianxu_qiandao_text;
    private MemberService memberService;

    /**
     * True once the server reports or confirms today's sign-in. It starts false, so a tap before
     * the first status reply arrives still sends a sign-in request.
     */
    private boolean is;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_get_integral);
        memberService = HttpService.Instances().create(MemberService.class);
        initView();
        initData();
    }

    private void initData() {
        memberService.issignin().enqueue(new Callback<SignDetailsDto>() {
            @Override
            public void onResponse(Response<SignDetailsDto> response, Retrofit retrofit) {
                SignDetailsDto body = response.body();
                if(body!=null){
                    // Rewards are shown with a leading plus, so an Integral of 5 reads "+5";
                    // NextDays is shown as a bare number.
                    qiandao_today_text.setText("+" + body.Integral);
                    lianxu_qiandao_days.setText(body.NextDays + "");
                    lianxu_qiandao_text.setText("+" + body.NextIntegral);
                    is = body.IsSignIn;
                    // The button reads "已签到" when the server says the member has signed in today
                    // and "签到" otherwise, matching the is flag set just above.
                    if (body.IsSignIn) {
                        qiandao_btu.setText("已签到");
                    } else {
                        qiandao_btu.setText("签到");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    //初始化
    private void initView() {
        getintegral_back = (LinearLayout) findViewById(R.id.top_linear_back);
        getintegral_back.setOnClickListener(this);
        top_linear_title = (TextView) findViewById(R.id.top_linear_title);
        top_linear_title.setText("赚饭团");
        qiandao_btu = (TextView) findViewById(R.id.qiandao_btu);
        qiandao_btu.setOnClickListener(this);
        qiandao_today_text = (TextView) findViewById(R.id.qiandao_today_text);
        lianxu_qiandao_days = (TextView) findViewById(R.id.lianxu_qiandao_days);
        lianxu_qiandao_text = (TextView) findViewById(R.id.lianxu_qiandao_text);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_linear_back:
                finish();
                break;
            case R.id.qiandao_btu:
                // Guarding on is keeps a member already known to be signed in from sending another
                // sign-in request.
                if(!is){
                    memberService.signin().enqueue(new Callback<BaseResult>() {
                        @Override
                        public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                            BaseResult body = response.body();
                            // State 0 is the only reply treated as success; any other state, or an
                            // empty body, leaves the flag and the label unchanged.
                            if(body!=null && body.State == 0){
                                is = true;
                                qiandao_btu.setText("已签到");
                                // The details are fetched again so the streak and next-reward
                                // labels reflect the new sign-in.
                                initSecondDetail();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the same request as initData but updates only the three numeric labels, leaving the
     * button text and the is flag to the caller.
     */
    private void initSecondDetail() {
        memberService.issignin().enqueue(new Callback<SignDetailsDto>() {
            @Override
            public void onResponse(Response<SignDetailsDto> response, Retrofit retrofit) {
                SignDetailsDto body = response.body();
                if(body!=null){
                    qiandao_today_text.setText("+" + body.Integral);
                    lianxu_qiandao_days.setText(body.NextDays + "");
                    lianxu_qiandao_text.setText("+" + body.NextIntegral);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
