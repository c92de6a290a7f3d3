/*
 * Robolectric tests of LoginFragment on main-screen tab 3 and of the session it stores cover the
 * SMS code and its countdown, SMS, QQ and WeChat login, closing the page, My page refresh, and
 * logout. openLoginTab launches, stores main, taps tab 3 and returns the login child. bar and tab
 * read main, so they need openLoginTab first. Codes the server sent are read with
 * TestApp.SERVER.lastSmsCode, and the outcome is read from preferences through stored.
 */
package com.Renrario.verylike;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.fragment.LoginFragment;
import com.Renrario.verylike.fragment.MainTabFragment;
import com.Renrario.verylike.fragment.MyFragment;
import com.Renrario.verylike.utils.SPUtils;
import com.Renrario.verylike.wxapi.WXEntryActivity;
import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.ui.bottombar.BottomBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and session jobs, from tab 3 of the main screen, against the server replacement. */
public class LoginTest extends AppTestBase {
    /**
     * Set by openLoginTab and read by bar and tab.
     */
    private MainTabFragment main;

    private LoginFragment openLoginTab() {
        launch();
        main = activity.findFragment(MainTabFragment.class);
        tab(3);
        return main.findChildFragment(LoginFragment.class);
    }

    private BottomBar bar() {
        return main.getView().findViewById(R.id.bottom_bar);
    }

    /**
     * Idles after the tap so the tab switch finishes before the next check.
     */
    private void tab(int position) {
        bar().getChildAt(position).performClick();
        idle();
    }

    /**
     * Only for string values, with "" when unset. The int ISVIP flag is read with SPUtils.get
     * directly.
     */
    private String stored(String key) {
        return (String) SPUtils.get(activity, key, "");
    }

    /**
     * The return type is inferred by the caller, so a wrong type fails with a ClassCastException.
     */
    private static <T extends View> T view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    @Test
    public void sendCodeCountsDownAndNeedsElevenDigits() {
        LoginFragment page = openLoginTab();
        // The packaging-time check hides the SMS block; its controls are driven behind it.
        assertEquals(View.GONE, view(page, R.id.lt_veritify_code_login).getVisibility());
        EditText phone = view(page, R.id.et_mobile_No);
        TextView send = view(page, R.id.tv_checkNo);
        // Ten digits are refused with a toast, and no code reaches the server.
        phone.setText("1391111000");
        click(page, R.id.tv_checkNo);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.SERVER.lastSmsCode("1391111000"));

        phone.setText("13911110001");
        click(page, R.id.tv_checkNo);
        // The button stops being clickable once the countdown starts.
        waitFor(() -> !send.isClickable());
        assertNotNull(TestApp.SERVER.lastSmsCode("13911110001"));
        // 60, or 59 if one tick has already passed.
        assertTrue(send.getText().toString().matches("(59|60)秒后重发"));
        // Moves the main looper 61 seconds ahead so the countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isClickable());
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void smsLoginStoresTheSessionOnlyForTheServersCode() {
        LoginFragment page = openLoginTab();
        EditText phone = view(page, R.id.et_mobile_No);
        EditText code = view(page, R.id.et_check_No);
        phone.setText("13911110002");
        click(page, R.id.tv_checkNo);
        waitFor(() -> TestApp.SERVER.lastSmsCode("13911110002") != null);
        // With a code sent but none typed, login is refused locally.
        click(page, R.id.btn_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String right = TestApp.SERVER.lastSmsCode("13911110002");
        // Picks a six-digit code that surely differs from the right one.
        code.setText(right.equals("000000") ? "111111" : "000000");
        click(page, R.id.btn_login);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code stores no token.
        assertEquals("", stored(CST_APPINFO.TOKEN));
        RainBow.init(RuntimeEnvironment.getApplication(), CST_APPINFO.BASE_URL + "html/privacy.html?"); // not JSON
        click(page, R.id.btn_login);
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        RainBow.init(RuntimeEnvironment.getApplication(), CST_APPINFO.BASE_URL);

        code.setText(right);
        click(page, R.id.btn_login);
        waitFor(() -> !stored(CST_APPINFO.TOKEN).isEmpty());
        // A new account gets "用户" plus the last four digits, for example 13911110002 becomes
        // 用户0002.
        assertEquals("用户0002", stored(CST_APPINFO.USER_NAME));
        assertEquals(0, SPUtils.get(activity, CST_APPINFO.ISVIP, -1));
        // Both fields are cleared after a successful login.
        assertEquals("", phone.getText().toString());
        assertEquals("", code.getText().toString());
        idle();
        // After login, My page replaces the login page on the same tab.
        assertTrue(main.findChildFragment(MyFragment.class).isVisible());
        assertFalse(page.isVisible());
    }

    @Test
    public void qqLoginTakesOnlyAnAccountWithAPhone() throws Exception {
        LoginFragment page = openLoginTab();
        try {
            // The property selects the QQ account the login gets. qq-openid-2 has no phone, so
            // nothing is stored and the login page stays.
            System.setProperty("qq.openid", "qq-openid-2");
            click(page, R.id.img_qq_login);
            // Gives the reply time to come back before checking that nothing was stored.
            Thread.sleep(500);
            idle();
            assertEquals("", stored(CST_APPINFO.TOKEN));
            assertTrue(page.isVisible());

            System.setProperty("qq.openid", "qq-openid-1");
            boolean[] vipFirst = {false}; // the login's own reply stores the VIP flag, before My page's refresh
            // Sets the flag if ISVIP changes while the success toast is not yet the latest.
            android.content.SharedPreferences.OnSharedPreferenceChangeListener log = (p, key) ->
                    vipFirst[0] |= key.equals(CST_APPINFO.ISVIP) && !"登录成功".equals(ShadowToast.getTextOfLatestToast());
            activity.getSharedPreferences("renrario_data", 0).registerOnSharedPreferenceChangeListener(log);
            click(page, R.id.img_qq_login);
            waitFor(() -> !stored(CST_APPINFO.TOKEN).isEmpty());
            assertEquals("小仁", stored(CST_APPINFO.USER_NAME));
            assertTrue(vipFirst[0]);
            assertEquals(1, SPUtils.get(activity, CST_APPINFO.ISVIP, 0));
        } finally {
            // Cleared even on failure so later tests do not see the property.
            System.clearProperty("qq.openid");
        }
    }

    @Test
    public void weChatReplyIsExchangedAndLogsTheBoundAccountIn() {
        LoginFragment page = openLoginTab();
        click(page, R.id.img_wx_login);
        // No WeChat app is installed under Robolectric, so the button only shows a toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // Builds the reply WeChat would send and delivers it to WXEntryActivity, which exchanges
        // the code and logs in.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        Robolectric.buildActivity(WXEntryActivity.class, wxIntent(activity, WXEntryActivity.class, resp)).setup();
        waitFor(() -> !stored(CST_APPINFO.TOKEN).isEmpty());
        assertEquals("小仁", stored(CST_APPINFO.USER_NAME));
    }

    @Test
    public void closeShowsTheMyPageOnceATokenIsStored() throws Exception {
        LoginFragment page = openLoginTab();
        // The token is stored while the login page is already showing.
        login("13800000001");
        click(page, R.id.img_close);
        // Closing with a token stored selects position 3 and shows My page.
        assertEquals(3, bar().getCurrentItemPosition());
        assertTrue(main.findChildFragment(MyFragment.class).isVisible());
        assertFalse(page.isVisible());
    }

    @Test
    public void myPageRefreshesFromTheServerAndLogsOutOnA401() throws Exception {
        login("13800000001");
        openLoginTab();
        MyFragment my = main.findChildFragment(MyFragment.class);
        TextView vipTime = view(my, R.id.tv_vip_time);
        // Shown once My page's refresh from the server has come back.
        waitFor(() -> vipTime.getVisibility() == View.VISIBLE);
        assertEquals("2027-12-31到期", vipTime.getText().toString());
        assertEquals("小仁", ((TextView) view(my, R.id.tv_name)).getText().toString());
        assertEquals("小仁", stored(CST_APPINFO.USER_NAME));
        assertEquals(1, SPUtils.get(activity, CST_APPINFO.ISVIP, 0));

        // Switching to a user without membership, then leaving and returning to tab 3, refreshes
        // again. The VIP date hides and the stored flag becomes 0.
        login("13911110003");
        tab(0);
        tab(3);
        waitFor(() -> vipTime.getVisibility() == View.GONE);
        assertEquals(0, SPUtils.get(activity, CST_APPINFO.ISVIP, 1));

        // The server does not know this token, so the refresh clears the session and tab 3 shows
        // the login page.
        SPUtils.put(activity, CST_APPINFO.TOKEN, "no-such-token");
        tab(0);
        tab(3);
        waitFor(() -> main.findChildFragment(LoginFragment.class).isVisible());
        assertEquals("", stored(CST_APPINFO.TOKEN));
    }

    @Test
    public void logoutEndsTheSessionAndTabThreeShowsLoginAgain() throws Exception {
        login("13911110004");
        openLoginTab();
        MyFragment my = main.findChildFragment(MyFragment.class);
        // Waits for My page's refresh to store the name, so logout runs on a loaded page.
        waitFor(() -> "用户0004".equals(stored(CST_APPINFO.USER_NAME)));
        click(my, R.id.tv_logout);
        waitFor(() -> stored(CST_APPINFO.TOKEN).isEmpty());
        idle();
        assertTrue(main.findChildFragment(LoginFragment.class).isVisible());
        // Logout clears both the token and the stored name.
        assertEquals("", stored(CST_APPINFO.USER_NAME));
        // Leaving and returning to tab 3 still shows the login page.
        tab(0);
        tab(3);
        assertTrue(main.findChildFragment(LoginFragment.class).isVisible());
    }
}
