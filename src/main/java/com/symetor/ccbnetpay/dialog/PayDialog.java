package com.symetor.ccbnetpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The waiting dialog shown while an order is requested.
 */
public class PayDialog extends Dialog {

    public PayDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
