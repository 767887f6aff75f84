/*
 * Describes one audio track: its file, title, id, length, like and vip flags, and two playback
 * positions. It is Serializable, and getAufile turns a relative file path into a full address by
 * prefixing ApiUrls.fallbackUrl.
 */
package com.ralvanix.sleep.bean;

import android.text.TextUtils;

import java.io.Serializable;

import unnamed.ApiUrls;

public class AudioBean implements Serializable {

    private String aufile;
    private boolean isLike;
    private int vip;
    private int auid;
    private int length;
    private String autitle;
    /**
     * Both positions are stored as given, and the class does not check that currentPosition stays
     * within totalPosition.
     */
    private long currentPosition;
    private long totalPosition;

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getTotalPosition() {
        return totalPosition;
    }

    public void setTotalPosition(long totalPosition) {
        this.totalPosition = totalPosition;
    }

    public String getAufile() {
        if (!TextUtils.isEmpty(aufile) && !(aufile.contains("http://") || aufile.contains("https://"))) {
            return ApiUrls.fallbackUrl + aufile;
        }
        return aufile;
    }

    public void setAufile(String aufile) {
        this.aufile = aufile;
    }

    public boolean getLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getAutitle() {
        return autitle;
    }

    public void setAutitle(String autitle) {
        this.autitle = autitle;
    }
}
