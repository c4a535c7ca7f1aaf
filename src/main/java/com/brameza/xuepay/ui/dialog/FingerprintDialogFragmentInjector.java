/*
 * The theme is assigned as given, with no null check; there is nothing to instantiate.
 */
package com.brameza.xuepay.ui.dialog;

import com.brameza.xuepay.util.theme.ThemeProvider;

/**
 * setTheme writes theme on FingerprintDialogFragment.
 */
public final class FingerprintDialogFragmentInjector {
  public static void setTheme(FingerprintDialogFragment instance, ThemeProvider theme) {
    instance.theme = theme;
  }
}
