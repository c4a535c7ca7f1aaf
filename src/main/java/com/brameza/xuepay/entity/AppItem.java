/*
 * A category name with its apps, read by Gson from the NAME and CONTENT keys.
 */
package com.brameza.xuepay.entity;

import com.brameza.xuepay.common.GsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One category of apps: its name and its apps.
 */
public class AppItem {
    @SerializedName("NAME")
    private String name;
    @SerializedName("CONTENT")
    private List<AppMenuItem> content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null when Gson found no CONTENT key and setContent was never called.
     */
    public List<AppMenuItem> getContent() {
        return content;
    }

    /**
     * Builds a new list from raw JSON, so a null or non-array element gives an empty list rather
     * than null.
     */
    public void setContent(JsonElement content) {
        this.content = GsonUtils.parseList(content, AppMenuItem.class);
    }
}
