/*
 * Turns a menu entry or a message into an Intent and starts a web-page activity with it. A menu
 * entry whose system type is "0" opens WebMessageActivity with a single URL. Every other entry,
 * and every message, opens WebOpenBeanAppActivity with a hand-built query string in "param", a
 * value in "param1" and a base URL in "baseurl". Base URLs come from ApiConfig, except for
 * messages that carry their own.
 */
package com.brameza.xuepay.common;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.brameza.xuepay.entity.AppMenuItem;
import com.brameza.xuepay.entity.ObjMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import timber.log.Timber;

import brameza.commerce.api.ApiConfig;
import brameza.commerce.views.WebMessageActivity;
import brameza.commerce.views.WebOpenBeanAppActivity;

@SuppressWarnings("WeakerAccess")
public final class WebNavigator {
    public static void openMenuItem(@NonNull Context context, @NonNull AppMenuItem item) {
        final String appType = item.getSysType();

        Intent intent;
        if (Objects.equal(appType, "0")) {
            String menuUrl = item.getConnUrl();
            // The base URL and method name are appended raw after "?&", so a connUrl that already
            // has a query string ends up with a second "?".
            String url = menuUrl + "?&verifyurl="+ApiConfig.getBaseUrl()+"&method=NoBase/GetInfoByToken";
            intent= new Intent(context, WebMessageActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("singleView", true);
        }
        //other
        else {
            String menuName = Strings.nullToEmpty(item.getAppName());
            try {
                // Only the display name is URL-encoded; the other values go into param as they
                // are. Java always supports UTF-8, so the catch leaves the name unencoded only in
                // theory.
                menuName = URLEncoder.encode(menuName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String param = "flowid=" + Strings.nullToEmpty(item.getFlowId())
                    + "&type=3"
                    + "&apptype=" + item.getConnType()
                    + "&url=" + Strings.nullToEmpty(item.getConnUrl())
                    + "&EMenuName=" + Strings.nullToEmpty(item.getEnglishAppName())
                    + "&MenuName=" + menuName;

            intent = new Intent(context, WebOpenBeanAppActivity.class);
            intent.putExtra("param", param);
            intent.putExtra("param1", Strings.nullToEmpty(item.getParam1()));

            String s = Strings.nullToEmpty(item.getFlag());
            // The character at index 6 (the seventh) set to '1' adds a title: for example,
            // "0000001" adds addTitle, while a flag of six or fewer characters never does.
            if (s.length() > 6) {
                if ('1' == s.charAt(6)) {
                    intent.putExtra("addTitle", Strings.nullToEmpty(item.getAppName()));
                }
            }

            intent.putExtra("baseurl", ApiConfig.getBaseUrl());
        }
        context.startActivity(intent);
    }

    public static void openMessage(@NonNull Context context, @NonNull ObjMessage objMessage) {
        Intent intent = new Intent(context, WebOpenBeanAppActivity.class);
        // A message without its own base URL opens the fixed details page, with its param extended
        // by the encoded title and the page names.
        if (Strings.isNullOrEmpty(objMessage.getBaseUrl())) {
            String param = "";
            String message = Strings.nullToEmpty(objMessage.getTitle());
            try {
                message = URLEncoder.encode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Timber.e(e);
            }
            param += Strings.nullToEmpty(objMessage.getParam()) +
                    "&title=" + message +
                    "&newsdetailsname=" + Strings.nullToEmpty(objMessage.getNewsDetailsName())
                    + "&pagename=" + Strings.nullToEmpty(objMessage.getPageName());
            intent.putExtra("param1", "/Category/pPageDetails");
            intent.putExtra("param", param);

            intent.putExtra("baseurl", ApiConfig.getBaseUrl());
        }
        else {
            // A message with its own base URL loads that URL directly, so param and param1 are
            // empty and the titles are passed separately.
            intent.putExtra("param1", "");
            intent.putExtra("param", "");
            intent.putExtra("baseurl", objMessage.getBaseUrl());
            intent.putExtra("title", Strings.nullToEmpty(objMessage.getTitle()));
            intent.putExtra("etitle", Strings.nullToEmpty(objMessage.getEnglishTitle()));
        }
        context.startActivity(intent);
    }
}
