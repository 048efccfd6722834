/*
 * One recharge option for a privilege, linked by PrivilegeId, with a float Cost, a Duration, a
 * Sort value, a title and a description.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class PrivilegeRechargeWayDto {
    public float Cost;

    public String Description;

    public int Duration;

    public int Id;

    public int PrivilegeId;

    public int Sort;

    public String Title;
}
