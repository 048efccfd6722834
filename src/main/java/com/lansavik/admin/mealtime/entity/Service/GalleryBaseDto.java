/*
 * Minimal gallery item that pairs an id with an image access key.
 */
package com.lansavik.admin.mealtime.entity.Service;

public class GalleryBaseDto {
    public int Id;
    public String ImgAccessKey;
}
