/*
 * Appends each page that PagingFragment loads to one growing list, which subclasses hand to their
 * adapters as the rows shown.
 */
package com.lansavik.admin.mealtime.fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 明细（饭团、饭票）的共同部分：每页 20 条，上拉加载下一页；子类给出布局、接口和适配器
 */
public abstract class DetailsFragment<T> extends PagingFragment<T> {
    protected List<T> list = new ArrayList<>();

    public DetailsFragment() {
        super(20, 1000);
    }

    @Override
    protected void addPage(List<T> body) {
        list.addAll(body);
    }
}
