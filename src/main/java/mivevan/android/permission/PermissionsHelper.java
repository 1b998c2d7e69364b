/*
 * Wraps Android runtime permission requests for an Activity or either kind of Fragment. Each
 * request gets a small rotating request code, and its PermissionCallbacks are registered under
 * that code. requestPermissions checks the current grant state and then does one of three things:
 * reports success at once, shows a rationale dialog before the system request, or builds an
 * all-denied result itself. The host must forward its system result to onRequestPermissionsResult,
 * which splits granted from denied, calls the callbacks and unregisters them, or sends a local
 * broadcast when none are registered. A per-permission SharedPreferences flag records which
 * permissions have been asked, and that flag feeds the rationale decision. Separate helpers turn
 * denied permissions into a toast or a settings dialog, with dedicated dialogs for location.
 */
package mivevan.android.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.btrip.R;
import com.taobao.phenix.request.SchemeInfo;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All state is static, so one pending rationale dialog, one request-code counter and one callback
 * map are shared across the whole process.
 */
public class PermissionsHelper {

    /**
     * Optional keys of the ext map, read only by the new-style rationale dialog, that override its
     * negative button, positive button, title and content texts; absent keys keep the builder's
     * defaults.
     */
    public static final String KEY_EXT_RATIONALE_DIALOG_BUTTON_NEGATIVE = "dialog_button_negative";

    public static final String KEY_EXT_RATIONALE_DIALOG_BUTTON_POSITIVE = "dialog_button_positive";

    public static final String KEY_EXT_RATIONALE_DIALOG_TITLE = "dialog_title";

    public static final String KEY_EXT_RATIONALE_DIALOG_CONTENT = "dialog_content";

    private static final String TAG = "PermissionsHelper";
    /**
     * Application context captured once when the class loads; it is used for app-ops checks and
     * the local broadcast, and as the fallback in hasPermissions when no activity is on top.
     */
    private static final Context mContext = StaticContext.context();
    private static Logger logger = GetIt.get(Logger.class);
    private static final Handler mPermisionCheckHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks keyed by request code. requestPermissions fills an entry before any dialog or
     * system request, and the result handlers read and remove it; a code with no entry makes
     * onRequestPermissionsResult broadcast instead.
     */
    private static Map<Integer, PermissionCallbacks> mCallbacksMap = new ConcurrentHashMap<>();

    /**
     * Set while building a denied message when a location permission is among the denied ones,
     * then read and cleared by the dialog posted afterwards; being static, it is shared by all
     * callers.
     */
    private static boolean isLocationDenied = false;
    /**
     * Values for the type argument of showLocationPermissionDenyDialog; -1 is passed when neither
     * applies.
     */
    private static final int LOCATION_COARSE = 0;
    private static final int LOCATION_FINE = 1;
    private static final String POST_NOTIFICATION = "android.permission.POST_NOTIFICATIONS";

    /**
     * When a result holds both granted and denied permissions, onPermissionsGranted is called
     * before onPermissionsDenied, and in onRequestPermissionsResult an exception from the first
     * does not stop the second.
     */
    public interface PermissionCallbacks {
        /**
         * Needed permissions are granted successfully
         *
         * @param requestCode The request code
         * @param perms       The granted permission list. May be null.
         */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * At least one of needed permissions are denied.
         *
         * @param requestCode The request code
         * @param perms       The denied permission list. Never null.
         */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Starts one below the first code handed out, so the first request gets 245, and codes then
     * cycle through 245 to 255.
     */
    private static AtomicInteger mRequestCode = new AtomicInteger(244);
    /**
     * Non-null while a rationale dialog is showing or a hangup dialog accompanies a system
     * request. requestPermissions refuses new requests during that time, and
     * onRequestPermissionsResult dismisses and clears it.
     */
    private static PermissionDialogBuilder dialogBuilder;

    /**
     * Checked against the current top activity, or the application when none is open; an empty
     * list gives true.
     */
    public static boolean hasPermissions(String... perms) {
        Activity activity = RunningPageStack.getTopActivity();
        Context context = activity != null ? activity : mContext;
        for (String perm : perms) {
            if (!(ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Uses the application context rather than the top activity. Below Android M it returns an
     * empty list, since permissions are granted at install there; for example, (CAMERA,
     * RECORD_AUDIO) with only the camera granted gives [RECORD_AUDIO].
     */
    public static List<String> getAllUnauthorizedPermissions(String... perms) {
        List<String> unauthorizedPermissions = new ArrayList<>();//未授权的权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return unauthorizedPermissions;
        }
        Context context = StaticContext.context();
        for (String perm : perms) {
            boolean hasAllPermissions = (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);

            if (!hasAllPermissions) {
                unauthorizedPermissions.add(perm);
            }
        }
        return unauthorizedPermissions;
    }

    /**
     * Delegates with a null rationale; every overload ends in the six-argument form with
     * useNewRationaleDialog set to true.
     */
    public static void requestPermissions(final Object object, PermissionCallbacks callbacks, String... perms) {
        requestPermissions(object, null, callbacks, perms);
    }

    public static void requestPermissions(final Object object, PermissionCallbacks callbacks, Map<String, String> ext, String... perms) {
        requestPermissions(object, null, callbacks, ext, perms);
    }

    public static void requestPermissions(final Object object, String rationale, PermissionCallbacks callbacks, String... perms) {
        requestPermissions(object, rationale, true, callbacks, null, perms);
    }

    public static void requestPermissions(final Object object, String rationale, PermissionCallbacks callbacks,
                                          Map<String, String> ext, String... perms) {
        requestPermissions(object, rationale, true, callbacks, ext, perms);
    }

    /**
     * Request a set of permissions, showing rationale if the system requests it.
     *
     * @param object           Activity or Fragment requesting permissions. Should implement {@link ActivityCompat.OnRequestPermissionsResultCallback} or
     *                         androidx.fragment.app.Fragment.onRequestPermissionsResult
     *                         or android.app.Fragment.onRequestPermissionsResult.
     * @param rationale        a message explaining why the application needs this permissions
     * @param useNewRationaleDialog a switch for show new rationale dialog or not
     * @param callbacks        where results from the requests will be delivered
     * @param ext              need overload props
     * @param perms            permissions to request
     */
    public static void requestPermissions(final Object object, String rationale, boolean useNewRationaleDialog,
                                          PermissionCallbacks callbacks, Map<String, String> ext, String... perms) {
        Log.d("PermissionHelper", "requestPermission");
        // A request without callbacks is dropped, as is any request made while dialogBuilder is
        // set; in both cases nothing is called back, so the caller gets no result.
        if (callbacks == null) {
            return;
        }

        if (dialogBuilder != null) {
            return;
        }
        if (perms == null) {
            return;
        }

        // 申请精确定位时同时申请粗略定位
        final List<String> permsArray = new ArrayList<>(Arrays.asList(perms));
        if (permsArray.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                && !permsArray.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permsArray.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            perms = new String[permsArray.size()];
            permsArray.toArray(perms);
        }
        final String[] finalPerms = perms;

        // if request code reach to end point then reset it.
        if (mRequestCode.getAndIncrement() == 255) {
            mRequestCode.set(245);
        }
        final int requestCode = mRequestCode.get();

        // Throws IllegalArgumentException for a caller that is not an Activity or Fragment; by
        // then the code is already consumed, but no callbacks are registered yet.
        checkCallingObjectSuitability(object);

        // Check for permissions before dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !hasPermissions(perms)) {


            // Registered before any dialog, so whichever path produces the result (system dialog,
            // rationale cancel or the built denial below) finds the callbacks under this code.
            // Below M, or when all are granted, the else branch reports success instead.
            mCallbacksMap.put(requestCode, callbacks);

            // A rationale is shown if any permission asks for it. The helper's own check also
            // returns true for permissions never asked before and, on Android newer than N, for
            // the location, camera, microphone and storage permissions.
            boolean shouldShowRationale = false;
            for (String perm : perms) {
                shouldShowRationale = shouldShowRationale
                        || shouldShowRequestPermissionRationale(object, perm);
            }

            if (shouldShowRationale) {
                final Activity activity = getActivity(object);
                // With no resolvable activity, such as a detached Fragment, the request stops here
                // while its callbacks stay registered under this code.
                if (activity == null) {
                    return;
                }
                final boolean finalUseNewRationaleDialog = useNewRationaleDialog;
                // The dialog is posted to the main thread, so this method may be called from other
                // threads; the request then continues asynchronously.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRationaleTips(finalUseNewRationaleDialog, activity, object, rationale, requestCode, finalPerms,
                                ext);
                    }
                });

            } else {
                // No permission wants a rationale, so the system dialog is skipped. Every
                // permission is reported as denied through the normal result path, which marks
                // them as asked and calls onPermissionsDenied with this request code.
                int[] grantResults = new int[finalPerms.length];
                for (int i = 0; i < grantResults.length; i++) {
                    grantResults[i] = PackageManager.PERMISSION_DENIED;
                }
                onRequestPermissionsResult(requestCode, finalPerms, grantResults);
            }


        } else {

            // Already granted, execute the callback
            final ArrayList<String> finalPermsArray = new ArrayList<>(permsArray);
            // Reports the expanded list, including any added coarse location, with the counter's
            // current value as the code; no callbacks are registered on this path, and exceptions
            // from the callback are logged.
            try {
                callbacks.onPermissionsGranted(mRequestCode.get(), finalPermsArray);
            }catch (Throwable e) {
                logger.w(TAG,e);
            }
        }
    }

    /**
     * Runs on the main thread. The new-style dialog defers the system request until its button is
     * pressed, while the hangup style fires the system request at once and shows its dialog
     * alongside it. In both cases dialogBuilder holds the dialog until onRequestPermissionsResult
     * dismisses it.
     */
    private static void showRationaleTips(boolean useNewRationaleDialog, final Activity activity,
                                          final Object object, String rationale, final int requestCode,
                                          final String[] finalPerms, final Map<String, String> ext) {
        if (useNewRationaleDialog) {
            dialogBuilder = new PermissionDialogBuilder(activity)
                    .setPerms(finalPerms)
                    .setRationale(rationale);

            dialogBuilder.setPositiveButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any which other than BUTTON_POSITIVE counts as a cancel. Every permission is
                    // reported denied with the fromCancel marker, so the asked flags are not
                    // updated and the denial is delivered under a special request code.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        executePermissionsRequest(object, finalPerms, requestCode);
                    } else {
                        int[] grantResults = new int[finalPerms.length];
                        for (int i = 0; i < grantResults.length; i++) {
                            grantResults[i] = PackageManager.PERMISSION_DENIED;
                        }
                        onRequestPermissionsResult(requestCode, finalPerms, grantResults, "fromCancel");
                    }
                }
            });
            // ext entries are applied after the listener is set; missing keys or a null map leave
            // the builder defaults.
            if (ext != null && ext.containsKey(KEY_EXT_RATIONALE_DIALOG_BUTTON_NEGATIVE)) {
                dialogBuilder.setButtonNegativeText(ext.get(KEY_EXT_RATIONALE_DIALOG_BUTTON_NEGATIVE));
            }
            if (ext != null && ext.containsKey(KEY_EXT_RATIONALE_DIALOG_BUTTON_POSITIVE)) {
                dialogBuilder.setButtonPositiveText(ext.get(KEY_EXT_RATIONALE_DIALOG_BUTTON_POSITIVE));
            }
            if (ext != null && ext.containsKey(KEY_EXT_RATIONALE_DIALOG_TITLE)) {
                dialogBuilder.setTitle(ext.get(KEY_EXT_RATIONALE_DIALOG_TITLE));
            }
            if (ext != null && ext.containsKey(KEY_EXT_RATIONALE_DIALOG_CONTENT)) {
                dialogBuilder.setContent(ext.get(KEY_EXT_RATIONALE_DIALOG_CONTENT));
            }


        } else {
            dialogBuilder = new HangupPermissionDialogBuilder(activity)
                    .setPerms(finalPerms)
                    .setRationale(rationale);
            executePermissionsRequest(object, finalPerms, requestCode);
        }
        dialogBuilder.show();
    }


    /**
     * @param locationClick 为true时弹出对话框，否则以toast提示
     */
    public static void showDeniedMessage(final List<String> deniedPermissions, boolean locationClick) {
        showDeniedMessage(deniedPermissions, locationClick, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
    }

    /**
     * @param locationClick  为true时弹出对话框，否则以toast提示
     * @param cancelListener 对话框取消按钮的回调
     */
    public static void showDeniedMessage(final List<String> deniedPermissions, boolean locationClick, DialogInterface.OnClickListener cancelListener) {
        // Null or empty lists show nothing. Each denied permission maps to at most one group
        // label, and permissions outside the listed groups add no text.
        if ((deniedPermissions != null) && !deniedPermissions.isEmpty()) {
            String permissionHint = "";
            // Reset before scanning, so a stale location flag from an earlier call cannot steer
            // the dialog.
            isLocationDenied = false;
            Activity topActivity = RunningPageStack.getTopActivity();
            if (topActivity == null) {
                return;
            }
            for (String perm : deniedPermissions) {
                String permission = null;
                if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permission = topActivity.getResources()
                            .getString(R.string.permission_type_storage);
                } else if (perm.equals(Manifest.permission.READ_CONTACTS)
                        || perm.equals(Manifest.permission.WRITE_CONTACTS)
                        || perm.equals(Manifest.permission.GET_ACCOUNTS)) {
                    permission = topActivity.getResources()
                            .getString(R.string.permission_type_contacts);
                } else if (perm.equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                        || perm.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    permission = topActivity.getResources().getString(R.string.permission_location_maintitle);
                    // Marks that the posted dialog should be the location-specific one rather than
                    // the generic settings prompt.
                    isLocationDenied = true;
                } else if (perm.equals(Manifest.permission.CAMERA)) {
                    permission = topActivity.getResources().getString(R.string.permission_type_camera);
                } else if (perm.equals(Manifest.permission.READ_CALENDAR)
                        || perm.equals(Manifest.permission.WRITE_CALENDAR)) {
                    permission = topActivity.getResources().getString(R.string.permission_type_calendar);
                } else if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                    permission = topActivity.getResources().getString(R.string.permission_type_microphone);
                } else if (perm.equals(Manifest.permission.READ_SMS)
                        || perm.equals(Manifest.permission.RECEIVE_WAP_PUSH)
                        || perm.equals(Manifest.permission.RECEIVE_MMS)
                        || perm.equals(Manifest.permission.RECEIVE_SMS)
                        || perm.equals(Manifest.permission.SEND_SMS)) {
                    permission = topActivity.getResources().getString(R.string.permission_type_sms);
                } else if (perm.equals(Manifest.permission.READ_CALL_LOG)
                        || perm.equals(Manifest.permission.READ_PHONE_STATE)
                        || perm.equals(Manifest.permission.CALL_PHONE)
                        || perm.equals(Manifest.permission.USE_SIP)
                        || perm.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)
                        || perm.equals("com.android.voicemail.permission.ADD_VOICEMAIL")) {
                    permission = topActivity.getResources().getString(R.string.permission_type_phone);
                }

                // Labels are joined without a separator and repeats are skipped by the contains
                // check. For example, [CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE]
                // yields the camera label followed by the storage label, and the second storage
                // entry adds nothing.
                if (!TextUtils.isEmpty(permission)) {
                    if (TextUtils.isEmpty(permissionHint)) {
                        permissionHint = permission;
                    } else if (!permissionHint.contains(permission)) {
                        permissionHint += permission;
                    }
                }
            }

            showDeniedMessage(permissionHint, locationClick, deniedPermissions, cancelListener);
        }
    }

    /**
     * An empty hint, meaning no denied permission matched a known group, shows nothing. The
     * message is the prefix resource, then the hint, then the suffix resource.
     */
    private static void showDeniedMessage(String permissionHint, boolean locationClick, final List<String> deniedPermission,
                                          DialogInterface.OnClickListener cancelListener) {
        if (TextUtils.isEmpty(permissionHint)) {
            return;
        }

        final Activity activity = RunningPageStack.getTopActivity();
        if (activity == null) {
            return;
        }

        String permissionGuide = activity.getResources().getString(R.string.permission_guide_pre) + permissionHint
                + activity.getResources().getString(R.string.permission_guide_suf);
        // When locationClick is false, a short toast appears right away; when true, a dialog is
        // posted to the main thread.
        if (!locationClick) {
            new UIHelper(activity).toast(permissionGuide, Toast.LENGTH_SHORT);
        } else {
            final String finalMessage = permissionGuide;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A location denial takes precedence over other groups. Coarse is checked
                    // before fine, so when both are denied the coarse dialog shows. The flag is
                    // cleared here and at the start of each denied-message call.
                    if (isLocationDenied) {
                        isLocationDenied = false;
                        if (deniedPermission.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            showLocationPermissionDenyDialog(false, LOCATION_COARSE);
                        } else if (deniedPermission.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            showLocationPermissionDenyDialog(false, LOCATION_FINE);
                        } else {
                            showLocationPermissionDenyDialog(false);
                        }
                    } else {
                        new AlertDialogBuilder(activity)
                                .setMessage(finalMessage)
                                .setPositiveButton(
                                        activity.getResources().getString(R.string.dialog_btn_set),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                // Opens this app's system details page, where the
                                                // user can grant the permission manually.
                                                Intent intent = new Intent(
                                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.parse("package:"
                                                        + activity.getPackageName()));
                                                activity.startActivity(intent);
                                            }
                                        })
                                .setNegativeButton(
                                        activity.getResources().getString(R.string.dialog_btn_cancel),
                                        cancelListener)
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Posts the non-GPS variant of the location dialog to the main thread; its button opens the
     * system location source settings.
     */
    public static void showPermissionNonGPSDialog() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showLocationPermissionDenyDialog(true);
            }
        });
    }

    /**
     * Passes -1 as the type, which matches neither location constant.
     */
    public static void showLocationPermissionDenyDialog(boolean isNonGPSCase) {
        showLocationPermissionDenyDialog(isNonGPSCase, -1);
    }

    /**
     * Starts from the non-GPS image and the generic texts. For a permission denial, coarse swaps
     * only the image, fine swaps the image and both texts, and any other type keeps the defaults.
     * It builds a dialog, so it must run on the main thread, and it does nothing without a top
     * activity.
     */
    public static void showLocationPermissionDenyDialog(boolean isNonGPSCase, int type) {
        Activity activity = RunningPageStack.getTopActivity();
        if (activity == null) {
            return;
        }

        int imgRes = R.drawable.mivevan_permission_non_gps;
        String title = activity.getResources().getString(R.string.permission_location_title_non);
        String subTitle = activity.getResources().getString(R.string.permission_location_subtitle_non);
        if (isNonGPSCase) {
            imgRes = R.drawable.mivevan_permission_non_gps;
        } else {
            if (type == LOCATION_COARSE) {
                imgRes = R.drawable.mivevan_permission_non_location;
            } else if (LOCATION_FINE == type) {
                // 当属于精确定位Denied时，更换对应的文案
                title = activity.getResources().getString(R.string.permission_location_title_fine);
                subTitle = activity.getResources().getString(R.string.permission_location_subtitle_fine);
                imgRes = R.drawable.mivevan_permission_fine_location;
            }
        }

        PermissionDialogNewBuilder dialogBuilder = new PermissionDialogNewBuilder(activity)
                .setImageContent(com.taobao.phenix.request.SchemeInfo.wrapRes(imgRes), "528:376")
                .setTitle(title)
                .setSubTitle(subTitle)
                .setCancelable(true);

        final boolean finalIsNonGPSCase = isNonGPSCase;
        dialogBuilder.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The non-GPS case opens the location source settings; otherwise it opens this
                // app's details page.
                Intent intent = null;
                if (finalIsNonGPSCase) {
                    intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                }
                activity.startActivity(intent);
            }
        });

        dialogBuilder.setPositiveButtonText(activity.getResources().getString(R.string.dialog_btn_set))
                .setNegativeButtonText(activity.getResources().getString(R.string.dialog_btn_iknow))
                .show();
    }


    /**
     * Check if at least one permission in the list of denied permissions has
     * been permanently denied (user clicked "Never ask again").
     */
    public static boolean somePermissionPermanentlyDenied(Object object, List<String> deniedPerms) {
        // Stops at the first match; an empty list gives false.
        for (String deniedPermission : deniedPerms) {
            if (permissionPermanentlyDenied(object, deniedPermission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if a permission has been permanently denied (user clicked "Never ask
     * again").
     */
    public static boolean permissionPermanentlyDenied(Object object, String deniedPermission) {
        // True whenever the helper's rationale check is false. So POST_NOTIFICATIONS always counts
        // as permanently denied, while on Android newer than N the location, camera, microphone
        // and storage permissions never do.
        return !shouldShowRequestPermissionRationale(object, deniedPermission);
    }

    /**
     * Re-checks every 2000 ms on the main thread until each permission's app-op mode lies between
     * MODE_ALLOWED and MODE_DEFAULT; MODE_FOREGROUND, for instance, schedules another check. It
     * then delivers results to the callbacks for requestCode and unregisters them. The granted
     * callback gets a null list, and nothing is delivered if the code has no callbacks.
     */
    private static void permisionCheckLooper(final int requestCode, final String[] requests) {
        mPermisionCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (String request : requests) {
                    AppOpsManager ops = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
                    String opToPermission = AppOpsManager.permissionToOp(request);
                    int noThrow = ops.checkOpNoThrow(opToPermission, Process.myUid(), mContext.getPackageName());
                    if (noThrow > AppOpsManager.MODE_DEFAULT || noThrow < AppOpsManager.MODE_ALLOWED) {
                        permisionCheckLooper(requestCode, requests);
                        return;
                    }
                }
                PermissionCallbacks callbacks = mCallbacksMap.get(requestCode);
                if (callbacks == null) {
                    return;
                }
                List<String> granted = new ArrayList<>();
                List<String> denies = new ArrayList<>();
                for (String request : requests) {
                    // The final grant state comes from hasPermissions, not from the op mode
                    // checked above.
                    if (hasPermissions(request)) {
                        granted.add(request);
                    } else {
                        denies.add(request);
                    }
                }
                try {
                    if (!granted.isEmpty()) {
                        callbacks.onPermissionsGranted(requestCode, null);
                    }
                } catch (Throwable e) {
                    logger.w(TAG, e);
                }
                if (!denies.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denies);
                }

                try {
                    mCallbacksMap.remove(requestCode);
                } catch (Throwable e) {
                    logger.w(TAG, e);
                }
            }
        }, 2000);
    }

    /**
     * Handle the result of a permission request, should be called from the calling
     * {@link Activity}'s {@link ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, String[], int[])}
     * method.
     * <p>
     * If callbacks are registered for the request code, granted and denied permissions are
     * delivered to them; otherwise the result is sent as a local broadcast.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... fromCancel) {
        // Because dismissal comes first, any result, even one for another code, closes the pending
        // dialog and re-enables new requests.
        if (dialogBuilder != null) {
            dialogBuilder.dismiss();
            dialogBuilder = null;
        }
        // A null array stops after the dismissal and leaves the callbacks registered.
        if (permissions == null) {
            return;
        }
        // A real system result records each permission as asked, so isFirstRequestPerm returns the
        // stored false from then on; a cancel from the rationale dialog leaves the flags
        // untouched.
        if (!checkIsFromCancel(fromCancel)) {
            setNotFirstRequestPerm(StaticContext.application(), permissions);
        }
        List<String> granted = new ArrayList<>();
        List<String> denies = new ArrayList<>();

        // grantResults must be at least as long as permissions. A permission counts as granted
        // only if both its result and a fresh hasPermissions check against the top activity say
        // so.
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            //把权限范围内的权限按授予与否分开存储
            if ((grantResults[i] == PackageManager.PERMISSION_GRANTED) && hasPermissions(perm)) {
                granted.add(perm);
            } else {
                denies.add(perm);
            }
        }
        PermissionCallbacks callbacks = mCallbacksMap.get(requestCode);
        if (callbacks != null) {
            try {
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
            } catch (Throwable e) {
                logger.w(TAG, e);
            }
            try {
                if (!denies.isEmpty()) {
                    if (checkIsFromCancel(fromCancel)) {
                        //由于点击【取消】造成的DENY，处理成DONT_ASK_AGAIN效果
                        int dontAskRequestCode = Integer.MIN_VALUE + 1;
                        // The code becomes Integer.MIN_VALUE + 1, which is -2147483647 and lies
                        // outside the 245 to 255 range, so callbacks can tell a rationale cancel
                        // apart from a system denial.
                        callbacks.onPermissionsDenied(dontAskRequestCode, denies);
                    } else {
                        callbacks.onPermissionsDenied(requestCode, denies);
                    }
                }
            } catch (Throwable e) {
                logger.w(TAG, e);
            }
            // Unregistered after delivery, so a second result for the same code goes to the
            // broadcast branch.
            mCallbacksMap.remove(requestCode);
        } else {
            // Without callbacks, the raw result is sent as a local broadcast with action
            // actionRequestPermissionsResult and extras requestCode, permissions and grantResults.
            Intent intent = new Intent("actionRequestPermissionsResult");
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("permissions", permissions);
            intent.putExtra("grantResults", grantResults);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    private static boolean checkIsFromCancel(Object... fromCancel) {
        // Only a first vararg equal to the string fromCancel counts; calling with no varargs gives
        // an empty array and false.
        return fromCancel != null && fromCancel.length > 0 && fromCancel[0] instanceof String && "fromCancel".equals(fromCancel[0]);
    }


    /**
     * Order matters: POST_NOTIFICATIONS always gets false, then a first-request or intercepted
     * permission is forced to true, and only otherwise is the platform asked. Objects other than
     * the three supported types get false, as does any exception, which is logged.
     */
    private static boolean shouldShowRequestPermissionRationale(Object object, String perm) {
        try {
            // POST_NOTIFICATIONS 始终返回 false
            if (POST_NOTIFICATION.equals(perm)) {
                UniApi.getLogger().i(TAG, "shouldShowRequestPermissionRationale -> POST_NOTIFICATIONS 强制返回false");
                return false;
            }
            if (object instanceof Activity) {
                if(isFirstRequestPerm((Activity) object, perm)){
                    return true;
                }
                return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
            }
            if (object instanceof Fragment) {
                if (isFirstRequestPerm(((Fragment)object).getActivity(), perm)) {
                    return true;
                }
                return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
            }

            if (object instanceof android.app.Fragment) {
                if (isFirstRequestPerm(((android.app.Fragment) object).getActivity(), perm)) {
                    return true;
                }
                return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(perm);
            }
        } catch (Exception e) {
            logger.w(TAG, e);
        }
        return false;
    }


    /**
     * On Android newer than N, a permission in the intercept list returns true before the stored
     * flag is read. Otherwise a permission never marked by setNotFirstRequestPerm defaults to
     * true; for example, READ_CONTACTS returns true until its first system result is recorded.
     */
    private static boolean isFirstRequestPerm(Context context,String perm) {
        UniApi.getLogger().i(TAG, "isFirstRequestPerm -> perm = " + perm);
        List<String> interceptPermissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            if (interceptPermissions.contains(perm)) {
                return true;
            }
        }

        if (perm.equals(POST_NOTIFICATION)) {
            UniApi.getLogger().i(TAG, "isFirstRequestPerm -> POST_NOTIFICATIONS 强制返回false");
            return false;
        }

        SharedPreferences preferences = context.getSharedPreferences("permission_request_status", Context.MODE_PRIVATE);
        return preferences.getBoolean(perm, true);
    }

    private static void setNotFirstRequestPerm(Context application, String... permissions) {
        SharedPreferences preferences = application.getSharedPreferences("permission_request_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, false);
        }
        // commit writes synchronously, so the flags are stored before the callbacks for the same
        // result run.
        editor.commit();
    }

    /**
     * The system result arrives in the host's onRequestPermissionsResult, which must forward it to
     * this class's onRequestPermissionsResult for the callbacks to fire.
     */
    private static void executePermissionsRequest(Object object, String[] perms, int
            requestCode) {
        checkCallingObjectSuitability(object);

        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    /**
     * Returns null for any other object; a Fragment's activity may also be null when it is
     * detached.
     */
    private static Activity getActivity(Object object) {
        if (object instanceof Activity) {
            return ((Activity) object);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        } else {
            return null;
        }
    }

    /**
     * Accepts an Activity or support Fragment on any API level and a platform Fragment only from
     * Android M; anything else throws IllegalArgumentException.
     */
    private static void checkCallingObjectSuitability(Object object) {
        // Make sure Object is an Activity or Fragment
        boolean isActivity = object instanceof Activity;
        boolean isSupportFragment =
                object instanceof Fragment;
        boolean isAppFragment = object instanceof android.app.Fragment;
        boolean isMinSdkM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (!(isSupportFragment || isActivity || (isAppFragment && isMinSdkM))) {
            if (isAppFragment) {
                throw new IllegalArgumentException(
                        "Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException(
                        "Caller must be an Activity or a Fragment.");
            }
        }
    }
}
