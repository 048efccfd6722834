package com.lansavik.admin.mealtime.tool;

import android.view.View;
import android.widget.ImageView;

import com.lansavik.admin.mealtime.R;

/**
 * Level badges, message-kind icons and invite platform names.
 */
public class VisibLever {

    //等级图标，下标为等级减一
    private static final int[] LEVERS = {
            R.mipmap.lever_1, R.mipmap.lever_2, R.mipmap.lever_3, R.mipmap.lever_4, R.mipmap.lever_5,
            R.mipmap.lever_6, R.mipmap.lever_7, R.mipmap.lever_8, R.mipmap.lever_9, R.mipmap.lever_10
    };

    /**
     * Shows the badge of a member level; levels above 10 show the top badge and a level below 1
     * hides the view.
     */
    public static void visrblerLever(ImageView imageView, int lever) {
        if (lever < 1) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(LEVERS[Math.min(lever, LEVERS.length) - 1]);
    }

    /**
     * Icon of a message kind: 1 系统消息, 2 部落消息, 3 互动消息, 4 功能消息.
     */
    public static void visrblerSystemImage(ImageView imageView, int type) {
        switch (type) {
            case 1:
                imageView.setImageResource(R.mipmap.notification_system);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.notification_tribe);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.notification_interact);
                break;
            default:
                imageView.setImageResource(R.mipmap.notification_function);
                break;
        }
    }

    /**
     * Where an invitee came from: 1 微信好友, 2 微信朋友圈, 3 新浪微博.
     */
    public static String platformNames(int platform) {
        switch (platform) {
            case 1:
                return "微信好友";
            case 2:
                return "微信朋友圈";
            case 3:
                return "新浪微博";
            default:
                return "其他";
        }
    }
}
