/*
 * Static helpers for camera setup and AR rendering: an orientation check, sensor rotation, and
 * choosing a preview size and fps range from what the device supports. They also fit a view to the
 * frame's aspect ratio and turn pinhole intrinsics into a 4x4 perspective matrix. TMARCamera calls
 * isLandscape and getBestFpsRange while opening the camera, and none of the helpers share state.
 */
package com.tmall.wireless.ar.camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;

import java.util.List;

public class TMARCameraUtil {

    public static boolean isLandscape(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return true;
        // Only SCREEN_ORIENTATION_LANDSCAPE counts here; sensor or reverse landscape requests
        // return false unless the current configuration is already landscape.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            return true;
        return false;
    }

    public static Camera.Size getBestPreviewSize(int targetWidth,
                                                 int targetHeight, List<Camera.Size> sizes) {
        if ((sizes == null) || sizes.isEmpty()) return null;

        // A candidate's height must lie between half the target height and the target height;
        // among those, the closest width/height ratio wins, and the first wins a tie. For a
        // 1280x720 target, 1920x1080 is skipped, 960x720 is 0.44 off, and 1280x720 is 0 off and
        // wins.
        int minHeight = targetHeight / 2;
        Camera.Size bestSize = null;
        float offsetRatio = 0;

        Camera.Size firstSize = sizes.get(0);
        float targetRatio = (float) targetWidth / (float) targetHeight;
        for (Camera.Size size : sizes) {
            if ((size.height > targetHeight)
                    || (size.height < minHeight)) continue;

            float ratio = (float) size.width / (float) size.height;
            float curOffset = Math.abs(ratio - targetRatio);
            if (bestSize == null || curOffset < offsetRatio) {
                bestSize = size;
                offsetRatio = curOffset;
            }
        }

        // If no size falls in the height band, the first supported size is returned whatever its
        // ratio.
        if (bestSize == null) bestSize = firstSize;
        return bestSize;
    }

    /**
     * 根据相机内参 K 和视频分辨率构建投影矩阵
     */
    public static float[] getProjectionMatrixInColumn(CameraInstrinsic intrinsic, float znear, float zfar, boolean horizontalFlip) {
        // Width and height become the view size, so the principal point is in the same pixel
        // units.
        return getProjetionMatrixInColumn(intrinsic.fx, intrinsic.fy, intrinsic.x0, intrinsic.y0,
                intrinsic.width, intrinsic.height, znear, zfar, horizontalFlip);
    }

    /**
     * 获取相机默认朝向
     *
     * 返回 0~3，分别对应旋转 0、90、180、270 度；获取失败时返回 0
     */
    public static int getCameraRotation(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        try {
            Camera.getCameraInfo(cameraId, cameraInfo);
        } catch(Throwable t) {
            return 0;
        }

        int orientation = cameraInfo.orientation;

        return orientation / 90;
    }


    /**
     * 获取最佳fps范围：优先选择最大fps，如果最大fps相同时，选择最小fps更大的.
     */
    public static int[] getBestFpsRange(final Camera.Parameters parameters) {
        int[] bestRange = null;
        for(int[] currRange: parameters.getSupportedPreviewFpsRange()) {
            // A higher maximum wins, then a higher minimum, so [15000,30000] beats [10000,24000]
            // but loses to [30000,30000]. Returns null when no range is listed.
            if (bestRange == null
                    || currRange[1] > bestRange[1]
                    || (currRange[1] == bestRange[1] && currRange[0] > bestRange[0])) {
                bestRange = currRange;
            }
        }
        return bestRange;
    }


    /**
     * 保持视频比例的同时, 修复切割后可视区域的大小
     * @param frameWidth          宽度
     * @param frameHeight         高度
     * @param surfaceWidth        可视化区域
     * @param surfaceHeight       可视化区域
     **/
    public static int[] fixCameraViewSize(
            final int frameWidth, final int frameHeight,
            final int surfaceWidth, final int surfaceHeight) {
        int[] ret = new int[2];
        // Uses integer math, and a zero frame size throws ArithmeticException. Frame 640x480 on a
        // 1080x1920 surface gives 810 and 2560; since 2560 > 1080, the result is 2560x1920. On a
        // 1920x1080 surface both give 1440, which is not above 1920, so the result is 1920x1440.
        int newSurfaceWidthT = surfaceWidth * frameHeight / frameWidth;
        int newSurfaceHeightT = surfaceHeight * frameWidth / frameHeight;
        if (newSurfaceHeightT > surfaceWidth) {
            ret[0] = newSurfaceHeightT;
            ret[1] = surfaceHeight;
        } else {
            ret[0] = surfaceWidth;
            ret[1] = newSurfaceWidthT;
        }

        return ret;
    }

    /**
     * 根据相机内参构建投影矩阵
     * horizontalFlip 为 true 时交换 x 与 y 方向的参数
     */
    public static float[] getProjetionMatrix(final float focalLengthX, final float focalLengthY,
                                             final float originX, final float originY,
                                             final float viewWidth, final float viewHeight,
                                             final float near, final float far,
                                             boolean horizontalFlip) {
        float fx = focalLengthX;
        float fy = focalLengthY;
        float x0 = originX;
        float y0 = originY;
        float vw = viewWidth;
        float vh = viewHeight;
        // Swaps x and y without a temporary: fx 583 and fy 579 give sumF 1162, then fy = 583 and
        // fx = 1162 - 583 = 579.
        if (horizontalFlip) {
            float sumF = fx + fy;
            fy = sumF - fy;
            fx = sumF - fy;
            float sumO = x0 + y0;
            y0 = sumO - y0;
            x0 = sumO - y0;
            float sumV = vw + vh;
            vh = sumV - vh;
            vw = sumV - vh;
        }
        float[] result = new float[4 * 4];

        // Read as a column-major array, the principal-point terms fill column 2 (indices 8 and 9),
        // -1 sits at 11 and depth translation at 14. Default 640x480 intrinsics give result[0] =
        // 2*583/640 ≈ 1.82 and result[8] = 1 - 2*320/640 = 0.
        result[0] = 2f * fx / vw;
        result[5] = 2f * fy / vh;
        result[8] = 1f - 2f * x0 / vw;
        result[9] = 2f * y0 / vh - 1f;
        // Near 0.1 and far 100 give about -1.002. Equal near and far divide by zero, which gives
        // infinite or NaN entries.
        result[10] = -(near + far) / (far - near);
        result[11] = -1f;
        result[14] = -2f * far * near / (far - near);

        return result;
    }


    /**
     * 根据相机内参构建投影矩阵
     * horizontalFlip 为 true 时交换 x 与 y 方向的参数
     */
    public static float[] getProjetionMatrixInColumn(final float focalLengthX, final float focalLengthY,
                                                     final float originX, final float originY,
                                                     final float viewWidth, final float viewHeight,
                                                     final float near, final float far,
                                                     final boolean horizontalFlip) {
        float fx = focalLengthX;
        float fy = focalLengthY;
        float x0 = originX;
        float y0 = originY;
        float vw = viewWidth;
        float vh = viewHeight;
        if (horizontalFlip) {
            float sumF = fx + fy;
            fy = sumF - fy;
            fx = sumF - fy;
            float sumO = x0 + y0;
            y0 = sumO - y0;
            x0 = sumO - y0;
            float sumV = vw + vh;
            vh = sumV - vh;
            vw = sumV - vh;
        }
        float[] result = new float[4 * 4];

        // Puts the same terms as getProjetionMatrix at transposed indices: principal-point terms
        // at 2 and 6, depth translation at 11, and -1 at 14.
        result[0] = 2f * fx / vw;
        result[2] = 1f - 2f * x0 / vw;
        result[5] = 2f * fy / vh;
        result[6] = 2f * y0 / vh - 1f;
        result[10] = -(near + far) / (far - near);
        result[11] = -2f * far * near / (far - near);
        result[14] = -1f;

        return result;
    }
}
