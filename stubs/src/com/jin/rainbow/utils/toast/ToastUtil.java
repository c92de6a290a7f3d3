// Stand-in for the app's base library com.jin.rainbow: toast helpers.
package com.jin.rainbow.utils.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {}

    public static void showShort(Context context, String msg) { show(context, msg, Toast.LENGTH_SHORT); }

    public static void show(Context context, String msg, int duration) {
        if (context != null) Toast.makeText(context, msg, duration).show();
    }
}
