/*
 * Holds a buyer's name and a date kept as the string it arrives in; nothing here parses or checks
 * either one.
 */
package com.ralvanix.sleep.bean;

/**
 * One recent buyer in the promotion's ticker, from assets/config_promotions.json.
 */
public class PromotionsEmailBean {

    private String name;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
