package com.zenvelix.xpush.utils;

/**
 * The push log sink PushConfig keeps.
 */
public class PushLoger {
}
