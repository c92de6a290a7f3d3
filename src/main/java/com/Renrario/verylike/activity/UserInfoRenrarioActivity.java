/*
 * Shows the stored user name and avatar on a screen built in code, as a vertical layout with the
 * avatar above the name. Both values are read from the stored keys in CST_APPINFO when the screen
 * is created, so later changes appear only when it opens again.
 */
package com.Renrario.verylike.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Renrario.verylike.R;
import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.utils.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** The signed-in user's stored name and avatar. */
public class UserInfoRenrarioActivity extends Activity {

    public static void Launcher(Context context) {
        context.startActivity(new Intent(context, UserInfoRenrarioActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView head = new ImageView(this);
        TextView name = new TextView(this);
        // The stored name is read with an empty-string default, so a missing key shows a blank
        // line.
        name.setText((String) SPUtils.get(this, CST_APPINFO.USER_NAME, ""));
        // The avatar is 200 × 200 pixels, not dp, so it looks smaller on denser screens.
        layout.addView(head, 200, 200);
        layout.addView(name);
        setContentView(layout);
        // Glide loads the stored avatar address; the default head icon shows while it loads and
        // again if the load fails.
        Glide.with(this).load((String) SPUtils.get(this, CST_APPINFO.USER_HEAD_IMG, ""))
                .apply(RequestOptions.placeholderOf(R.drawable.icon_userhead_default).error(R.drawable.icon_userhead_default))
                .into(head);
    }
}
