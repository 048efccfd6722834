/*
 * Recipe stream item with author, title, subject, a cover key and a list of image keys; ImgCount
 * is stored apart from that list.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class RecipeStreamDto {
    public String ImgAccessKey;

    public MemberDto Member;

    public int Id;

    public String Subject;

    public int ImgCount;

    public List<String> ImgAccessKeys;

    public String Title;
}
