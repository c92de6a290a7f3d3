/*
 * Robolectric tests of the home feed in IndexRenrarioFragment, opened inside MainTabFragment,
 * checked against the server that login and post also reach. Most tests start with openHome, which
 * waits until the feed is loaded and laid out. They then read rows through row and follow taps
 * with opened, which returns the page a tap started and pops it so the next tap starts from home
 * again. The fields home and list are set by openHome, or by the same lines in the error test, so
 * row, opened's callers and field must run after that. Results are read from SPUtils, from private
 * fields through reflection, and from dialogs, toasts and started activities seen through
 * Robolectric shadows.
 */
package com.Renrario.verylike;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.fragment.*;
import com.Renrario.verylike.model.HomePageBean;
import com.Renrario.verylike.model.MemberListBean;
import com.Renrario.verylike.model.VerbalTrickItemBean;
import com.Renrario.verylike.model.VideoItemBean;
import com.Renrario.verylike.utils.SPUtils;
import com.Renrario.verylike.video.MP3PlayFragment;
import com.Renrario.verylike.video.PLVideoViewNewActivity;
import com.Renrario.verylike.widget.ConfirmDialog;
import com.Renrario.verylike.widget.UpdateVersionDownload;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.app.RainBow;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home page jobs, on IndexRenrarioFragment as MainTabFragment shows it, against the server replacement. */
@Config(qualifiers = "w400dp-h2000dp")
public class HomeTest extends AppTestBase {
    /**
     * Set by openHome, or directly in the feed-error test; field reads private values from it.
     */
    private IndexRenrarioFragment home;
    /**
     * Set only by openHome, so calling row before openHome throws a NullPointerException.
     */
    private RecyclerView list;

    private List<VerbalTrickItemBean> openHome() {
        launch();
        home = activity.findFragment(MainTabFragment.class).findChildFragment(IndexRenrarioFragment.class);
        list = home.getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<VerbalTrickItemBean, ?> adapter = (BaseQuickAdapter<VerbalTrickItemBean, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() > 0 && list.findViewHolderForAdapterPosition(9) != null);
        return adapter.getData();
    }

    /**
     * Idles first so layout and rebinding left over from earlier clicks are finished. A position
     * with no bound holder throws a NullPointerException.
     */
    private View row(int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view and returns the page it started, popping it again. */
    private Fragment opened(View view) {
        // The assertion fails if the view has no click listener, instead of reading whatever page
        // was already on top.
        assertTrue(view.performClick());
        // Taken before the back press, which removes the page from the stack.
        Fragment page = top();
        activity.onBackPressed();
        idle();
        return page;
    }

    /**
     * Rethrows any failure from post unchecked, so the lambda in the like test can call it with no
     * throws clause.
     */
    private static String server(String path, String form) {
        try {
            return post(path, form);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void feedIsStoredAndItsRowsComeInOrder() {
        List<VerbalTrickItemBean> rows = openHome();
        // Copies each row's ViewType so the whole order is checked in one assertion.
        int[] types = new int[rows.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = rows.get(i).ViewType;
        }
        // Seven articles on the server, at most five rows.
        assertArrayEquals(new int[]{1, 4, 8, 7, 8, 3, 3, 3, 3, 3}, types);
        // Trace of the expected order: 0 banner (1), 1 functions (4), 2 title (8), 3 videos (7), 4
        // title (8), 5 to 9 articles (3). So the two headings sit at positions 2 and 4.
        assertEquals("热门视频", rows.get(2).titleItemBean.titleName);
        assertEquals("精彩推荐", rows.get(4).titleItemBean.titleName);
        // The raw feed JSON is stored under HOMEDATA and is checked by a key it must contain.
        assertTrue(((String) SPUtils.get(activity, CST_APPINFO.HOMEDATA, "")).contains("articleExcellences"));
        // The feed's payment message and WeChat id are copied into preferences, where later pages
        // read them.
        assertEquals("支付成功，请添加客服微信领取会员权益", SPUtils.get(activity, CST_APPINFO.PAY_SUCCESS_MSG, ""));
        assertEquals("renrario_kefu", SPUtils.get(activity, CST_APPINFO.WECHAT, ""));
    }

    @Test
    public void feedErrorIsToastedAndAddsNoRows() {
        // Nothing listens on port 1 of the loopback address, so the first feed request fails to
        // connect. This must run before launch so that request uses it.
        RainBow.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        launch();
        home = activity.findFragment(MainTabFragment.class).findChildFragment(IndexRenrarioFragment.class);
        // Any toast is accepted; the assertion below checks that nothing was added.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        RecyclerView recycler = home.getView().findViewById(R.id.recyclerView);
        assertEquals(0, ((BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData().size());
    }

    @Test
    public void likeAndCollectCountAtOnceAndTheServerRecordsThem() throws Exception {
        // The token makes the like and collect taps go to the server instead of opening the login
        // page.
        String token = login("13911110005");
        // Position 5 is the first article row, the same article the server lists first at
        // articleExcellences.get(0).
        VideoItemBean article = openHome().get(5).videoItemBean;
        int collects = article.collect;
        int likes = article.like;
        // Each button is tapped twice, and the counts below rise by one only, so a second tap
        // neither undoes nor repeats the first.
        row(5).findViewById(R.id.lt_collect).performClick();
        row(5).findViewById(R.id.lt_collect).performClick();
        row(5).findViewById(R.id.lt_like).performClick();
        row(5).findViewById(R.id.lt_like).performClick();
        // Checked on the bean at once, before any server reply.
        assertEquals(collects + 1, article.collect);
        assertEquals(1, article.collectStatus);
        assertEquals(likes + 1, article.like);
        // The label is "已收藏 " plus the new count, for example 5 becoming "已收藏 6".
        assertEquals("已收藏 " + (collects + 1), ((TextView) row(5).findViewById(R.id.tv_collect)).getText().toString());

        // Polls the server's feed for the same token until it reports the new counts and both
        // status flags.
        waitFor(() -> {
            HomePageBean feed = new com.google.gson.Gson().fromJson(server("index/info", "token=" + token), HomePageBean.class);
            VideoItemBean now = feed.data.articleExcellences.get(0);
            return now.collect == collects + 1 && now.like == likes + 1 && now.collectStatus == 1 && now.likeStatus == 1;
        });

        // The collected article is in My collection (the "我的留言" row opens the collect list).
        activity.findFragment(MainTabFragment.class).toTab(3, 3);
        idle();
        MyFragment my = activity.findFragment(MainTabFragment.class).findChildFragment(MyFragment.class);
        click(my, R.id.lt_my_record);
        Fragment collection = top();
        assertTrue(collection instanceof MyCollectionFragment);
        RecyclerView rows = collection.getView().findViewById(R.id.recycler_view);
        // Exactly one row, because this user has collected only this article.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1);
    }

    @Test
    public void likeWithoutATokenOpensTheLoginPageWhichClosesBackToHome() {
        // No login, so no token is stored.
        openHome();
        row(5).findViewById(R.id.lt_like).performClick();
        Fragment login = top();
        assertTrue(login instanceof LoginFragment);
        // Closing the login page returns to MainTabFragment with the home child still shown.
        click(login, R.id.img_close);
        assertTrue(top() instanceof MainTabFragment);
        assertTrue(home.isVisible());
    }

    @Test
    public void functionsBannersAndTitlesOpenTheirScreens() {
        openHome();
        View functions = row(1);
        // Each entry pairs a view id in the functions row with the page class its tap opens.
        // Without a token, lt_activation_code opens LoginFragment.
        Object[][] table = {{R.id.img_option_look, VideoTeachFragment.class}, {R.id.img_option_study, ArticleTeachFragment.class},
                {R.id.img_option_ask, MyQuestionFragment.class}, {R.id.img_option_miji, LoveValuableFragment.class},
                {R.id.img_option_listener, FMListFragment.class}, {R.id.search_contain, VerbalTrickRankingList.class},
                {R.id.lt_option_head, CoupleAvatarFragment.class}, {R.id.lt_option_circle, WxCirclePicFragment.class},
                {R.id.lt_option_emoji, EmojiPicFragment.class}, {R.id.lt_love_school, ArticleListFragment.class},
                {R.id.lt_verbalzz_trick, ArticleListFragment.class}, {R.id.tv_more_jueji, ArticleListFragment.class},
                {R.id.lt_activation_code, LoginFragment.class}, {R.id.lt_option_help, WebViewFragment.class}};
        for (Object[] entry : table) {
            // opened pops each page, so every tap starts from home.
            assertEquals(entry[1], opened(functions.findViewById((Integer) entry[0])).getClass());
        }
        // Handled without opened because the page's view and arguments are read before popping,
        // and a popped page has no view.
        for (int id : new int[]{R.id.lt_book, R.id.lt_love_routine}) {
            assertTrue(functions.findViewById(id).performClick());
            Fragment page = top();
            TextView share = page.getView().findViewById(R.id.tv_save);
            assertEquals(View.VISIBLE, share.getVisibility());
            assertTrue(page.getArguments().getString("url").startsWith(CST_APPINFO.BASE_URL + "api/confession/detailPage"));
            activity.onBackPressed();
            idle();
        }
        // Once a token is stored, the same button opens ActivationCodeFragment instead of the
        // login page.
        SPUtils.put(activity, CST_APPINFO.TOKEN, "a-token");
        assertEquals(ActivationCodeFragment.class, opened(functions.findViewById(R.id.lt_activation_code)).getClass());

        // The first voice entry opens the player with its title in the arguments.
        Fragment voice = opened(((ViewGroup) functions.findViewById(R.id.lt_voice_list)).getChildAt(0));
        assertEquals(MP3PlayFragment.class, voice.getClass());
        assertEquals("开场白", voice.getArguments().getString("title"));
        // The second love-type entry passes its id "t2" and title "恋爱中" to the list page.
        Fragment type = opened(((ViewGroup) functions.findViewById(R.id.lt_love_types)).getChildAt(1));
        assertEquals(VerbalTrickListFragment.class, type.getClass());
        assertEquals("t2", type.getArguments().getString("id"));
        assertEquals("恋爱中", type.getArguments().getString("title"));

        // The four banners each lead somewhere else: an article, the video player activity, a
        // course page and a detail web page.
        ViewGroup banners = row(0).findViewById(R.id.lt_banner);
        assertEquals(CST_APPINFO.ARTICLE_URL + "a1", opened(banners.getChildAt(0)).getArguments().getString("url"));
        // The video banner starts an activity rather than a fragment, so it is read from the
        // shadow's next started activity, not with opened.
        banners.getChildAt(1).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(PLVideoViewNewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(CST_APPINFO.BASE_URL + "video/1.mp4", video.getStringExtra("url"));
        Fragment course = opened(banners.getChildAt(2));
        assertEquals(VideoCourseDetailFragment.class, course.getClass());
        assertEquals("c1", course.getArguments().getString("id"));
        assertEquals(CST_APPINFO.BASE_URL + "api/confession/detailPage", opened(banners.getChildAt(3)).getArguments().getString("url"));

        // The section titles of rows 2 and 4 open the video and article teaching pages.
        assertEquals(VideoTeachFragment.class, opened(row(2).findViewById(R.id.rlt_title)).getClass());
        assertEquals(ArticleTeachFragment.class, opened(row(4).findViewById(R.id.rlt_title)).getClass());
    }

    @Test
    public void membersOnlyContentPassesTheGate() throws Exception {
        openHome();
        // Row 8 is the fourth article, the members-only one.
        assertEquals(LoginFragment.class, opened(row(8)).getClass());
        // A logged-in user without membership is sent to the membership page.
        login("13911110006");
        assertEquals(BlackCardMemberFragment.class, opened(row(8)).getClass());
        // Setting the stored VIP flag alone is enough for the article to open, with its id "a4" in
        // the URL.
        SPUtils.put(activity, CST_APPINFO.ISVIP, 1);
        Fragment article = opened(row(8));
        assertEquals(WebViewFragment.class, article.getClass());
        assertEquals(CST_APPINFO.ARTICLE_URL + "a4", article.getArguments().getString("url"));

        ((ViewGroup) row(3).findViewById(R.id.lt_videos)).getChildAt(1).performClick();
        // With the VIP flag still set, the second video in row 3 starts the player with
        // video/2.mp4.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(PLVideoViewNewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(CST_APPINFO.BASE_URL + "video/2.mp4", video.getStringExtra("url"));
        // After the flag is cleared, the same tap opens the membership page instead.
        SPUtils.put(activity, CST_APPINFO.ISVIP, 0);
        ((ViewGroup) row(3).findViewById(R.id.lt_videos)).getChildAt(1).performClick();
        assertEquals(BlackCardMemberFragment.class, top().getClass());
    }

    @Test
    public void wordsRightsAreAskedWhenTheSwitchIsOnAndAgainAfterActivation() throws Exception {
        login("13911110007");
        openHome();
        // Private field read through reflection; field below returns its value on home.
        Field rights = IndexRenrarioFragment.class.getDeclaredField("mVerbalTrickBean");
        rights.setAccessible(true);
        // The rights record arrives after the feed, so the test waits for it.
        waitFor(() -> field(rights) != null);
        assertEquals("w1", ((MemberListBean) field(rights)).id);

        // Opens the activation dialog directly; submitting a code through it ends in the success
        // toast.
        home.DialogShow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        ((EditText) dialog.findViewById(R.id.et_input)).setText("RENRARIO-2024");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));

        Field words = IndexRenrarioFragment.class.getDeclaredField("mWords");
        words.setAccessible(true);
        // Neither request 100 with result 200 nor request 400 with result 100 changes mWords. The
        // sleep and idle give any request started by them time to come back before the check.
        home.onFragmentResult(100, 200, null);
        home.onFragmentResult(400, 100, null);
        Thread.sleep(300);
        idle();
        assertEquals("0", field(words));
        // Cleared so the assertion at the end shows that the reload after request 400 with result
        // 200 does not set the rights record again.
        rights.set(home, null);
        home.onFragmentResult(400, 200, null);
        waitFor(() -> "1".equals(field(words)));
        Thread.sleep(300);
        idle();
        assertNull(field(rights));
    }

    @Test
    public void anExpiredTokensRightsReplyChangesNothing() throws Exception {
        // Stored before launch, so the first rights request uses the expired token.
        SPUtils.put(RuntimeEnvironment.getApplication(), CST_APPINFO.TOKEN, "expired");
        openHome();
        settle();
        Field words = IndexRenrarioFragment.class.getDeclaredField("mWords");
        words.setAccessible(true);
        // mWords keeps its starting "0" when the reply is for an expired token.
        assertEquals("0", field(words));
    }

    /**
     * Reads the field on home and rethrows the checked reflection error unchecked.
     */
    private Object field(Field field) {
        try {
            return field.get(home);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void floatingIconOnlyWithTheSwitchAndItsTapBringsTheAppBack() {
        openHome();
        // With the switch unset, no floating window is created.
        assertNull(FloatWindow.get());
        // Destroys the activity so the next launch reads the new switch value on a fresh screen.
        controller.pause().stop().destroy();
        SPUtils.put(RuntimeEnvironment.getApplication(), CST_APPINFO.SWITCH_SUSPEND, true);
        launch();
        assertNotNull(FloatWindow.get());
        controller.pause().stop().destroy(); // the icon stays after its page is gone
        launch();
        // Tapping the icon after a relaunch starts MainFiveActivity.
        FloatWindow.get().getView().performClick();
        idle();
        // The start is recorded on the application, not the activity, so the application's shadow
        // is read.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFiveActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void newerServerVersionOffersTheUpdateAndTheSameOneDoesNot() {
        openHome();
        // Opening home shows the update offer for server version 2.0.0.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().startsWith("发现新版本 2.0.0"));
        dialog.dismiss();
        HomePageBean.VersionBean same = new HomePageBean.VersionBean();
        same.versionName = "1.0.0";
        // A version named 1.0.0, treated as the installed one, shows no dialog, so the latest
        // dialog is still the dismissed one.
        UpdateVersionDownload.CheckVersion(activity, false, same);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
