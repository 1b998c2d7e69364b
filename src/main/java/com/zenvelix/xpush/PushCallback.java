package com.zenvelix.xpush;

/**
 * The app's push handler, kept by PushManager.
 */
public interface PushCallback {
}
