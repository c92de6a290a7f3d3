// Stand-in for the FloatWindow library (com.yhao.floatwindow): a single overlay view added through
// WindowManager. The view stays where it is shown; the move settings are taken but not acted on.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public final class FloatWindow {
    private static B instance;

    private FloatWindow() {}

    /** The built window, or null until {@link Builder#build()} has run. */
    public static B get() { return instance; }

    public static Builder with(Context context) { return new Builder(context); }

    /** Handle of the built floating window. */
    public static final class B {
        private final View view;

        B(View view) { this.view = view; }

        public View getView() { return view; }
    }

    public static final class Builder {
        private final Context context;
        private View view;

        Builder(Context context) { this.context = context; }

        public Builder setDesktopShow(boolean show) { return this; } // always an app-overlay window here

        public Builder setView(View v) { view = v; return this; }

        public Builder setMoveType(int type) { return this; }

        public Builder setMoveStyle(long ms, TimeInterpolator i) { return this; }

        public B build() {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.START;
            try {
                wm.addView(view, lp);
            } catch (RuntimeException ignored) {
                // no overlay permission: keep the handle so the app does not retry forever
            }
            instance = new B(view);
            return instance;
        }
    }
}
