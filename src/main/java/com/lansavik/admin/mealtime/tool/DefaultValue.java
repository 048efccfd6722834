package com.lansavik.admin.mealtime.tool;

/**
 * Broadcast actions and the server addresses. HOST is the REST base URL; web pages the app opens
 * sit under HOST + "/web/".
 */
public class DefaultValue {

    /**
     * Base URL of the server, taken from the "mealtime.server" system property.
     */
    public static final String HOST = System.getProperty("mealtime.server", "http://127.0.0.1:8080");

    //登录状态或用户数据改变
    public static final String DATA_LOGIN = "com.lansavik.admin.mealtime.DATA_LOGIN";
    //部落信息改变
    public static final String TRIBE_CHANGE = "com.lansavik.admin.mealtime.TRIBE_CHANGE";
    //草稿改变
    public static final String DRAFT_CHANGE = "com.lansavik.admin.mealtime.DRAFT_CHANGE";
    //清空浏览历史
    public static final String DELETE_HISTORY = "com.lansavik.admin.mealtime.DELETE_HISTORY";
    //支付成功
    public static final String PAY_SUCCESS = "com.lansavik.admin.mealtime.PAY_SUCCESS";

    //菜谱详情页，后接菜谱id
    public static final String RECIPE_DETAIL = HOST + "/web/recipe_detail/";
    //分享菜谱，后接菜谱id，可再接 "/comment/" + 评论id
    public static final String SHARE_VEDIO = HOST + "/web/share_vedio/";
    //个人二维码与邀请链接，后接十六进制的用户id
    public static final String CODE_PATH = HOST + "/web/code_path/";
    //用户等级，后接用户id
    public static final String MEMBER_LV = HOST + "/web/member_lv/";
    //用户注册协议
    public static final String ZHUCE = HOST + "/web/zhuce/";
    //推荐码说明
    public static final String TUIJIAN = HOST + "/web/tuijian/";
    //部落服务协议
    public static final String TRIBE_SERVICE = HOST + "/web/tribe_service/";
    //部落帮助
    public static final String TRIBE_HELP = HOST + "/web/tribe_help/";
    //分享部落，后接部落id
    public static final String TRIBE_SHARE = HOST + "/web/tribe_share/";
    //常见问题
    public static final String QUESTION = HOST + "/web/question/";
    //商城首页
    public static final String INDEX_QUGUANG = HOST + "/web/index_quguang/";
}
