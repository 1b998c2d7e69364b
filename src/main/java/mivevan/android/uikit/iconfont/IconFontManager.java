/*
 * Singleton that supplies icon font typefaces to views implementing ZenvelixIconFontInterface.
 * Font names are resolved through two configs. The first is bundled JSON under assets
 * "font_config", merged into mConfig. The second is a network config fetched once through
 * FusionBus into mNetConfig, saved to SharedPreferences and restored from there on failure. refer
 * registers the view and returns a cached or asset typeface, or starts a FontLoadTask. That task's
 * result is cached on the main thread and pushed to matching views through onFontRefresh.
 * Typefaces are held as soft references keyed by the MD5 hex of a URL or config value, so memory
 * pressure can clear them and force a reload.
 */
package mivevan.android.uikit.iconfont;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import android.content.SharedPreferences;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uikit.iconfont.net.ConfigNet;
import mivevan.android.uikit.iconfont.protocol.ZenvelixIconFontInterface;
import mivevan.android.uikit.iconfont.protocol.FontLoadCallBack;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class IconFontManager {

    private static final String TAG = "IconFontManager";
    //assets中字体json配置文件所在目录
    private static final String ICON_FONT_CONFIG_JS = "font_config";
    //保存字体的类 用于管理
    private Map<String, SoftReference<Typeface>> mFontMap = new ConcurrentHashMap<>();
    //字体加载map，一个字体只能请求一次，用于管理
    private Map<String, FontLoadTask> mTaskMap = new ConcurrentHashMap<>();
    // 保存所有view的引用
    private Set<ZenvelixIconFontInterface> mViewSet = new CopyOnWriteArraySet<>();

    //字体在Asset中的配置列表,key为字体名称,value经md5后为字体文件名
    private JSONObject mConfig;
    //线上的配置文件
    private JSONObject mNetConfig;
    //是否联网请求了最新的配置
    private boolean mIsConfigGot = false;

    /**
     * Main-looper handler, so download results touch the cache, the task map and the views on the
     * main thread.
     */
    private Handler mHandler;


    private IconFontManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates exactly one instance.
     */
    private static final class FontManagerHolder {
        private static IconFontManager sInstance = new IconFontManager();
    }


    public static IconFontManager getInstance() {
        return FontManagerHolder.sInstance;
    }

    /**
     * Runs its body only while mConfig is null. mConfig is assigned an empty object before any
     * reading, so a failure leaves it partial but non-null, and init does not run again. With
     * duplicate keys across files, putAll lets the later file win.
     */
    public synchronized void init() {
        if (mConfig == null) {
            mConfig = new JSONObject();
            AssetManager assetManager = StaticContext.context().getAssets();
            try {
                String[] configFile = assetManager.list(ICON_FONT_CONFIG_JS);
                for (String fileName : configFile) {
                    UniApi.getLogger().i(TAG, "find file " + fileName);
                    if (fileName.endsWith(".json")) {
                        byte[] js = getAssertsFile(StaticContext.context(), ICON_FONT_CONFIG_JS + "/" + fileName);
                        if (js != null) {
                            // Decodes the bytes with the platform default charset.
                            JSONObject fileJson = JSONObject.parseObject(new String(js));
                            if (fileJson != null) {
                                mConfig.putAll(fileJson);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception stops reading the remaining files.
                UniApi.getLogger().e(TAG, "init failed ", e);
            }
        }
    }

    /**
     * Returns null for a null view, an empty font name, or a network font that is not yet cached.
     * In that last case the typeface arrives later through onFontRefresh.
     */
    public Typeface refer(ZenvelixIconFontInterface fontInterface) {
        if (fontInterface == null) {
            return null;
        }
        String fontName = fontInterface.getFontName();
        if (!TextUtils.isEmpty(fontName)) {
            if (mConfig == null) {
                init();
            }

            // Sends the network request only on the first call, or after a failure or cancel
            // resets the flag. The fetch is asynchronous, so on first use mNetConfig is still
            // empty and the asset branch is taken.
            getConfigs();
            // The set ignores duplicates, and the view stays registered until unRefer.
            mViewSet.add(fontInterface);
            // 拉取一次最新的线上配置文件 这种更新线上文件的方式 加载方法放在刷新方法中
            if (mNetConfig != null && mNetConfig.containsKey(fontName)) {
                //获取线上配置
                String netUrl = mNetConfig.getString(fontName);
                // A network entry shadows any asset entry with the same name.
                if (!TextUtils.isEmpty(netUrl)) {
                    //优先从内存中获取 无则从本地缓存中获取,有直接加载
                    Typeface typeface = loadFromCache(getStringMD5(netUrl));
                    if (typeface != null) {
                        return typeface;
                    }
                    // Returns null now; refreshFont delivers the typeface once the download
                    // succeeds.
                    loadFromNet(fontName, netUrl);
                }
            } else {
                if (mConfig != null && mConfig.containsKey(fontName)) {
                    // The config value is hashed, so a value "x" maps to the asset "textfont/<md5
                    // of x>.ttf", and that hash is also the cache key.
                    String typefaceName = getStringMD5(mConfig.getString(fontName));
                    Typeface typeface1 = loadFromCache(typefaceName);
                    if (typeface1 != null) {
                        return typeface1;
                    }
                    try {
                        // Fonts load from the "textfont" asset directory, not "font_config". A
                        // missing file throws, the exception is swallowed, and null is returned.
                        Typeface iconFont = Typeface.createFromAsset(StaticContext.application().getAssets(), "textfont" + "/" + typefaceName + ".ttf");
                        putTypefaceToCache(typefaceName, iconFont);
                        return iconFont;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }

    public void unRefer(ZenvelixIconFontInterface fontInterface) {
        mViewSet.remove(fontInterface);
    }

    /**
     * mTaskMap allows one in-flight download per font name. The entry is removed on the main
     * thread after success or failure, so a later refer can retry.
     */
    private void loadFromNet(String fontName, String netUrl) {
        if (!mTaskMap.containsKey(fontName)) {
            FontLoadTask fontLoadTask = new FontLoadTask();
            mTaskMap.put(fontName, fontLoadTask);
            fontLoadTask.loadFont(fontName, netUrl, new FontLoadCallBack() {
                @Override
                public void onLoadSuccess(final String name, final String url, final Typeface typeface) {
                    // Caches the typeface, refreshes the views, and only then clears the task
                    // entry.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String typefaceName = getStringMD5(url);
                            putTypefaceToCache(typefaceName, typeface);
                            // 加载完成后进行设置
                            refreshFont(name);
                            mTaskMap.remove(name);
                        }
                    });

                }

                @Override
                public void onLoadFailed(final String name) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTaskMap.remove(name);
                        }
                    });
                }
            });
        }
    }


    /**
     * 刷新相应的View
     *
     * @param targetFontName
     */
    private void refreshFont(String targetFontName) {
        // 找到对应view 设置对应字体
        for (ZenvelixIconFontInterface iconFontInterface : mViewSet) {
            // mNetConfig is non-null here because getConfigs creates it before any download can
            // start.
            String fontName = iconFontInterface.getFontName();
            //先找存在的view
            if (TextUtils.equals(targetFontName, fontName)
                    // 再找已有配置
                    && mNetConfig.containsKey(targetFontName)) {
                String netUrl = mNetConfig.getString(fontName);
                if (!TextUtils.isEmpty(netUrl)) {
                    Typeface typeface = loadFromCache(getStringMD5(netUrl));
                    if (typeface != null) {
                        iconFontInterface.onFontRefresh(typeface);
                    }
                }
            }

        }
    }

    /**
     * 刷新所有View
     */
    private void refreshAllView() {
        // For each registered view with a network entry, pushes the cached typeface or starts its
        // download.
        if (mNetConfig == null || mNetConfig.isEmpty()) {
            return;
        }
        for (ZenvelixIconFontInterface fontInterface : mViewSet) {
            String fontName = fontInterface.getFontName();
            if (mNetConfig.containsKey(fontName)) {
                String typefaceName = mNetConfig.getString(fontName);
                if (!TextUtils.isEmpty(typefaceName)) {
                    Typeface typeface2 = loadFromCache(getStringMD5(typefaceName));
                    if (typeface2 != null) {
                        fontInterface.onFontRefresh(typeface2);
                    } else {
                        loadFromNet(fontName, typefaceName);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the key is absent or the soft reference has been cleared.
     */
    private Typeface loadFromCache(String typefaceName) {
        if (mFontMap.containsKey(typefaceName)) {
            SoftReference<Typeface> value = mFontMap.get(typefaceName);
            if (value != null) {
                return value.get();
            }

        }
        return null;
    }

    private void putTypefaceToCache(String typefaceName, Typeface typeface) {
        SoftReference<Typeface> value = new SoftReference<>(typeface);
        mFontMap.put(typefaceName, value);
    }

    /**
     * Expects "module" to be a JSON string holding bundleList, an array of objects each with a
     * fontList of {fontName, url}. Entries are added to the current mNetConfig, with later
     * duplicates overwriting earlier ones. Any exception, such as an unparsable module, falls back
     * to the saved config and still refreshes the views.
     */
    private void parseNetConfig(JSONObject data) {
        if (data.containsKey("module")) {
            String module = data.getString("module");
            try {
                JSONObject object = JSONObject.parseObject(module);

                JSONArray jsonArray = object.getJSONArray("bundleList");
                if (jsonArray != null && !jsonArray.isEmpty()) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject bundleList = jsonArray.getJSONObject(i);
                        if (bundleList != null) {
                            JSONArray fontList = bundleList.getJSONArray("fontList");
                            if (fontList != null && !fontList.isEmpty()) {
                                for (int j = 0; j < fontList.size(); j++) {
                                    JSONObject font = fontList.getJSONObject(j);
                                    if (font != null && font.containsKey("fontName") && font.containsKey("url")) {
                                        String fontName = font.getString("fontName");
                                        String url = font.getString("url");
                                        if (!TextUtils.isEmpty(fontName) && !TextUtils.isEmpty(url)) {
                                            mNetConfig.put(fontName, url);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                // Refreshes before saving; the save is skipped when nothing was collected.
                refreshAllView();
                saveNetConfigToSp();
            } catch (Exception e) {
                updateNetConfigFromSp();
                refreshAllView();
            }

        }
    }


    /**
     * mNetConfig is replaced with an empty object on each attempt, so a retry discards a
     * previously restored config until a new result arrives.
     */
    private void getConfigs() {
        if (mIsConfigGot) {
            return;
        }
        // The flag is set before sending, so later refer calls return early while the request is
        // pending.
        mIsConfigGot = true;
        mNetConfig = new JSONObject();
        ConfigNet.ConfigRequest reqObj = new ConfigNet.ConfigRequest();
        MTopNetTaskMessage<ConfigNet.ConfigRequest> message = new MTopNetTaskMessage<ConfigNet.ConfigRequest>(reqObj, ConfigNet.ConfigResponse.class) {
            @Override
            public Object convertToNeedObject(Object responseObject) {//convert response
                if (responseObject instanceof ConfigNet.ConfigResponse) {
                    // Hands the response's data through as the message's response data.
                    return ((ConfigNet.ConfigResponse) responseObject).getData();
                }
                return null;
            }
        };
        message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                // Only a JSONObject response is parsed; anything else leaves mNetConfig empty with
                // no fallback.
                if (fusionMessage != null && fusionMessage.getResponseData() instanceof JSONObject) {
                    JSONObject data = (JSONObject) fusionMessage.getResponseData();
                    parseNetConfig(data);
                }

            }

            @Override
            public void onFailed(FusionMessage failMessage) {
                super.onFailed(failMessage);
                // Clears the flag so the next refer retries, then restores the saved config and
                // refreshes the views.
                mIsConfigGot = false;
                updateNetConfigFromSp();
                refreshAllView();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Cancel only clears the flag, with no fallback load.
                mIsConfigGot = false;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

        });
        FusionBus.getInstance(null).sendMessage(message);
    }

    /**
     * Loads only when mNetConfig is null or empty, so a fetched config is never overwritten. A
     * saved string that fails to parse leaves mNetConfig unchanged.
     */
    private void updateNetConfigFromSp() {
        if (mNetConfig != null && !mNetConfig.isEmpty()) {
            return;
        }
        SharedPreferences sp = FSharedPreferences.getSharedPreferences("textFont_data");
        String configSp = sp.getString("net_config", null);
        if (!TextUtils.isEmpty(configSp)) {
            try {
                mNetConfig = JSONObject.parseObject(configSp);
            } catch (Exception e) {
            }
        }

    }


    private void saveNetConfigToSp() {
        if (mNetConfig != null && !mNetConfig.isEmpty()) {
            SharedPreferences sp = FSharedPreferences.getSharedPreferences("textFont_data");
            // apply writes asynchronously under key "net_config" in the "textFont_data"
            // preferences.
            sp.edit().putString("net_config", mNetConfig.toJSONString()).apply();
        }
    }

    /**
     * Reads the whole asset into memory and returns null on an IOException.
     */
    private byte[] getAssertsFile(Context context, String fileName) {
        byte[] buffer = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        AssetManager am = context.getAssets();
        try {
            is = am.open(fileName);
            if (is == null) {
                return null;
            }

            bis = new BufferedInputStream(is);
            // The stream is read in chunks until its end. An IOException yields null.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = bis.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            buffer = out.toByteArray();
        } catch (IOException exe) {
            return null;
        } finally {

            if (bis != null) {
                try {
                    // Closing the buffered stream also closes the underlying asset stream.
                    bis.close();
                } catch (Exception exe) {

                }

            }
        }

        return buffer;
    }

    /**
     * Returns null for null or whitespace-only input. Otherwise it hashes the UTF-8 bytes, which
     * every Java platform supports, so the rethrow is not expected.
     */
    public static String getStringMD5(String value) {
        if (value == null || value.trim().length() < 1) {
            return null;
        }

        try {

            return getMD5(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {

            throw new RuntimeException(e.getMessage(), e);
        }

    }

    public static String getMD5(byte[] text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text);

            byte[] encodedValue = md.digest();
            // The digest bytes are turned into text by StringUtils.byteToHexString, and that
            // string is what serves as file names and cache keys.
            return StringUtils.byteToHexString(encodedValue);
        } catch (Exception e) {

            throw new RuntimeException(e.getMessage(), e);
        }
    }

}
