/*
 * Describes one photo upload for the uploader library's task interface. The package-private
 * setters let the uploader builder in this package fill in the path and key, and the library reads
 * them back through the public getters.
 */
package mivevan.android.launcher.btrip.old_commonui.utils.foam.upload;

import com.brinoro.export.IUploaderTask;

import java.util.Map;

public class PhotoTask
  implements IUploaderTask
{
  private static final String DEFAULT_FILE_TYPE = ".jpg";
  private static final String MtopUploadBiz = "alitrip";
  private String filePath;
  /**
   * The builder never calls setFileType, so every task it launches keeps this suffix.
   */
  private String fileType = ".jpg";
  private String key;
  private Map<String, String> metaInfo;

  void setFilePath(String filePath)
  {
    this.filePath = filePath;
  }

  void setFileType(String fileType)
  {
    this.fileType = fileType;
  }

  void setKey(String key)
  {
    this.key = key;
  }

  void setMetaInfo(Map<String, String> metaInfo)
  {
    this.metaInfo = metaInfo;
  }

  public final String getBizType()
  {
    return "alitrip";
  }

  public String getFilePath()
  {
    return this.filePath;
  }

  public String getFileType()
  {
    return this.fileType;
  }

  public String getKey()
  {
    return this.key;
  }

  public Map<String, String> getMetaInfo()
  {
    return null;
  }
}
