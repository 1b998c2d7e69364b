package com.taobao.trip.commonservice.utils.oss.wtcl;

/**
 * Answer of OssMtopWctl.GetAcquireToken: the WCTL token, or the gateway's error.
 */
public interface OssMtopWtclListener {
    void onFailed(int errorCode, String errormsg);

    /**
     * The token is null when a finished call brought back no response.
     */
    void callBackQuerySTSToken(OssSTSWctlToken token);
}
