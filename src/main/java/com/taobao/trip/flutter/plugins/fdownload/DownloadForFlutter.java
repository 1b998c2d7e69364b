/*
 * Downloads a URL fully into memory on a background executor and hands the bytes, or a negative
 * error code, to an IListener. download() builds the request item and config, then schedules
 * doNetworkDownload. That method calls getConnection to open, connect and check the HTTP status,
 * then reads the stream chunk by chunk into a byte buffer. Each failure it checks for is reported
 * through OutputContext.onError and ends the run. cancel() and pause() only set bits in mStatus,
 * which download() and the read loop poll. The stream and connection are closed in a finally block
 * whatever the outcome.
 */
package com.taobao.trip.flutter.plugins.fdownload;

import com.taobao.downloader.download.protocol.DLConfig;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.download.protocol.DLInputStream;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.request.task.SingleTask;
import com.taobao.downloader.util.Dlog;
import com.taobao.downloader.util.Switcher;

import mivevan.android.executor.GlobalExecutorService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class DownloadForFlutter {
    private final static String TAG = "DownloaderForFlutter";
    private Item downloadItem;
    private DLConfig dlConfig;
    private OutputContext outputContext;
    /**
     * Bit set of ST_PAUSED and ST_CANCELED; bits are only ever added, so once either is set every
     * later status check on this instance stops the download.
     */
    private int mStatus;
    /**
     * onResult and connect or read errors arrive on the executor thread, while the -20 and -19
     * errors raised inside download() arrive on the caller's thread.
     */
    public static interface IListener {
        void onResult(byte[] data);
        void onError(int code, String errMsg);
    }

    /**
     * Distinct bits so both states can be held at once in mStatus.
     */
    public static final int ST_PAUSED   = 1;
    public static final int ST_CANCELED = 2;

    public void cancel() {
        mStatus |= ST_CANCELED;
    }
    public void pause() {
        mStatus |= ST_PAUSED;
    }

    /**
     * Returns at once; the listener is called later from the background run unless the instance
     * was already paused or cancelled.
     */
    public void download(String url, IListener listener) {
        SingleTask task = new SingleTask();
        // The item and config are kept in fields because the background run reads them through
        // getConnection; each call replaces them.
        task.item = downloadItem = new Item(url);
        task.param = new Param();
        dlConfig = new DLConfig(task);
        outputContext = new OutputContext(listener);
        try {
            // A pause or cancel requested before download() fails it immediately with -20 and
            // schedules nothing.
            if(getStatus() > 0){ //cancel or pause
                outputContext.onError(-20);
                return;
            }
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    doNetworkDownload();
                }
            });
        }catch (Throwable throwable){
            Dlog.e("Downloader","do download exception",throwable);
            outputContext.onError(-19);
        }
    }

    /**
     * Returns false on every path; the outcome reaches the caller only through outputContext.
     */
    private boolean doNetworkDownload() {
        DLInputStream dlInputStream = null;
        DLConnection conn = null;
        try {
            long t0 = System.currentTimeMillis();
            conn = getConnection();
            // Connect time is added even when getConnection failed and returned null.
            outputContext.downloadStat.connectTime += System.currentTimeMillis() - t0;
            // A null connection means getConnection has already reported -12, so nothing more is
            // sent.
            if(conn != null) {
                long startTime = 0;
                try {
                    dlInputStream = conn.getInputStream();
                    if(dlInputStream == null){
                        throw  new IOException("inputstream is null");
                    }
                } catch (IOException e) {
                    Dlog.e("Downloader", "conn.getinputstream exception", e);
                    outputContext.onError(-12);
                    return false;
                }
                // Timing starts after the stream is obtained, so downloadTime covers only the
                // reading.
                startTime = System.currentTimeMillis();
                byte[] buffer = new byte[Switcher.getDLReadBufferSize()];
                int readSize = 0;
                ByteArrayOutputStream byteArrayInputStream = new ByteArrayOutputStream();
                while (true){
                    // Checked before every read, so a cancel or pause stops the download within
                    // one buffer of data.
                    if(getStatus() > 0){ //cancel or pause
                        outputContext.onError(-20);
                        // Every error returns here, so the listener never also receives a result
                        // with the partial bytes.
                        return false;
                    }
                    try {
                        readSize = dlInputStream.read(buffer);
                    } catch (Exception e) {
                        Dlog.e("Downloader", "input.read exception", e);
                        outputContext.onError(-12);
                        return false;
                    }
                    // -1 marks end of stream; a read of 0 bytes writes nothing and the loop reads
                    // again.
                    if (-1 == readSize) {
                        break;
                    }
                    outputContext.hasReadData = true;
                    try {
                        // only the bytes filled by this read
                        byteArrayInputStream.write(Arrays.copyOf(buffer, readSize));
                    } catch (IOException e) {
                        Dlog.e("Downloader", "fc.write exception", e);
                        outputContext.onError(-11);
                        return false;
                    }
                    // Both counters grow by each read's size, e.g. reads of 4096 and 1200 bytes
                    // leave mDownloadSize at 5296.
                    outputContext.mDownloadSize += readSize;
                    outputContext.downloadStat.traffic += readSize; //流量
                }
                // Reached only on normal end of stream.
                outputContext.onResult(byteArrayInputStream.toByteArray());
                // Measured after onResult returns, so time spent in the listener is included.
                outputContext.downloadStat.downloadTime += System.currentTimeMillis() - startTime;
            }
            return false;
        }finally {
            // Close and disconnect each swallow their own errors, so a failing close doesn't skip
            // the disconnect.
            if(null != dlInputStream){
                try {
                    dlInputStream.close();
                } catch (Throwable e) {
                    Dlog.e("Downloader","on exception",e);
                }
            }
            if(null != conn){
                try {
                    conn.disConnect();
                } catch (Throwable e) {
                    Dlog.e("Downloader","on exception",e);
                }
            }
        }
    }

    /**
     * Returns a connected connection whose status is 200 or 206; on any failure it reports -12 and
     * returns null. For example a 404 response gets past connect() but fails the status check.
     */
    private DLConnection getConnection(){
        DLConnection conn = null;
        int statusCode = 0;
        conn = Switcher.getConnection(downloadItem, dlConfig);
        try {
            conn.openConnection(new URL(downloadItem.url), dlConfig);
        } catch (IOException e) {
            Dlog.e("Downloader", "conn.open exception", e);
            outputContext.onError(-12);
            return null;
        }
        outputContext.downloadStat.range = false;
        try {
            conn.connect();
        } catch (IOException e) {
            Dlog.e("Downloader", "conn.conn exception", e);
            outputContext.onError(-12);
            return null;
        }
        try {
            statusCode = conn.getStatusCode();
        } catch (Exception e) {
            Dlog.e("Downloader", "conn.getstatuscode exception", e);
            outputContext.onError(-12);
            return null;
        }
        if (HttpURLConnection.HTTP_OK != statusCode && HttpURLConnection.HTTP_PARTIAL != statusCode) {
            outputContext.onError(-12);
            return null;
        }
        return conn;
    }

    /**
     * Maps the bit set to one state with pause taking priority: mStatus 3 (both bits) returns
     * ST_PAUSED, 2 returns ST_CANCELED, 0 returns 0.
     */
    private int getStatus(){
        if(mStatus <= 0){
            return 0;
        }
        if( (mStatus & ST_PAUSED) == ST_PAUSED){
            return ST_PAUSED;
        }
        if( (mStatus & ST_CANCELED) == ST_CANCELED){
            return ST_CANCELED;
        }
        return 0;
    }
}
