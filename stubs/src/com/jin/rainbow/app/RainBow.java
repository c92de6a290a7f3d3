// Stand-in for the app's base library com.jin.rainbow: global application and API host holder.
package com.jin.rainbow.app;

import android.app.Application;

public final class RainBow {
    private static Application app;
    private static String apiHost = "";

    private RainBow() {}

    public static void init(Application application, String host) {
        app = application;
        apiHost = host == null ? "" : host;
    }

    public static Application getApplication() { return app; }

    public static String getApiHost() { return apiHost; }
}
