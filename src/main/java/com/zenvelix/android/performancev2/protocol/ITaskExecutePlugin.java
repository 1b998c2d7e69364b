/*
 * Pluggable step that runs the work described by a PContext task.
 */
package com.zenvelix.android.performancev2.protocol;

import com.zenvelix.android.performancev2.data.PContext;

public interface ITaskExecutePlugin {

    void execute(PContext task);
}
