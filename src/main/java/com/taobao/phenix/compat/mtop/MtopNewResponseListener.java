/*
 * Turns network-library callbacks for one image download into calls on an
 * HttpLoader.FinishCallback. The response-code callback copies header-derived values into the
 * shared extras map and reports any non-200 code as an error. Body chunks are copied into one
 * pooled buffer sized to the reported total and passed on as partial or final results. The finish
 * callback records connection statistics and, if nothing final was delivered, reports a classified
 * error; mOnceCalled makes sure that at most one terminal outcome, error or final data, reaches
 * the callback.
 */
package com.taobao.phenix.compat.mtop;

import android.text.TextUtils;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.statist.StatisticData;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.network.HttpCodeResponseException;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.loader.network.IncompleteResponseException;
import com.taobao.phenix.loader.network.NetworkResponseException;

import java.util.List;
import java.util.Map;

public class MtopNewResponseListener implements NetworkCallBack.ResponseCodeListener, NetworkCallBack.FinishListener,
        NetworkCallBack.ProgressListener {

    private final HttpLoader.FinishCallback mFinishCallback;
    private final Map<String, String> mLoadExtras;
    /**
     * Set once an error or the final chunk has been delivered; every callback checks it so no
     * further outcome is sent.
     */
    private boolean mOnceCalled;
    private ResponseData mResponseData;
    private boolean mRecDataStart = false;
    private boolean mRecDataEnd = false;
    /**
     * Write position in mResponseData.bytes, equal to the number of body bytes copied so far.
     */
    private int offset;

    public MtopNewResponseListener(HttpLoader.FinishCallback finishCallback, Map<String, String> loadExtras) {
        mFinishCallback = finishCallback;
        mLoadExtras = loadExtras;
    }

    /**
     * Maps the finish code to an exception type; a finish with code 200 here means the body never
     * reached its total, and a null event is treated as code 0 with description "unknown".
     */
    private NetworkResponseException classifyException(NetworkEvent.FinishEvent finishEvent) {
        int httpCode = finishEvent != null ? finishEvent.getHttpCode() : 0;
        switch (httpCode) {
            case -102:
                return new MtopInvalidUrlException(httpCode);
            case -403:
            case -405:
                return new MtopInvalidHostException(httpCode);
            case -402:
                return new MtopCertificateException(httpCode);
            case -400:
            case -401:
            case -202:
                return new MtopConnectTimeoutException(httpCode);
            case 200:
                return new IncompleteResponseException();
            default:
                return new MtopIndifferentException(httpCode, finishEvent != null ? finishEvent
                        .getDesc() : "unknown");
        }
    }

    @Override
    public void onFinished(NetworkEvent.FinishEvent finishEvent, Object context) {
        // Statistics are stored before the once check, so they are recorded even after the body
        // has completed.
        if (mLoadExtras != null && finishEvent != null) {
            StatisticData sd = finishEvent.getStatisticData();
            if (sd != null) {
                mLoadExtras.put("mtop_extra_connect_type", sd.connectionType);
                mLoadExtras.put("mtop_extra_ip_port", sd.ip_port);
                mLoadExtras.put("mtop_extra_first_data", String.valueOf(sd.firstDataTime));
                mLoadExtras.put("mtop_extra_send_before", String.valueOf(sd.sendBeforeTime));
                mLoadExtras.put("mtop_extra_server_rt", String.valueOf(sd.serverRT));
            }
        }
        // When the last chunk already arrived, mOnceCalled is true and no error follows; otherwise
        // every finish, even with code 200, is reported as an error.
        if (!mOnceCalled) {
            mOnceCalled = true;
            mFinishCallback.onError(classifyException(finishEvent));
        }
    }

    @Override
    public void onDataReceived(NetworkEvent.ProgressEvent progressEvent, Object context) {
        // Chunks are ignored after a terminal outcome or once offset has reached the total.
        if (!mOnceCalled && progressEvent != null && offset < progressEvent.getTotal()) {
            // The start flag is cleared on entry so that only the call which allocates the buffer
            // reports a start.
            if (mRecDataStart) {
                mRecDataStart = false;
            }
            if (mResponseData == null) {
                // The buffer is sized from the first event's total. Example: total 1000 in chunks
                // of 400 and 600; the first call reports start=true, end=false, offset 400; the
                // second sees 400+600>=1000 and reports start=false, end=true.
                mResponseData = new ResponseData(Phenix.instance().bytesPoolBuilder().build().offer(progressEvent.getTotal()), 0,
                        progressEvent.getTotal());
                offset = 0;
                mRecDataStart = true;
            }
            int size = progressEvent.getSize();
            if (offset + size >= progressEvent.getTotal()) {
                mRecDataEnd = true;
            }
            System.arraycopy(progressEvent.getBytedata(), 0, mResponseData.bytes, offset, size);
            offset += size;

            // Marking the outcome as delivered keeps the later onFinished from reporting an error.
            if (mRecDataEnd) {
                mOnceCalled = true;
            }
            // The same ResponseData is passed on every call, holding all bytes copied so far.
            mFinishCallback.onFinished(mResponseData, mRecDataStart, mRecDataEnd);
        }
    }

    /**
     * Tries the exact name first, then its lowercase form; returns the first value, or null when
     * neither key has values.
     */
    private String getHeaderValue(Map<String, List<String>> rsp, String header) {
        List<String> values = rsp.get(header);
        String _header = header.toLowerCase();
        if (values == null) { // try again
            if (!header.equals(_header)) {
                values = rsp.get(_header);
            }
        }
        if (values != null && values.size() > 0) {
            return values.get(0);
        }
        return null;
    }

    /**
     * Returns the value of the first max-age directive after spaces are removed, e.g. "public,
     * max-age=3600" gives "3600"; empty input or no match gives "".
     */
    private String getMaxAge(String cacheControl) {
        if (TextUtils.isEmpty(cacheControl)) {
            return "";
        }
        String maxAge = "";
        String[] split = cacheControl.replace(" ", "").split(",");
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])) {
                    String[] temp = split[i].split("=");
                    if (temp != null && temp.length > 1 && "max-age".equals(temp[0])) {
                        return temp[1];
                    }
                }
            }
        }
        return maxAge;
    }

    @Override
    public boolean onResponseCode(int responseCode, Map<String, List<String>> response,
            Object context) {
        String xCache = null;
        String eagleId = null;
        String cacheControl = null;
        if (response != null) {
            xCache = getHeaderValue(response, "X-Cache");
            eagleId = getHeaderValue(response, "eagleid");
            cacheControl = getHeaderValue(response, "Cache-Control");
        }
        if (mLoadExtras != null) {
            if (!TextUtils.isEmpty(xCache)) {
                // Stores "1" when X-Cache begins with HIT, otherwise "0".
                mLoadExtras.put("mtop_extra_hit_cdn_cache", xCache.startsWith("HIT") ? "1" : "0");
            }
            if (!TextUtils.isEmpty(eagleId)) {
                mLoadExtras.put("eagleid", eagleId);
            }
            String maxAge = getMaxAge(cacheControl);
            if (!TextUtils.isEmpty(maxAge)) {
                mLoadExtras.put("max-age", maxAge);
            }
            // Stores the milliseconds elapsed since the recorded start time under the
            // response-code key; a start value that is not a number makes parseLong throw.
            String startTimeStr = mLoadExtras.get("inner_network_start_time");
            if (startTimeStr != null) {
                mLoadExtras.put("mtop_extra_response_code",
                        String.valueOf(System.currentTimeMillis() - Long.parseLong(startTimeStr)));
            }
        }
        // A non-200 code is reported before any body arrives, and later chunks and the finish are
        // then ignored.
        if (!mOnceCalled && responseCode != 200) {
            mOnceCalled = true;
            mFinishCallback.onError(new HttpCodeResponseException(responseCode));
        }
        return true;
    }
}
