/*
 * Declares no fields or methods; only a static initializer runs when the class loads.
 */
package com.amap.pickupspot;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class RecommendSpotMarker {
    static {
        ReportUtil.a(55855405);
    }
}
