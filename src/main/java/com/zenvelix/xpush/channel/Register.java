package com.zenvelix.xpush.channel;

/**
 * One vendor push channel: whether this device supports it, and how to register with it.
 */
public interface Register {
    /**
     * Registers the app with this channel's vendor push service.
     */
    void register();

    /**
     * Whether this device offers the channel.
     */
    boolean support();
}
