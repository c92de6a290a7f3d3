package com.Renrario.verylike.widget;

import android.app.Dialog;
import android.content.Context;

/** A dialog showing the given layout in the given style. */
public class ModelDialog extends Dialog {

    public ModelDialog(Context context, int layout, int style) {
        super(context, style);
        setContentView(layout);
    }
}
