// Stand-in for the app's base library com.jin.rainbow: success callback of RestClient.
package com.jin.rainbow.net.callback;

public interface ISuccess {
    void onSuccess(String response);
}
