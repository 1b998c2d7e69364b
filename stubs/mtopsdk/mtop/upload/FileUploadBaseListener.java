// Stand-in for the mtop upload SDK's task listener.
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface FileUploadBaseListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(UploadFileInfo info, String url);

    void onError(String errCode, String errMsg);

    /** The failure with its kind, code and message; the stand-in's manager calls both forms. */
    default void onError(String errType, String errCode, String errMsg) {
    }

    /** The uploaded file's address alone, called after onFinish(info, url). */
    default void onFinish(String url) {
    }
}
