// Stand-in for the AMap search SDK's place search (com.amap.api.services.poisearch.PoiSearch): the
// query goes to the search service through SearchClient ("/poi/text", or "/poi/around" with a bound).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SearchClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keywords;
        private final String types;
        private final String city;
        private boolean requireSubPois;
        private boolean cityLimit;
        private String extensions = "base";
        private boolean distanceSort = true;

        public Query(String keywords, String types, String city) {
            this.keywords = keywords;
            this.types = types;
            this.city = city;
        }

        public void requireSubPois(boolean require) {
            this.requireSubPois = require;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("keywords", query.keywords);
        params.put("types", query.types);
        params.put("city", query.city);
        params.put("citylimit", query.cityLimit);
        params.put("subpois", query.requireSubPois);
        params.put("extensions", query.extensions);
        String path = "/poi/text";
        if (bound != null) {
            path = "/poi/around";
            params.put("location", bound.center);
            params.put("radius", bound.radius);
            params.put("sortrule", query.distanceSort ? "distance" : "weight");
        }
        SearchClient.get(path, params, PoiResult.class, (result, code) -> {
            if (listener != null) {
                listener.onPoiSearched(result, code);
            }
        });
    }
}
