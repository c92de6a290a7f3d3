package com.Renrario.verylike.wechat;

import com.Renrario.verylike.cst.CST_APPINFO;
import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: sends an auth request through the WeChat SDK; WXEntryActivity takes the reply and
 * hands the account to the registered callback.
 */
public class RainbowWeChat {
    public static final String APP_ID = "wx-stub-app";
    public static final String APP_SECRET = "wx-stub-secret";
    /** WeChat's API host, set by the system property renrario.wechat_api_url. */
    public static final String API_URL = System.getProperty("renrario.wechat_api_url", CST_APPINFO.BASE_URL);
    private static final RainbowWeChat INSTANCE = new RainbowWeChat();
    private IWeChatSignInCallback mCallback;

    public static RainbowWeChat getInstance() {
        return INSTANCE;
    }

    public RainbowWeChat setIWeChatSignInCallback(IWeChatSignInCallback callback) {
        this.mCallback = callback;
        return this;
    }

    public IWeChatSignInCallback getSignInCallback() {
        return mCallback;
    }

    public void WeChatSignIn() {
        IWXAPI api = WXAPIFactory.createWXAPI(RainBow.getApplication(), APP_ID, true);
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "renrario_login";
        if (!api.sendReq(req)) {
            ToastUtil.showShort(RainBow.getApplication(), "请先安装微信");
        }
    }
}
