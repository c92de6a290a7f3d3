// Stand-in for the app's base library com.jin.rainbow: one bottom-bar tab (icon over title), tinted when selected.
package com.jin.rainbow.ui.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends LinearLayout {
    private static final int SELECTED = Color.parseColor("#FF8A00"), NORMAL = Color.parseColor("#888888");
    private final ImageView icon;
    private final TextView title;

    public BottomBarTab(Context context, int iconRes, String text, int gravity) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(gravity);
        int pad = dp(4), size = dp(24);
        setPadding(0, pad, 0, pad);
        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams(size, size));
        title = new TextView(context);
        title.setText(text);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (icon == null) return;
        int color = selected ? SELECTED : NORMAL;
        title.setTextColor(color);
        icon.setColorFilter(color);
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
