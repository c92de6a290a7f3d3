// Stand-in for the app's base library com.jin.rainbow: fluent builder for RestClient.
package com.jin.rainbow.net;

import android.content.Context;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class RestClientBuilder {
    private String url = "";
    private final Map<String, Object> params = new LinkedHashMap<>();
    private Context loadingContext;
    private ISuccess success;
    private IError error;

    RestClientBuilder() {}

    public RestClientBuilder setUrl(String url) { this.url = url; return this; }

    public RestClientBuilder setParams(String key, Object value) { params.put(key, value); return this; }

    public RestClientBuilder setParams(WeakHashMap<String, Object> map) { params.putAll(map); return this; }

    public RestClientBuilder setLoadingView(Context context) { loadingContext = context; return this; }

    public RestClientBuilder success(ISuccess success) { this.success = success; return this; }

    public RestClientBuilder error(IError error) { this.error = error; return this; }

    public RestClient build() { return new RestClient(url, params, loadingContext, success, error); }
}
