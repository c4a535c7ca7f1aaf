/*
 * Carries one message record between Gson and Android parcels. Gson fills the private fields from
 * the upper-case JSON keys named in the annotations, and the getters are the only way out because
 * there are no setters. To pass a record between screens, writeToParcel flattens it into nine
 * strings and CREATOR rebuilds it through the protected constructor.
 */
package com.brameza.xuepay.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ObjMessage implements Parcelable {
    @SerializedName("ID")
    private String id;
    @SerializedName("TITLE")
    private String title;
    @SerializedName("ETITLE")
    private String englishTitle;
    @SerializedName("DATE")
    private String date;
    @SerializedName("IMGURL")
    private String imageUrl;
    @SerializedName("BASEURL")
    private String baseUrl;
    @SerializedName("PARAM")
    private String param;
    @SerializedName("NEWSDETAILSNAME")
    private String newsDetailsName;
    @SerializedName("PAGENAME")
    private String pageName;

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them. Swapping two lines
     * here without swapping their partners there would put, for example, the title into
     * englishTitle. A null field round-trips as null.
     */
    protected ObjMessage(Parcel in) {
        id = in.readString();
        title = in.readString();
        englishTitle = in.readString();
        date = in.readString();
        imageUrl = in.readString();
        baseUrl = in.readString();
        param = in.readString();
        newsDetailsName = in.readString();
        pageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format. It must match the constructor read by read.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(englishTitle);
        dest.writeString(date);
        dest.writeString(imageUrl);
        dest.writeString(baseUrl);
        dest.writeString(param);
        dest.writeString(newsDetailsName);
        dest.writeString(pageName);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, only strings.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to unparcel the class, so it must keep this name
     * and stay public.
     */
    public static final Creator<ObjMessage> CREATOR = new Creator<ObjMessage>() {
        @Override
        public ObjMessage createFromParcel(Parcel in) {
            return new ObjMessage(in);
        }

        @Override
        public ObjMessage[] newArray(int size) {
            return new ObjMessage[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getParam() {
        return param;
    }

    public String getNewsDetailsName() {
        return newsDetailsName;
    }

    public String getPageName() {
        return pageName;
    }
}
