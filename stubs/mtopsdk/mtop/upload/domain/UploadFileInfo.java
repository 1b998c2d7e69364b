// Stand-in for the mtop upload SDK's file task description.
package mtopsdk.mtop.upload.domain;

public class UploadFileInfo {
    private String filePath;
    private String bizCode;
    private String ownerNick;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getOwnerNick() {
        return ownerNick;
    }

    public void setOwnerNick(String ownerNick) {
        this.ownerNick = ownerNick;
    }
}
