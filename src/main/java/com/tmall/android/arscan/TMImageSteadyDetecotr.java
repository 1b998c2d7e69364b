package com.tmall.android.arscan;

/**
 * Tells whether the camera picture moves: it compares the luminance (Y plane of an NV21 frame),
 * sampled on a coarse grid, with the previous frame's; a mean difference above the threshold
 * counts as moving.
 */
public class TMImageSteadyDetecotr {
    private static final int GRID = 16;
    private static final int THRESHOLD = 12;
    private int[] last;

    public synchronized boolean checkImageMoveing(byte[] data, int width, int height) {
        // Bad input reports steady and leaves the stored frame as it was.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return false;
        }
        int[] cur = new int[GRID * GRID];
        for (int gy = 0; gy < GRID; gy++) {
            // Integer scaling keeps samples inside the frame; e.g. height 480 samples rows 0, 30,
            // …, 450.
            int y = gy * height / GRID;
            for (int gx = 0; gx < GRID; gx++) {
                int x = gx * width / GRID;
                cur[gy * GRID + gx] = data[y * width + x] & 0xFF;
            }
        }
        int[] prev = last;
        last = cur;
        // The first frame only primes the comparison.
        if (prev == null) {
            return false;
        }
        long diff = 0;
        for (int i = 0; i < cur.length; i++) {
            diff += Math.abs(cur[i] - prev[i]);
        }
        // Mean of the 256 differences, truncated; e.g. a total of 3328 gives 13, which counts as
        // moving.
        return diff / cur.length > THRESHOLD;
    }
}
