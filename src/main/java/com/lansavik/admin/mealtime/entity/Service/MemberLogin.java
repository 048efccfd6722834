/*
 * Credentials pair holding a name and a password, both as plain strings.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class MemberLogin {
    public String Name;

    public String Password;
}
