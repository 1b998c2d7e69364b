/*
 * Lets a page object expose its scene, business id and arguments.
 */
package com.taobao.trip.common.app.realtimedata.behaviorTrack;

public interface BehaviorParams {
    String getPageScene();

    String getPageBizId();

    String[] getPageBizArgs();
}
