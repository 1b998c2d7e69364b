// Stand-in for the Phenix image loader SDK (com.taobao.phenix): gives another URL to try after a failure.
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixCreator;

public interface IRetryHandlerOnFailure {
    /** Returns the URL to load instead, or null to report the failure. */
    String getRetryUrl(PhenixCreator creator, Throwable error);
}
