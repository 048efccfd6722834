/*
 * Order number string paired with a double money amount.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class OrderModel {
    public String OrderNo;

    public double Money;
}
