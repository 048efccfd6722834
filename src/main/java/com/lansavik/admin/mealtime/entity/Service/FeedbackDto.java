/*
 * Serializable feedback item with a title, a description and a list of option strings.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;
import java.util.List;

public class FeedbackDto implements Serializable {
    public String Title;
    public String Description;
    public List<String> Options;
}
