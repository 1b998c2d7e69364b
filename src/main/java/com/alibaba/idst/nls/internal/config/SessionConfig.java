/*
 * Keeps one session id in a static field and saves it as a serialized String in a file whose name
 * is mrecognizer_sessionid appended to StorageHelper.path. load reads the file back into memory,
 * storeSessionId updates memory and rewrites the file, and getSessionId returns the value held in
 * memory. All three methods synchronize on the class, so a get waits for any store or load in
 * progress. Both file methods do nothing at all while StorageHelper.path is null.
 */
package com.alibaba.idst.nls.internal.config;

import com.alibaba.idst.nls.internal.utils.L;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SessionConfig {
    /**
     * Stays null until a store or a successful load sets it.
     */
    private static String sSessionId = null;

    static {
        ReportUtil.a(-566121711);
    }

    public static synchronized void storeSessionId(String sessionId) {
        if (StorageHelper.path == null)
            return;
        // The field is set before any file work, so the in-memory id changes even when creating or
        // writing the file fails; each such failure is only logged.
        sSessionId = sessionId;
        // The name is appended with no separator, so the path must end with one for the file to
        // land inside that directory.
        String fileName = StorageHelper.path + "mrecognizer_sessionid";
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                L.e("File creation error", e);
            }
        }
        FileOutputStream fos = null;
        ObjectOutputStream objectOs = null;
        try {
            fos = new FileOutputStream(file);
            objectOs = new ObjectOutputStream(fos);
            objectOs.writeObject(sSessionId);
            objectOs.close();
        } catch (Exception e) {
            L.e("File write error", e);
        }finally {
            try {
                if (fos != null)
                    fos.close();
                if (objectOs != null)
                    objectOs.close();
            } catch (IOException e) {
                L.e("Failed to close file", e);
            }
        }
    }

    public static synchronized String getSessionId() {
        return sSessionId;
    }

    public static synchronized void load() {
        if (StorageHelper.path == null)
            return;
        String fileName = StorageHelper.path + "mrecognizer_sessionid";
        File file = new File(fileName);
        // With no stored file, the in-memory id is left as it was.
        if (!file.exists()) {
            return;
        }
        FileInputStream fis = null;
        ObjectInputStream objectIs = null;
        try {
            fis = new FileInputStream(file);
            objectIs = new ObjectInputStream(fis);
            sSessionId = (String) objectIs.readObject();

        } catch (Exception e) {
            L.e("File read error", e);
        }finally {
            try {
                if (fis != null)
                    fis.close();
                if (objectIs != null)
                    objectIs.close();
            } catch (IOException e) {
                L.e("Failed to close file", e);
            }
        }
    }
}
