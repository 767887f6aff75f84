/*
 * Holds one album's metadata together with its list of AudioBean tracks and thumbnail strings, as
 * plain fields behind getters and setters. Only the mode property has logic: its setter and its
 * getter both reduce any input to one of three upper-case values, SINGLE, MULTIPLE or LESSON, so
 * callers can compare the result with equals.
 */
package com.ralvanix.sleep.bean;

import android.text.TextUtils;

import java.util.List;

public class AlbumBean {

    private String createtime;
    private int itemid;
    private int langid;
    private String mode;
    /**
     * Has no link to the audios list in this class, and nothing here checks that it is a valid
     * index into that list.
     */
    private int audioIndex;
    private String desc;
    private int length;
    private int ritual;
    private int vip;
    private String itemtitle;
    private boolean isLike;
    /**
     * The getter and setter hand out this same list object, so changes a caller makes to the list
     * show up in the bean.
     */
    private List<AudioBean> audios;
    private List<String> thumbs;


    public int getAudioIndex() {
        return audioIndex;
    }

    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
    }

    public List<AudioBean> getAudios() {
        return audios;
    }

    public void setAudios(List<AudioBean> audios) {
        this.audios = audios;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public String getItemtitle() {
        return itemtitle;
    }

    public void setItemtitle(String itemtitle) {
        this.itemtitle = itemtitle;
    }

    public int getLangid() {
        return langid;
    }

    public void setLangid(int langid) {
        this.langid = langid;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean getLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    /**
     * Falls back to SINGLE when the stored field is empty or is not one of the three names, which
     * also covers a bean whose setMode was never called. Matching ignores case, so a stored value
     * of "lesson" reads back as LESSON.
     */
    public String getMode() {
        if (TextUtils.isEmpty(mode)) {
            return "SINGLE";
        } else if (mode.equalsIgnoreCase("SINGLE")) {
            return "SINGLE";
        } else if (mode.equalsIgnoreCase("MULTIPLE")) {
            return "MULTIPLE";
        } else if (mode.equalsIgnoreCase("LESSON")) {
            return "LESSON";
        }
        return "SINGLE";
    }

    /**
     * Normalises before storing: null or empty gives SINGLE, "Multiple" gives MULTIPLE, and an
     * unknown value such as "loop" also becomes SINGLE.
     */
    public void setMode(String mode) {
        if (TextUtils.isEmpty(mode)) {
            this.mode = "SINGLE";
            return;
        }

        if (mode.equalsIgnoreCase("SINGLE")) {
            this.mode = "SINGLE";
        } else if (mode.equalsIgnoreCase("MULTIPLE")) {
            this.mode = "MULTIPLE";
        } else if (mode.equalsIgnoreCase("LESSON")) {
            this.mode = "LESSON";
        } else {
            this.mode = "SINGLE";
        }
    }

    public int getRitual() {
        return ritual;
    }

    public void setRitual(int ritual) {
        this.ritual = ritual;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
