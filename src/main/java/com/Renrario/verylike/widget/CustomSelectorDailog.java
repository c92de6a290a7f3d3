/*
 * Adds one TextView row per string to the container, in list order, then shows the dialog. A tap
 * dismisses it and reports that row's index and text; an empty list shows a dialog without rows.
 */
package com.Renrario.verylike.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Renrario.verylike.R;

import java.util.List;

/** A list of texts (in lt_items), shown at once; a tap reports the entry and dismisses. */
public class CustomSelectorDailog extends Dialog {

    public interface OnDialogSelectListener {
        void onSelectText(int position, String text);
    }

    public CustomSelectorDailog(Context context, List<String> items, final OnDialogSelectListener listener) {
        super(context, R.style.normal_theme_dialog);
        setContentView(R.layout.dialog_selector);
        LinearLayout list = findViewById(R.id.lt_items);
        // Density turns the dp padding below into pixels.
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            // Copies of the index and text that each row's click listener captures.
            final int position = i;
            final String text = items.get(i);
            TextView tv = new TextView(context);
            tv.setText(text);
            // setTextSize(float) takes sp, so the size follows the user's font scale.
            tv.setTextSize(16);
            tv.setTextColor(0xFF333333);
            // Padding in dp cast to int, truncated: at density 2.75, 16 dp becomes 44 px and 12 dp
            // becomes 33 px.
            tv.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
            tv.setOnClickListener(v -> {
                dismiss();
                // Reports the position in the given list, which matches the order the rows were
                // added.
                listener.onSelectText(position, text);
            });
            list.addView(tv);
        }
        show();
    }
}
