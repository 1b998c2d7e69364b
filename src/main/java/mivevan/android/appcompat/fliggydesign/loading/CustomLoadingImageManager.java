/*
 * Builds lookup tables from the bundled zenvelix_custom_loading.json asset, mapping city codes and
 * AD codes to config ids and keeping each id's image URL. It then downloads missing images into a
 * versioned directory under the app's files dir. The singleton is created lazily on the first
 * getInstance call, and its constructor parses the config before building the base path, so the
 * config's version names the directory. fetchCustomLoadingConfig decides whether to download from
 * a remote switch and a file count. The convert2 methods turn a key into a local .gif path whether
 * or not that file has been downloaded yet.
 */
package mivevan.android.appcompat.fliggydesign.loading;

import android.util.Pair;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps city codes and AD codes to config ids and keeps the downloaded loading images under
 * filesDir/zenvelix_loading/<version>/<id>.gif.
 */
public class CustomLoadingImageManager {

    /**
     * Holder idiom: the instance is built when this class is first touched inside getInstance, and
     * class initialization runs only once.
     */
    private static class SingletonHolder {
        private static final CustomLoadingImageManager INSTANCE = new CustomLoadingImageManager();
    }

    private final String DEFAULT_ROOT_DIR = "zenvelix_loading";

    /**
     * Default used only if parsing fails before the version key is read; otherwise the config's
     * version replaces it.
     */
    private String mVersion = "1";

    private final Map<String, String> mCityCode_Id_Map = new HashMap<>();

    private final Map<Integer, String> mADCode_Id_Map = new HashMap<>();

    /**
     * Pairs of id and image URL, kept in config order; the list size is compared with the number
     * of files on disk to decide whether to download.
     */
    private final List<Pair<String, String>> mId_ImageUrl_List = new ArrayList<>();

    private String mBasePath;

    private CustomLoadingImageManager() {
        // Must run first, because mBasePath below is built from mVersion, which this call sets.
        parseLoadingImageConfig();
        String root_path = StaticContext.context().getFilesDir().getPath() + File.separator + DEFAULT_ROOT_DIR;
        File root = new File(root_path);
        if (!root.exists()) {
            root.mkdir();
        }

        // For example, version "2" gives <filesDir>/zenvelix_loading/2, so a new config version
        // starts with an empty directory and its images are fetched again.
        mBasePath = root_path + File.separator + mVersion;
        File base = new File(mBasePath);
        if (!base.exists()) {
            base.mkdir();
        }
    }

    public static CustomLoadingImageManager getInstance() {
        return CustomLoadingImageManager.SingletonHolder.INSTANCE;
    }

    /**
     * Any failure is swallowed, and the tables keep whatever entries were added before it.
     */
    private void parseLoadingImageConfig() {
        try {
            InputStream inputStream = StaticContext.context().getAssets().open("zenvelix_custom_loading.json");
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            inputStream.close();
            String configJson = new String(b, StandardCharsets.UTF_8);
            JSONObject rootJson = JSONObject.parseObject(configJson);
            mVersion = rootJson.getString("version");
            JSONArray configArray = rootJson.getJSONArray("data");
            for (int i = 0; i < configArray.size(); i++) {
                JSONObject item = configArray.getJSONObject(i);
                String id = item.getString("id");
                String loadingImageUrl = item.getString("loadingImageUrl");
                mId_ImageUrl_List.add(new Pair<>(id, loadingImageUrl));
                JSONArray cityCodeArray = item.getJSONArray("cityCode");
                if (cityCodeArray != null) {
                    for (int j = 0; j < cityCodeArray.size(); j++) {
                        String cityCode = cityCodeArray.getString(j);
                        // A city code listed under two ids ends up mapped to the later one, since
                        // put overwrites.
                        mCityCode_Id_Map.put(cityCode, id);
                    }
                }

                JSONArray adCodeArray = item.getJSONArray("adCode");
                if (adCodeArray != null) {
                    for (int j = 0; j < adCodeArray.size(); j++) {
                        int adCode = adCodeArray.getIntValue(j);
                        mADCode_Id_Map.put(adCode, id);
                    }
                }
            }
        } catch (Throwable ignore) {}
    }

    public void fetchCustomLoadingConfig() {
        // Returns without touching disk when the config center switch reads false.
        if (!UniApi.getConfigCenter().getBoolean("zenvelix_design", "enable_custom_loading", true)) {
            return;
        }
        File file = new File(mBasePath);
        if (file.exists() && file.isDirectory()) {
            String[] list = file.list();
            // Counts every entry in the directory, not only matching .gif names: with 3 configured
            // ids, any 3 files skip the download, while 2 files trigger it.
            if (list != null && list.length == mId_ImageUrl_List.size()) {
                return;
            }
        }
        downloadImages();
    }

    public void downloadImages() {
        for (int i = 0; i < mId_ImageUrl_List.size(); i++) {
            // Each item has its own try, so one failed download does not stop the rest.
            try {
                File imageFile = new File(convert2LocalImagePath(mId_ImageUrl_List.get(i).first));
                // Existing files are kept, so a partial earlier run only fetches the gaps.
                if (!imageFile.exists()) {
                    String imageUrl = mId_ImageUrl_List.get(i).second;
                    Request request = new RequestImpl(imageUrl);
                    request.setExtProperty("CheckContentLength", "true");
                    // The response comes back from the call itself, so downloads run one after
                    // another on the caller's thread.
                    Response response = new DegradableNetwork(null).syncSend(request, null);
                    // Only a 200 with a non-empty body is written; anything else leaves no file,
                    // so a later fetch tries that id again.
                    if (response.getStatusCode() == 200 && response.getBytedata() != null && response.getBytedata().length > 0) {
                        byte[] imageData = response.getBytedata();
                        if (imageData != null && imageData.length > 0) {
                            FileUtil.byteToFile(imageData, imageFile);
                        }
                    }
                }
            } catch (Exception ignore) {}
        }
    }

    protected String convert2LocalImagePath(String id) {
        // Example: id "sh" becomes <mBasePath>/sh.gif.
        return mBasePath + File.separator + id + ".gif";
    }

    protected String convert2LoadingImageFilePath(String cityCode) {
        if (mCityCode_Id_Map.containsKey(cityCode)) {
            return convert2LocalImagePath(mCityCode_Id_Map.get(cityCode));
        }
        // Unmapped codes give null, which CustomLoadingHelper passes on as the dialog's image
        // path.
        return null;
    }

    protected String convert2LoadingImageFilePath(int ADCode) {
        if (mADCode_Id_Map.containsKey(ADCode)) {
            return convert2LocalImagePath(mADCode_Id_Map.get(ADCode));
        }
        return null;
    }
}
