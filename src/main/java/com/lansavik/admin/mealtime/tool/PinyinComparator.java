package com.lansavik.admin.mealtime.tool;

import com.lansavik.admin.mealtime.entity.GroupMemberBean;

import java.util.Comparator;

/**
 * 按拼音排序：先按首字母A–Z，"#"排在最后；同一字母内按昵称的完整拼音（不分大小写）。
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

	private CharacterParser characterParser = CharacterParser.getInstance();

	public int compare(GroupMemberBean o1, GroupMemberBean o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int letters = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (letters != 0) {
			return letters;
		}
		return characterParser.getSelling(o1.getNickname()).compareToIgnoreCase(characterParser.getSelling(o2.getNickname()));
	}

}
