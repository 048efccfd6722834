/*
 * A donation amount as Number, with an int DonateType code.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class PostDonate {
    public int Number;

    public int DonateType;
}
