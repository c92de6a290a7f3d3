/*
 * Sign-in result callback; WXEntryActivity calls the two-argument form with openid and access
 * token.
 */
package com.Renrario.verylike.wechat;

public interface IWeChatSignInCallback {
    void onSignInSuccess(String openId, String access_token);

    void onSignInSuccess(String o);
}
