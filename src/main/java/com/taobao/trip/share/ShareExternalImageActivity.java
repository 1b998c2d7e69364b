/*
 * Takes images that other apps share or open with this activity and passes them to a publishing
 * page. Before the base activity starts, onCreate puts a page-switch bean on the launching intent
 * that names the "community_publish" page and flags it as fromShare. It then shows a progress
 * dialog and, once storage access is settled, resolves the intent's URIs on a background executor.
 * Each URI becomes a file path, and image paths become MediaInfo entries that are posted to the
 * active fragment on the main thread. Every outcome ends by dismissing the progress dialog.
 */
package com.taobao.trip.share;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.common.app.PageSwitchBean;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ShareExternalImageActivity extends TripBaseActivity {
    private static final String TAG = "ShareExternalImageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bizParam = new Bundle();
        bizParam.putBoolean("fromShare", true);
        PageSwitchBean pageSwitchBean = new PageSwitchBean("community_publish", bizParam, TripBaseFragment.Anim.none,true,true);
        // The bean is placed on the intent before super.onCreate runs, so it is already there when
        // the base class starts.
        getIntent().putExtra("PageSwitchBean",pageSwitchBean);
        super.onCreate(savedInstanceState);

        showProgressDialog("");
        // READ_EXTERNAL_STORAGE only exists from API level 16, so older devices resolve the data
        // with no permission step.
        if (Build.VERSION.SDK_INT < 16) {
            resolveData();
        } else {
            checkPermission();
        }
    }

    private void resolveData() {
        // URI resolution queries the content resolver, so it runs off the main thread, and the
        // result is handed back through the main looper.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Intent intent = getIntent();
                    String action = intent.getAction();
                    final ArrayList<MediaInfo> data = new ArrayList<>();
                    // SEND carries one EXTRA_STREAM URI, SEND_MULTIPLE carries a list of them, and
                    // VIEW uses getData. Any other action leaves the list empty.
                    if (Intent.ACTION_SEND.equals(action)) {
                        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        addData(stream, data);
                    } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                        ArrayList<Uri> streams =
                                intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        if (streams != null && streams.size() > 0) {
                            for (Uri stream : streams) {
                                addData(stream, data);
                            }
                        }
                    } else if (Intent.ACTION_VIEW.equals(action)) {
                        Uri uri = intent.getData();
                        addData(uri, data);
                    }
                    // The fragment is called only when at least one image was found. Otherwise
                    // only the dialog is closed.
                    if (data.size() > 0) {
                        final Intent result = new Intent();
                        result.putExtra("mediaInfos", data);
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The result arrives as request code 100 with RESULT_OK and a
                                // "mediaInfos" extra. If no fragment is active, the result is
                                // dropped but the dialog still closes.
                                TripBaseFragment activeFragment = getActiveFragment();
                                if (activeFragment != null) {
                                    activeFragment.onFragmentResult(100, Activity.RESULT_OK, result);
                                }
                                dismissProgressDialog();
                            }
                        });
                    } else {
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    UniApi.getLogger().w(TAG, e);
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Each URI adds at most one entry. A null or non-image path shows a toast instead, once per
     * rejected URI, so a share of two videos shows it twice.
     */
    private void addData(Uri uri, List<MediaInfo> data) {
        String path = getRealPathFromUri(uri);
        if (isImage(path)) {
            MediaInfo info = new MediaInfo();
            PhotoModel photo = new PhotoModel(path);
            info.setUrl(photo.getOriginalPath());
            data.add(info);
        } else {
            toast("亲，抱歉，暂不支持视频/音频类分享", Toast.LENGTH_LONG);
        }
    }

    /**
     * The suffix check is case-sensitive and fixed. "a.png" passes, while "a.PNG" and "a.jpeg" are
     * rejected.
     */
    private static boolean isImage(String path) {
        return !TextUtils.isEmpty(path)
                && (path.endsWith(".jpg") ||
                path.endsWith(".png") ||
                path.endsWith(".webp") ||
                path.endsWith(".bmp")
        );
    }

    /**
     * A file-scheme URI returns its path directly. Any other scheme is looked up through the
     * MediaStore DATA column, using the first row only. The result is null for a null URI, a null
     * cursor or an empty cursor.
     */
    private String getRealPathFromUri(Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // This throws when the provider has no DATA column. The exception propagates to
                // the catch in resolveData.
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        return path;
    }

    private void checkPermission() {
        if (PermissionsHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            resolveData();
            return;
        }
        PermissionsHelper.requestPermissions(this, "为了让您能分享图片，我们需要获取SD读权限",
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // Only READ_EXTERNAL_STORAGE is requested, so a granted list of exactly
                        // one entry is the case that continues to resolution.
                        if (perms != null && perms.size() == 1) {
                            resolveData();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        // On denial the toast appears only for a non-null list, but the dialog is
                        // always dismissed.
                        if (perms != null) {
                            toast("获取分享图片失败", Toast.LENGTH_SHORT);
                        }
                        dismissProgressDialog();
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
