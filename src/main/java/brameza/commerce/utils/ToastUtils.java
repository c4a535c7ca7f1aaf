/*
 * Shows a short toast from either a string resource id or plain text.
 */
package brameza.commerce.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
