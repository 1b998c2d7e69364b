/*
 * Supplies ThunderBird.init's interceptors; null or empty skips the remaining setup.
 */
package com.zenvelix.thunderbird.api;

import java.util.List;

public interface ThunderBirdNest {
    List<ITBInterceptor> supplyInterceptors();

}
