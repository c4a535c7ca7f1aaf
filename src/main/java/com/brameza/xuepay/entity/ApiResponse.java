/*
 * Gson fills this from the body by the @SerializedName keys: a success flag, a msg text, and three
 * payloads kept as raw JsonElement so that each caller parses its own type.
 */
package com.brameza.xuepay.entity;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The server's common answer.
 */
public class ApiResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("msg")
    private String message;
    @SerializedName("data")
    private JsonElement data;
    @SerializedName("extraData")
    private JsonElement extraData;
    @SerializedName("content")
    private JsonElement content;

    /**
     * False when the key is missing, since Gson leaves the boolean at its default.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }

    public JsonElement getExtraData() {
        return extraData;
    }

    public JsonElement getContent() {
        return content;
    }
}
