/*
 * Builds image URLs on HOST and maps internal codes to upload path segments and report reason
 * strings.
 */
package com.lansavik.admin.mealtime.tool;

/**
 * Image addresses, upload kinds and report reasons.
 */
public class GetUpLoadType {

    //举报理由，下标即举报类型
    private static final String[] COMMETS = {"垃圾广告", "色情低俗", "人身攻击", "其他"};

    /**
     * Address of a stored image: HOST + "/file/" + key, with the display mode and the size asked
     * for (e.g. mode 1, 60 x 60 for an avatar).
     */
    public static String getUrl(String key, int mode, int width, int height) {
        // E.g. getUrl("ab12", 1, 60, 60) gives HOST + "/file/ab12?mode=1&w=60&h=60"; the key is
        // appended as it is.
        return DefaultValue.HOST + "/file/" + key + "?mode=" + mode + "&w=" + width + "&h=" + height;
    }

    /**
     * The {type} of POST /common/upload/{type}: 1 recipe and topic pictures, 3 a tribe image,
     * 4 the member's avatar.
     */
    public static String UpLoadType(int type) {
        // Every type other than 3 and 4, including 1, maps to Recipe.
        switch (type) {
            case 3:
                return "Tribe";
            case 4:
                return "Member";
            default:
                return "Recipe";
        }
    }

    /**
     * Report reason 0-3, shown in the report menu and sent as the report text.
     */
    public static String getCommet(int type) {
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return COMMETS[type];
    }
}
