package com.lansavik.admin.mealtime.tool;

import com.lansavik.admin.mealtime.entity.StreamDtoPinYin;

import java.util.Comparator;

/**
 * 根据拼音首字母排序动态，"#"排在最后
 */
public class PinyinStream implements Comparator<StreamDtoPinYin> {

    /**
     * Orders by sortLetters, A to Z, with "#" after every letter. Equal letters compare as 0, so
     * Collections.sort keeps the server order inside each group.
     */
    @Override
    public int compare(StreamDtoPinYin o1, StreamDtoPinYin o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        if (o1.getSortLetters().equals("#")) {
            return 1;
        }
        if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
