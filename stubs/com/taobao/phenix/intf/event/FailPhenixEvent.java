// Stand-in for the Phenix image loader SDK (com.taobao.phenix): a load failed.
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

public class FailPhenixEvent extends PhenixEvent {
    /** The resource does not exist (HTTP 404, a missing file or resource). */
    public static final int NOT_FOUND = 404;
    /** The bytes were read but are no image. */
    public static final int DECODE_FAILED = -1;
    /** Reading failed (network or I/O error). */
    public static final int READ_FAILED = -2;

    private final int resultCode;
    private final int httpCode;
    private final String httpMessage;

    public FailPhenixEvent(PhenixTicket ticket, String url, int resultCode, int httpCode, String httpMessage) {
        super(ticket, url);
        this.resultCode = resultCode;
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getHttpMessage() {
        return httpMessage;
    }
}
