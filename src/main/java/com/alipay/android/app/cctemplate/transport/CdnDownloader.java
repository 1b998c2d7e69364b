/*
 * Downloads one URL with an HTTP GET and returns its status, headers and body as a
 * CdnHttpResponse, throwing on failure so the caller can count that template as failed. Unless the
 * DRM degrade switch is on, the host must first pass CdnUrlWhitelistValidator. A non-200 status
 * throws before the body is read. On success the elapsed time is logged and also written into the
 * optional TemplateInfo.
 */
package com.alipay.android.app.cctemplate.transport;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.android.app.cctemplate.utils.DrmUtil;
import com.alipay.android.app.cctemplate.utils.IOUtils;
import com.alipay.android.app.safepaylog.api.LogItem;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.android.app.safepaylogv2.api.StatisticCollector;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 用于处理通过 URL 直接从 CDN 下载模板的逻辑
 */
final class CdnDownloader {

    /**
     * Never returns null: a rejected URL, a non-200 status, an I/O error or a timeout all surface
     * as exceptions, and the caller treats any throw as a failed download.
     */
    static CdnHttpResponse doHttpRequest(Context context, String url, LogItem.TemplateInfo templateInfo) throws Exception {
        long startTime = SystemClock.elapsedRealtime();
        //req 请求
        LogUtils.record(
                2,
                "CdnDownloader::doHttpRequest",
                "下载 " + url);

        //校验
        if (!DrmUtil.isDrmDegraded(context, "degrade_tpl_cdn_whitelist", false, true)) {
            CdnUrlWhitelistValidator validator = new CdnUrlWhitelistValidator(context);
            boolean isValidUrl = validator.isValid(url);
            if (!isValidUrl) {
                StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "CdnNotInWhite", url);
                throw new RuntimeException("CDN URL 验证失败: " + url);
            }
        }

        //get方式
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        // These are separate per-phase limits of 10 s for reads and 20 s for connecting, not a cap
        // on the whole download.
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.setConnectTimeout(20000);
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.connect();

        // 获得http请求状态码
        int status = httpURLConnection.getResponseCode();
        Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
        LogUtils.record(
                2,
                "CdnDownloader::doHttpRequest",
                "CDN 下载响应 Header: " + headerFields
        );
        // Headers are logged before this check, so a failing response still leaves its headers in
        // the log.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new RuntimeException("CDN 下载 HTTP 状态错误: " + status);
        }

        byte[] bytes = IOUtils.toByteArray(
                new BufferedInputStream(httpURLConnection.getInputStream()),
                true
        );

        CdnHttpResponse response = new CdnHttpResponse(
                url,
                headerFields,
                status,
                bytes
        );

        long downloadDuration = (SystemClock.elapsedRealtime() - startTime);
        LogUtils.record(
                2,
                "CdnDownloader::doHttpRequest",
                "CDN 下载 " + url + " 完成，耗时 " + downloadDuration + "ms: " + response
        );
        // mUpdateTime receives the total milliseconds from method entry, whitelist check included,
        // to the end of the read, as a string such as "350".
        if (templateInfo != null) {
            templateInfo.mUpdateTime = String.valueOf(downloadDuration);
        }
        return response;
    }

    static final class CdnHttpResponse {

        final String url;
        final Map<String, List<String>> responseHeaders;
        final int status;
        final byte[] response;

        private CdnHttpResponse(String url, Map<String, List<String>> responseHeaders, int status, byte[] response) {
            this.url = url;
            this.responseHeaders = responseHeaders;
            this.status = status;
            this.response = response;
        }

        @Override
        public String toString() {
            // -1 marks a null body, keeping it distinct from an empty body of length 0.
            return "<CdnHttpResponse of " + url + ", status = " + status + ", response length = " + (response != null ? response.length : -1) + ">";
        }
    }
}
