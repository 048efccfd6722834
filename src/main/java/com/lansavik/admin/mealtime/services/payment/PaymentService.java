/*
 * Declares the Retrofit calls that submit an order for payment, posting the same OrderModel body
 * to the alipay or weixin endpoint, each answered with its own result type.
 */
package com.lansavik.admin.mealtime.services.payment;

import com.lansavik.admin.mealtime.entity.Service.AlipayCommitResult;
import com.lansavik.admin.mealtime.entity.Service.OrderModel;
import com.lansavik.admin.mealtime.entity.Service.WeixinCommitResult;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface PaymentService {



    @POST("/payment/alipay")
    Call<AlipayCommitResult> alipay(@Body OrderModel order);


    @POST("/payment/weixin")
    Call<WeixinCommitResult> weixinorder(@Body OrderModel orderModel);


}
