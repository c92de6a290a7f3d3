// Stand-in for the app's base library com.jin.rainbow: OkHttp-backed REST client (form POST / query GET),
// replies delivered on the main thread.
package com.jin.rainbow.net;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import java.io.IOException;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RestClient {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, Object> params;
    private final Context loadingContext;
    private final ISuccess success;
    private final IError error;
    private Dialog loading;

    RestClient(String url, Map<String, Object> params, Context loadingContext, ISuccess success, IError error) {
        this.url = url;
        this.params = params;
        this.loadingContext = loadingContext;
        this.success = success;
        this.error = error;
    }

    public static RestClientBuilder builder() { return new RestClientBuilder(); }

    public void post() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) form.add(e.getKey(), str(e.getValue()));
        send(new Request.Builder().url(fullUrl()).post(form.build()));
    }

    public void get() {
        HttpUrl base = HttpUrl.parse(fullUrl());
        if (base == null) { deliver(-1, "bad url: " + fullUrl()); return; }
        HttpUrl.Builder b = base.newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) b.addQueryParameter(e.getKey(), str(e.getValue()));
        send(new Request.Builder().url(b.build()).get());
    }

    private static String str(Object v) { return v == null ? "" : String.valueOf(v); }

    private String fullUrl() {
        String host = RainBow.getApiHost(), path = url == null ? "" : url;
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        if (!host.isEmpty() && !host.endsWith("/") && !path.startsWith("/")) host += "/";
        return host + path;
    }

    private void send(Request.Builder request) {
        Request req;
        try { req = request.build(); } catch (RuntimeException e) { deliver(-1, e.getMessage()); return; }
        showLoading();
        HTTP.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { deliver(-1, e.getMessage()); }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String body;
                try { body = response.body() == null ? "" : response.body().string(); }
                catch (IOException e) { deliver(-1, e.getMessage()); return; }
                finally { response.close(); }
                if (response.isSuccessful()) deliver(0, body);
                else deliver(code, body.isEmpty() ? response.message() : body);
            }
        });
    }

    /** code 0 = success with body; otherwise error. Always runs the callback on the main thread. */
    private void deliver(final int code, final String text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (code == 0) { if (success != null) success.onSuccess(text); }
                else if (error != null) error.onError(code, text);
            }
        });
    }

    private void showLoading() {
        if (loadingContext == null || isDead(loadingContext)) return;
        try {
            ProgressDialog d = new ProgressDialog(loadingContext);
            d.setMessage("加载中...");
            d.setCancelable(false);
            d.show();
            loading = d;
        } catch (RuntimeException ignored) { loading = null; }
    }

    private void hideLoading() {
        Dialog d = loading;
        loading = null;
        if (d == null || !d.isShowing() || isDead(loadingContext)) return;
        try { d.dismiss(); } catch (RuntimeException ignored) { }
    }

    private static boolean isDead(Context c) {
        return c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed());
    }
}
