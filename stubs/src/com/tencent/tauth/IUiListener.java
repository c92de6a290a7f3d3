// Stand-in for the Tencent QQ SDK (com.tencent.tauth): sign-in result listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object o);
    void onError(UiError e);
    void onCancel();
}
