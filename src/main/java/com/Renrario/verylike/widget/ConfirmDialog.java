/*
 * The constructor builds, wires and shows the dialog, so callers only create it.
 * setBtn_ConfirmText can run after that, since it only relabels the confirm button. Both buttons
 * dismiss first, then call the listener if one was given.
 */
package com.Renrario.verylike.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Renrario.verylike.R;

/** A message with confirm/cancel, shown at once; a non-empty hint adds an input whose text goes to onConfirm. */
public class ConfirmDialog extends Dialog {

    public interface OnConfirmClickListener {
        void onConfirm(String text);

        void onCancel();
    }

    private final Button btnConfirm;

    public ConfirmDialog(Context context, String message, final OnConfirmClickListener listener, String hint) {
        super(context, R.style.normal_theme_dialog);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        final EditText input = findViewById(R.id.et_input);
        // A null or empty hint hides the input, and confirm then reports an empty string, not
        // whatever the hidden field holds.
        final boolean hasInput = !TextUtils.isEmpty(hint);
        input.setVisibility(hasInput ? View.VISIBLE : View.GONE);
        input.setHint(hint);
        btnConfirm = findViewById(R.id.btn_confirm);
        // Confirm dismisses before the listener runs; a null listener just closes the dialog.
        btnConfirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConfirm(hasInput ? input.getText().toString() : "");
        });
        // Cancel works the same way: dismiss, then onCancel if a listener is set.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        // Shown from the constructor, so the context must be able to show a window at that moment.
        show();
    }

    public void setBtn_ConfirmText(String text) {
        btnConfirm.setText(text);
    }
}
