/*
 * Holds one language choice as a display name and a locale code, with plain getters and setters
 * and no checks.
 */
package com.ralvanix.sleep.bean;

/**
 * One row of the language list: the name shown and the locale code it stands for.
 */
public class LanguageBean {

    private String name;
    private String local;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }
}
