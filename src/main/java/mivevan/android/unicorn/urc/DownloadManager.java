/*
 * Downloads a resource with HTTP GET on a background task, keeping at most one download in flight
 * per dedup key in a shared concurrent map. downloadFile registers a future under the request key,
 * runs the network call asynchronously, and the task removes the key when it ends. isDownloading
 * lets other callers join a future that is still running. When the request asks for it, s-*
 * headers are built from location, screen metrics, cookies and the top page URL. Failures never
 * complete the future exceptionally; they complete it with null.
 */
package mivevan.android.unicorn.urc;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.CookieManager;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Supplier;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

public class DownloadManager {

    private static final String TAG = "URC.Download";
    private static DownloadManager mInstance;
    /**
     * Maps each dedup key to the future of its running download. An entry exists only from
     * registration until the task's finally block.
     */
    private Map<String, CompletableFuture> downloadingUrl = new ConcurrentHashMap<>();

    private DownloadManager() {

    }

    /**
     * Creates the single instance lazily on the first call; later calls return the same object.
     */
    public static DownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DownloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the running future for the key, or null when no download is registered for it. The
     * key is removed just before the future completes, so null can appear while the result is
     * still being delivered.
     */
    public CompletableFuture<DownloadResponse> isDownloading(String key) {
        return downloadingUrl.get(key);
    }

    /**
     * 下载资源, 同一时刻，同一个key只能下载一个任务，其他调用返回null
     */
    public CompletableFuture<DownloadResponse> downloadFile(final DownloadRequest request) {

        // 同一个资源只下载一次
        if (downloadingUrl.containsKey(request.key)) {
            // A duplicate key returns null rather than the existing future; callers that want to
            // share the result must use isDownloading.
            LogHelper.d(TAG, "任务已在下载队列, %s=%s", request.key, request.url);
            return null;
        }

        // 将future加入到下载队列中, before its task starts, so the task's finally-remove always comes after
        CompletableFuture<DownloadResponse> future = new CompletableFuture<>();
        LogHelper.d(TAG, "任务加入下载队列, %s=%s", request.key, request.url);
        downloadingUrl.put(request.key, future);
        //创建一个异步任务
        future.completeAsync(new Supplier<DownloadResponse>() {
            @Override
            public DownloadResponse get() {
                try {
                    Context context = StaticContext.context();
                    Network network = new DegradableNetwork(context);
                    Request networkRequest = new RequestImpl(request.url);
                    // Redirects are not followed, so any 3xx answer fails the 200 check below and
                    // yields null.
                    networkRequest.setFollowRedirects(false);
                    networkRequest.setConnectTimeout(8000);
                    networkRequest.setReadTimeout(8000);
                    networkRequest.setCharset("UTF-8");
                    networkRequest.setMethod(MethodEnum.GET.getMethod());
                    if (request.addSSRHeader) {
                        Map<String, String> header = new HashMap<>();
                        addSsrHeaderArgs(context, header);
                        header.put("user-agent", H5Utils.getWebviewUA(context, WebSettings.getDefaultUserAgent(context)));

                        // The cookie string is the one the web view holds for this exact URL, and
                        // it is sent under s-cookie rather than Cookie.
                        header.put("s-cookie", CookieManager.getInstance().getCookie(request.url));
                        Activity activity = RunningPageStack.getTopActivity();
                        // Referer is set only when the topmost activity exposes a page URL;
                        // otherwise the header is left out.
                        if (activity instanceof TrackUrlParams) {
                            header.put("Referer", ((TrackUrlParams) activity).getPageUrl());
                        }
                        networkRequest.setHeaders(ANetworkConverter.createRequestHeaders(header));
                    }
                    Response response = network.syncSend(networkRequest, context);
                    // Only status 200 counts as success. Anything else, including 204 or 304,
                    // completes the future with null.
                    if (response.getStatusCode() != 200) {
                        // 下载异常
                        Map header = H5Utils.convertNetworkSdkHeader(response.getConnHeadFields());
                        String traceId = "";
                        // The trace id is looked up in both spellings because header name case may
                        // differ. It stays empty if neither spelling is present.
                        if (header.containsKey("EagleEye-TraceId")) {
                            traceId = (String) header.get("EagleEye-TraceId");
                        } else if (header.containsKey("eagleeye-traceid")) {
                            traceId = (String) header.get("eagleeye-traceid");
                        }
                        LogHelper.d(TAG, "下载异常 statusCode=%d EagleEye-TraceId=%s %s=%s", response.getStatusCode(), traceId, request.key, request.url);
                        return null;
                    }

                    LogHelper.d(TAG, "下载任务已完成, %s=%s", request.key, request.url);
                    DownloadResponse downloadResponse = new DownloadResponse();
                    downloadResponse.data = response.getBytedata();
                    downloadResponse.headers.putAll(H5Utils.convertNetworkSdkHeader(response.getConnHeadFields()));
                    return downloadResponse;
                } catch (Exception e) {
                    // Exceptions are logged and swallowed, so the future completes normally with
                    // null, the same as for a non-200 answer.
                    LogHelper.e(TAG, e.getMessage(), e);
                    return null;
                } finally {
                    // 下载完成，从下载队列中去掉这个key
                    downloadingUrl.remove(request.key);
                }
            }
        });
        return future;
    }

    public static class DownloadResponse {
        public byte[] data = null;
        public Map<String, String> headers = new HashMap<>();
    }

    public static class DownloadRequest {
        // url不参与去重
        public String url;
        // 去重的key
        public String key;
        //判断是否添加s-*开头的header
        boolean addSSRHeader;

        public DownloadRequest(String url, String key, boolean addSSRHeader) {
            this.url = url;
            this.key = key;
            this.addSSRHeader = addSSRHeader;
        }
    }

    /**
     * Fills the map with s-location-info, s-navbar-height and s-window-width. The last two are
     * added even when the location part throws, because they sit outside the try block.
     */
    public static void addSsrHeaderArgs(Context context, Map<String, String> header) {
        try {
            JSONObject locationInfo = new JSONObject();
            LocationVO location = LocationManager.getInstance().getLocation();
            // With no location, the JSON holds only isLocationEnabled, for example
            // {"isLocationEnabled":"false"}.
            if (location != null) {
                String cityCode = location.getCityCode();
                String cityName = location.getCity();
                String country = location.getCountry();
                String longitude = String.valueOf(location.getLongitude());
                String latitude = String.valueOf(location.getLatitude());
                locationInfo.put("cityCode", cityCode);
                locationInfo.put("longitude", longitude);
                locationInfo.put("latitude", latitude);
                // City and country names are URL-encoded as UTF-8 and omitted when empty; the
                // coordinates are stored as strings.
                if (!TextUtils.isEmpty(cityName))
                    locationInfo.put("cityName", URLEncoder.encode(cityName, "utf-8"));

                if (!TextUtils.isEmpty(country))
                    locationInfo.put("country", URLEncoder.encode(country, "utf-8"));
            }
            boolean isLocationEnable = LocationManager.getInstance().isLocationEnabled();
            locationInfo.put("isLocationEnabled", String.valueOf(isLocationEnable));
            String locationInfo2 = locationInfo.toJSONString();
            header.put("s-location-info", locationInfo2);
        } catch (Exception e) {
            //没有接入Location SDK时屏蔽异常
            LogHelper.e("addSsrHeaderArgs", "未接入LocationSDK");
        }
        //navigationbar的高度 高度的单位px->dp
        String statusBarHeight = String.valueOf((int) (StatusBarUtils.getStatusBarHeight(context) / UiUtils.getDensity(context)));
        // Pixels are divided by density and truncated to an int. For example, 75 px at density 3.0
        // gives 25, and 73 px gives 24.
        header.put("s-navbar-height", statusBarHeight);
        String screenWidth = String.valueOf((int) (UiUtils.getScreenWidth(context) / UiUtils.getDensity(context)));
        // Screen width uses the same conversion. For example, 1080 px at density 2.75 is 392.7,
        // which truncates to 392.
        header.put("s-window-width", screenWidth);
    }
}
