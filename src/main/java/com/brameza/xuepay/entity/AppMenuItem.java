/*
 * Menu entry that Gson fills from JSON with upper-case keys. Apart from the two name setters it
 * has only getters, and WebNavigator reads these fields to build the page it opens.
 */
package com.brameza.xuepay.entity;

import com.google.gson.annotations.SerializedName;

public class AppMenuItem {
    @SerializedName("ID")
    private String id;
    @SerializedName("APPNAME")
    private String appName;
    @SerializedName("EAPPNAME")
    private String englishAppName;
    /**
     * WebNavigator checks the character at index 6 of this string for '1' to decide whether to add
     * a title.
     */
    @SerializedName("FLAG")
    private String flag;
    @SerializedName("FLOWID")
    private String flowId;
    @SerializedName("PCIURL")
    private String pciUrl;
    @SerializedName("SPCIURL")
    private String spciUrl;
    @SerializedName("PARAM1")
    private String param1;
    //这里来区分两类应用，两者所用参数格式不同
    @SerializedName("SYSTYPE")
    private String sysType;
    /**
     * Concatenated unencoded into the apptype parameter, so a null value appears there as the text
     * "null".
     */
    @SerializedName("CONNTYPE")
    private String connType;
    /**
     * Used by both WebNavigator branches: as the base of the page URL when sysType is "0", and
     * otherwise as the url parameter.
     */
    @SerializedName("CONNURL")
    private String connUrl;

    public String getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getEnglishAppName() {
        return englishAppName;
    }

    public void setEnglishAppName(String englishAppName) {
        this.englishAppName = englishAppName;
    }

    public String getFlag() {
        return flag;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getPciUrl() {
        return pciUrl;
    }

    public String getSpciUrl() {
        return spciUrl;
    }

    public String getParam1() {
        return param1;
    }

    public String getSysType() {
        return sysType;
    }

    public String getConnType() {
        return connType;
    }

    public String getConnUrl() {
        return connUrl;
    }
}
