/*
 * Callback that receives each combined mobile state the manager reports.
 */
package com.zenvelix.android.performancev2.pstate;

public interface IState {
    void onEnterState(MobileState.State state);
}
