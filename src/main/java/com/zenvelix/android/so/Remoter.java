package com.zenvelix.android.so;

/**
 * Marks a class whose static RemoteObject fields describe remote so libraries and files through
 * {@link SoInfo} and {@link FileInfo}.
 */
public interface Remoter {
}
