/*
 * Flattens a map of letter keys to MapDto lists into one list of GroupMemberBean entries, each
 * holding an Id and a Title as nickname. Keys are read in the fixed order q, w, e, r … m, so for a
 * map holding "a" and "q", every "q" entry comes before every "a" entry. Both methods share the
 * static beanList field: getBen creates it, and paesrMapDto appends to it, so getBen must run
 * first.
 */
package com.lansavik.admin.mealtime.tool;

import com.lansavik.admin.mealtime.entity.GroupMemberBean;
import com.lansavik.admin.mealtime.entity.Service.MapDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParserTitle {

	/**
	 * Shared by both methods; each getBen call points it at a new list, so lists returned earlier
	 * are not changed later.
	 */
	public static List<GroupMemberBean> beanList;

	public static List<GroupMemberBean> getBen(Map<Object, List<MapDto>> titleMap) {
		// Starting a fresh list means a repeated call does not accumulate entries from earlier
		// maps.
		beanList = new ArrayList<GroupMemberBean>();

		// Only these 26 lowercase single-letter keys are read; any other key, including uppercase,
		// is ignored.
		if (titleMap.containsKey("q")) {
			List<MapDto> qq = titleMap.get("q");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("w")) {
			List<MapDto> qq = titleMap.get("w");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("e")) {
			List<MapDto> qq = titleMap.get("e");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("r")) {
			List<MapDto> qq = titleMap.get("r");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("t")) {
			List<MapDto> qq = titleMap.get("t");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("y")) {
			List<MapDto> qq = titleMap.get("y");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("u")) {
			List<MapDto> qq = titleMap.get("u");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("i")) {
			List<MapDto> qq = titleMap.get("i");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("o")) {
			List<MapDto> qq = titleMap.get("o");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("p")) {
			List<MapDto> qq = titleMap.get("p");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("a")) {
			List<MapDto> qq = titleMap.get("a");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("s")) {
			List<MapDto> qq = titleMap.get("s");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("d")) {
			List<MapDto> qq = titleMap.get("d");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("f")) {
			List<MapDto> qq = titleMap.get("f");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("g")) {
			List<MapDto> qq = titleMap.get("g");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("h")) {
			List<MapDto> qq = titleMap.get("h");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("j")) {
			List<MapDto> qq = titleMap.get("j");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("k")) {
			List<MapDto> qq = titleMap.get("k");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("l")) {
			List<MapDto> qq = titleMap.get("l");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("z")) {
			List<MapDto> qq = titleMap.get("z");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("x")) {
			List<MapDto> qq = titleMap.get("x");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("c")) {
			List<MapDto> qq = titleMap.get("c");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("v")) {
			List<MapDto> qq = titleMap.get("v");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("b")) {
			List<MapDto> qq = titleMap.get("b");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("n")) {
			List<MapDto> qq = titleMap.get("n");
			paesrMapDto(qq);
		}

		if (titleMap.containsKey("m")) {
			List<MapDto> qq = titleMap.get("m");
			paesrMapDto(qq);
		}

		return beanList;
	}

	public static void paesrMapDto(List<MapDto> qq) {
		// Keeps the input order within each letter. For example, a MapDto with Id 7 and Title
		// "Noodles" becomes a bean with id 7 and nickname "Noodles".
		for (int i = 0; i < qq.size(); i++) {
			GroupMemberBean groupMemberBean = new GroupMemberBean();
			int id = qq.get(i).Id;
			String title = qq.get(i).Title;
			groupMemberBean.setId(id);
			// Logs every entry.
			LogUtil.i("adapter>>>>>>>>>>>>>>>>"+id+">>>>>>>>"+title);
			groupMemberBean.setNickname(title);
			beanList.add(groupMemberBean);
		}
	}

}
