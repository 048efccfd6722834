/*
 * One serializable material line made of a name and its units string.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;

/**
 * 食谱材料实体类
 */

public class RecipeMaterialDto implements Serializable {
    public String Name;

    public String Units;
}
