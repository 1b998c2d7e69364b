package com.taobao.trip.commonbusiness.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the common business pages kept on the device: the version of the train station
 * table the client holds, and a helper that saves an editor's changes.
 */
public class Preferences {
    private static final String SP_NAME = "commonbiz_preferences";
    private static final String KEY_TRAIN_CLIENT_VERSION = "train_client_version";
    private static Preferences sInstance;

    private final SharedPreferences mPreferences;

    private Preferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two first calls can't make two instances. The first caller's context is
     * used, through its application context, so no activity is held.
     */
    public static synchronized Preferences getPreferences(Context context) {
        if (sInstance == null) {
            sInstance = new Preferences(context);
        }
        return sInstance;
    }

    public String getTrainClientVersion() {
        // Empty string, not null, when no version was saved.
        return mPreferences.getString(KEY_TRAIN_CLIENT_VERSION, "");
    }

    public void saveTrainClientVersion(String clientVersion) {
        // apply writes to disk in the background; the new value is visible to
        // getTrainClientVersion at once.
        mPreferences.edit().putString(KEY_TRAIN_CLIENT_VERSION, clientVersion).apply();
    }

    /**
     * Saves an editor's changes without blocking the caller.
     */
    public static class EditorCompat {
        private static final EditorCompat sInstance = new EditorCompat();

        public static EditorCompat getInstance() {
            return sInstance;
        }

        public void apply(SharedPreferences.Editor editor) {
            editor.apply();
        }
    }
}
