/*
 * Holds a subscription record: start and expiry times, channel, an auto-renew value and a vip
 * flag, all stored as given.
 */
package com.ralvanix.sleep.bean;

public class SubscribeBean {

    /**
     * Both times and autorenewing are kept as strings, and this class does no parsing or
     * comparison of them.
     */
    private String expirtime;
    private String starttime;
    private String channel;
    private String autorenewing;
    private boolean vip;

    public String getAutorenewing() {
        return autorenewing;
    }

    public void setAutorenewing(String autorenewing) {
        this.autorenewing = autorenewing;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExpirtime() {
        return expirtime;
    }

    public void setExpirtime(String expirtime) {
        this.expirtime = expirtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    /**
     * Unlike AlbumBean and AudioBean, where vip is an int, here it is a boolean.
     */
    public boolean getVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

}
