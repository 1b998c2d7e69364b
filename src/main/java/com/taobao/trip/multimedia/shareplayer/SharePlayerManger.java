/*
 * Process-wide singleton that counts how many players registered each scene and keeps the wrappers
 * in a HashSet. Because wrapper equality goes by scene, the set keeps the first wrapper added for
 * a scene, and later adds only raise the count. Lookups scan the set for a matching scene. A
 * scene's count entry and its wrapper leave together when the count reaches zero or
 * releaseMediaPlayerWrapper is called. Only getInstance is synchronized.
 */
package com.taobao.trip.multimedia.shareplayer;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharePlayerManger {
    private static SharePlayerManger sharePlayerManger;

    /**
     * Scene to number of adds minus reduces; an entry is removed once it drops to zero or below.
     */
    private Map<String,Integer> sceneRecorder = new HashMap<>(); // 记录

    private Set<MediaPlayerWrapper> mediaPlayerSet = new HashSet<>();


    public static synchronized SharePlayerManger getInstance(){
        if (sharePlayerManger == null){
            sharePlayerManger = new SharePlayerManger();
        }
        return sharePlayerManger;
    }

    /**
     * Null or empty scenes are ignored. Example: adding wrapper A then B, both "home", puts A in
     * the set with count 1; for B the set add returns false (B equals A) and the count becomes 2.
     */
    public void sceneRecorderAdd(MediaPlayerWrapper mediaPlayerWrapper){
        String scene = mediaPlayerWrapper.getScene();
        if(TextUtils.isEmpty(scene)){
            return;
        }
        mediaPlayerSet.add(mediaPlayerWrapper);
        Integer count = sceneRecorder.get(scene);
        count = (count == null ? 0 : count) +1;
        sceneRecorder.put(scene, count);
    }

    /**
     * Continuing the example, the first reduce takes 2 to 1 and keeps A; the second takes 1 to 0,
     * drops the scene, and removes the set member equal to the argument, which is A even when B is
     * passed. A scene with no count is left alone.
     */
    public void sceneRecorderReduce(MediaPlayerWrapper mediaPlayerWrapper){
        String scene = mediaPlayerWrapper.getScene();
        if(TextUtils.isEmpty(scene)){
            return;
        }
        Integer count = sceneRecorder.get(scene);
        if(count != null){
            count = count - 1;
            sceneRecorder.put(scene, count);
            if(count<=0){
                sceneRecorder.remove(scene);
                mediaPlayerSet.remove(mediaPlayerWrapper);
            }
        }
    }

    /**
     * Returns the stored wrapper for the scene, which with one member per scene is the first one
     * registered.
     */
    public MediaPlayerWrapper getMediaPlayerWrapper(String scene){
        if(scene == null){
            return null;
        }
        for(MediaPlayerWrapper mediaPlayerWrapper: mediaPlayerSet){
            if(scene.equals(mediaPlayerWrapper.getScene())){
                return mediaPlayerWrapper;
            }
        }
        return null;
    }

    public boolean checkMediaPlayerWrapperExist(String scene){
        if(scene == null){
            return false;
        }
        for(MediaPlayerWrapper mediaPlayerWrapper: mediaPlayerSet){
            if(scene.equals(mediaPlayerWrapper.getScene())){
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the scene's whole count regardless of its value, but only when an equal wrapper was
     * actually in the set.
     */
    public void releaseMediaPlayerWrapper(MediaPlayerWrapper mediaPlayerWrapper){
        if(mediaPlayerWrapper == null){
            return;
        }

        if(mediaPlayerSet.remove(mediaPlayerWrapper)){
            sceneRecorder.remove(mediaPlayerWrapper.getScene());
        }

    }
}
