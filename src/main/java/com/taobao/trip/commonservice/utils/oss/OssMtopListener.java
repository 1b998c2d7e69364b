package com.taobao.trip.commonservice.utils.oss;

/**
 * Answer of OssMtop.GetAcquireToken: the STS token, or the gateway's error.
 */
public interface OssMtopListener {
    void onFailed(int errorCode, String errormsg);

    /**
     * The token is the response's data as parsed.
     */
    void callBackQuerySTSToken(OssSTSToken token);
}
