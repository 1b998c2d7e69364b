package com.zenvelix.map.api.camera;

import com.zenvelix.map.internal.Wrapper;

/**
 * A camera move, made by a CameraUpdateFactory and handed to moveCamera or animateCamera.
 */
public interface CameraUpdate extends Wrapper {
}
