/*
 * Generic list result: the BaseResult fields plus a Total count and a Data list of T.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class ListResult<T> extends BaseResult {
    public int Total;
    public List<T> Data;
}
