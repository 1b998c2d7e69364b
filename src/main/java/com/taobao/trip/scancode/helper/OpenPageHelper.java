/*
 * Handles a decoded scan result: it first sends a tracking event, then either opens the result as
 * a page when its scheme is in an accepted set, or shows an alert containing the raw text. In both
 * branches the scanner is restarted through BeginScan and the result is marked saved through
 * SaveScanResult. The tracking map is built and sent on the global executor, so the scan handling
 * only submits a task.
 */
package com.taobao.trip.scancode.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.taobao.trip.scancode.ui.ScanHomeFragment;

import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class OpenPageHelper {
    /**
     * A null or empty result does nothing. The two branches restart scanning at different times:
     * the URL branch restarts right away in a finally block, even when openPage throws, while the
     * alert branch restarts only once the dialog is dismissed.
     */
    public static void doScanPageFragmentResult(Fragment fragment, String result, final ScanHomeFragment.BeginScan beginScan, ScanHomeFragment.SaveScanResult saveScanResult) {
        if (!TextUtils.isEmpty(result)) {
            doScanJumpTrack(result);
            boolean isurl;
            try {
                isurl = StringUtils.multiEquals(Uri.parse(result.toLowerCase()).getScheme(), "page", "http", "https", "zenvelix");
            } catch (Exception e) {
                isurl = false;
            }
            if (isurl) {//有效 url then open url
                try {
                    // The original text, not the lowercased copy, is passed to the navigator. If
                    // this throws, the finally block still restarts scanning, but the exception
                    // skips the save below.
                    UniApi.getNavigator().openPage(fragment.getActivity(), result, null);
                } finally {
                    if (beginScan != null)
                        beginScan.begin();
                }
                if (saveScanResult != null)
                    saveScanResult.save(true);
            } else {
                String content = "非有效的页面地址，扫码结果是：" + result;
                // Only the positive button is shown: the negative label is empty and has no
                // listener. Because the dialog is cancelable, back or an outside tap also
                // dismisses it.
                showAlertDialog(fragment.getActivity(), "提示", content, null, true, "确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The dismiss listener runs on every way of closing the dialog, so
                        // scanning restarts whether the user taps the button or cancels.
                        if (beginScan != null)
                            beginScan.begin();
                    }
                });
                // The result is marked saved here too, even though it was not opened.
                if (saveScanResult != null)
                    saveScanResult.save(true);
            }


        }
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message,
                                              DialogInterface.OnCancelListener onCancelListener, boolean isCancelable,
                                              String posString, android.content.DialogInterface.OnClickListener posListern,
                                              String negString, android.content.DialogInterface.OnClickListener negListern) {
        // show() is called before returning, so the dialog is already visible. Listeners that the
        // caller adds to the returned dialog, such as a dismiss listener, still take effect.
        return new AlertDialogBuilder(context).setTitle(title).setMessage(message)
                .setOnCancelListener(onCancelListener).setCancelable(isCancelable)
                .setPositiveButton(posString, posListern).setNegativeButton(negString, negListern).show();
    }

    private static void doScanJumpTrack(String jumpUrl) {
        try {
            // Sends the user nick and the current time in milliseconds as a string. Any Throwable,
            // including one raised while getting the login service, is only logged, so tracking
            // cannot stop the navigation that follows.
            trackUpload("scanResult", GetIt.get(Login.class).getUserNick(), System.currentTimeMillis() + "", jumpUrl);
        } catch (Throwable e) {
            UniApi.getLogger().e("scanCodeTrack", e);
        }
    }


    private static void trackUpload(final String eventID,final String userName,final String userTrackTime,final String jumpurl) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The map is built inside the task, on the executor thread, from the captured
                // final arguments.
                Map<String, String> map = new HashMap<>();
                map.put("userName", userName);
                map.put("trackTime", userTrackTime);
                map.put("scanResult", jumpurl);
                UniApi.getUserTracker().trackCommitEvent(eventID, null, map);
            }
        });
    }
}
