/*
 * Checks the bottom bar of the main screen across a login: the bar has four tabs and the home tab
 * shows first. With no token stored, the fourth tab shows the login page. After a login, the same
 * tab shows the user's page, and the user name the server returned is stored.
 */
package com.Renrario.verylike;

import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.fragment.IndexRenrarioFragment;
import com.Renrario.verylike.fragment.LoginFragment;
import com.Renrario.verylike.fragment.MainTabFragment;
import com.Renrario.verylike.fragment.MyFragment;
import com.jin.rainbow.ui.bottombar.BottomBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestBase {

    @Test
    public void startsOnHomeAndTabThreeFollowsTheToken() throws Exception {
        launch();
        MainTabFragment main = activity.findFragment(MainTabFragment.class);
        BottomBar bar = main.getView().findViewById(R.id.bottom_bar);
        assertEquals(4, bar.getChildCount());
        assertTrue(main.findChildFragment(IndexRenrarioFragment.class).isVisible());

        bar.getChildAt(3).performClick();
        idle();
        assertTrue(main.findChildFragment(LoginFragment.class).isVisible());
        assertFalse(main.findChildFragment(IndexRenrarioFragment.class).isVisible());

        login("13900000001");
        // After the login, the test leaves tab 3 for tab 0 and taps it again so the tab picks its
        // content anew; the assertions below expect MyFragment in place of LoginFragment.
        bar.getChildAt(0).performClick();
        bar.getChildAt(3).performClick();
        idle();
        MyFragment my = main.findChildFragment(MyFragment.class);
        assertTrue(my.isVisible());
        assertFalse(main.findChildFragment(LoginFragment.class).isVisible());
        // The name is compared with what the in-process server gives a phone it has no user for:
        // 用户 plus the last four digits, so 13900000001 gives 用户0001.
        waitFor(() -> "用户0001".equals(com.Renrario.verylike.utils.SPUtils.get(activity, CST_APPINFO.USER_NAME, "")));
    }
}
