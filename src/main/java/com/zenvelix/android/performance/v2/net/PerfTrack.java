/*
 * A RequestListener that also accepts a map of string tracking values.
 */
package com.zenvelix.android.performance.v2.net;

import java.util.HashMap;

public interface PerfTrack extends RequestListener {
    public void perfTrack(HashMap<String, String> map);
}
