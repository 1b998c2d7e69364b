// Stand-in for the AMap pickup-spot SDK's spot search (com.amap.pickupspot.pro.RecommendSearcher).
// AMap's recommendation server is not rebuilt: a search asks the app's own spot provider (off the
// main thread, waiting at most the timeout) and answers with its area or its spots, or with an
// empty answer when no provider is set. Reverse geocoding has no server either and answers with
// no address. Answers arrive on the main thread.
package com.amap.pickupspot.pro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.pickupspot.CustomRecommendSpotEntity;
import com.amap.pickupspot.IRecommendSpotProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RecommendSearcher {
    public static final int CODE_OK = 0;
    public static final int CODE_TIMEOUT = 1;
    public static final int CODE_ERROR = 2;

    public interface OnRecommendListener {
        void onRecommendResult(RecommendResult result, int errorCode, String errorMessage);
    }

    public interface OnRegeocodeListener {
        void onRegeocodeResult(int requestId, SpotRegeocodeResult result);
    }

    private final Handler mainHandler;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private OnRecommendListener recommendListener;
    private OnRegeocodeListener regeocodeListener;
    private IRecommendSpotProvider provider;
    private RecommendQuery lastQuery;
    private long timeout = 3000;
    private int interval;

    public RecommendSearcher(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setOnRecommendListener(OnRecommendListener listener) {
        recommendListener = listener;
    }

    public void setOnRegeocodeListener(OnRegeocodeListener listener) {
        regeocodeListener = listener;
    }

    public void setProvider(IRecommendSpotProvider provider) {
        this.provider = provider;
    }

    public void setTimeout(long timeout) {
        if (timeout > 0) {
            this.timeout = timeout;
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public RecommendQuery getLastQuery() {
        return lastQuery;
    }

    public void search(final RecommendQuery query) {
        lastQuery = query;
        final IRecommendSpotProvider current = provider;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RecommendResult result = new RecommendResult();
                int code = CODE_OK;
                String message = null;
                if (current != null) {
                    Future<CustomRecommendSpotEntity> future = executor.submit(() -> current.getRecommendSpotEntity(query.center));
                    try {
                        CustomRecommendSpotEntity entity = future.get(timeout, TimeUnit.MILLISECONDS);
                        if (entity != null) {
                            if (entity.getRecommendSpotArea() != null) {
                                result.areas.add(entity);
                            } else if (entity.getRecommendSpotInfos() != null) {
                                result.spots.addAll(entity.getRecommendSpotInfos());
                            }
                        }
                    } catch (TimeoutException e) {
                        future.cancel(true);
                        code = CODE_TIMEOUT;
                        message = "timeout";
                    } catch (Exception e) {
                        code = CODE_ERROR;
                        message = String.valueOf(e);
                    }
                }
                final RecommendResult answer = code == CODE_OK ? result : null;
                final int errorCode = code;
                final String errorMessage = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recommendListener != null) {
                            recommendListener.onRecommendResult(answer, errorCode, errorMessage);
                        }
                    }
                });
            }
        });
    }

    public void regeocode(final int requestId, final LatLng point, int radius) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (regeocodeListener != null) {
                    regeocodeListener.onRegeocodeResult(requestId, new SpotRegeocodeResult(point, null));
                }
            }
        });
    }

    public void destroy() {
        recommendListener = null;
        regeocodeListener = null;
        executor.shutdownNow();
    }
}
