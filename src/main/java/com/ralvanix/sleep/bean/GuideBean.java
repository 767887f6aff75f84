/*
 * Holds the data for one guide page: text fields, an icon array, a string list, two drawable
 * resource ids and a flag marking a subscribe page. Each property is a plain field with a getter
 * and setter and no checks, so any field that is not set keeps its default of null, 0 or false.
 */
package com.ralvanix.sleep.bean;

import androidx.annotation.DrawableRes;

import java.util.List;

public class GuideBean {

    private String text;
    private int[] icons;
    private boolean isSubscribePage;
    private String desc;
    private String desc1;
    private String title;
    private String content;
    /**
     * Marks this int, like bgResId below, as one expected to hold a drawable resource id for
     * Android's annotation checks.
     */
    @DrawableRes
    private int imgResId;
    @DrawableRes
    private int bgResId;
    private List<String> arr;
    private int other;

    public List<String> getArr() {
        return arr;
    }

    public void setArr(List<String> arr) {
        this.arr = arr;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public int getBgResId() {
        return bgResId;
    }

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSubscribePage() {
        return isSubscribePage;
    }

    public void setSubscribePage(boolean subscribePage) {
        isSubscribePage = subscribePage;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it change this bean.
     */
    public int[] getIcons() {
        return icons;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }
}
