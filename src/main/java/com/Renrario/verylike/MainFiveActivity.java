/*
 * Hosts the app's fragment stack: it sets the main layout and puts a MainTabFragment at the bottom
 * of the stack in fl_container.
 */
package com.Renrario.verylike;

import android.os.Bundle;

import com.Renrario.verylike.fragment.MainTabFragment;

import me.yokeyword.fragmentation.SupportActivity;

public class MainFiveActivity extends SupportActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on first creation; after recreation the restored state already holds the
        // root fragment.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, new MainTabFragment());
        }
    }
}
