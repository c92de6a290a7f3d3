// Stand-in for the app's base library com.jin.rainbow: error callback of RestClient (code -1 = I/O failure).
package com.jin.rainbow.net.callback;

public interface IError {
    void onError(int code, String msg);
}
