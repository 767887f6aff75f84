/*
 * Holds one barrage item, which carries a text message, an image value or both, plus colours and a
 * border flag for drawing it.
 */
package com.ralvanix.sleep.bean;

public class Barrage {
    private String content; //文本弹幕消息
    private Integer img; //图片弹幕消息
    private int backGroundColor;
    private int color;
    private boolean showBorder;

    /**
     * Sets only the image and text. The colours stay 0 and showBorder stays false until their
     * setters are called. The image is an Integer, so null can be passed.
     */
    public Barrage(Integer img, String content) {
        this.img = img;
        this.content = content;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getImg() {
        return img;
    }

    public void setImg(Integer img) {
        this.img = img;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }
}
