/*
 * Describes one step of a sleep ritual: the AlbumBean it plays, its names, timing values, play
 * state, selection flag and which of three ritual classes it belongs to. The three int constants
 * give those classes the values 0, 1 and 2.
 */
package com.ralvanix.sleep.bean;

public class SleepRitualBean {

    public static final int RITUAL_CLASS_ONE = 0;
    public static final int RITUAL_CLASS_TWO = 1;
    public static final int RITUAL_CLASS_THREE = 2;
    private AlbumBean albumBean; // 音频篇目
    private String stepName; // step名
    private String subName; // 副标题

    /**
     * Stored as an int, while playDuration and estimateTime below are longs, and no unit
     * conversion happens in this class.
     */
    private int audioTime; // 耗时
    private long playDuration; // 选择该音频需要的时长
    private long estimateTime; // 预估最短放松时长
    private int state; // 播放状态
    /**
     * Nothing checks the value against the three constants. A bean made with the no-argument
     * constructor has classTag 0, which equals RITUAL_CLASS_ONE.
     */
    private int classTag; // RITUAL_CLASS_ONE / RITUAL_CLASS_TWO / RITUAL_CLASS_THREE

    private boolean isSelected;


    public SleepRitualBean() {
    }

    /**
     * Sets only the step name and class tag. albumBean and subName stay null, the numbers stay 0
     * and isSelected stays false.
     */
    public SleepRitualBean(String stepName, int classTag) {
        this.stepName = stepName;
        this.classTag = classTag;
    }

    public long getEstimateTime() {
        return estimateTime;
    }

    public void setEstimateTime(long estimateTime) {
        this.estimateTime = estimateTime;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public AlbumBean getAlbumBean() {
        return albumBean;
    }

    public void setAlbumBean(AlbumBean albumBean) {
        this.albumBean = albumBean;
    }

    public int getClassTag() {
        return classTag;
    }

    public void setClassTag(int classTag) {
        this.classTag = classTag;
    }
}
