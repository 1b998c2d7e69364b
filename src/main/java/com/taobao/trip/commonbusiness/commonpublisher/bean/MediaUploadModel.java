/*
 * Serializable record of one image or video picked for a post. It keeps the local paths, the
 * uploaded URLs, the upload task and the progress state. The type field picks between the image
 * and video constants, and state holds one of the STATE_ values. The two-argument constructor
 * fills in the video and cover paths, while the one-argument constructor sets only the local image
 * path.
 */
package com.taobao.trip.commonbusiness.commonpublisher.bean;

import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoTask;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;

import java.io.Serializable;

public class MediaUploadModel implements Serializable {

    /**
     * 上传完成
     */
    public static final int STATE_COMPLETE = 0;
    /**
     * 压缩中
     */
    public static final int STATE_COMPRESS = 1;
    /**
     * 等待上传
     */
    public static final int STATE_WAIT = 2;
    /**
     * 上传中
     */
    public static final int STATE_UPLOADING = 3;
    /**
     * 上传失败
     */
    public static final int STATE_ERROR = 4;
    /**
     * 图片
     */
    public static final int TYPE_IMAGE = 17;
    /**
     * 视频
     */
    public static final int TYPE_VEDIO = 18;
    /**
     * Defaults to an image, and no constructor changes it, so a video entry must set TYPE_VEDIO
     * itself.
     */
    public int type = TYPE_IMAGE;
    public PhotoTask photoTask;
    public String videoUri;
    public String localFilePath;
    public String uploadedUrl;
    public String videoPath;//视频地址
    public String uploadedVideoUrl;//视频上传后的地址
    public String videoRecordTime;//录制时长
    public String recordTime;//录制时长
    public VideoTask videoTask;
    public String width;
    public String height;
    public int progress = 0;
    /**
     * New models start as waiting, not complete, and stay that way until some caller changes the
     * state.
     */
    public int state = STATE_WAIT;
    //isVideoUploadIng of Video
    public boolean isVideoUploading = true;
    public String mediaCloudFileId;

    public MediaUploadModel() {
    }

    public MediaUploadModel(String filePath) {
        localFilePath = filePath;
    }

    /**
     * constructor for video.
     */
    public MediaUploadModel(String filePath, String coverPicPath) {
        // For a video the local file path holds the cover picture, not the video; the video file
        // itself goes in videoPath.
        localFilePath = coverPicPath;
        videoPath = filePath;
    }

}
