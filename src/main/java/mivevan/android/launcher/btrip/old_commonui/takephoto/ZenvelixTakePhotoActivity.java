/*
 * Runs a one-shot capture-and-upload flow: on a fresh start it picks an output file, requests
 * storage and then camera permission, and launches the system camera. The camera's result comes
 * back through onActivityResult, which resolves the image path and uploads it with
 * ZenvelixPhotoUploader. On success the remote path goes back to the caller as the result, and the
 * page is popped. The chosen file path is kept in mCameraPicturePath and saved with the instance
 * state, so a recreated activity can still find the picture when the camera returns no data.
 */
package mivevan.android.launcher.btrip.old_commonui.takephoto;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.btrip.old_commonui.utils.foam.upload.ZenvelixPhotoUploader;
import mivevan.android.launcher.btrip.old_commonui.utils.foam.upload.PhotoTask;
import mivevan.android.launcher.btrip.old_commonui.utils.foam.upload.UploadTaskListener;
import mivevan.android.page.BaseActivity;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ZenvelixTakePhotoActivity extends BaseActivity {
    /**
     * Set to the application context in onCreate; launchCamera falls back to
     * StaticContext.context() if it is still null.
     */
    private Context mContext;
    private UIHelper uiHelper;
    /**
     * Absolute path of the file handed to the camera, or null if no output file could be made;
     * read when the camera result carries no data URI.
     */
    private String mCameraPicturePath = null;
    private static final String TAG = "ZenvelixTakePhotoActivity_TAG";
    private static final String KEY_CAMERA_PICTURE_PATH = "camera_picture_path";
    //onActivityResult_requestcode
    public final static int REQUEST_CAMERA = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The UIHelper is created and the orientation adjusted before super.onCreate runs.
        UniApi.getLogger().d(TAG, "ZenvelixTakePhotoActivity onCreate");
        uiHelper = new UIHelper(this);
        uiHelper.fixAPI26Orientation();
        super.onCreate(savedInstanceState);
        mContext = StaticContext.application();
        // The camera is launched only on a first start, because a restored state means a capture
        // is already in progress and a second launch would open the camera twice.
        if (savedInstanceState != null) {
            mCameraPicturePath = savedInstanceState.getString(KEY_CAMERA_PICTURE_PATH);
        } else {
            mCameraPicturePath = launchCamera(REQUEST_CAMERA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would have a null path, and a RESULT_OK with no data
        // would return without uploading.
        outState.putString(KEY_CAMERA_PICTURE_PATH, mCameraPicturePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result (for example, the user cancelling the camera) pops the
        // page with no result set.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            String picPath = null;
            // A returned data URI is preferred and resolved to a file path through MediaStore.
            // Otherwise the path chosen before launch is used.
            if (data != null && data.getData() != null) {
                picPath = ZenvelixTakePhotoActivity.PhotoSelectUtil.query(this, data.getData());
            } else {
                if (mCameraPicturePath == null) {
                    return;
                }
                picPath = mCameraPicturePath;
            }
            // The media-scan broadcast is sent only when both storage permissions are held, so the
            // gallery indexes the new picture; the upload below runs either way.
            if (PermissionsHelper.hasPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    && PermissionsHelper.hasPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // An empty path returns here without calling clickOk, so the page is left open.
                if (TextUtils.isEmpty(picPath)) {
                    return;
                }
                Uri contentUrl = Uri.fromFile(new File(picPath));
                mediaScanIntent.setData(contentUrl);
                sendBroadcast(mediaScanIntent);
            }
            clickOk(picPath);
        } else {
            popToBack();
        }
    }


    /**
     * Returns the chosen output path at once, even though on API 23+ the camera opens later from a
     * permission callback; a permission failure or a caught exception still returns the path. A
     * null return happens only when no output file could be created.
     */
    private String launchCamera(final int launchRequestCode) {
        if (mContext == null) {
            mContext = StaticContext.context();
        }
        // Media type 1 asks getOutputMediaFile for an IMG_ file with a .jpg extension.
        final File filePath = getOutputMediaFile(1);
        if (filePath == null) {
            return null;
        }
        if (!filePath.getParentFile().exists()) {
            filePath.getParentFile().mkdir();
        }

        try {
            // On API 23+ the output location is a MediaStore content URI, made by inserting a row
            // whose DATA column is the chosen path. Older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Activity activity = this;
                PermissionsHelper.requestPermissions(this, "当您拍照时，需要用到存储权限以储存照片", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.DATA, filePath.getAbsolutePath());
                        Uri outputFileUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        openCamera(outputFileUri, launchRequestCode, activity);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        // Denying storage shows the helper's denied message, and the page is
                        // popped when the dialog button is clicked.
                        PermissionsHelper.showDeniedMessage(perms, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                popToBack();
                            }
                        });
                    }
                }, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                Uri outputFileUri = Uri.fromFile(filePath);

                openCamera(outputFileUri, launchRequestCode, this);
            }
        } catch (Throwable e) {
            // Errors while requesting permission or opening the camera are only logged; the path
            // is still returned.
            Log.w("StackTrace", e);
        }
        return filePath.getAbsolutePath();
    }

    /**
     * Asks for camera permission and, when it is granted, fires ACTION_IMAGE_CAPTURE for a result
     * under launchRequestCode, with read and write grants on the output URI.
     */
    private void openCamera(final Uri finalFileUri, final int launchRequestCode, final Activity activity) {
        PermissionsHelper.requestPermissions(this, "当您拍照时，需要用到相机权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // With a null URI, such as a failed MediaStore insert, no EXTRA_OUTPUT is set,
                    // and the camera may return the picture through the result intent's data
                    // instead.
                    if (finalFileUri != null) {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, finalFileUri);
                    }
                    startActivityForResult(cameraIntent, launchRequestCode);
                } catch (Throwable e) {
                    Log.w("StackTrace", e);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                // The dialog is posted to the main looper and skipped if the activity is already
                // finishing. Either button pops the page, and the positive one also opens this
                // app's system settings screen.
                if (!isFinishing()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialogBuilder(activity)
                                    .setMessage("您已经关闭了相机访问权限，为了保证功能可用，请前往系统设置页面>权限>开启")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            popToBack();
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.parse("package:" + getPackageName());
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    popToBack();
                                }
                            }).show();
                        }
                    });
                }
            }
        }, android.Manifest.permission.CAMERA);

    }

    /**
     * An empty or null path ends the flow by popping the page; otherwise the upload starts.
     */
    private void clickOk(String picPath) {
        if (TextUtils.isEmpty(picPath)) {
            popToBack();
            return;
        }

        uploadPhotos(picPath);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    private void popToBack() {
        UniApi.getNavigator().popToBack(this);
    }

    private void uploadPhotos(String filePath) {
        // The file path also serves as the business id. The progress dialog opens on start and
        // closes on success or failure.
        ZenvelixPhotoUploader.with(StaticContext.context()).setFilePath(filePath).setBizId(filePath).setUploadListener(new UploadTaskListener() {
            @Override
            public void onStart(PhotoTask photoTask) {
                uiHelper.showProgressDialog("");
            }

            @Override
            public void onWait(PhotoTask photoTask) {

            }

            @Override
            public void onCompress(PhotoTask photoTask) {

            }

            @Override
            public void onSuccess(PhotoTask photoTask, String path) {
                uiHelper.dismissProgressDialog();
                // On success with a non-empty remote path, that path goes back in a one-element
                // ArrayList under the "photos" extra with RESULT_OK, and then the page pops. An
                // empty path closes the dialog but leaves the page open.
                if (!TextUtils.isEmpty(path)) {
                    ArrayList<String> result = new ArrayList<String>();
                    result.add(path);
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putSerializable("photos", result);
                    intent.putExtras(data);
                    setResult(RESULT_OK, intent);
                    popToBack();
                }
            }

            @Override
            public void onFailure(PhotoTask photoTask, String errCode) {
                // On failure, a toast is shown and the page stays open with no result set.
                uiHelper.dismissProgressDialog();
                uiHelper.toast("上传图片失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onProgress(PhotoTask photoTask, int progress) {

            }

            @Override
            public void onPause(PhotoTask photoTask) {

            }

            @Override
            public void onResume(PhotoTask photoTask) {

            }

            @Override
            public void onCancel(PhotoTask photoTask) {

            }
        }).launch();
    }
    /*
     * 检查是否有SD卡，没有返回Application下的文件夹
     */

    public File getOutputMediaFile(int mediaType) {
        // External app-specific storage is used when a card is reported present, under
        // Pictures/alitrip, created on demand. Otherwise the internal files directory is used.
        File mediaStorageDir;
        if (EnvironUtils.isExistsSD()) // 有SD卡
        {
            mediaStorageDir = new File(mContext.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "alitrip");
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    // A failed mkdirs gives null, which makes launchCamera return null without
                    // opening the camera.
                    return null;
                }
            }
        } else {
            mediaStorageDir = mContext.getFilesDir();
        }

        File mediaFile;
        // The name carries a per-second timestamp, for example IMG_ followed by yyyyMMdd_HHmmss
        // and .jpg. Two calls within the same second therefore give the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new java.util.Date());

        // Type 1 makes an IMG_ .jpg name, type 2 a VID_ .mp4 name, and any other type returns
        // null.
        if (mediaType == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (mediaType == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    public static class PhotoSelectUtil {
        /**
         * Reads the DATA column of the first row the resolver returns for the URI. Any exception,
         * including one from a null cursor, is logged and null is returned, and the cursor is
         * always closed.
         */
        public static  String query(Context context, Uri uri) {

            String path = null;
            Cursor cursor = null;
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(uri, proj, null, null, null);
                cursor.moveToNext();
                path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                return path;
            } catch (Exception e) {
                Log.w("StackTrace", e);
            } finally {
                if (cursor != null) cursor.close();
            }
            return path;
        }

    }

}
