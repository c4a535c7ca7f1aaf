package com.brameza.xuepay.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The user centre (data of getUserCenterMessage): the header background and the params of the user-info and
 * settings pages.
 */
public class PersonalInfo {
    @SerializedName("BACKGROUND")
    private String background;
    @SerializedName("USERINFOPARAM")
    private String userInfoParam;
    @SerializedName("SETTINGSPARAM")
    private String settingsParam;

    public String getBackground() {
        return background;
    }

    public String getUserInfoParam() {
        return userInfoParam;
    }

    public String getSettingsParam() {
        return settingsParam;
    }
}
