/*
 * Opens files from the application's assets through the global application context.
 */
package com.taobao.trip.flutter.plugins.ficonfont;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FiconAsset {

    private static final String TAG = "FiconAsset";

    /**
     * Returns the open stream, which the caller must close, or null when no AssetManager is
     * available or the asset can't be opened; open failures are only logged as warnings.
     */
    protected InputStream getInputStream(String file) {
        InputStream input = null;
        AssetManager asset = this.getAssetManager();
        if (asset == null)
            return null;
        try {
            input = asset.open(file);
        } catch (FileNotFoundException ex) {
            UniApi.getLogger().w(TAG, ex.toString());
        } catch (IOException ex) {
            UniApi.getLogger().w(TAG, ex.toString());
        } catch (Exception ex) {
            UniApi.getLogger().w(TAG, ex.toString());
        }
        return input;
    }

    /**
     * Prefers the application context and uses the base context only when the application context
     * is null.
     */
    protected AssetManager getAssetManager() {
        Application application = StaticContext.application();
        Context cx = application.getApplicationContext();
        if (cx == null) {
            cx = application.getBaseContext();
        }
        return cx.getAssets();
    }

}
