/*
 * A list row that is either a header holding an AppItem or an app row holding an AppMenuItem and a
 * checked flag; the constructor used decides which.
 */
package com.brameza.xuepay.entity;

/**
 * One row of an app list: a category title (header) or one of its apps.
 */
public class AppCategory {
    /**
     * Fixed at construction: a header row has a null app, and an app row has a null info.
     */
    public final boolean header;
    private AppItem info;
    private AppMenuItem app;
    private boolean checked;

    public AppCategory(AppItem info) {
        this.header = true;
        this.info = info;
    }

    public AppCategory(AppMenuItem app, boolean checked) {
        this.header = false;
        this.app = app;
        this.checked = checked;
    }

    public boolean isHeader() {
        return header;
    }

    public AppItem getInfo() {
        return info;
    }

    public AppMenuItem getApp() {
        return app;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
