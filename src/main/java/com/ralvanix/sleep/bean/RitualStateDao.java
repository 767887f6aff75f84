/*
 * Holds a snapshot of ritual playback state: class tag, step and audio indexes, course and audio
 * progress, play state, audio id and a system time in milliseconds. It is a plain holder with no
 * logic, so every value is kept exactly as passed in, and nothing checks ranges or that positions
 * fit within durations.
 */
package com.ralvanix.sleep.bean;

public class RitualStateDao {

    private int classTag;
    private int currPlayIndex; // 当前step索引
    private int currAudioIndex; // 当前音频片段索引

    private long currDuration; // 当前课程进度
    private long aDuration; // 当前音频时长

    private long currPosition; // 当前音频进度

    private int state; // 播放状态
    private int aId; // 当前课程id（Audio Id）

    private long sysMillis; // 系统当前时间（毫秒数）


    /**
     * Leaves every field at 0 until the setters fill them in.
     */
    public RitualStateDao() {
    }

    /**
     * The parameter order differs from the field order: aId comes second, right after classTag,
     * and the three long progress values come before state and sysMillis. Positional callers must
     * keep this order.
     */
    public RitualStateDao(int classTag, int aId, int currPlayIndex, int currAudioIndex, long currDuration, long aDuration, long currPosition, int state, long sysMillis) {
        this.classTag = classTag;
        this.aId = aId;
        this.currPlayIndex = currPlayIndex;
        this.currAudioIndex = currAudioIndex;
        this.currDuration = currDuration;
        this.aDuration = aDuration;
        this.currPosition = currPosition;
        this.state = state;
        this.sysMillis = sysMillis;
    }

    public int getClassTag() {
        return classTag;
    }

    public void setClassTag(int classTag) {
        this.classTag = classTag;
    }

    public int getCurrPlayIndex() {
        return currPlayIndex;
    }

    public void setCurrPlayIndex(int currPlayIndex) {
        this.currPlayIndex = currPlayIndex;
    }

    public int getCurrAudioIndex() {
        return currAudioIndex;
    }

    public void setCurrAudioIndex(int currAudioIndex) {
        this.currAudioIndex = currAudioIndex;
    }

    public long getCurrDuration() {
        return currDuration;
    }

    /**
     * The parameter is named duration, but the setter writes currDuration, not aDuration.
     */
    public void setCurrDuration(long duration) {
        this.currDuration = duration;
    }

    public long getCurrPosition() {
        return currPosition;
    }

    public void setCurrPosition(long currPosition) {
        this.currPosition = currPosition;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getSysMillis() {
        return sysMillis;
    }

    public void setSysMillis(long timeMillis) {
        this.sysMillis = timeMillis;
    }

    public long getaDuration() {
        return aDuration;
    }

    public void setaDuration(long aDuration) {
        this.aDuration = aDuration;
    }

    public int getaId() {
        return aId;
    }

    public void setaId(int aId) {
        this.aId = aId;
    }
}
