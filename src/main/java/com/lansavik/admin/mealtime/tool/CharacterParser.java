/*
 * Turns Chinese text into pinyin. getSelling walks the string one code point at a time and
 * collects each run of Han characters. It hands that run to toPinyin whenever a non-Han character
 * or the end is reached. One shared Transliterator is built once, in the singleton.
 */
package com.lansavik.admin.mealtime.tool;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：汉字转为不带声调的小写拼音，字与字之间不留空格；字母、数字等其他字符原样保留。
 * 例如 "张三abc" 得到 "zhangsanabc"，"a七天内" 得到 "aqitiannei"。
 */
public class CharacterParser {

	private static CharacterParser characterParser;

	/**
	 * ICU's Han-Latin rules give toned pinyin with a space between syllables; Latin-ASCII drops
	 * the tone marks.
	 */
	private Transliterator transliterator;

	public static CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	private CharacterParser() {
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	/**
	 * 词组解析：连续的汉字一起转换（多音字按上下文取音），再去掉音节间的空格。
	 */
	public synchronized String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		StringBuilder han = new StringBuilder();
		for (int i = 0; i < chs.length(); ) {
			// Works on code points rather than chars, so a Han character outside the Basic
			// Multilingual Plane stays one unit; the step at the end of the loop then moves past
			// both of its halves.
			int c = chs.codePointAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				han.appendCodePoint(c);
			} else {
				buffer.append(toPinyin(han));
				buffer.appendCodePoint(c);
			}
			i += Character.charCount(c);
		}
		buffer.append(toPinyin(han));
		return buffer.toString();
	}

	private String toPinyin(StringBuilder han) {
		if (han.length() == 0) {
			return "";
		}
		// This removes only the spaces ICU puts between syllables; a space in the input is not
		// Han, was appended directly, and survives.
		String pinyin = transliterator.transliterate(han.toString()).replace(" ", "");
		// Emptying the buffer lets the next Han run start fresh after each flush.
		han.setLength(0);
		return pinyin;
	}
}
