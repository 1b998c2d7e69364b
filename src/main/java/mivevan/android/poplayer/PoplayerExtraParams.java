/*
 * Single-method contract returning a string map of extra parameters.
 */
package mivevan.android.poplayer;

import java.util.Map;

/**
 * Poplayer 需要额外附加的参数
 */
public interface PoplayerExtraParams {
    Map<String, String> getPoplayerExtraParams();
}
