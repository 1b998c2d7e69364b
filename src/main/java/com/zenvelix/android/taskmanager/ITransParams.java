package com.zenvelix.android.taskmanager;

import android.os.Bundle;

import java.util.Map;

/**
 * Bundles a task hands on to every later task, keyed by task name.
 */
public interface ITransParams {
    /**
     * Maps a task name to the Bundle that task handed on.
     */
    Map<String, Bundle> getTransferData();

    void addTransferData(Bundle data);

    void setTransferData(Map<String, Bundle> transferData);
}
