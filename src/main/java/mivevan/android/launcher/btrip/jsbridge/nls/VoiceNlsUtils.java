/*
 * Maps the deprecated integer scene code to a scene name. Code 1 gives SCENE_TRANCE, and every
 * other value, including 0 and unknown codes, gives SCENE_CARE_NAME; Build uses this when no scene
 * string is set.
 */
package mivevan.android.launcher.btrip.jsbridge.nls;

public class VoiceNlsUtils {

    public static final int SCENE_CARE_CODE = 0;
    public static final String SCENE_CARE_NAME = "55144426";
    public static final int SCENE_TRANCE_CODE = 1;
    public static final String SCENE_TRANCE = "d3330e2f";

    public static String getScene(int sceneCode) {
        String scene;
        if (SCENE_CARE_CODE == sceneCode) {
            scene = SCENE_CARE_NAME;
        } else if (SCENE_TRANCE_CODE == sceneCode) {
            scene = SCENE_TRANCE;
        } else {
            scene = SCENE_CARE_NAME;
        }
        return scene;
    }
}
