/*
 * Drives the member purchase page against the in-process server. Each test logs a phone in,
 * reaches the page through the open-VIP row on the fourth tab, then acts on the two plan rows, the
 * pay channel dialog and the open buttons. Each payment attempt is checked in two ways: by the
 * toast the app ends with and by the order record the server appended, read from the server's
 * private list. Other tests cover the per-day member count kept in preferences, a missing or
 * rejected token, and the dialog that follows a successful WeChat pay reply.
 */
package com.Renrario.verylike;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.fragment.BlackCardMemberFragment;
import com.Renrario.verylike.fragment.LoginFragment;
import com.Renrario.verylike.fragment.MainTabFragment;
import com.Renrario.verylike.fragment.MyFragment;
import com.Renrario.verylike.utils.SPUtils;
import com.Renrario.verylike.wxapi.WXPayEntryActivity;
import com.jin.rainbow.ui.bottombar.BottomBar;
import com.jin.rainbow.utils.timer.DateUtils;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MemberPurchaseTest extends AppTestBase {
    private static final String WX_FAIL = "无法调起微信支付，请确认已安装微信";
    /**
     * The page from the last open call; tests that reopen the page reassign it, and the helpers
     * below read only this field.
     */
    private BlackCardMemberFragment page;

    /** Logs the phone in, opens "my" and taps its open-VIP row once the profile is stored. */
    private void open(String phone) throws Exception {
        login(phone);
        launch();
        MainTabFragment main = activity.findFragment(MainTabFragment.class);
        ((BottomBar) main.getView().findViewById(R.id.bottom_bar)).getChildAt(3).performClick();
        waitFor(() -> !"".equals(SPUtils.get(activity, CST_APPINFO.USER_NAME, "")));
        click(main.findChildFragment(MyFragment.class), R.id.rlt_open_vip);
        page = (BlackCardMemberFragment) top();
        waitFor(() -> rows().getAdapter().getItemCount() == 2);
    }

    private RecyclerView rows() {
        return page.getView().findViewById(R.id.recyclerView);
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Runs pending work first so that a changed selection has been rebound into the row before its
     * mark is read; the selected row shows ✔ and the other row shows an empty string.
     */
    private String check(int row) {
        idle();
        return ((TextView) rows().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_member_check)).getText().toString();
    }

    /**
     * The assertion fails the test if the row has no click listener; the dialog returned is the
     * latest one shown, the channel selector the tap opens.
     */
    private Dialog tapRow(int row) {
        assertTrue(rows().findViewHolderForAdapterPosition(row).itemView.performClick());
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders() throws Exception {
        Field f = stubserver.StubServer.class.getDeclaredField("orders");
        f.setAccessible(true);
        return (List<Map<String, Object>>) f.get(TestApp.SERVER);
    }

    /** Runs the action, waits for the toast and checks the order it created at the server. */
    private void pays(Runnable action, String toast, String plan, String payType) throws Exception {
        // Clearing the toasts stops an identical toast from an earlier attempt from ending the
        // wait at once.
        ShadowToast.reset();
        int before = orders().size();
        action.run();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // The server appends orders on its HTTP thread while it holds its own monitor, so locking
        // the same object keeps the list still during the reads. The new order is at index before
        // because the server only appends. payType 1 is WeChat and 2 is Alipay, matching
        // createPayment.
        synchronized (TestApp.SERVER) {
            assertEquals(before + 1, orders().size());
            Map<String, Object> o = orders().get(before);
            assertEquals(plan, o.get("plan"));
            assertEquals(payType, o.get("payType"));
        }
    }

    @Test
    public void showsStoredUserFirstPlanAndOneCountPerDay() throws Exception {
        open("13800000001");
        assertEquals("已开通", text(R.id.tv_vip));
        assertEquals("小仁", text(R.id.tv_name));
        assertEquals("全部付费内容畅看一个月", text(R.id.tv_member_explain));
        assertEquals("✔", check(0));
        assertEquals("", check(1));
        // The count is stored under today's date plus member, so it is drawn once per day, within
        // 100 to 199, and the page text must quote it.
        int n = (int) SPUtils.get(activity, DateUtils.getCurDateStr("yyyy-MM-dd") + "member", 0);
        assertTrue(n >= 100 && n <= 199);
        String shown = text(R.id.tv_open_member_num);
        assertTrue(shown, shown.contains("今日已开通" + n + "人"));

        // Reopening the page must show the same text, so the stored count is reused rather than
        // drawn again.
        click(page, R.id.img_back);
        click(activity.findFragment(MainTabFragment.class).findChildFragment(MyFragment.class), R.id.rlt_open_vip);
        page = (BlackCardMemberFragment) top();
        assertEquals(shown, text(R.id.tv_open_member_num));
    }

    @Test
    public void tappedPlanIsPaidThroughTheChosenChannel() throws Exception {
        open("13700000021");
        assertEquals("未开通", text(R.id.tv_vip));
        Dialog selector = tapRow(1);
        assertEquals("", check(0));
        assertEquals("✔", check(1));
        assertEquals("全部付费内容畅看一年", text(R.id.tv_member_explain));
        pays(() -> selector.findViewById(R.id.payorder_wechat_rl).performClick(), WX_FAIL, "m2", "1");
        assertFalse(selector.isShowing());
        pays(() -> tapRow(1).findViewById(R.id.payorder_alipay_rl).performClick(), "支付失败", "m2", "2");
    }

    @Test
    public void openButtonsPayForTheCurrentSelectionThroughThePickedChannel() throws Exception {
        open("13700000031");
        // Before any row or channel is picked, the first plan (m1) is selected and this button
        // pays through WeChat.
        pays(() -> click(page, R.id.bt_activation_code), WX_FAIL, "m1", "1");
        // Dismissing the selector with back keeps the new selection, so the next attempt is for
        // m2.
        tapRow(1).onBackPressed();
        pays(() -> click(page, R.id.bt_activation_code), WX_FAIL, "m2", "1");
        click(page, R.id.payorder_alipay_rl);
        assertEquals(android.view.View.VISIBLE, page.getView().findViewById(R.id.zfb_iv).getVisibility());
        pays(() -> click(page, R.id.bt_open), "支付失败", "m2", "2");
    }

    @Test
    public void missingTokenOpensLoginAndRejectedTokenLogsOut() throws Exception {
        open("13700000041");
        SPUtils.remove(activity, CST_APPINFO.TOKEN); // the session ended while the page was open
        int before = orders().size();
        // Without a token the app must not reach the server: a toast appears, the login page is
        // pushed, and the order count stays unchanged.
        tapRow(0).findViewById(R.id.payorder_wechat_rl).performClick();
        idle();
        assertEquals("尚未登录，请登录后购买", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof LoginFragment);
        assertEquals(before, orders().size());

        activity.onBackPressed();
        assertEquals(page, top());
        // The server answers an unknown token with 401 and its relogin message. The app is then
        // expected to clear the stored token and fall back to the login tab of the main screen.
        SPUtils.put(activity, CST_APPINFO.TOKEN, "bogus-token");
        click(page, R.id.bt_activation_code);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SPUtils.get(activity, CST_APPINFO.TOKEN, ""));
        MainTabFragment main = activity.findFragment(MainTabFragment.class);
        assertEquals(main, top());
        assertTrue(main.findChildFragment(LoginFragment.class).isVisible());
    }

    @Test
    public void paidWeChatReplyShowsSuccessAndCopiesTheWeChatId() throws Exception {
        open("13700000051");
        waitFor(() -> "renrario_kefu".equals(SPUtils.get(activity, CST_APPINFO.WECHAT, "")));
        Dialog selector = tapRow(0);
        pays(() -> selector.findViewById(R.id.payorder_wechat_rl).performClick(), WX_FAIL, "m1", "1");

        PayResp resp = new PayResp();
        // 0 is the success code of the WeChat SDK; the reply is delivered by starting the pay
        // entry activity with an intent built from it.
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class, wxIntent(activity, WXPayEntryActivity.class, resp)).setup();
        idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertEquals("会员开通成功", ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("支付成功，请添加客服微信领取会员权益", ((TextView) done.findViewById(R.id.tv_message)).getText().toString());
        done.findViewById(R.id.btn_confirm).performClick();
        idle();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("renrario_kefu", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof MainTabFragment);
    }
}
