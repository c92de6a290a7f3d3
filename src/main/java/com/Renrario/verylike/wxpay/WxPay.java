/*
 * sendPayReq turns the server's JSON into a PayReq and sends it through the WeChat SDK, keeping
 * its listener in a static field first. The later reply arrives in onPayResult, which takes that
 * listener and calls it once. Only one payment can wait at a time, since a newer sendPayReq
 * replaces the stored listener.
 */
package com.Renrario.verylike.wxpay;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat payment of a server order: payData is the server's pay data (JSON). WeChat's result comes
 * back through WXPayEntryActivity.
 */
public class WxPay {
    /**
     * Listener of the payment sent last. It is cleared when a result is delivered, so a second
     * result for the same payment finds nothing.
     */
    private static OnWxPayListener sListener;
    private final Context mContext;
    private final String mPayData;
    private final OnWxPayListener mListener;

    public interface OnWxPayListener {
        void onSuccess();

        void onFailed(String errorStr);
    }

    public WxPay(Context context, String payData, OnWxPayListener listener) {
        this.mContext = context;
        this.mPayData = payData;
        this.mListener = listener;
    }

    public void sendPayReq() {
        // payData must be a JSON object holding all seven keys below; a missing key gives null
        // from get, and the getAsString call on it throws.
        JsonObject json = JsonParser.parseString(mPayData).getAsJsonObject();
        PayReq req = new PayReq();
        req.appId = json.get("appid").getAsString();
        req.partnerId = json.get("partnerid").getAsString();
        req.prepayId = json.get("prepayid").getAsString();
        req.packageValue = json.get("package").getAsString();
        req.nonceStr = json.get("noncestr").getAsString();
        req.timeStamp = json.get("timestamp").getAsString();
        req.sign = json.get("sign").getAsString();
        // The API is registered with the app id from the pay data, not the sign-in app id.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, req.appId, true);
        api.registerApp(req.appId);
        // Stored before sending, so a reply from WeChat finds it.
        sListener = mListener;
        if (!api.sendReq(req)) {
            // When sending fails, the failure goes straight to this instance's listener.
            mListener.onFailed("无法调起微信支付，请确认已安装微信");
        }
    }

    /** WeChat's pay result, for the payment sent last. */
    public static void onPayResult(int errCode, String errStr) {
        // Read and cleared before the call, so each stored listener gets at most one result, even
        // if it starts a new payment.
        OnWxPayListener listener = sListener;
        sListener = null;
        if (listener == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onSuccess();
        } else {
            // A user cancel gets its own message; other errors pass WeChat's error text, which may
            // be null.
            listener.onFailed(errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : errStr);
        }
    }
}
