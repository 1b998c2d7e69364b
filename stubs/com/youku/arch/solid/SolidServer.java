// Stand-in for the Solid native-library loader (downloads groups of .so libraries on demand).
// This build downloads no library groups, so a group is ready only when every library its name
// stands for is already on the library path; checkSoGroupStatus answers that for the group name
// itself (lib<name>.so).
package com.youku.arch.solid;

import com.youku.arch.solid.lifecycle.SolidRequest;

public class SolidServer {
    public static boolean checkSoGroupStatus(SolidRequest request) {
        if (request == null || request.name == null) {
            return false;
        }
        String path = System.getProperty("java.library.path", "");
        String file = System.mapLibraryName(request.name);
        for (String dir : path.split(java.io.File.pathSeparator)) {
            if (!dir.isEmpty() && new java.io.File(dir, file).exists()) {
                return true;
            }
        }
        return false;
    }
}
