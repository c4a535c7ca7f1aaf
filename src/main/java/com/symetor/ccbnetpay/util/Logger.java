/*
 * Writes debug and info messages to the Android log under one shared tag. Text of 3000 characters
 * or more is split into 3000-character pieces, logged in order.
 */
package com.symetor.ccbnetpay.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

	public static void debug(String logInfo) {
		debugChunked(null, logInfo);
	}

	public static void debugChunked(String tag, String logInfo) {
		// A 7000-character message logs as 3000, 3000 and then 1000 characters. Exactly 3000 logs
		// one full piece and then an empty entry. A null message throws.
		if (logInfo.length() < 3000) {
			Log.d(buildTag(tag), logInfo);
		} else {
			Log.d(buildTag(tag), logInfo.substring(0, 3000));
			debugChunked(tag, logInfo.substring(3000));
		}
	}

	public static void infoChunked(String tag, String logInfo) {
		if (logInfo.length() < 3000) {
			Log.i(buildTag(tag), logInfo);
		} else {
			Log.i(buildTag(tag), logInfo.substring(0, 3000));
			infoChunked(tag, logInfo.substring(3000));
		}
	}

	/**
	 * A null or empty tag gives the bare prefix. Otherwise the tag is appended, followed by a
	 * trailing space.
	 */
	private static String buildTag(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			return "CCB_NEW_CLIENT: " + tag + " ";
		}
		return "CCB_NEW_CLIENT";
	}
}
