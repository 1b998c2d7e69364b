/*
 * Drives the long-image share screen. It waits for the page's images and QR code to load, captures
 * the ScrollView into a bitmap, and writes that bitmap to a cache file with a thumbnail. Share and
 * save taps are then served from those cached results. Two CountDownLatch fields order the
 * background threads: the image latch counts one per expected image plus the QR code, and the save
 * latch opens once the capture attempt ends. setFigurePics must run before share, or app shares
 * return at once.
 */
package com.taobao.trip.share.ui.longfigure;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.taobao.trip.common.util.Utils;
import com.taobao.trip.share.ui.shareapp.qrcode.QRCodeUtils;
import com.taobao.trip.share.ui.shareapp.qrcode.handle.WriterException;
import com.taobao.trip.share.ui.utils.WeChatShareHelper;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class LongFigurePresenter {

    private LongFigureView mLongFigureView;

    private Context mContext;

    // uts 前缀
    private final String SPM_PREFIX = "181.11088580.1.";

    // 合成长图图片加载倒计时
    private CountDownLatch mImageCountDownLatch;

    // 保存到本地时间倒计时
    private CountDownLatch mSaveToLocalCountDownLatch;

    // 合成长图图片缓存
    private Bitmap mLongFigureImageBitmap;

    // 合成长图图片路径缓存
    private String mLongFigureImageFilePath;

    // 合成长图缩略图数据
    private byte[] mLongFigureThumbData;

    /**
     * Callbacks into the screen. saveLongFigureError, saveLongFigureSuccess, popToBack and
     * getLongFigureView are called from executor threads, not the main thread.
     */
    public interface LongFigureView {
        ScrollView getLongFigureView();
        void setQrCodeImage(final Bitmap bitmap);
        void saveLongFigureError();
        void saveLongFigureNoPermission();
        void saveLongFigureSuccess(final String file);
        void setLongFigureImage();
        void popToBack();
        Activity getActivity();
        int getBottomViewHeight();
    }

    public LongFigurePresenter(LongFigureView longFigureView) {
        this.mLongFigureView = longFigureView;
        // The context is the screen's activity, used for dp conversion and for the cache
        // directory.
        this.mContext = longFigureView.getActivity();
    }

    /**
     * 分享长图
     */
    public void share(View view, String appName) {
        if (TextUtils.isEmpty(appName) || mLongFigureView == null) {
            return;
        }
        // Sends a click event named after the mapped label. For example, "微信好友" gives "wechat" and
        // the tag SPM_PREFIX + "wechat".
        UniApi.getUserTracker().uploadClickProps(view, getSpmName(appName), null, SPM_PREFIX + getSpmName(appName));

        // This label must match the one LongFigureHelper appends. Any other label goes to
        // shareToApp.
        if(TextUtils.equals(appName, "保存到本地")){
            saveToLocalWithPermissionsCheck();
        }else{
            shareToApp(appName);
        }
    }

    private void saveToLocalWithPermissionsCheck() {
        // Saves at once when write access is already granted. Otherwise it asks for access and
        // continues from the callback.
        if(PermissionsHelper.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            //如果有存储权限，则走写流程
            saveToLocal();
        } else {
            PermissionsHelper.requestPermissions(mLongFigureView.getActivity(), new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    saveToLocal();
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    if (mLongFigureView != null) {
                        mLongFigureView.saveLongFigureNoPermission();
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 保存到本地
     */
    private void saveToLocal() {
        if (mLongFigureView == null) {
            return;
        }
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the cached capture without waiting on the save latch, so a tap before the
                // capture finishes reports an error.
                Bitmap bitmap = mLongFigureImageBitmap;
                if (bitmap == null) {
                    mLongFigureView.saveLongFigureError();
                    return;
                }
                String filePath = LongFigureHelper.saveBitmapToDcimDir(bitmap);
                if (!TextUtils.isEmpty(filePath)) {
                    mLongFigureView.saveLongFigureSuccess(filePath);
                } else {
                    mLongFigureView.saveLongFigureError();
                }
            }
        });
    }

    private void shareToApp(final String appName) {
        if (mLongFigureView == null) {
            return;
        }
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This latch is null until setFigurePics has run, and in that case the tap does
                // nothing.
                if (mSaveToLocalCountDownLatch == null) {
                    return;
                }
                try {
                    // Blocks this worker until the capture thread counts down, which it does even
                    // when the capture fails. An interrupt skips the wait.
                    mSaveToLocalCountDownLatch.await();
                } catch (InterruptedException e) {
                    // ignore
                }
                // Both the path and the bitmap must be set for any share. Otherwise nothing
                // happens and the screen stays open.
                if (!TextUtils.isEmpty(mLongFigureImageFilePath) && mLongFigureImageBitmap != null) {
                    switch (appName){
                        case "微信好友":
                            // The label selects the third argument: 0 here and 1 for the next
                            // label. The path and thumbnail come from the capture thread.
                            WeChatShareHelper.instance().sendLocalImage(mLongFigureImageFilePath, mLongFigureThumbData, 0);
                            break;
                        case "微信朋友圈":
                            WeChatShareHelper.instance().sendLocalImage(mLongFigureImageFilePath, mLongFigureThumbData, 1);
                            break;
                        // These labels send nothing, but the screen is still closed below.
                        case "QQ":
                            break;
                        case "新浪微博":
                            break;
                        default:
                            break;
                    }
                    mLongFigureView.popToBack();
                }
            }
        });
    }

    /**
     * 拼装合成长图二维码
     */
    private void setQrPics(final String qrUrl) {
        if (mLongFigureView == null) {
            return;
        }
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds the QR bitmap off the main thread, at 250 dp converted to pixels.
                    final Bitmap bm = QRCodeUtils.createQRCode(qrUrl, Utils.dip2px(mContext, 250));
                    if (bm != null && mLongFigureView.getLongFigureView() != null) {
                        // The image is set on the UI thread through the ScrollView's post. The
                        // count down happens only after the image is set, so the capture waits for
                        // it.
                        mLongFigureView.getLongFigureView().post(new Runnable() {
                            @Override
                            public void run() {
                                mLongFigureView.setQrCodeImage(bm);
                                imageCountDown();
                            }
                        });
                    } else {
                        // Every exit path counts down once, so a failed QR code still lets the
                        // capture thread proceed.
                        imageCountDown();
                    }
                } catch (WriterException e) {
                    UniApi.getLogger().w("Long_Figure", "生成二维码异常");
                    imageCountDown();
                }
            }
        });

    }

    /**
     * Public so the screen can count down once per loaded page image. Calls after the count
     * reaches zero have no effect.
     */
    public void imageCountDown() {
        // 设置相应倒计时
        if (mImageCountDownLatch != null) {
            mImageCountDownLatch.countDown();
        }
    }

    private void saveLongFigureToLocalCountDown() {
        // 设置保存到本地倒计时
        if (mSaveToLocalCountDownLatch != null) {
            mSaveToLocalCountDownLatch.countDown();
        }
    }

    /**
     * 长图图片设置没有问题后进行分渠道本地化存储
     */
    public void setFigurePics(List<String> source, final String qrUrl) {
        if (mLongFigureView == null) {
            return;
        }
        // 图片资源数量
        int imageCount = 0;
        // 如果有code图片
        if (!TextUtils.isEmpty(qrUrl)) {
            // For example, three source images plus a QR url give a count of 4, so four countdowns
            // are needed before the capture starts.
            imageCount++;
        }

        if (source != null) {
            imageCount += source.size();
        }
        // A count of 0, meaning no images and no QR url, lets the capture thread pass its wait at
        // once. New latches replace any earlier ones, so a second call restarts both waits.
        mImageCountDownLatch = new CountDownLatch(imageCount);
        mSaveToLocalCountDownLatch = new CountDownLatch(1);
        // 生成二维码并绘制到长图中
        if (!TextUtils.isEmpty(qrUrl)) {
            setQrPics(qrUrl);
        }

        // 呈现宣传页图片
        mLongFigureView.setLongFigureImage();

        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mImageCountDownLatch.await();
                    // Gives the view an extra second to lay out and draw after the last image
                    // arrives, before the capture.
                    Thread.sleep(1000);
                    mLongFigureImageBitmap = LongFigureHelper.getBitmapFromScrollView(mLongFigureView.getLongFigureView(), mLongFigureView.getBottomViewHeight());
                    // The file and the thumbnail come from the same capture. If the capture gave
                    // null, bitmap2Path and getThumbData return null for the empty bitmap.
                    mLongFigureImageFilePath = LongFigureHelper.bitmap2Path(mContext, mLongFigureImageBitmap);
                    mLongFigureThumbData = LongFigureHelper.getThumbData(mLongFigureImageBitmap);
                }catch (Exception e){
                    e.printStackTrace();
                    UniApi.getLogger().w("Long_Figure", "后台保存长图失败");
                }finally {
                    // Placed in finally so that share taps waiting on the save latch are always
                    // released.
                    saveLongFigureToLocalCountDown();
                }

            }
        });

    }

    /**
     * Maps the display labels to tracking names. Unknown labels give an empty name.
     */
    private String getSpmName(String appName) {
        switch (appName){
            case "微信好友":
                return "wechat";
            case "微信朋友圈":
                return "friendCircle";
            case "QQ":
                return "qqFriend";
            case "新浪微博":
                return "weibo";
            case "保存到本地":
                return "save";
            default:
                return "";
        }
    }

    /**
     * 截取前3张图片列表，如果少于3张，则不截取
     */
    public List<String> subListPicUrls(List<String> source){
        // Null and lists of three or fewer are returned as given.
        if (source == null || source.size() <= 3){
            return source;
        }
        // subList is a view backed by source, so later changes to source show through.
        return source.subList(0, 3);
    }
}
