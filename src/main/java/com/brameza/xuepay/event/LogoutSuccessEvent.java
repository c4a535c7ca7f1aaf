/*
 * Empty event whose class alone signals a successful logout.
 */
package com.brameza.xuepay.event;

public class LogoutSuccessEvent {
}
