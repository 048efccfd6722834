/*
 * One serializable step made of text contents and an image access key.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;

/**
 * 食谱做法实体
 */

public class RecipeProcedureDto implements Serializable {
    public String Contents;

    public String ImgAccessKey;
}
