/*
 * A plain holder that Gson fills from upper-case JSON keys. It has getters only, so its values
 * come solely from parsing, and a field whose key is absent stays null.
 */
package com.brameza.xuepay.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the personal page's function list (getFuncList: card items in data, service items in extraData).
 */
public class FunctionItem {
    /**
     * Every field is a String, numbers included, so an ID of 12 in the JSON arrives as "12".
     */
    @SerializedName("ID")
    private String id;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("DESCRIPTION")
    private String description;
    @SerializedName("ICONURL")
    private String iconUrl;
    @SerializedName("MENUNAME")
    private String menuName;
    @SerializedName("EMENUNAME")
    private String eMenuName;
    @SerializedName("FLOWID")
    private String flowId;
    /**
     * Kept as raw text; this class neither checks nor maps its values.
     */
    @SerializedName("APPTYPE")
    private String appType;
    /**
     * URL, PATH and PARAM are stored separately as received; nothing in this class joins them into
     * one address.
     */
    @SerializedName("URL")
    private String url;
    @SerializedName("PATH")
    private String path;
    @SerializedName("PARAM")
    private String param;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getEMenuName() {
        return eMenuName;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getAppType() {
        return appType;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getParam() {
        return param;
    }
}
