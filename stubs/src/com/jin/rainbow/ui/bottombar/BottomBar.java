// Stand-in for the app's base library com.jin.rainbow: horizontal bottom tab bar with select/reselect callbacks.
package com.jin.rainbow.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);
        void onTabUnselected(int position);
        void onTabReselected(int position);
    }

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int current = 0;

    public BottomBar(Context context) { this(context, null); }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        final int position = tabs.size();
        tabs.add(tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { select(position); }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setSelected(position == current);
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener l) { listener = l; }

    public void setCurrentItem(int position) { select(position); }

    public int getCurrentItemPosition() { return current; }

    private void select(int position) {
        if (position < 0 || position >= tabs.size()) return;
        if (position == current) {
            if (listener != null) listener.onTabReselected(position);
            return;
        }
        int prev = current;
        current = position;
        tabs.get(position).setSelected(true);
        tabs.get(prev).setSelected(false);
        if (listener != null) {
            listener.onTabSelected(position, prev);
            listener.onTabUnselected(prev);
        }
    }
}
