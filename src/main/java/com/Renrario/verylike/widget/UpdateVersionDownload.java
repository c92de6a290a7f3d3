/*
 * CheckVersion compares the server's version with the installed one. Only when the server's is
 * newer does it show a ConfirmDialog whose confirm starts the download; otherwise it can report
 * that the app is current. compareVersion and part give a numeric, part-by-part order. download
 * hands the address to the system DownloadManager, which shows a notification while the file loads
 * and after it is done.
 */
package com.Renrario.verylike.widget;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.Renrario.verylike.model.HomePageBean;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.toast.ToastUtil;

/** Offers the server's newer app version and downloads it through the DownloadManager. */
public class UpdateVersionDownload {

    public static void CheckVersion(final Activity activity, boolean showNoUpdateToast, final HomePageBean.VersionBean version) {
        // A null bean counts as no update.
        if (version != null && compareVersion(version.versionName, DeviceUtils.getAppVersionName(activity)) > 0) {
            // The empty hint leaves the dialog without an input, and cancel does nothing.
            new ConfirmDialog(activity, "发现新版本 " + version.versionName + "\n" + (version.content == null ? "" : version.content),
                    new ConfirmDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirm(String text) {
                            download(activity, version.url);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, "").setBtn_ConfirmText("立即更新");
        } else if (showNoUpdateToast) {
            // Only when the caller asks for it; it is shown for a null bean as well.
            ToastUtil.showShort(activity, "已是最新版本");
        }
    }

    /** Compares dotted version numbers part by part ("1.10" > "1.9"); a missing part counts as 0. */
    static int compareVersion(String a, String b) {
        // A null string has no parts, so it compares as all zeros: compareVersion(null, "0.0") is
        // 0.
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each part holds at most 18 digits, so the difference of two parts cannot overflow a
            // long, and only its sign is returned.
            long d = part(x, i) - part(y, i);
            if (d != 0) return d > 0 ? 1 : -1;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        // Non-digits are dropped within a part: "2-beta" reads as 2 and "rc" as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        // Only the first 18 digits are parsed, which always fits a long, so even a long run of
        // digits parses without error.
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    private static void download(Context context, String url) {
        try {
            // Unusable addresses, such as null or a scheme other than http or https, throw here or
            // at enqueue; the catch turns that into a toast.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle("新版本下载");
            // The notification stays after completion, and the downloaded file can be opened from
            // it.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            ToastUtil.showShort(context, "开始下载新版本");
        } catch (RuntimeException e) {
            ToastUtil.showShort(context, "下载地址无效");
        }
    }
}
