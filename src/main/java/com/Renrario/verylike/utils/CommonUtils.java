package com.Renrario.verylike.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.Renrario.verylike.cst.CST_APPINFO;
import com.Renrario.verylike.fragment.BlackCardMemberFragment;
import com.Renrario.verylike.fragment.LoginFragment;
import com.Renrario.verylike.fragment.MainTabFragment;
import com.Renrario.verylike.fragment.WebViewFragment;
import com.Renrario.verylike.video.PLVideoViewNewActivity;
import com.jin.rainbow.app.RainBow;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

public class CommonUtils {
    /** The server's reply code for a token that is missing or no longer valid. */
    private static final int TOKEN_INVALID = 401;

    /**
     * Members-only content (showVip 1) needs a stored VIP flag; without it the login page opens, or
     * with a token the membership page. Returns whether the content may be shown.
     */
    private static boolean isMember(SupportActivity activity, int showVip) {
        if (showVip != 1 || (int) SPUtils.get(activity, CST_APPINFO.ISVIP, 0) == 1) {
            return true;
        }
        if (TextUtils.isEmpty((String) SPUtils.get(activity, CST_APPINFO.TOKEN, ""))) {
            activity.start(LoginFragment.newInstance());
        } else {
            activity.start(BlackCardMemberFragment.newInstance());
        }
        return false;
    }

    public static void isMemberCanWatchVideo(SupportActivity activity, String videoLink, int showVip, boolean isLandscape) {
        if (isMember(activity, showVip)) {
            PLVideoViewNewActivity.Launch(activity, videoLink, isLandscape);
        }
    }

    public static void isMemberCanWatch(SupportActivity activity, String id, String link, String title, int type, int showVip) {
        if (isMember(activity, showVip)) {
            activity.start(WebViewFragment.newInstance(id, link, title, type));
        }
    }

    /** For the server's "token invalid" reply, ends the session and shows the login page. */
    public static void LogOut(SupportFragment fragment, int code) {
        if (code == TOKEN_INVALID) {
            SPUtils.remove(fragment.getActivity(), CST_APPINFO.TOKEN);
            MainTabFragment mainTabFragment = ((SupportActivity) fragment.getActivity()).findFragment(MainTabFragment.class);
            if (mainTabFragment != null) {
                mainTabFragment.LogoutSuccess();
            }
        }
    }

    public static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) RainBow.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
