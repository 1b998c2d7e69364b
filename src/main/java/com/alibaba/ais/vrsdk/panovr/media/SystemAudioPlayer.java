/*
 * Plays one audio track through an Android MediaPlayer, preparing it asynchronously and holding
 * back playback until preparation finishes. create builds the player and queues preparation,
 * changeSound resets it onto a new source, and playSound either starts at once or sets delayStart
 * so that onPrepared starts it. The three flags are shared between the caller's thread and the
 * prepared callback, and playSound and onPrepared guard them with synchronized(this). stopSound
 * puts the flags back so the next playSound queues a fresh preparation.
 */
package com.alibaba.ais.vrsdk.panovr.media;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class SystemAudioPlayer implements IAudioPlayer, MediaPlayer.OnPreparedListener {
    private static final String TAG = SystemAudioPlayer.class.getSimpleName();
    private MediaPlayer audioPlayer;
    /**
     * True when prepareAsync still has to be issued before the track can play; it is cleared as
     * soon as a preparation is queued.
     */
    private boolean needPrepare = true;
    private boolean isPrepared = false;
    private boolean delayStart = false;

    @Override
    public void create(String AudioPath) {
        audioPlayer = new MediaPlayer();
        try {
            audioPlayer.setDataSource(AudioPath);
            audioPlayer.setOnPreparedListener(this);
            audioPlayer.prepareAsync();
            needPrepare = false;
        } catch (IOException IOE) {
            IOE.printStackTrace();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    @Override
    public void changeSound(String newPath) {
        if (audioPlayer == null) {
            return;
        }
        try {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.setDataSource(newPath);
            // Clearing delayStart drops any pending start for the old track, so playSound must be
            // called again for the new one to play.
            isPrepared = false;
            needPrepare = false;
            delayStart = false;
            audioPlayer.setOnPreparedListener(this);
            audioPlayer.prepareAsync();
        } catch (IOException IOE) {
            IOE.printStackTrace();
        }
    }

    @Override
    public void playSound(boolean isLooping) {
        if (audioPlayer != null) {
            audioPlayer.setLooping(isLooping);
            // Locks against onPrepared so a start request cannot slip between the isPrepared check
            // and setting delayStart.
            synchronized (this) {
                if (isPrepared) {
                    audioPlayer.start();
                } else {
                    // Only true after stopSound, because a stopped MediaPlayer has to be prepared
                    // again before start.
                    if (needPrepare) {
                        Log.i(TAG, "prepare in start call");
                        audioPlayer.prepareAsync();
                        needPrepare = false;
                    }
                    // start once onPrepared fires
                    delayStart = true;
                }
            }
        }
    }

    @Override
    public boolean isSoundPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    @Override
    public void pauseSound() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }

    }

    @Override
    public void resumeSound() {
        if (audioPlayer != null) {
            audioPlayer.start();
        }
    }

    @Override
    public void stopSound() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            // After stop, MediaPlayer refuses start until it is prepared again, so the next
            // playSound re-queues prepareAsync.
            needPrepare = true;
            isPrepared = false;
            delayStart = false;
        }

    }

    @Override
    public void release() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    public void setSoundVolume(float volume) {
        if (audioPlayer != null) {
            audioPlayer.setVolume(volume, volume);
        }
    }


    /**
     * Runs when asynchronous preparation completes; it starts playback only if playSound asked for
     * it while the player was still preparing.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            Log.i(TAG, "onPrepare event");
            isPrepared = true;
            if (delayStart && audioPlayer != null) {
                audioPlayer.start();
                delayStart = false;
            }
        }
    }

}
