/*
 * Relays WeChat pay results. onCreate hands the launching intent to the WeChat API, which calls
 * back onResp. onResp maps errCode to a result word, broadcasts it and closes the screen.
 */
package com.lansavik.admin.mealtime.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：WeChat answers a PayReq to this screen; the answer goes to the mall as
 * DefaultValue.PAY_SUCCESS, "payforinfo" success (0), cancel (-2) or error.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created with a null app id. When handleIntent cannot handle the intent, the
        // screen closes at once and no broadcast is sent.
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(DefaultValue.PAY_SUCCESS);
        // Any code other than 0 and -2, for example -1, is reported as error.
        intent.putExtra("payforinfo", resp.errCode == 0 ? "success" : resp.errCode == -2 ? "cancel" : "error");
        sendBroadcast(intent);
        finish();
    }
}
