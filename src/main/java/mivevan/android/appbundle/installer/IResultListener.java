package mivevan.android.appbundle.installer;

import android.os.Bundle;

/**
 * Told how a feature install ended; the bundle holds "splitName" and "success".
 */
public interface IResultListener {
    /**
     * Called on the main thread by DynamicFeatureUtils.
     */
    void onResult(Bundle result);
}
