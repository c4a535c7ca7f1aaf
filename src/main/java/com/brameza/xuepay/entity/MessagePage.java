/*
 * Gson fills one page answer: the success flag and msg as in ApiResponse, the category title, and
 * the data array parsed straight into ObjMessage items.
 */
package com.brameza.xuepay.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of messages, with the title of their category.
 */
public class MessagePage {
    @SerializedName("success")
    private boolean success;
    @SerializedName("msg")
    private String message;
    @SerializedName("title")
    private String title;
    @SerializedName("data")
    private List<ObjMessage> messages;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public List<ObjMessage> getMessages() {
        // A missing or null data key gives a new empty list on each call, so callers can loop
        // without a null check.
        return messages == null ? new ArrayList<>() : messages;
    }
}
