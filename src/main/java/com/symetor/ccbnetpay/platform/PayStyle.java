/*
 * The pay style passed along with a pay request; it has one constant.
 */
package com.symetor.ccbnetpay.platform;

public enum PayStyle {
    WECHAT_PAY
}
