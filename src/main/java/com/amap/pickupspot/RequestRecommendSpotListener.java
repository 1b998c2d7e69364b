/*
 * Declares no methods, so implementing it requires nothing.
 */
package com.amap.pickupspot;

public interface RequestRecommendSpotListener {
}
