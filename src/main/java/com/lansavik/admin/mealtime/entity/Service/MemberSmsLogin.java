/*
 * SMS login input made of an identifying code, a phone number and an invitation code.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class MemberSmsLogin {
    public String IdentifyingCode;

    public String PhoneNumber;

    public String InvitationCode;
}
