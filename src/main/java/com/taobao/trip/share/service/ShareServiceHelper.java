/*
 * Builds and keeps the share apps for the current share. initShareApp() splits the channel names
 * passed in the Bundle into main and sub channels, falls back to the configured lists and then to
 * factory defaults, creates an app per name, gives each the Bundle as its params, and stores the
 * result. getShareApp() later searches that stored list by share id, so it finds nothing until
 * initShareApp has run. Each run clears and refills the same list object.
 */
package com.taobao.trip.share.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.trip.share.base.ShareAppFactory;
import com.taobao.trip.share.base.TripShareConfigCenter;
import com.taobao.trip.share.ui.shareapp_new.NewShareApp;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享初始化工具类
 *
 */
public class ShareServiceHelper {

    private static final String KEY_CHANNELS = "channels";

    private static ShareServiceHelper mInstance;
    /**
     * Holds the apps from the most recent initShareApp; this same instance is returned to callers
     * and refilled on each run.
     */
    private List<NewShareApp> list;

    private ShareServiceHelper() {
    }

    public static ShareServiceHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ShareServiceHelper();
        }
        return mInstance;
    }

    /**
     * Returns null when building throws, after logging the error.
     */
    public List<NewShareApp> initShareApp(Bundle bundle) {
        List<NewShareApp> list = null;
        try {
            list = initShareAppWrap(bundle);
        } catch (Exception e) {
            UniApi.getLogger().e("Share", e);
        }
        return list;
    }

    private List<NewShareApp> initShareAppWrap(Bundle bundle) {
        TripShareConfigCenter.getInstance().init();
        List<String> list = null;
        boolean useDefault = false;
        // useDefault only steers the factory default lists below. Channel names from the Bundle or
        // the config are used whatever its value.
        if (bundle == null || !bundle.containsKey("content") || TextUtils.isEmpty(bundle.getString("content"))) {
            //如果content为空，则认为不需要内容解析，使用默认数据。
            useDefault = true;
        }

        List<String> channelsFromParams = new ArrayList<>();
        List<String> subChannelsFromParams = new ArrayList<>();
        List<String> paramsChannels = getChannelsParams(bundle);
        if (paramsChannels != null && !paramsChannels.isEmpty()) {
            // Each name goes to at most one group, with main channels taking precedence, and names
            // found in neither config are dropped. For example, [A, B, C] with A among the
            // channels and B among the sub-channels gives main [A] and sub [B].
            for (int i = 0, size = paramsChannels.size(); i < size; i++) {
                String channelClassName = paramsChannels.get(i);
                if (TripShareConfigCenter.getInstance().isInChannels(channelClassName)) {
                    channelsFromParams.add(channelClassName);
                } else if (TripShareConfigCenter.getInstance().isInSubChannelsConfig(channelClassName)) {
                    subChannelsFromParams.add(channelClassName);
                }
            }
        }
        // Names are taken from the Bundle first, then from the config center's list, then from the
        // factory default.
        list = channelsFromParams;
        if (list == null || list.isEmpty()) {
            list = TripShareConfigCenter.getInstance().getChannelsList();
        }

        List<NewShareApp> adapterNewShareAppList =
                convertChannelsToShareAppList((list == null || list.isEmpty()) ? ShareAppFactory.createDefaultChannels(useDefault) : list, bundle);
        list = subChannelsFromParams;
        if (list == null || list.isEmpty()) {
            list = TripShareConfigCenter.getInstance().getSubChannelsList();
        }
        List<NewShareApp> quickShareAppList =
                convertChannelsToShareAppList((list == null || list.isEmpty()) ? ShareAppFactory.createDefaultSubChannels(useDefault) : list, bundle);

        // Params are applied after both lists are built, so every app gets the same Bundle.
        initShareParams(adapterNewShareAppList, bundle);
        initShareParams(quickShareAppList, bundle);

        // Because this.list is reused, a list returned by an earlier call changes too.
        if (this.list != null) {
            this.list.clear();
        } else {
            this.list = new ArrayList<>();
        }

        addAll(this.list, adapterNewShareAppList);
        addAll(this.list, quickShareAppList);
        return this.list;

    }

    public NewShareApp getShareApp(String channel) {
        if (list == null || TextUtils.isEmpty(channel)) {
            return null;
        }

        for (int i = 0, size = list.size(); i < size; i++) {
            NewShareApp app = list.get(i);
            if (app != null && TextUtils.equals(app.getShareId(), channel)) {
                return app;
            }
        }

        return null;
    }

    /**
     * Skips a null target or source. convertChannelsToShareAppList returns null for a null or
     * empty name list.
     */
    private void addAll(List<NewShareApp> list, List<NewShareApp> waitAdd) {
        if (list == null || waitAdd == null) {
            return;
        }

        try {
            list.addAll(waitAdd);
        } catch (Exception e) {
            UniApi.getLogger().e("Share", e);
        }
    }

    /**
     * Names the factory cannot turn into an app are skipped, so the result may be shorter than the
     * input, or empty.
     */
    private List<NewShareApp> convertChannelsToShareAppList(List<String> list, Bundle bundle) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<NewShareApp> shareApps = new ArrayList<>();

        for (int i = 0, size = list.size(); i < size; i++) {
            String className = list.get(i);
            NewShareApp newShareApp = ShareAppFactory.createShareApp(className,bundle);
            if (newShareApp != null) {
                shareApps.add(newShareApp);
            }
        }

        return shareApps;
    }

    /**
     * Returns null when the Bundle or its channels key is absent, or when the value cannot be read
     * as a string list.
     */
    private List<String> getChannelsParams(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_CHANNELS)) {
            return null;
        }

        try {
            return bundle.getStringArrayList(KEY_CHANNELS);
        } catch (Exception e) {
            UniApi.getLogger().e("Share", e);
        }

        return null;
    }

    private void initShareParams(List<NewShareApp> shareApps, Bundle params) {
        if (shareApps != null) {
            for (NewShareApp shareApp : shareApps) {
                if (shareApp != null) {
                    shareApp.initShareParams(params);
                }
            }
        }
    }

}
