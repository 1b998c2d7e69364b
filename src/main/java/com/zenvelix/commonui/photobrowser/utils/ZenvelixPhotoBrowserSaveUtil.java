/*
 * Saves an image to the public Pictures folder after the user confirms in a dialog. saveImage
 * checks the fragment's state, asks for confirmation and secures the write-storage permission
 * before calling performSave. performSave derives a .jpg file name from the URL, loads the image
 * through the image loader, writes it as JPEG and asks the media scanner to index it.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.taobao.btrip.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ZenvelixPhotoBrowserSaveUtil {

    /**
     * 保存图片
     *
     * @param url
     * @param fileName
     */
    public static void saveImage(final TripBaseFragment fragment, final String url, final String fileName) {
        // Returns without a dialog when the fragment is null, detached or being removed, has no
        // activity or context, or when the URL is empty.
        if (fragment == null
                || fragment.getActivity() == null
                || fragment.getContext() == null
                || fragment.isDetached()
                || fragment.isRemoving()
                || TextUtils.isEmpty(url)) {
            return;
        }

        fragment.showAlertDialog("", fragment.getString(R.string.photo_browser_save), fragment.getString(R.string.photo_browser_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving starts at once when the permission is already held; otherwise it waits
                // for the permission callback.
                if (PermissionsHelper.hasPermissions("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    performSave(url);
                } else {
                    PermissionsHelper.requestPermissions(fragment.getContext(), "当您保存图片时需要SD卡权限", new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            // Only a grant list of exactly one permission, the single one
                            // requested, triggers the save.
                            if (perms != null && perms.size() == 1) {
                                performSave(url);
                            }
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            UIHelper.toast(StaticContext.context(), "保存失败，请检查是否有读写sd卡权限!", Toast.LENGTH_SHORT);
                        }
                    }, "android.permission.WRITE_EXTERNAL_STORAGE");
                }
            }
        }, "取消", null);
    }

    private static void performSave(final String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }

        // The file name comes from the last path segment, taking the part before its last dot plus
        // ".jpg". "a/b/photo.png" gives "photo.jpg" and "a/x.y.webp" gives "y.jpg"; a segment with
        // no dot keeps its whole name. A URL with no "/" is skipped.
        String[] paths = url.split("/");
        if (paths.length < 2) {
            return;
        }

        String name = paths[paths.length - 1];
        String s[] = name.split("\\.");
        String fileName = s.length < 2 ? name + ".jpg" : s[s.length - 2] + ".jpg";
        String loadUrl = StringUtils.isBlank(url) ? url : url.startsWith("http") ? url : "file://" + url;
        Phenix.instance().load(loadUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (event != null && event.getDrawable() != null) {
                    try {
                        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        if (!file.exists() || !file.isDirectory()) {
                            file.mkdir();
                        }

                        Bitmap bitmap = event.getDrawable().getBitmap();
                        File newFile = new File(file, fileName);
                        // An existing file of the same name is left as is and nothing is written,
                        // yet the success toast below still shows.
                        if (!newFile.exists()) {
                            newFile.createNewFile();
                            // JPEG quality is 80 only when both sides exceed 2400 pixels,
                            // otherwise 100.
                            int quality = (bitmap.getWidth() > 2400 && bitmap.getHeight() > 2400) ? 80 : 100;
                            FileOutputStream outStream = new FileOutputStream(newFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
                            outStream.flush();
                            outStream.close();
                            // Registers the new file with the media scanner so it shows up in the
                            // device's media store.
                            MediaScannerConnection.scanFile(StaticContext.context(), new String[]{newFile.getPath()}, null, null);
                        }
                        UIHelper.toast(StaticContext.context(), "保存成功!", Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        // Failures while writing are logged and show no toast.
                        Log.w("StackTrace", e);
                    }
                }
                return true;
            }
        }).fetch();
    }
}
