package com.lansavik.admin.mealtime.interfacetool;

import com.lansavik.admin.mealtime.tool.FlowTagLayout;

import java.util.List;

/**
 * Told about the checked tags of a FlowTagLayout each time a tap checks or unchecks one.
 */
public interface OnTagSelectListener {
    /**
     * @param selectedList adapter positions of all checked tags, smallest first
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
