/*
 * Shows the app's name and version in one centred TextView that fills the screen, with no layout
 * resource.
 */
package com.Renrario.verylike.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.Renrario.verylike.R;
import com.jin.rainbow.utils.device.DeviceUtils;

/** About us: the app's name and version. */
public class AboutUsFiveActivity extends Activity {

    /**
     * Opens this screen with a plain Intent that carries no extras.
     */
    public static void Launch(Context context) {
        context.startActivity(new Intent(context, AboutUsFiveActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        // The name goes on the first line and "版本" (version) with the installed version name on
        // the second.
        tv.setText(getString(R.string.app_name) + "\n版本 " + DeviceUtils.getAppVersionName(this));
        setContentView(tv);
    }
}
