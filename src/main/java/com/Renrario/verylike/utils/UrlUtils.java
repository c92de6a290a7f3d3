package com.Renrario.verylike.utils;

import android.content.Context;

import com.Renrario.verylike.R;
import com.Renrario.verylike.cst.CST_APPINFO;

public class UrlUtils {
    /** The privacy page of this app, on the API host. */
    public static String getPrivateProtocol(Context context) {
        return CST_APPINFO.BASE_URL + "html/privacy.html?key=" + context.getResources().getString(R.string.app_name);
    }
}
