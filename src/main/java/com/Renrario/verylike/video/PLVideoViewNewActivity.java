/*
 * Launch() puts the address and the landscape flag into the intent, and onCreate reads both back.
 * onCreate makes a VideoView with a playback control bar the whole content and starts it at once.
 */
package com.Renrario.verylike.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays a video from its address. */
public class PLVideoViewNewActivity extends Activity {

    public static void Launch(Activity activity, String url, boolean isLandscape) {
        activity.startActivity(new Intent(activity, PLVideoViewNewActivity.class)
                .putExtra("url", url).putExtra("landscape", isLandscape));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the flag, the orientation stays as declared for the activity.
        if (getIntent().getBooleanExtra("landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        // The url extra is required, since Uri.parse does not accept null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Calling start() before the video is prepared is allowed; VideoView begins playback once
        // it is ready.
        videoView.start();
    }
}
