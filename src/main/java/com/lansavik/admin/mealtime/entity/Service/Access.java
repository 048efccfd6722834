/*
 * Carries one public int access level, which reads as zero until assigned.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class Access {
    /**
     * 访问权限
     */
    public int AccessLevel;
}
