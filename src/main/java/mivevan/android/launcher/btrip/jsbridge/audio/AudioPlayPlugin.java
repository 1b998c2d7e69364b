/*
 * Bridge method "play_audio" plays the audio at a URL given by the page, or stops it when "end" is
 * true. A single MediaPlayer is kept in a field; starting new playback first stops and releases
 * the old one, and the error listener clears the field when the failing player is still the
 * current one.
 */
package mivevan.android.launcher.btrip.jsbridge.audio;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "play_audio", securityLevel = 1)
public class AudioPlayPlugin extends JsApiPlugin {
    private static final String TAG = "AudioPlayPlugin_TAG";
    private MediaPlayer mMediaPlayer;

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        if (params == null) {
            return true;
        }
        final String voiceUrl = params.getString("voice_url");
        final boolean isEnd = params.getBooleanValue("end");

        // An empty voice_url ignores the call entirely, so a stop request also needs a non-empty
        // URL.
        if (!TextUtils.isEmpty(voiceUrl)) {
            if (isEnd) {
                stopAndRelease(callback);
            } else {
                initMediaPlayer(voiceUrl, callback);
            }
        }
        return true;
    }

    private void initMediaPlayer(final String voiceUrl, final JsCallBackContext callback) {
        if (mMediaPlayer != null) {
            // stopAndRelease reports success, so replacing a player can answer the callback once
            // here and again when the new one is prepared.
            stopAndRelease(callback);
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(voiceUrl);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only after asynchronous preparation, and success is reported
                    // at that point.
                    mp.start();
                    callback.success();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    // A failing player is released, but the field is cleared only if it still
                    // points at it, so a newer player is not lost.
                    if (mMediaPlayer == mp) {
                        mMediaPlayer = null;
                    }
                    callback.error("onError what:" + what + ", extra:" + extra);
                    return false;
                }
            });
        } catch (Exception e) {
            callback.error(e.getMessage());
        }
    }

    void stopAndRelease(JsCallBackContext callback) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        callback.success();
    }

}
