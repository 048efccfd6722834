/*
 * Extends BaseResult with one int Id.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class PostResult extends BaseResult {
    public int Id;
}
