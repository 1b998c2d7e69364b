/*
 * Carries one download's listener and running figures: bytes read, whether any data arrived, and
 * timing and traffic stats. onResult and onError forward to the listener and do nothing when it is
 * null; onError also picks a message for the code.
 */
package com.taobao.trip.flutter.plugins.fdownload;

import com.taobao.downloader.util.MonitorUtil;

public class OutputContext {
    public int successCode;

    public long mDownloadSize = 0;
    public DownloadForFlutter.IListener mListener;
    public boolean hasReadData = false;
    public MonitorUtil.DownloadStat downloadStat;

    public OutputContext(DownloadForFlutter.IListener listener) {
        this.downloadStat = new MonitorUtil.DownloadStat();
        this.successCode = 10;
        this.mListener = listener;

    }

    public void onResult(byte[] data) {
        if (mListener != null) {
            mListener.onResult(data);
        }
    }

    /**
     * Codes -10, -11, -12, -15, -18 and -21 get their own message; any other code, such as -19 or
     * -20 from DownloadForFlutter, gets the default message.
     */
    public void onError(int error) {
        if (mListener != null) {
            String errorMsg = "下载失败";
            switch (error) {
                case -12:
                    errorMsg = "网络错误";
                    break;
                case -10:
                    errorMsg = "url错误";
                    break;
                case -15:
                case -18:
                    errorMsg = "文件校验失败";
                    break;
                case -11:
                    errorMsg = "文件读写错误";
                    break;
                case -21:
                    errorMsg = "手机剩余空间不足";
                    break;
                default:
                    errorMsg = "下载失败";
                    break;
            }
            mListener.onError(error, errorMsg);
        }
    }
}
