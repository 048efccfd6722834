/*
 * A privilege with an id, a name and a Validity string.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class PrivilegeDto {
    public int Id;

    public String Name;

    public String Validity;
}
