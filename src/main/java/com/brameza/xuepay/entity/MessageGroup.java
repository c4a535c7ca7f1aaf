package com.brameza.xuepay.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A message category from getProgramByPid; each one is a tab of the message center.
 */
public class MessageGroup {
    @SerializedName("ID")
    private String id;
    @SerializedName("TITLE")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
