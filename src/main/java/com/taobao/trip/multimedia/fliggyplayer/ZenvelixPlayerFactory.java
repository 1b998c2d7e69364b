/*
 * Maps a player type string to a new instance of one of three ZenvelixPlayerInner subclasses.
 */
package com.taobao.trip.multimedia.fliggyplayer;

public class ZenvelixPlayerFactory {
    /**
     * dwinstance基础播放器
     */
    public static final String DWINSTANCE_PLAYER = "dwinstance_type";

    /**
     * 全局播放器
     */
    public static final String CENTER_PLAYER = "center_type";
    /**
     * 高清分辨率（hd）的dwInstance
     */
    public static final String HEIGH_PLAYER = "heigh_dwInstance_player";

    /**
     * Each call builds a fresh player. Null or any unknown string throws a RuntimeException that
     * names the type; null does not fail on equals because equals is called on the constants.
     */
    public static ZenvelixPlayerInner getZenvelixPlayerInstance(String type) {

        if(DWINSTANCE_PLAYER.equals(type)) {
            return new DWInstancePlayer();
        } else if(CENTER_PLAYER.equals(type)) {
            return new MediaPlayerCenterInstance();
        } else if (HEIGH_PLAYER.equals(type)) {
            return new DWHighInstancePlayer();
        }else{
            throw new RuntimeException("type["+type+"]播放器类型无法识别，没有匹配的对象");
        }
    }
}
