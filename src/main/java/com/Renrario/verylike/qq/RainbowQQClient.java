/*
 * Wraps QQ login in one shared instance for the whole process. The Tencent object is built the
 * first time it is needed, from the app id and the application that RainBow holds, and QQSignIn
 * starts the login with the scope "all". When login completes, the openid and access_token from
 * the JSON reply go to the callback registered beforehand; errors and cancellations reach no
 * callback.
 */
package com.Renrario.verylike.qq;

import android.app.Activity;

import com.jin.rainbow.app.RainBow;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-in through the QQ SDK; the result goes to the registered callback.
 */
public class RainbowQQClient {
    private static final String QQ_APP_ID = "1106000000";
    private static final RainbowQQClient INSTANCE = new RainbowQQClient();
    private Tencent mTencent;
    private IQQSignInCallback mCallback;

    public static RainbowQQClient getInstance() {
        return INSTANCE;
    }

    /**
     * This returns this so registration can chain into QQSignIn; the shared instance keeps only
     * the most recently set callback.
     */
    public RainbowQQClient setIQQSignInCallback(IQQSignInCallback callback) {
        this.mCallback = callback;
        return this;
    }

    public Tencent getTencent() {
        // Built on first use, then reused by every later login.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQ_APP_ID, RainBow.getApplication());
        }
        return mTencent;
    }

    public void QQSignIn(Activity activity) {
        getTencent().login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // optString turns a missing key into an empty string, and with no callback set the
                // result is dropped.
                JSONObject json = (JSONObject) o;
                if (mCallback != null) {
                    mCallback.onSignInSuccess(json.optString("openid"), json.optString("access_token"));
                }
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
