// Stand-in for the Alibaba VR SDK's panorama projection types (com.alibaba.ais.vrsdk, not served).
package com.alibaba.ais.vrsdk.panovr.common;

public enum VRRenderType {
    EQUIRECTANGULAR_MONO_PANORAMA,
    EQUIRECTANGULAR_LEFT_RIGHT_PANORAMA,
    EQUIRECTANGULAR_UP_DOWN_PANORAMA,
    EQUIRECTANGULAR_UP_DOWN_PANORAMA_180,
    CUBE_MONO_PANORAMA,
    CUBE_LEFT_RIGHT_PANORAMA,
    CUBE_UP_DOWN_PANORAMA,
    STEREO_LEFT_RIGHT
}
