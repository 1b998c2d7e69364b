// Stand-in for the file uploader SDK (com.brinoro.export): a file to upload and how to file it.
package com.brinoro.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
