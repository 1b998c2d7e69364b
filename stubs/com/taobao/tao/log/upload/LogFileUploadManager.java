// Stand-in for the TLog SDK's log file upload: logs go to the maker's servers, which are not
// rebuilt, so every upload reports an error.
package com.taobao.tao.log.upload;

import android.content.Context;

import java.util.Map;

public class LogFileUploadManager {

    public LogFileUploadManager(Context context) {
    }

    public void uploadWithFilePrefix(String logDate, String fileName, Map<String, String> extData, FileUploadListener listener) {
        if (listener != null) {
            listener.onError("upload", "NO_UPLOAD_SERVER", "no log upload server here: " + fileName);
        }
    }
}
