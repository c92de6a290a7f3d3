/*
 * Robolectric tests cover the lists opened from My page, their paging and refresh when requests
 * fail, the question form, the love-school switch, main-tab permissions and back handling, and My
 * page rows. openMy launches and taps bottom-bar child 3, and openList opens one of its rows and
 * returns that page's RecyclerView. field reads private fields through reflection, both on views
 * and on TestApp.SERVER's state. failsOffline, retry and refreshesOffline run in that order on a
 * list with 10 rows loaded out of 12. They move RainBow's base URL to a dead address and back, so
 * a later test step sees whichever base URL the last helper left.
 */
package com.Renrario.verylike;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.Renrario.verylike.activity.*;
import com.Renrario.verylike.adapter.PreferEverydayAdapter;
import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.fragment.*;
import com.Renrario.verylike.model.HomeListItemBean;
import com.Renrario.verylike.model.PerferEverydayBean;
import com.Renrario.verylike.utils.SPUtils;
import com.Renrario.verylike.utils.UrlUtils;
import com.Renrario.verylike.widget.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.ui.bottombar.BottomBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class ListsAndPagesTest extends AppTestBase {
    /**
     * U1's watch history has twelve articles. At ten per page, page 1 is W10 and the whole list
     * after page 2 is W12.
     */
    private static final String U1 = "13800000001", W10 = "a1 a2 a3 a4 a5 a6 a7 a8 a9 a10", W12 = W10 + " a11 a12";

    private MainTabFragment main() {
        return activity.findFragment(MainTabFragment.class);
    }

    /**
     * Bottom-bar child 3 is the My tab; idling lets the tab switch finish before the child
     * fragment is looked up.
     */
    private MyFragment openMy() {
        launch();
        ((BottomBar) main().getView().findViewById(R.id.bottom_bar)).getChildAt(3).performClick();
        idle();
        return main().findChildFragment(MyFragment.class);
    }

    /**
     * row is a view id on My page; the list read is on the page that tap puts on top.
     */
    private RecyclerView openList(int row) {
        click(openMy(), row);
        return top().getView().findViewById(R.id.recycler_view);
    }

    /**
     * The cast holds only for lists built on PreferEverydayAdapter, so the course list uses
     * BaseQuickAdapter instead.
     */
    private static PreferEverydayAdapter adapter(RecyclerView rv) {
        return (PreferEverydayAdapter) rv.getAdapter();
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField finds only fields declared by c itself, so callers pass the declaring
     * class, such as SwipeRefreshLayout.class, and not the object's runtime class.
     */
    private static Object field(Object o, Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Joins ids with single spaces so a list compares directly with W10 or W12.
     */
    private static String ids(List<HomeListItemBean> items) {
        return items.stream().map(b -> b.id).collect(java.util.stream.Collectors.joining(" "));
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    @Test
    public void myRowsOpenTitledListsAndRowsTheirArticle() throws Exception {
        String token = login(U1);
        MyFragment my = openMy();
        // Each entry is a My page row id, the list title it must show and the server path for that
        // list.
        Object[][] rows = {{R.id.lt_my_record, "收藏", "user/collect"}, {R.id.lt_my_collects, "点赞", "user/like"},
                {R.id.lt_my_cousers, "文章记录", "user/watch"}};
        for (Object[] row : rows) {
            // Asks the server for page 1 with the app's page size, giving the expected first rows.
            var first = new com.google.gson.Gson().fromJson(
                    post((String) row[2], "pageNum=1&pageSize=10&token=" + token), PerferEverydayBean.class).data;
            click(my, (int) row[0]);
            assertEquals(row[1], text(top(), R.id.tv_title));
            RecyclerView rv = top().getView().findViewById(R.id.recycler_view);
            // At least the first page must be shown; only that prefix is compared below.
            waitFor(() -> adapter(rv).getData().size() >= first.size());
            assertEquals(ids(first), ids(adapter(rv).getData().subList(0, first.size())));
            // Tapping the first row opens its article by id.
            rv.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(CST_APPINFO.ARTICLE_URL + first.get(0).id, ((WebViewFragment) top()).getArguments().getString("url"));
            // Two back presses: one leaves the article, the next leaves the list.
            back();
            back();
            assertSame(main(), top());
        }
    }

    @Test
    public void watchedPagesOnScrollAndRefreshRestarts() throws Exception {
        login(U1);
        RecyclerView rv = openList(R.id.lt_my_cousers);
        var a = adapter(rv);
        // The second round checks that paging works the same after a refresh restarts from page 1.
        for (int round = 0; round < 2; round++) {
            waitFor(() -> a.getData().size() >= 10);
            assertEquals(W10, ids(a.getData().subList(0, 10)));
            rv.scrollToPosition(9); // binding the last row asks the next page
            // Page 2 holds only a11 and a12, after which the adapter marks the end.
            waitFor(a::isLoadMoreEnd);
            assertEquals(W12, ids(a.getData()));
            // refresh: clears the list at once, then reloads from page 1
            ((SwipeRefreshLayout.OnRefreshListener) field(rv.getParent(), SwipeRefreshLayout.class, "mListener")).onRefresh();
            // Empty at once, before the reload's reply.
            assertTrue(a.getData().isEmpty());
        }
    }

    @Test
    public void noLikesShowsTheEmptyView() throws Exception {
        login("13600000101");
        RecyclerView rv = openList(R.id.lt_my_collects);
        waitFor(adapter(rv)::isLoadMoreEnd);
        // The one item is the empty view, not a data row.
        assertEquals(1, adapter(rv).getItemCount());
        assertEquals("暂无数据", ((TextView) rv.getChildAt(0)).getText().toString());
    }

    @Test
    public void failuresLeavePagingOpenAndTheRetryAsksTheFailedPage() throws Exception {
        String token = login(U1);
        RecyclerView rv = openList(R.id.lt_my_cousers);
        var a = adapter(rv);
        waitFor(() -> a.getData().size() == 10);
        // A bogus token makes the page-2 request fail with the login-expired toast.
        SPUtils.put(activity, CST_APPINFO.TOKEN, "bogus");
        rv.scrollToPosition(9);
        waitFor(() -> "登录已失效，请重新登录".equals(getTextOfLatestToast()));
        // After the failure the adapter is neither loading nor at the end and still holds 10 rows,
        // so paging can be tried again.
        assertFalse(a.isLoading() || a.isLoadMoreEnd() || a.getData().size() != 10);
        // Restores the real token before the offline steps, which fail only on the connection.
        SPUtils.put(activity, CST_APPINFO.TOKEN, token);
        // Order matters: failsOffline needs 10 rows, retry brings them to 12, and refreshesOffline
        // then empties the list.
        failsOffline(rv);
        retry(rv, 12);
        refreshesOffline(rv);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void courseListFailuresLeavePagingOpenAndTheRetryAsksTheFailedPage() throws Exception {
        String token = login("13600000301");
        // Takes this user's record from the server's private token map and gives it twelve copies
        // of course c1. Twelve rows make two pages: 10, then 2.
        Object user = ((Map<?, ?>) field(TestApp.SERVER, TestApp.SERVER.getClass(), "tokens")).get(token);
        ((List<String>) field(user, user.getClass(), "courses")).addAll(Collections.nCopies(12, "c1"));
        launch();
        // Opened directly, not through My page.
        activity.start(MyCouserListFragment.newInstance());
        RecyclerView rv = top().getView().findViewById(R.id.recycler_view); // page 1 is on its way
        failsOffline(rv);
        retry(rv, 12);
        refreshesOffline(rv);
    }

    /** With no connection the next page fails: the failure is shown and paging stays open. */
    private void failsOffline(RecyclerView rv) {
        var a = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Nothing listens on port 1, so the next page request fails to connect.
        RainBow.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        // Clears old toasts so an earlier one cannot end the wait below.
        ShadowToast.reset();
        // Page 1 was asked before the address changed, so it still arrives.
        waitFor(() -> a.getData().size() == 10);
        rv.scrollToPosition(9);
        a.notifyItemChanged(9); // binding the last row asks the next page
        waitFor(() -> getTextOfLatestToast() != null);
        // The failure leaves the adapter free to ask again.
        assertFalse(a.isLoading());
    }

    /** The retry asks the failed page again. */
    private void retry(RecyclerView rv, int size) {
        var a = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Restores the real base URL before rebinding the last row.
        RainBow.init(RuntimeEnvironment.getApplication(), CST_APPINFO.BASE_URL);
        a.notifyItemChanged(9);
        // The total must equal size, for example 10 plus 2 gives 12. So the retry asked page 2
        // again rather than page 1 or page 3.
        waitFor(a::isLoadMoreEnd);
        assertEquals(size, a.getData().size());
    }

    /** A refresh with no connection shows the emptied list at once and stops its spinner. */
    private void refreshesOffline(RecyclerView rv) throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) rv.getParent();
        // Set by hand because calling the listener does not start the spinner.
        refresh.setRefreshing(true);
        // The reload is sent to the dead address, so it fails.
        RainBow.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, SwipeRefreshLayout.class, "mListener")).onRefresh();
        idle();
        assertFalse(rv.getChildAt(0).performClick()); // no row of a removed item is left
        // The failed reload still stops the spinner.
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void courseGridOpensTheTappedCourse() throws Exception {
        login(U1);
        launch();
        activity.start(MyCouserListFragment.newInstance());
        RecyclerView rv = top().getView().findViewById(R.id.recycler_view);
        // U1 has three courses, and the third must be laid out before tapping.
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && rv.findViewHolderForAdapterPosition(2) != null);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Position 1 is the second course, c2.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        var args = ((VideoCourseDetailFragment) top()).getArguments();
        assertEquals("约会进阶课/c2", args.getString("title") + "/" + args.getString("id"));
    }

    /** Entries of the latest selector dialog; taps the one at index. */
    private static String pick(int index) {
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.lt_items);
        StringJoiner texts = new StringJoiner(" ");
        for (int i = 0; i < items.getChildCount(); i++) texts.add(((TextView) items.getChildAt(i)).getText());
        items.getChildAt(index).performClick();
        idle();
        return texts.toString();
    }

    @Test
    public void questionFormReloadsCategoriesAndSubmits() throws Exception {
        login(U1);
        launch();
        IndexRenrarioFragment home = main().findChildFragment(IndexRenrarioFragment.class);
        // Waits until the home layout includes the ask button.
        waitFor(() -> home.getView().findViewById(R.id.img_option_ask) != null);
        click(home, R.id.img_option_ask);
        Fragment q = (MyQuestionFragment) top();
        // On open, the form loads categories for its default period, 暧昧期, and shows the first one.
        waitFor(() -> "聊天".equals(text(q, R.id.tv_type)));
        assertEquals("暧昧期", text(q, R.id.tv_time));
        click(q, R.id.lt_period);
        // Picking the second period, 恋爱期, reloads the categories; the first one then becomes 相处.
        assertEquals("暧昧期 恋爱期", pick(1));
        waitFor(() -> "相处".equals(text(q, R.id.tv_type)));
        for (int period : new int[]{0, 1}) { // the second pick comes before the first one's categories
            q.getView().findViewById(R.id.lt_period).performClick();
            ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lt_items)).getChildAt(period).performClick();
        }
        // Both picks are made before either reply arrives; after settling, the form must show the
        // last pick, 恋爱期, and its categories.
        settle();
        assertEquals("相处", text(q, R.id.tv_type));
        assertEquals("恋爱期", text(q, R.id.tv_time));
        click(q, R.id.lt_question_type);
        // The 恋爱期 categories are 相处 and 矛盾; index 1 picks 矛盾.
        assertEquals("相处 矛盾", pick(1));

        click(q, R.id.btn_confirm);
        // Confirming with an empty question shows a toast and sends nothing.
        assertEquals("您还没填写问题", getTextOfLatestToast());
        ((EditText) q.getView().findViewById(R.id.et_question)).setText("她不回消息怎么办");
        click(q, R.id.btn_confirm);
        waitFor(() -> "提问成功，请耐心等待导师回复".equals(getTextOfLatestToast()));
        List<?> asked = (List<?>) field(TestApp.SERVER, TestApp.SERVER.getClass(), "questions");
        // The server records the latest question with its user and the ids of the picks: type q4
        // for 矛盾 and time p2 for 恋爱期.
        assertEquals("{user=u1, question=她不回消息怎么办, type=q4, time=p2}", asked.get(asked.size() - 1).toString());
        // The tv_save button opens the question list page.
        click(q, R.id.tv_save);
        assertTrue(top() instanceof MyQuestionListFragment);
    }

    @Test
    public void loveSchoolTitlesSwitchChildAndStyle() {
        launch();
        activity.start(CPLoveSchoolFragment.newInstance());
        // Text sizes are in sp, so the expected pixels are 18 or 14 times scaledDensity.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        // Switches to each child twice, then checks state after a recreate with the second child
        // shown.
        for (int shown : new int[]{0, 1, 0, 1, -1}) {
            if (shown < 0) { // recreated from saved state with the second child shown
                controller.recreate();
                // The recreated activity replaces the old one, so activity must be updated before
                // top is read.
                activity = controller.get();
                shown = 1;
            }
            CPLoveSchoolFragment cp = (CPLoveSchoolFragment) top();
            Fragment[] children = {cp.findChildFragment(VideoTeachFragment.class), cp.findChildFragment(CoursesFragment.class)};
            TextView[] titles = {cp.getView().findViewById(R.id.tv_star_title), cp.getView().findViewById(R.id.tv_trials_title)};
            // A title is tapped only when its child is hidden; tapping the shown child's title is
            // not exercised.
            if (children[shown].isHidden()) click(cp, titles[shown].getId());
            for (int i = 0; i < 2; i++) {
                assertEquals(i == shown, children[i].isVisible());
                // The shown child's title is 18sp and bold, the other 14sp and not bold.
                assertEquals((i == shown ? 18 : 14) * sp, titles[i].getTextSize(), 0.01f);
                assertEquals(i == shown, titles[i].getTypeface().getStyle() == Typeface.BOLD);
            }
        }
        // The back button closes the page and returns to the main screen.
        click(top(), R.id.img_back);
        assertSame(main(), top());
    }

    @Test
    public void mainTabPermissionsOnceBackToastAndToTab() {
        launch();
        var request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode & 0xffff); // a support fragment's code is in the low 16 bits
        assertEquals("[ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE, WRITE_SETTINGS, WRITE_APN_SETTINGS]",
                Arrays.toString(request.requestedPermissions).replace("android.permission.", ""));
        back(); // the first-use guide takes back presses until it is tapped
        assertNull(getTextOfLatestToast());
        // Tapping the guide opens the ranking list.
        click(main(), R.id.lt_guide_one_step);
        assertTrue(top() instanceof VerbalTrickRankingList);
        back();
        back(); // once only: a second press exits the process
        assertEquals("再按一次退出程序", getTextOfLatestToast());

        var main = main();
        BottomBar bar = main.getView().findViewById(R.id.bottom_bar);
        activity.start(CPLoveSchoolFragment.newInstance());
        // Each step passes two numbers to toTab, then checks the bar position and the one visible
        // child. With no login, position 3 shows LoginFragment.
        Object[][] steps = {{4, 3, LoginFragment.class}, {2, 2, RenrarioDiscoverFragment.class}};
        for (Object[] s : steps) {
            idle();
            main.toTab((int) s[0], (int) s[1]);
            // toTab brings main back to the top, above the love-school page started just before.
            assertSame(main, top());
            assertEquals(s[1], bar.getCurrentItemPosition());
            // Only the child of the expected class is visible.
            for (Fragment f : main.getChildFragmentManager().getFragments()) assertEquals(s[2] == f.getClass(), f.isVisible());
        }
        // After a fresh launch no permission is asked, so the request happens only once.
        controller.pause().stop().destroy();
        launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void myPageRowsOpenPagesAndDialogsCopyWechat() throws Exception {
        login(U1);
        MyFragment my = openMy();
        // The WeChat id stored from the server is shown in the dialogs checked below.
        waitFor(() -> "renrario_kefu".equals(SPUtils.get(activity, CST_APPINFO.WECHAT, "")));
        // Each entry pairs a My page row with the page it opens. Activity classes are checked by
        // intent, the others as the top fragment.
        Object[][] rows = {{R.id.rlt_open_vip, BlackCardMemberFragment.class}, {R.id.lt_help, WebViewFragment.class},
                {R.id.lt_emoji, PicIndexFragment.class}, {R.id.lt_reply, ReplyFragment.class},
                {R.id.lt_activity_code, ActivationCodeFragment.class}, {R.id.lt_miji, AboutUsFiveActivity.class},
                {R.id.lt_user_info, UserInfoRenrarioActivity.class}};
        for (Object[] row : rows) {
            click(my, (int) row[0]);
            Class<?> c = (Class<?>) row[1];
            // Robolectric records the intent without creating the activity, so no back press
            // follows.
            if (Activity.class.isAssignableFrom(c)) {
                assertEquals(c.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
                continue;
            }
            assertEquals(c, top().getClass());
            // The help row opens the private protocol URL.
            if (c == WebViewFragment.class) assertEquals(UrlUtils.getPrivateProtocol(activity), top().getArguments().getString("url"));
            back();
            assertSame(main(), top());
        }
        ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        for (int row : new int[]{R.id.lt_contact_service, R.id.lt_service}) {
            // The clip is cleared first, so the check below shows this tap did the copy.
            clip.setPrimaryClip(ClipData.newPlainText("text", ""));
            click(my, row);
            var d = (ConfirmDialog) ShadowDialog.getLatestDialog();
            // Both rows show a confirm dialog ending with the WeChat id.
            assertTrue(d.isShowing() && ((TextView) d.findViewById(R.id.tv_message)).getText().toString().endsWith("：renrario_kefu"));
            // Confirming closes the dialog, copies the id and shows a toast.
            d.findViewById(R.id.btn_confirm).performClick();
            idle();
            assertFalse(d.isShowing());
            assertEquals("renrario_kefu", clip.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制成功", getTextOfLatestToast());
        }
    }
}
