package mivevan.android.launcher.btrip.old_commonui.photoselect.domain;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import mivevan.android.launcher.btrip.old_commonui.photoselect.ui.ZenvelixPhotoSelectFragment;
import com.taobao.trip.common.app.TripBaseActivity;
import androidx.fragment.app.Fragment;

import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues media queries and runs them once storage permission is held; tasks are consumed in FIFO
 * order by a worker thread.
 */
public class PhotoSelectorDomain {

    //查询最近的图片,更新相册需要的权限
    public static final int REQUEST_MEDIA_READ_PERMISSION = 211;

    public static final int STATE_UPDATE = 0;
    public static final int STATE_RECCENT = 1;
    public static final int STATE_GET = 2;
    public static final int STATE_CITY_RECCEN = 3;

    public boolean permissionGranted = false;
    private boolean isBeingQuery = false;
    private boolean consumerStarted = false;
    private Context mContext;
    private Fragment fragment;
    private String mediaType;//photo/video
    /**
     * Records which request kind was queued last; only the most recent call is reflected here.
     */
    public int mState = STATE_GET;
    public String mGetAlbumName = "";

    //储存任务
    private LinkedBlockingQueue<PhotoSelectorTask> selectorTaskQueue = new LinkedBlockingQueue<>();

    public PhotoSelectorDomain(Context context) {
        mContext = context;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
        int currentapiVersion = Build.VERSION.SDK_INT;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void getReccent(ZenvelixPhotoSelectFragment.OnLocalReccentListener listener) {
        mState = STATE_RECCENT;
        PhotoSelectorRecentTask task = new PhotoSelectorRecentTask(mContext, listener, mediaType);
        // The task is queued before the permission check, so a request made while the permission
        // dialog is showing still runs once permission is granted.
        selectorTaskQueue.add(task);
        requestPermission();
    }

    public void updateAlbum(ZenvelixPhotoSelectFragment.OnLocalAlbumListener listener) {
        mState = STATE_UPDATE;
        PhotoSelectorUpdateAlbumTask task = new PhotoSelectorUpdateAlbumTask(mContext, listener, mediaType);
        selectorTaskQueue.add(task);
        requestPermission();
    }

    public void getAlbum(String name, ZenvelixPhotoSelectFragment.OnLocalReccentListener listener) {
        mState = STATE_GET;
        mGetAlbumName = name;
        PhotoSelectorAlbumTask task = new PhotoSelectorAlbumTask(mContext, name, listener, mediaType);
        selectorTaskQueue.add(task);
        requestPermission();
    }

    public void requestPermission() {
        // While a permission dialog is pending, further calls only enqueue; the grant callback
        // then starts the consumer.
        if (isBeingQuery) return;
        permissionGranted = PermissionsHelper.hasPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!permissionGranted) {
            isBeingQuery = true;
            // With no fragment, the current top activity hosts the permission prompt.
            PermissionsHelper.requestPermissions(fragment == null ? TripBaseActivity.getTopActivity() : fragment, "当您查看相册时，需要用到存储权限", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> list) {
                    commitTrack("authorized");
                    isBeingQuery = false;
                    permissionGranted = true;
                    startPhotoSelectTask();
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> list) {
                    commitTrack("denied");
                    isBeingQuery = false;
                    PermissionsHelper.showDeniedMessage(list, true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After a denial, closing the message leaves the screen; this assumes
                            // fragment was set.
                            if (fragment != null && fragment.getActivity() != null) {
                                fragment.getActivity().finish();
                            }
                        }
                    });
                }
            }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            startPhotoSelectTask();
        }
    }

    /**
     * The first call starts the single endless consumer thread blocked on take(); later calls reuse
     * it.
     */
    public synchronized void startPhotoSelectTask() {
        if (consumerStarted) return;
        consumerStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        PhotoSelectorTask task = null;
                        task = selectorTaskQueue.take();
                        task.start();
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                    }
                }
            }
        }).start();
    }

    /**
     * Drops tasks not yet taken; a task that is already running still completes and delivers its
     * result.
     */
    public void clearData() {
        selectorTaskQueue.clear();
    }

    private void commitTrack(String result) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("result", result);
            UniApi.getUserTracker().trackCommitEvent("photo_authorize", null, map);
        } catch (Throwable e) {
            UniApi.getLogger().e("commitTrack", e);
        }
    }
}
