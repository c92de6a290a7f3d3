/*
 * Hosts the app's main screen: five child pages share one tab container, and a four-tab bottom bar
 * switches among them. On a fresh start all five are created and loaded with the first one shown;
 * after a restore the existing children are looked up by class instead. Tab 3 shows either the
 * "my" page or the login page, depending on whether a token is stored. The screen also runs a
 * first-launch guide overlay, a one-time permission request, and a double-press back-to-exit rule,
 * and its public methods let other pages switch tabs after login, logout or navigation.
 */
package com.Renrario.verylike.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.Renrario.verylike.R;
import com.Renrario.verylike.base.RainBowDelagate;
import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.utils.DensityUtil;
import com.Renrario.verylike.utils.SPUtils;
import com.jin.rainbow.ui.bottombar.BottomBar;
import com.jin.rainbow.ui.bottombar.BottomBarTab;
import com.jin.rainbow.utils.toast.ToastUtil;

import kr.co.namee.permissiongen.PermissionGen;

import me.yokeyword.fragmentation.SupportFragment;

public class MainTabFragment extends RainBowDelagate {

    private BottomBar bottomBar;
    /**
     * Five slots but only four tabs: indices 0 to 3 match the tab positions, and slot 4 (login) is
     * reached only through tab 3 when no token is stored, or through the logout and toTab methods.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    private View view_margin;
    private View view_option_margin;
    private LinearLayout lt_guide_one_step;
    private LinearLayout lt_guide_three_step;

    @Override
    public Object setLayout() {
        return R.layout.fragment_main;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {

        bottomBar = view.findViewById(R.id.bottom_bar);
        view_margin = view.findViewById(R.id.view_margin);
        view_option_margin = view.findViewById(R.id.view_option_margin);
        lt_guide_one_step = view.findViewById(R.id.lt_guide_one_step);
        lt_guide_three_step = view.findViewById(R.id.lt_guide_three_step);
        // A non-null state means the fragment library has already restored the children, so
        // creating new ones here would add duplicates to the container.
        if (savedInstanceState == null) {
            mFragments[0] = IndexRenrarioFragment.newInstance();
            mFragments[1] = CircleHomeFragment.newInstance();
            mFragments[2] = RenrarioDiscoverFragment.newInstance();
            mFragments[3] = MyFragment.newInstance();
            mFragments[4] = LoginFragment.newInstance();

            // All five pages go into fl_tab_container at once, and only index 0 starts visible, so
            // later tab switches just show one page and hide the others.
            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0,
                    mFragments[0],//首页
                    mFragments[1], //圈子
                    mFragments[2], //发现
                    mFragments[3], //我
                    mFragments[4] //登陆
            );
        } else {
            mFragments[0] = findChildFragment(IndexRenrarioFragment.class);
            mFragments[1] = findChildFragment(CircleHomeFragment.class);
            mFragments[2] = findChildFragment(RenrarioDiscoverFragment.class);
            mFragments[3] = findChildFragment(MyFragment.class);
            mFragments[4] = findChildFragment(LoginFragment.class);
        }
        // Tabs are added in the same order as mFragments, so a tab position can be used directly
        // as an array index.
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.ic_tab_home, "首页", Gravity.CENTER));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.ic_tab_circle, "圈子", Gravity.CENTER));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.ic_tab_discover, "发现", Gravity.CENTER));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_my, "我的", Gravity.CENTER));


        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Example: tapping tab 3 with an empty stored token shows mFragments[4] (login),
                // while a non-empty token shows mFragments[3].
                if (position == 3) {
                    String token = (String) SPUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
                    if (TextUtils.isEmpty(token)) {
                        // not logged in: show the login page instead of "my"
                        getSupportDelegate().showHideFragment(mFragments[position + 1]);
                    } else {
                        getSupportDelegate().showHideFragment(mFragments[position]);
                    }
                } else {
                    getSupportDelegate().showHideFragment(mFragments[position]);
                }
            }

            @Override
            public void onTabUnselected(int position) {
                // Unselect and reselect only write to the log; they change no page.
                Log.e("position1-->", position + "");
            }

            @Override
            public void onTabReselected(int position) {
                Log.e("position2-->", position + "");
            }
        });
        getPermission();
        // The guide flag defaults to true when it has never been stored, so the overlay appears on
        // the first launch.
        showGuide((Boolean) SPUtils.get(getActivity(),CST_APPINFO.IS_GUIDE_FIRST,true));
    }

    /**
     * 引导显示-头像领取
     */
    private void showGuide(boolean isGuide) {
        if (isGuide) {
            lt_guide_one_step.setVisibility(View.VISIBLE);
            lt_guide_three_step.setVisibility(View.GONE);
            // On a 1080 px wide screen guideWidth is 432. At density 3 the option spacer is
            // 432 + 36 = 468 px and the margin spacer is 432 + 54 + 330 = 816 px (12, 18 and 110 dp).
            int screenWidth = DensityUtil.getScreenWidth(getActivity());
            int guideWidth = screenWidth * 2 / 5;
            int dip2px_110 = DensityUtil.dip2px(getActivity(), 110);
            int dip2px_18 = DensityUtil.dip2px(getActivity(), 18);
            int dip2px_12 = DensityUtil.dip2px(getActivity(), 12);
            // Only the heights matter here; with a width of 0 these views act as vertical spacers
            // that place the guide content.
            view_option_margin.setLayoutParams(new LinearLayout.LayoutParams(0, guideWidth + dip2px_12));
            view_margin.setLayoutParams(new LinearLayout.LayoutParams(0, guideWidth + dip2px_18 + dip2px_110));
            lt_guide_one_step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    // Storing false ends the guide for later launches and also lets
                    // onBackPressedSupport respond to back presses again.
                    SPUtils.put(getActivity(), CST_APPINFO.IS_GUIDE_FIRST, false);
                    IndexRenrarioFragment fragment = findChildFragment(IndexRenrarioFragment.class);
                    fragment.startVerbalTrickSearchFragment();

                }
            });
        } else {
            lt_guide_one_step.setVisibility(View.GONE);
        }

    }

    /**
     * 获取APP所需要的权限
     */
    private void getPermission() {
        // The flag is stored as true before the request is made, so the permission dialog is
        // attempted only once while that preference persists, whatever the user answers.
        boolean show_permission = (boolean) SPUtils.get(_mActivity, CST_APPINFO.IS_SHOW_PERMISSION, false);
        if (!show_permission) {
            SPUtils.put(_mActivity, CST_APPINFO.IS_SHOW_PERMISSION, true);
            PermissionGen.with(this)
                    .addRequestCode(100)
                    .permissions(
                            "android.permission.ACCESS_NETWORK_STATE",
                            "android.permission.ACCESS_WIFI_STATE",
                            "android.permission.WRITE_SETTINGS",
                            "android.permission.WRITE_APN_SETTINGS")
                    .request();
        }
    }

    public void LoginSuccess() {
        // The bar is moved to tab 3 and the "my" page is shown directly, rather than going through
        // the token check in the tab listener.
        bottomBar.setCurrentItem(3);
        getSupportDelegate().showHideFragment(mFragments[3]);
    }

    public void LogoutSuccess() {
        // With these values removed, the tab listener will route later taps on tab 3 to the login
        // page.
        SPUtils.remove(_mActivity, CST_APPINFO.TOKEN);
        SPUtils.remove(_mActivity, CST_APPINFO.USER_HEAD_IMG);
        SPUtils.remove(_mActivity, CST_APPINFO.USER_NAME);
        SPUtils.remove(_mActivity, CST_APPINFO.ISVIP);
        // Pops every page stacked above this one while keeping this fragment, so the tab screen is
        // visible again.
        getSupportDelegate().popTo(MainTabFragment.class, false);

        bottomBar.setCurrentItem(3);
        getSupportDelegate().showHideFragment(mFragments[4]);
    }

    /**
     * 主页fragment嵌套切换fragment
     *
     * @param index
     * @param targetPosition
     */
    public void toTab(int index, int targetPosition) {
        // index picks the page in mFragments and targetPosition picks the highlighted tab, so they
        // can differ: toTab(4, 3) highlights "my" but shows login.
        getSupportDelegate().popTo(MainTabFragment.class, false);
        bottomBar.setCurrentItem(targetPosition);
        getSupportDelegate().showHideFragment(mFragments[index]);
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onBackPressedSupport() {
        // While the guide is still pending, back presses are swallowed and do nothing.
        boolean guide = (boolean) SPUtils.get(getActivity(),CST_APPINFO.IS_GUIDE_FIRST,true);
        if (!guide) {
            // Example: a press at t shows the toast; a second press before t + 2000 ms exits, and
            // a later one shows the toast again and resets the timer.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showShort(_mActivity, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                pop();
                System.exit(0);
            }
        }

        // Always true, so the default back handling never runs for this screen.
        return true;
    }

    /**
     * 第一次引导-领取头像框
     */
    public void setFireHeadPicGuide() {
        // Replaces the first guide step with the third; a tap on it hides the overlay and opens
        // the avatar page on the home fragment.
        lt_guide_one_step.setVisibility(View.GONE);
        lt_guide_three_step.setVisibility(View.VISIBLE);
        lt_guide_three_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                IndexRenrarioFragment fragment = findChildFragment(IndexRenrarioFragment.class);
                fragment.startCoupleAvatarFragment();
            }
        });
    }
}
