/*
 * One serializable gallery item, an image key plus an IsVideo flag, listed in
 * CommentListDto.Gallerys.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;

public class CommentGalleryDto implements Serializable{
    public boolean IsVideo;

    public String ImgAccessKey;
}
