/*
 * Receives the QQ sign-in result; RainbowQQClient calls only the openId and accessToken version.
 */
package com.Renrario.verylike.qq;

public interface IQQSignInCallback {
    void onSignInSuccess(String openId, String accessToken);

    void onSignInSuccess(String data);
}
