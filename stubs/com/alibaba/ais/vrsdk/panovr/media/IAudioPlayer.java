// Stand-in for the Alibaba VR SDK's background-sound player interface (com.alibaba.ais.vrsdk, not served).
package com.alibaba.ais.vrsdk.panovr.media;

public interface IAudioPlayer {
    void create(String audioPath);

    void changeSound(String newPath);

    void playSound(boolean isLooping);

    boolean isSoundPlaying();

    void pauseSound();

    void resumeSound();

    void stopSound();

    void release();

    void setSoundVolume(float volume);
}
