// Stand-in for FlutterBoost's FlutterBoostFragment: the native container of one Flutter page on
// the shared engine. No engine renders here: the fragment shows a plain FlutterView, tells the
// Dart side (over FlutterBoostPlugin's channel) to push its route when first shown, when it shows
// and hides, and when back is pressed; when no Dart side answers the back press, the container is
// finished. Arguments use FlutterBoost's keys: url, url_param, unique_id.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.Messages;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoostFragment extends FlutterFragment implements ExclusiveAppComponent<Activity> {
    static final String ARG_URL = "url";
    static final String ARG_URL_PARAM = "url_param";
    static final String ARG_UNIQUE_ID = "unique_id";
    static final String ARG_RENDER_MODE = "flutterview_render_mode";
    static final String ARG_TRANSPARENCY_MODE = "flutterview_transparency_mode";

    private boolean routePushed;

    public FlutterEngine getFlutterEngine() {
        return FlutterBoost.instance().getEngine();
    }

    public String getUniqueId() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(ARG_UNIQUE_ID);
    }

    public String getUrl() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(ARG_URL);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        Bundle args = getArguments();
        return args == null ? null : (Map<String, Object>) args.getSerializable(ARG_URL_PARAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The render mode argument is never read here; Flutter's FlutterFragment picks a surface
        // or texture view from it.
        FlutterView view = new FlutterView(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle args = getArguments();
        if (args == null || !TransparencyMode.transparent.name().equals(args.getString(ARG_TRANSPARENCY_MODE))) {
            view.setBackgroundColor(0xFFFFFFFF);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FlutterBoostPlugin plugin = FlutterBoost.instance().getPlugin();
        if (plugin == null || plugin.getChannel() == null) {
            return;
        }
        if (!routePushed) {
            routePushed = true;
            plugin.getChannel().pushRoute(params(), null);
        }
        onUpdateSystemUiOverlays();
        plugin.getChannel().onContainerShow(params(), null);
    }

    @Override
    public void onPause() {
        super.onPause();
        FlutterBoostPlugin plugin = FlutterBoost.instance().getPlugin();
        if (plugin != null && plugin.getChannel() != null) {
            plugin.getChannel().onContainerHide(params(), null);
        }
    }

    private Messages.CommonParams params() {
        Messages.CommonParams params = new Messages.CommonParams();
        params.setPageName(getUrl());
        params.setUniqueId(getUniqueId());
        params.setArguments(getUrlParams());
        return params;
    }

    /** The Dart side pops its page; with no Dart side answering, the container closes. */
    public void onBackPressed() {
        FlutterBoostPlugin plugin = FlutterBoost.instance().getPlugin();
        if (plugin == null || plugin.getChannel() == null) {
            finishContainer(null);
            return;
        }
        // FlutterBoost itself only forwards back to the Dart side, which closes the container
        // through popRoute; here a missing Dart reply closes it.
        plugin.getChannel().onBackPressed(new Messages.FlutterRouterApi.Reply<Boolean>() {
            @Override
            public void reply(Boolean handled) {
                if (!Boolean.TRUE.equals(handled)) {
                    finishContainer(null);
                }
            }
        });
    }

    /** Closes the hosting activity, handing the result entries back as its result extras. */
    public void finishContainer(Map<String, Object> result) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (result != null) {
            Intent intent = new Intent();
            for (Map.Entry<String, Object> entry : result.entrySet()) {
                if (entry.getValue() instanceof Serializable) {
                    intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
                }
            }
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }

    protected void onUpdateSystemUiOverlays() {
    }

    public ExclusiveAppComponent<Activity> getExclusiveAppComponent() {
        return this;
    }

    @Override
    public void detachFromFlutterEngine() {
    }

    @Override
    public Activity getAppComponent() {
        return getActivity();
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private RenderMode renderMode = RenderMode.surface;
        private TransparencyMode transparencyMode = TransparencyMode.opaque;
        private String url = "/";
        private HashMap<String, Object> params;
        private String uniqueId;

        public CachedEngineFragmentBuilder() {
            this(FlutterBoostFragment.class);
        }

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> subclass) {
            this.fragmentClass = subclass;
        }

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineFragmentBuilder urlParams(Map<String, Object> params) {
            this.params = params == null ? null : new HashMap<>(params);
            return this;
        }

        public CachedEngineFragmentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterBoostFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_URL, url);
                args.putSerializable(ARG_URL_PARAM, params);
                args.putString(ARG_UNIQUE_ID, uniqueId != null ? uniqueId : System.currentTimeMillis() + "_" + url);
                args.putString(ARG_RENDER_MODE, renderMode.name());
                args.putString(ARG_TRANSPARENCY_MODE, transparencyMode.name());
                fragment.setArguments(args);
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate FlutterBoostFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }
}
