package com.alibaba.ais.vrsdk.panovr.common.geometry;

import static org.junit.Assert.assertTrue;

import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The texture coordinates a video cube uploads for each eye: a side-by-side frame gives the left
 * eye its left half and the right eye its right half.
 */
@RunWith(RobolectricTestRunner.class)
public class CubeTest {

    @Test
    public void leftRightFrameGivesEachEyeItsOwnHalf() {
        List<float[]> tables = new ArrayList<>();
        new Cube(VRRenderType.CUBE_LEFT_RIGHT_PANORAMA) {
            @Override
            public void copyTextureCoordBuffer(int bufferId, float[] textureCoord, FloatBuffer mTexBuffer) {
                tables.add(textureCoord);
            }
        }.init(1);
        float[] left = tables.get(0);
        float[] right = tables.get(1);
        for (int i = 0; i < left.length; i += 2) {
            assertTrue("left u " + left[i], left[i] <= 0.5f);
            assertTrue("right u " + right[i], right[i] >= 0.5f);
        }
    }
}
