/*
 * Loads one named font on the global executor. run first looks for a file in the private
 * "iconfont" directory named by the MD5 of the URL plus ".ttf". Only if that file is missing does
 * it download the URL into the same directory under the same name. Results go to the callback,
 * which runs on whatever thread the executor or downloader uses. loadFont must set the fields
 * before run reads them, so one instance serves one font.
 */
package mivevan.android.uikit.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uikit.iconfont.protocol.FontLoadCallBack;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 字体加载任务
 */
public class FontLoadTask implements Runnable {

    private static final String TAG = "FontLoadTask";

    private String mFontName;
    private String mFontUrl;
    private FontLoadCallBack mCallBack;

    /**
     * Stores the arguments in fields that are shared with run and the download listener, then
     * submits this object to the executor.
     */
    public void loadFont(String fontName, String url, FontLoadCallBack callBack) {
        mFontName = fontName;
        mCallBack = callBack;
        mFontUrl = url;
        GlobalExecutorService.getInstance().execute(this);
    }

    private void downloadNetFile() {
        // An empty URL returns without calling the callback, so the caller hears neither success
        // nor failure.
        if (TextUtils.isEmpty(mFontUrl)) {
            return;
        }
        // Uses the same naming as loadFromLocal, so the finished file is found again by that
        // lookup.
        String name = IconFontManager.getStringMD5(mFontUrl) + ".ttf";
        String path = StaticContext.context().getDir("iconfont", Context.MODE_PRIVATE).getAbsolutePath();
        Param param = new Param();
        param.bizId = "textfont";
        param.fileStorePath = path;
        param.network = 0x7;
        UniApi.getLogger().d(TAG, "download dir:" + param.fileStorePath);
        List<Item> mDownloadItemList = new ArrayList<>();
        Item item = new Item(mFontUrl);
        item.name = name;
        mDownloadItemList.add(item);
        DownloadRequest request = new DownloadRequest();
        request.downloadList = mDownloadItemList;
        request.downloadParam = param;
        Downloader.getInstance().download(request, new DownloadListener() {
            @Override
            public void onDownloadError(String url, int i, String s) {
                UniApi.getLogger().d(TAG, "download onDownloadError:url:" + url + ",errorCode:" + i + ",msg:" + s);
                // Reports failure by font name only.
                mCallBack.onLoadFailed(mFontName);
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                UniApi.getLogger().d(TAG, "download onDownloadFinish:url:" + url + ",filePath:" + filePath);
                // Looks the file up again by the listener's URL rather than by filePath.
                // onLoadSuccess is called even when this lookup returns null.
                Typeface typeface = loadFromLocal(url);
                mCallBack.onLoadSuccess(mFontName, mFontUrl, typeface);

            }

            @Override
            public void onFinish(boolean isSuccess) {
                UniApi.getLogger().d(TAG, "download onFinish:allSuccess:" + isSuccess);
            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadStateChange(String url, boolean isDone) {
                UniApi.getLogger().d(TAG, "download onDownloadStateChange:url:" + url + ",isDownloading:" + isDone);
            }

            @Override
            public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {

            }
        });
    }

    /**
     * Returns null when the file is absent or when Typeface.createFromFile throws. A blank URL
     * makes getStringMD5 return null, so the name becomes "null.ttf".
     */
    private Typeface loadFromLocal(String url) {
        String fontName = IconFontManager.getStringMD5(url) + ".ttf";
        String path = StaticContext.context().getDir("iconfont", Context.MODE_PRIVATE).getAbsolutePath();
        String fileName = path + File.separator + fontName;
        File file = new File(fileName);
        try {
            if (file.exists()) {
                return Typeface.createFromFile(file);
            }
            return null;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void run() {
        // The local file wins; the network is used only when no usable file exists.
        Typeface typeface = loadFromLocal(mFontUrl);
        if (typeface != null) {
            mCallBack.onLoadSuccess(mFontName, mFontUrl, typeface);
        } else {
            downloadNetFile();
        }

    }
}
