/*
 * Models a two-level grouping: a SpecialBean with an id and title holds a list of FramesBean, and
 * each FramesBean holds its own id, title and list of AlbumBean items.
 */
package com.ralvanix.sleep.bean;

import java.util.List;

public class SpecialBean {

    /**
     * The ids are Integer rather than int, so they can be null, and unboxing a null into an int
     * throws NullPointerException.
     */
    private Integer speid;
    private List<FramesBean> frames;
    private String spetitle;

    public Integer getSpeid() {
        return speid;
    }

    public void setSpeid(Integer speid) {
        this.speid = speid;
    }

    public List<FramesBean> getFrames() {
        return frames;
    }

    public void setFrames(List<FramesBean> frames) {
        this.frames = frames;
    }

    public String getSpetitle() {
        return spetitle;
    }

    public void setSpetitle(String spetitle) {
        this.spetitle = spetitle;
    }


    /**
     * Static, so it can be created without an enclosing SpecialBean.
     */
    public static class FramesBean {

        private List<AlbumBean> items;
        private Integer listid;
        private String listtitle;

        public Integer getListid() {
            return listid;
        }

        public void setListid(Integer listid) {
            this.listid = listid;
        }

        public String getListtitle() {
            return listtitle;
        }

        public void setListtitle(String listtitle) {
            this.listtitle = listtitle;
        }


        public List<AlbumBean> getItems() {
            return items;
        }

        public void setItems(List<AlbumBean> items) {
            this.items = items;
        }

    }

}
