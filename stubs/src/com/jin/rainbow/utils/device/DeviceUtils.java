// Stand-in for the app's base library com.jin.rainbow: per-install unique id and app version name.
package com.jin.rainbow.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public final class DeviceUtils {
    private DeviceUtils() {}

    public static synchronized String getUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("rainbow_device", Context.MODE_PRIVATE);
        String id = sp.getString("unique_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("unique_id", id).commit();
        }
        return id;
    }

    public static String getAppVersionName(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }
}
