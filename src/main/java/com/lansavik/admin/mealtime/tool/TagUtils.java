package com.lansavik.admin.mealtime.tool;

import java.util.List;

/**
 * 标签工具
 */
public class TagUtils {

    /**
     * Joins the tags with commas, the form the server takes for Tags: [甜, 辣] gives "甜,辣" and an
     * empty list gives "".
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
