/*
 * Queries the contacts provider for every phone-number row, keeping only the display name and the
 * number, and returns them as PhoneInfo objects in the order the provider gives.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lansavik.admin.mealtime.entity.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录：每个号码一条（姓名，号码）
 */
public class GetPhoneNumberFromMobile {

	public List<PhoneInfo> getPhoneNumberFromMobile(Context context) {
		List<PhoneInfo> list = new ArrayList<PhoneInfo>();
		// The query throws SecurityException when READ_CONTACTS has not been granted; a contact
		// with two numbers yields two entries with the same name.
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, null);
		// The resolver gives null when no contacts provider answers.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			// 去掉号码中的空格和横线，例如 "138 0013-8000" 得到 "13800138000"
			String number = cursor.getString(1).replaceAll("[ -]", "");
			list.add(new PhoneInfo(name, number));
		}
		cursor.close();
		return list;
	}
}
