/*
 * Starts the RainBow library when the process starts, passing the application and CST_APPINFO's
 * API base address.
 */
package com.Renrario.verylike;

import android.app.Application;

import com.Renrario.verylike.cst.CST_APPINFO;
import com.jin.rainbow.app.RainBow;

public class RenrarioApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        RainBow.init(this, CST_APPINFO.BASE_URL);
    }
}
