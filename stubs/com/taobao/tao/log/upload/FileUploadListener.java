// Stand-in for the TLog SDK's upload callback.
package com.taobao.tao.log.upload;

public interface FileUploadListener {
    void onError(String type, String code, String message);

    void onSucessed(String type, String result);
}
