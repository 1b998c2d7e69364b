/*
 * Callback that receives data cached under a path, as a raw HashMap.
 */
package com.zenvelix.android.performancev2.protocol;

import java.util.HashMap;

public interface ICacheListener {

    void onCache(String path, HashMap data);

}
