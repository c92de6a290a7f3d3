package com.Renrario.verylike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.utils.SPUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts MainFiveActivity as the launcher does and waits for the server's replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainFiveActivity> controller;
    protected MainFiveActivity activity;

    protected MainFiveActivity launch() {
        controller = Robolectric.buildActivity(MainFiveActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    @After
    public void tearDown() throws Exception {
        // Replies still on their way would land in the next test's main looper: let them arrive.
        settle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Lets every reply still on its way arrive. */
    protected static void settle() throws Exception {
        java.lang.reflect.Field client = com.jin.rainbow.net.RestClient.class.getDeclaredField("HTTP");
        client.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0);
        idle();
    }

    /** Runs the main looper until the condition holds (replies come from another thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the phone's user in at the server as the SMS login does, and stores the token. */
    protected String login(String phone) throws Exception {
        post("sms/check/code", "phone=" + phone + "&uniqueCode=t&opt=1");
        String reply = post("user/sms/login", "phone=" + phone + "&uniqueCode=t&code=" + TestApp.SERVER.lastSmsCode(phone));
        String token = new com.google.gson.JsonParser().parse(reply).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString();
        SPUtils.put(RuntimeEnvironment.getApplication(), CST_APPINFO.TOKEN, token);
        return token;
    }

    protected static String post(String path, String form) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(CST_APPINFO.BASE_URL + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/x-www-form-urlencoded"), form)).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The page on top of the activity's stack. */
    protected Fragment top() {
        idle();
        return ((SupportActivity) activity).getTopFragment();
    }

    protected void click(Fragment page, int id) {
        View v = page.getView().findViewById(id);
        assertTrue(v.performClick());
        idle();
    }

    /** WeChat's reply as the WeChat SDK receives it from WeChat, for the given entry activity. */
    protected static Intent wxIntent(Context context, Class<?> entry, com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdk);
        extras.putString("_mmessage_appPackage", pkg);
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
        return new Intent(context, entry).putExtras(extras);
    }
}
