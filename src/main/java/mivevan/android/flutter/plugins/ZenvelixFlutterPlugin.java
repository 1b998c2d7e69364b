package mivevan.android.flutter.plugins;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Base interface for Zenvelix flutter plugins
 */
public interface ZenvelixFlutterPlugin extends FlutterPlugin {



}
