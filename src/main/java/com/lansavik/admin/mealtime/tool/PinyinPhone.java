package com.lansavik.admin.mealtime.tool;

import com.lansavik.admin.mealtime.entity.PhoneData;

import java.util.Comparator;

/**
 * 通讯录按拼音排序：先按首字母A–Z，"#"排在最后；同一字母内按姓名的完整拼音（不分大小写）。
 */
public class PinyinPhone implements Comparator<PhoneData> {

	private CharacterParser characterParser = CharacterParser.getInstance();

	public int compare(PhoneData o1, PhoneData o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int letters = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (letters != 0) {
			return letters;
		}
		return characterParser.getSelling(o1.getName()).compareToIgnoreCase(characterParser.getSelling(o2.getName()));
	}

}
