/*
 * Holds a user's NAME, SNO and ACCOUNT values; there are getters but no setters, so the values
 * come from parsed JSON.
 */
package com.brameza.xuepay.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("NAME")
    private String name;
    @SerializedName("SNO")
    private String sno;
    @SerializedName("ACCOUNT")
    private String account;

    public String getName() {
        return name;
    }

    public String getSno() {
        return sno;
    }

    public String getAccount() {
        return account;
    }
}
