// Stand-in for the file uploader SDK (com.brinoro.export): what an upload returns.
package com.brinoro.export;

import java.util.Map;

public interface ITaskResult {
    String getFileUrl();

    Map<String, String> getResult();

    String getBizResult();
}
