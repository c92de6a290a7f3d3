// Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent): QQ sign-in driven by System property "qq.openid"
// (set -> signed in with that openid and a fresh access token; unset/empty -> the user cancels).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;
    private String openId, accessToken;

    private Tencent(String appId) { this.appId = appId; }

    public static Tencent createInstance(String appId, Context context) { return new Tencent(appId); }

    public int login(Activity activity, String scope, IUiListener listener) {
        String id = System.getProperty("qq.openid");
        if (id == null || id.isEmpty()) {
            listener.onCancel();
            return 0;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("ret", 0).put("openid", id).put("access_token", UUID.randomUUID().toString());
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), appId));
            return 0;
        }
        openId = id;
        accessToken = o.optString("access_token");
        listener.onComplete(o);
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }
}
