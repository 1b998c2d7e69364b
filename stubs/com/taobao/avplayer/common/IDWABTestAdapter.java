// Stand-in for the Taobao video SDK's A/B test adapter interface (com.taobao.avplayer; the video SDK is a device SDK): the switches a player asks its host for.
package com.taobao.avplayer.common;

public interface IDWABTestAdapter {
    boolean videoDeviceMeaseureEnable();

    boolean useIjkPlayer();

    boolean useNewPlayManager();

    boolean useTaoBaoPlayer();

    boolean useTBNet();

    String getBucket(String key, String value);
}
