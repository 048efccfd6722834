/*
 * Minimal member reference holding a name and an id, nested in CallKeyIndexScene.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class CallIndexMember {
    public String Name;

    public int Id;
}
