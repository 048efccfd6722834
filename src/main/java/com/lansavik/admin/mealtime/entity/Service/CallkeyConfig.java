/*
 * Query configuration with one Tag, a Tags list and a Number, nested as CallkeyIndex.QueryConfig.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class CallkeyConfig {
    public String Tag;

    public List<String> Tags;

    public int Number;
}
