/*
 * Sends click and exposure events for hotel home page modules through UniApi's user tracker. Each
 * public method picks an event key, and then trackExposure or uploadClickProps merges the caller's
 * map into one shared static parameter map. The full event name is built from a fixed prefix,
 * mSpmB, mSpmC and the key. setSpmB must be called with a non-empty value first, or every event is
 * only logged as an error. The dawn flag, setSpmB and setTrackMap are static, so they apply to all
 * later calls in the process.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.text.TextUtils;
import android.view.View;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class HomeSourceTrackUtils {
    /**
     * Event keys are appended as the last segment of the name from getSpmABC. Most modules come in
     * pairs, and the dawn flag chooses between the two keys of each pair.
     */
    private static final String BANNER = "dclick-banner";
    private static final String HOTEL_MORE = "dclick-hotel-more-isDawnfalse";
    private static final String HOTEL_MORE_DAWN = "dclick-hotel-more-isDawntrue";
    private static final String BENEFIT_TEXT = "dclick-benefit-text-isDawnfalse";
    private static final String BENEFIT_TEXT_DAWN = "dclick-benefit-text-isDawntrue";
    private static final String BENEFIT_TASK = "dclick-benefit-task-isDawnfalse";
    private static final String BENEFIT_TASK_DAWN = "dclick-benefit-task-isDawntrue";
    private static final String BENEFIT_COUPON = "dclick-benefit-coupon-isDawnfalse";
    private static final String BENEFIT_COUPON_DAWN = "dclick-benefit-coupon-isDawntrue";
    private static final String SEARCH_RESERVE_HOTEL = "dclick-search-reserve-hotel-isDawnfalse";
    private static final String SEARCH_RESERVE_HOTEL_DAWN = "dclick-search-reserve-hotel-isDawntrue";
    private static final String TARGET_RECOMMEND = "dclick-target-recommend";
    private static final String CALENDAR_RECOMMEND = "dclick-calendar-recommend-isDawnfalse";
    private static final String CALENDAR_RECOMMEND_DAWN = "dclick-calendar-recommend-isDawntrue";

    private static final String DATE_PICKER = "dclick-datepicker";
    private static final String DATE_PICKER_DAWN = "dclick-dawn-datepicker";

    private static final String TAG = HomeSourceTrackUtils.class.getSimpleName();

    /**
     * Must be non-empty for any event to be sent; while it is null or empty, each call only logs
     * "<key> track error".
     */
    private static String mSpmB;
    private static String mSpmC = "cross_hotel";
    /**
     * Chooses between the two keys of each paired module; it defaults to false until isDawnScene
     * is called.
     */
    private static boolean isDawn;

    /**
     * One map shared by every call; entries from the caller's map are added and never removed, so
     * parameters from earlier events carry into later ones.
     */
    private static Map<String, String> mTrackMap = new HashMap<>();

    public static void setSpmB(String spmB) {
        mSpmB = spmB;
    }

    public static void isDawnScene(boolean isDawnScene) {
        isDawn = isDawnScene;
    }

    public static void setTrackMap(Map<String, String> trackMap) {
        // A null argument keeps the current map. Otherwise the given map object is used as it is,
        // and later putAll calls write into it.
        if (trackMap != null) {
            mTrackMap = trackMap;
        }
    }

    //-==========================================日期选择==========================================
    public static void datePickerClickProps(View view, Map map) {
        // When isDawn is true the first constant of the pair is sent, otherwise the second; the
        // same branch shape repeats for each paired module below.
        if (isDawn) {
            uploadClickProps(view, map, DATE_PICKER);
        } else {
            uploadClickProps(view, map, DATE_PICKER_DAWN);
        }
    }

    public static void datePickerExposure(View view, Map map) {
        if (isDawn) {
            trackExposure(view, map, DATE_PICKER);
        } else {
            trackExposure(view, map, DATE_PICKER_DAWN);
        }
    }

    //-==========================================预定酒店==========================================
    public static void searchReserveHotelClickProps(View view, Map map) {
        if (isDawn) {
            uploadClickProps(view, map, SEARCH_RESERVE_HOTEL);
        } else {
            uploadClickProps(view, map, SEARCH_RESERVE_HOTEL_DAWN);
        }
    }

    public static void searchReserveHotelExposure(View view, Map map) {
        if (isDawn) {
            trackExposure(view, map, SEARCH_RESERVE_HOTEL);
        } else {
            trackExposure(view, map, SEARCH_RESERVE_HOTEL_DAWN);
        }
    }

    //-==========================================领券==========================================
    public static void benefitCouponClickProps(View view, Map map) {
        if (isDawn) {
            uploadClickProps(view, map, BENEFIT_COUPON);
        } else {
            uploadClickProps(view, map, BENEFIT_COUPON_DAWN);
        }
    }

    public static void benefitCouponExposure(View view, Map map) {
        if (isDawn) {
            trackExposure(view, map, BENEFIT_COUPON);
        } else {
            trackExposure(view, map, BENEFIT_COUPON_DAWN);
        }
    }

    //-==========================================参与活动==========================================
    public static void benefitTaskClickProps(View view, Map map) {
        if (isDawn) {
            uploadClickProps(view, map, BENEFIT_TASK);
        } else {
            uploadClickProps(view, map, BENEFIT_TASK_DAWN);
        }
    }

    public static void benefitTaskExposure(View view, Map map) {
        if (isDawn) {
            trackExposure(view, map, BENEFIT_TASK);
        } else {
            trackExposure(view, map, BENEFIT_TASK_DAWN);
        }
    }

    //-==========================================省钱文案==========================================
    public static void benefitTextClickProps(View view, Map map) {
        if (isDawn) {
            uploadClickProps(view, map, BENEFIT_TEXT);
        } else {
            uploadClickProps(view, map, BENEFIT_TEXT_DAWN);
        }
    }

    public static void benefitTextExposure(View view, Map map) {
        if (isDawn) {
            trackExposure(view, map, BENEFIT_TEXT);
        } else {
            trackExposure(view, map, BENEFIT_TEXT_DAWN);
        }
    }

    //-==========================================查看更多==========================================
    public static void hotelMoreClickProps(View view, Map map) {
        if (isDawn) {
            uploadClickProps(view, map, HOTEL_MORE);
        } else {
            uploadClickProps(view, map, HOTEL_MORE_DAWN);
        }
    }

    public static void hotelMoreExposure(View view, Map map) {
        if (isDawn) {
            trackExposure(view, map, HOTEL_MORE);
        } else {
            trackExposure(view, map, HOTEL_MORE_DAWN);
        }
    }

    //-==========================================日历切换==========================================
    public static void calendarRecommendClickProps(View view, Map map) {
        if (isDawn) {
            uploadClickProps(view, map, CALENDAR_RECOMMEND);
        } else {
            uploadClickProps(view, map, CALENDAR_RECOMMEND_DAWN);
        }
    }

    public static void calendarRecommendExposure(View view, Map map) {
        if (isDawn) {
            trackExposure(view, map, CALENDAR_RECOMMEND);
        } else {
            trackExposure(view, map, CALENDAR_RECOMMEND_DAWN);
        }
    }

    //-==========================================搜索列表==========================================
    public static void targetRecommendClickProps(View view, Map map) {
        // Search list and banner events use a single key whatever the dawn flag is.
        uploadClickProps(view, map, TARGET_RECOMMEND);
    }

    public static void targetRecommendExposure(View view, Map map) {
        trackExposure(view, map, TARGET_RECOMMEND);
    }

    //-==========================================Banner配置==========================================
    public static void bannerClickProps(View view, Map map) {
        uploadClickProps(view, map, BANNER);
    }

    public static void bannerExposure(View view, Map map) {
        trackExposure(view, map, BANNER);
    }

    private static void trackExposure(View view, Map map, String key) {
        try {
            if (!TextUtils.isEmpty(mSpmB)) {
                if (mTrackMap != null && map != null) {
                    // A null caller map adds nothing, and the event is sent with whatever the
                    // shared map already holds.
                    mTrackMap.putAll(map);
                }
                // The full event name is the prefix plus the key, and the shared map itself, not a
                // copy, goes along as the parameters.
                UniApi.getUserTracker().trackExposure(getSpmABC() + key, view, mTrackMap);
            } else {
                UniApi.getLogger().e(TAG, key + " track error");
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    private static void uploadClickProps(View view, Map map, String key) {
        try {
            if (!TextUtils.isEmpty(mSpmB)) {
                if (mTrackMap != null && map != null) {
                    mTrackMap.putAll(map);
                }
                // Unlike trackExposure, this call passes the bare key as the second argument and
                // the full event name as the fourth.
                UniApi.getUserTracker().uploadClickProps(view, key, mTrackMap, getSpmABC() + key);
            } else {
                UniApi.getLogger().e(TAG, key + " track error");
            }
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    private static String getSpmABC() {
        // With mSpmB "home", the result is "181.home.cross_hotel.", and a key is appended right
        // after the final dot.
        return "181." + mSpmB + "." + mSpmC + ".";
    }
}
