package com.zenvelix.android.performancev2.protocol;

public interface RequestListener {
    /**
     * Callback for one request; only onSuccess also carries a target string.
     */
    void onSuccess(Object data, String target);

    void onFailure(Object data);
}
