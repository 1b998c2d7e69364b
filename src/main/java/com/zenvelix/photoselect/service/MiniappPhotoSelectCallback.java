/*
 * Receives a photo selection's outcome: the chosen media list on completion, or a cancel notice.
 */
package com.zenvelix.photoselect.service;

import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.List;

public interface MiniappPhotoSelectCallback {
    void onComplete(List<MediaInfo> mediaInfos);
    void onCancel();
}
