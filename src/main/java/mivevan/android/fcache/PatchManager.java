/*
 * Abstract patch applier; getInstance looks the implementation up through GetIt on every call
 * instead of keeping it.
 */
package mivevan.android.fcache;

import mivevan.android.getit.GetIt;

public abstract class PatchManager {

    public static PatchManager getInstance() {
        return GetIt.get(PatchManager.class);
    }

    public abstract boolean combinedPatch(String apkFilePath, String diffFilePath, String patchedApkFilePath);
    public abstract boolean isInit();
}
