package com.taobao.trip.nlsclient;

public class VoiceStageListener {
    /**
     * 返回音频振幅
     * @param volume 音量
     */
    public void onVoiceVolume(int volume){

    }
}
