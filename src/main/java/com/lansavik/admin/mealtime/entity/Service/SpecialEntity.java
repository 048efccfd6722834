/*
 * Groups one time string with a list of daily topic entries.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class SpecialEntity {
    /**
     * 创建时间
     */
    public String Time;
    /**
     * Each TopicEveryDayDto here nests its own Comments list.
     */
    public List<TopicEveryDayDto> Entity;
}
