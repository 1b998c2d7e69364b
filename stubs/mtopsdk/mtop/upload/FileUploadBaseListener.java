// Stand-in for the mtop upload SDK's task listener.
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface FileUploadBaseListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(UploadFileInfo info, String url);

    void onError(String errCode, String errMsg);
}
