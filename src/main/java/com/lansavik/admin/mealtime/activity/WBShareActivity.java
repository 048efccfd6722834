/*
 * Gives the Umeng Weibo share callback activity a class in the app package.
 */
package com.lansavik.admin.mealtime.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
