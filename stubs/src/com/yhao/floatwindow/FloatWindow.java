// Stand-in for the FloatWindow library (com.yhao.floatwindow): a single overlay view added through WindowManager,
// draggable when moveType >= 2, sliding back to the nearest side edge when moveType == 3.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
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
        private int moveType;
        private long duration;
        private TimeInterpolator interpolator;

        Builder(Context context) { this.context = context; }

        public Builder setDesktopShow(boolean show) { return this; } // always an app-overlay window here

        public Builder setView(View v) { view = v; return this; }

        public Builder setMoveType(int type) { moveType = type; return this; }

        public Builder setMoveStyle(long ms, TimeInterpolator i) { duration = ms; interpolator = i; return this; }

        public B build() {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.START;
            if (moveType >= 2) view.setOnTouchListener(new Drag(wm, lp));
            try {
                wm.addView(view, lp);
            } catch (RuntimeException ignored) {
                // no overlay permission: keep the handle so the app does not retry forever
            }
            instance = new B(view);
            return instance;
        }

        private final class Drag implements View.OnTouchListener {
            private final WindowManager wm;
            private final WindowManager.LayoutParams lp;
            private float downX, downY;
            private int startX, startY;
            private boolean moved;

            Drag(WindowManager wm, WindowManager.LayoutParams lp) { this.wm = wm; this.lp = lp; }

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX(); downY = e.getRawY(); startX = lp.x; startY = lp.y; moved = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
                        if (!moved && Math.abs(dx) < 10 && Math.abs(dy) < 10) return false;
                        moved = true;
                        lp.x = startX + (int) dx; lp.y = startY + (int) dy;
                        update(v);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (moved && moveType == 3) slideToEdge(v);
                        return moved;
                    default:
                        return false;
                }
            }

            private void slideToEdge(final View v) {
                int width = v.getResources().getDisplayMetrics().widthPixels;
                int target = lp.x + v.getWidth() / 2 < width / 2 ? 0 : width - v.getWidth();
                ValueAnimator a = ValueAnimator.ofInt(lp.x, target).setDuration(duration);
                if (interpolator != null) a.setInterpolator(interpolator);
                a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator anim) {
                        lp.x = (Integer) anim.getAnimatedValue();
                        update(v);
                    }
                });
                a.start();
            }

            private void update(View v) {
                if (v.isAttachedToWindow()) wm.updateViewLayout(v, lp);
            }
        }
    }
}
