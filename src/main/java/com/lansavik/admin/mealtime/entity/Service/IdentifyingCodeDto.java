/*
 * Pairs an identifying code string with a phone number string.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class IdentifyingCodeDto {
    public String IdentifyingCode;
    public String PhoneNumber;

}
