/*
 * Pairs a Rankings object with a list of TribeViewsDto recommendations, both null until set.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.util.List;

public class TribeIndex {


    /**
     * 排行榜
     */
  public Rankings Rankings;

   /*推荐部落*/
  public List<TribeViewsDto> Tribes;
}
