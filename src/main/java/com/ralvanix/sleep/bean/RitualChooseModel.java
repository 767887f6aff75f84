/*
 * Pairs an optional AlbumBean with a duration and a class tag. The fields are set only through the
 * constructors and can only be read afterwards.
 */
package com.ralvanix.sleep.bean;

public class RitualChooseModel {

    private AlbumBean albumBean; // 音频篇目
    private int clsTag;

    private int duration; // 耗时


    /**
     * Leaves albumBean null and both ints at 0.
     */
    public RitualChooseModel(){

    }
    public RitualChooseModel(int duration, int clsTag){
        this.duration = duration;
        this.clsTag = clsTag;
    }
    public RitualChooseModel(AlbumBean albumBean, int duration, int clsTag){
        this.albumBean = albumBean;
        this.duration = duration;
        this.clsTag = clsTag;
    }
    public AlbumBean getAlbumBean() {
        return albumBean;
    }

    public int getClsTag() {
        return clsTag;
    }

    public int getDuration() {
        return duration;
    }

}
