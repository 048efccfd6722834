/*
 * Pairs an identifying code with a Value string.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class ModifyDto {
    public String IdentifyingCode;

    public String Value;
}
