/*
 * Same entry pattern as sign-in: onCreate gives WeChat's intent to the SDK, which calls onResp
 * while handling it, and the activity then finishes. Only pay replies are passed on, as error code
 * and text, to WxPay's static result handler.
 */
package com.Renrario.verylike.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.Renrario.verylike.wechat.RainbowWeChat;
import com.Renrario.verylike.wxpay.WxPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Takes WeChat's pay result and hands it to the listener of the pending WxPay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, RainbowWeChat.APP_ID, true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Replies of every other command type are ignored here.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WxPay.onPayResult(resp.errCode, resp.errStr);
        }
    }
}
