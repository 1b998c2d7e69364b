/*
 * Contract for showing a DX-style poplayer from a pop result on an activity, exposing its
 * performance object and removing it on request.
 */
package mivevan.android.poplayer.dxstyle;

import android.app.Activity;

import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.performance.PoplayerPerformance;

public interface DXPoplayerManager {
    void show(Activity activity, PopResourceConfigNet.PopResource.PopResult popResult, PoplayerPerformance performance);

    PoplayerPerformance getPerformance();

    void removeIfNeed();
}
