/*
 * One serializable reply in a discussion, linking a From member to a To member with its text and
 * time.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;

public class DiscussionDto implements Serializable {
    public MemberDto From;

    public MemberDto To;

    public String Contents;

    public String CreationTime;
}
