/*
 * Tribe detail record with counts, two status ints, tags, summary, name and two MemberImgDto
 * lists, Funs and Members. Because it implements Serializable, Java serialization of an instance
 * works only if the assigned lists and their elements are serializable too. With no
 * serialVersionUID declared, the identifier is computed from the class shape, so adding or
 * renaming fields stops older serialized forms from reading back.
 */
package com.lansavik.admin.mealtime.entity.Service;

import java.io.Serializable;
import java.util.List;

public class TribeDetailsDto implements Serializable {
    /**
     * 当前部落Id
     */
    public  int Id;
    /**
     *在线人数
     */
    public  int OnlineCount;

    /**
     *标签
     */
    public List<String> Tags;

    /**
     *部落图标
     */
    public  String ImgAccessKey;


    /**
     * 摘要内容
     */
    public  String Summary;

    /**
     * 部落名称
     */
    public String Name;

    /**
     支持人数
     */
    public List<MemberImgDto> Funs;
    /**
     * 分类标签
     */
    public boolean IsCate;


    /**
     * 部落成员数量
     */
    public int MemberCount;


    /**
     * 部落的状态
     */
    public int TribeStatus;

    /**
     * 状态
     */
    public  int Status;

    /**
     * 部落成员图片
     */
    public  List<MemberImgDto> Members;


}
