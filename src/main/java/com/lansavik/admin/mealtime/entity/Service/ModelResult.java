/*
 * Generic single-item result: the BaseResult fields plus one Model of type T.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class ModelResult<T> extends BaseResult {
    public T Model;
}
