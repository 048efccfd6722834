/*
 * Serializable id and name pair, reused as a recipe's Tribe and in address lists.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;

public class DefaultDto implements Serializable {
    public int Id;

    public String Name;
}
