package com.Renrario.verylike.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.Renrario.verylike.R;

/** The confirm dialog without an input, plus a title line (tv_title); confirm answers onConfirm(""). */
public class PaySuccessDialog extends ConfirmDialog {

    public interface OnConfirmClickListener extends ConfirmDialog.OnConfirmClickListener {
    }

    public PaySuccessDialog(Context context, String message, OnConfirmClickListener listener) {
        super(context, message, listener, "");
    }

    public void setTitle(String title) {
        TextView tv = findViewById(R.id.tv_title);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }
}
