package com.brameza.xuepay.common;

/**
 * The session singleton the component hands to the login and personal screens.
 */
public class SessionHelper {
}
