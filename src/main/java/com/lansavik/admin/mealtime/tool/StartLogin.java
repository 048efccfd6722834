/*
 * Starts LoginActivity from the given context with a plain explicit intent carrying no extras or
 * flags.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.content.Intent;

import com.lansavik.admin.mealtime.activity.LoginActivity;

public class StartLogin {

	public static void Login(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);

	} 

}
