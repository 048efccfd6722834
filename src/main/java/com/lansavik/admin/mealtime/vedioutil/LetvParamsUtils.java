package com.lansavik.admin.mealtime.vedioutil;

import android.os.Bundle;

/**
 * 乐视云点播参数
 * Packs the on-demand play parameters into the Bundle that LetvSimplePlayBoard.init takes.
 */
public class LetvParamsUtils {

    private static final String UUID = "uuid";
    static final String VUID = "vuid";
    private static final String CHECK_CODE = "checkCode";
    private static final String USER_KEY = "userKey";
    private static final String PAYER_NAME = "payerName";

    /**
     * @param uuid      乐视云用户id
     * @param vuid      视频id
     * @param checkCode 播放校验码
     * @param userKey   用户key
     * @param payerName 付费用户名
     */
    public static Bundle setVodParams(String uuid, String vuid, String checkCode, String userKey, String payerName) {
        Bundle bundle = new Bundle();
        bundle.putString(UUID, uuid);
        bundle.putString(VUID, vuid);
        bundle.putString(CHECK_CODE, checkCode);
        bundle.putString(USER_KEY, userKey);
        bundle.putString(PAYER_NAME, payerName);
        return bundle;
    }
}
