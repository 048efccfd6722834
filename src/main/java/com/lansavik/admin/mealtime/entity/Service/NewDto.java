/*
 * A titled link made of a Url and its Title.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class NewDto {
    public String Url;

    public String Title;
}
