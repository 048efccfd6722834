/*
 * One feature of a privilege, linked by PrivilegeId, with a code, a name and an icon URL.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class PrivilegeFeaturesDto {
    public String Code;

    public String IcoUrl;

    public int Id;

    public int PrivilegeId;

    public String Name;
}
