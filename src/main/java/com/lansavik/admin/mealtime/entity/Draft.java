/*
 * Holds a draft as seven mutable values: an integer TribeId, the String fields Title, Sumary,
 * ImgAccessKey, BiaoQian and Attentions, and an integer Type. It is created through the implicit
 * no-argument constructor and filled with setters that store their arguments without checks.
 */
package com.lansavik.admin.mealtime.entity;

public class Draft {
    private  int TribeId;
    private String Title;
    private String Sumary;
    private String ImgAccessKey;
    private String BiaoQian;
    private String Attentions;
    /**
     * Type is a plain int with no range check; this class gives no meaning to any particular
     * value.
     */
    private int Type;

    public int getTribeId() {
        return TribeId;
    }

    public void setTribeId(int tribeId) {
        TribeId = tribeId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSumary() {
        return Sumary;
    }

    public void setSumary(String sumary) {
        Sumary = sumary;
    }

    public String getImgAccessKey() {
        return ImgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        ImgAccessKey = imgAccessKey;
    }

    public String getBiaoQian() {
        return BiaoQian;
    }

    public void setBiaoQian(String biaoQian) {
        BiaoQian = biaoQian;
    }

    public String getAttentions() {
        return Attentions;
    }

    public void setAttentions(String attentions) {
        Attentions = attentions;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    @Override
    public String toString() {
        // Prints all seven fields, quoting the String ones; a fresh instance prints TribeId=0,
        // each String as 'null', and Type=0.
        return "Draft{" +
                "TribeId=" + TribeId +
                ", Title='" + Title + '\'' +
                ", Sumary='" + Sumary + '\'' +
                ", ImgAccessKey='" + ImgAccessKey + '\'' +
                ", BiaoQian='" + BiaoQian + '\'' +
                ", Attentions='" + Attentions + '\'' +
                ", Type=" + Type +
                '}';
    }
}
