/*
 * An image entry read by Gson from PATH and FILENAME; each is null when its key is absent.
 */
package com.brameza.xuepay.entity;

import com.google.gson.annotations.SerializedName;

public class Banner {
    @SerializedName("PATH")
    private String path;
    @SerializedName("FILENAME")
    private String fileName;

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }
}
