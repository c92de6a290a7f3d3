/*
 * The constructor fills a fixed heading into the price field and shows the dialog. Each of the two
 * rows dismisses it and then calls its own listener method.
 */
package com.Renrario.verylike.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.Renrario.verylike.R;

/** Pay channel choice (WeChat or Alipay), shown at once; a choice dismisses it. */
public class CustomPaySelectorDailog extends Dialog {

    public interface OnDialogPayTypeSelect {
        void onWxPay();

        void onAliPay();
    }

    public CustomPaySelectorDailog(Context context, final OnDialogPayTypeSelect listener) {
        super(context, R.style.normal_theme_dialog);
        setContentView(R.layout.layout_pay_dialog);
        ((TextView) findViewById(R.id.tv_pay_price)).setText("选择支付方式");
        findViewById(R.id.payorder_wechat_rl).setOnClickListener(v -> {
            dismiss();
            // The listener is required: both rows call it without a null check.
            listener.onWxPay();
        });
        findViewById(R.id.payorder_alipay_rl).setOnClickListener(v -> {
            dismiss();
            listener.onAliPay();
        });
        show();
    }
}
