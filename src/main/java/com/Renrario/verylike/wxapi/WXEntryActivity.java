/*
 * WeChat starts this activity with its reply. onCreate passes the intent to the SDK, which calls
 * onReq or onResp on this handler, and then the activity closes. onResp acts only on a successful
 * auth reply: it sends the code to the token endpoint through RestClient, and the openid and token
 * from the answer go to the callback registered on the RainbowWeChat singleton. That callback must
 * therefore be set before the sign-in request is sent.
 */
package com.Renrario.verylike.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.Renrario.verylike.wechat.IWeChatSignInCallback;
import com.Renrario.verylike.wechat.RainbowWeChat;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Takes WeChat's sign-in reply: the auth code is exchanged at WeChat's API for openid and access
 * token, which go to the sign-in callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls this activity's handler methods while it runs.
        WXAPIFactory.createWXAPI(this, RainbowWeChat.APP_ID, true).handleIntent(getIntent(), this);
        // Closes right after dispatch; the token request started in onResp keeps running after the
        // activity is gone.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other reply types, a cancel or a denial are dropped without any callback.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        RestClient.builder()
                .setUrl(RainbowWeChat.API_URL + "sns/oauth2/access_token")
                .setParams("appid", RainbowWeChat.APP_ID)
                .setParams("secret", RainbowWeChat.APP_SECRET)
                .setParams("code", ((SendAuth.Resp) resp).code)
                .setParams("grant_type", "authorization_code")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The answer must be a JSON object. An answer without openid reaches no
                        // callback.
                        JsonObject json = JsonParser.parseString(response).getAsJsonObject();
                        IWeChatSignInCallback callback = RainbowWeChat.getInstance().getSignInCallback();
                        // Only the two-argument callback method is called here.
                        if (json.has("openid") && callback != null) {
                            callback.onSignInSuccess(json.get("openid").getAsString(), json.get("access_token").getAsString());
                        }
                    }
                })
                .build()
                .get();
    }
}
