/*
 * Turns a tab or fragment switch inside one host page into analytics page transitions.
 * trackFragmentChange unwraps both fragments and builds URIs for the old and new page. It then
 * passes the fpt value along, through updateFragmentFpt under the inner router or processFptTrack
 * otherwise. Finally processSpmTrack writes the spm chain into the new fragment's ut-map argument.
 * trackTabChange instead works on the shared TrackContext page arguments and uses
 * prevFlutterTabContainerObj, which onTabContainerLeave clears, to tell a repeat tab switch from a
 * first entry; setTrackContext must be called before trackTabChange or processSpmTrack.
 */
package mivevan.android.tracker.impl;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.ut.mini.UTAnalytics;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.tracker.InitUserTrackerTask;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.TabAsPageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.page.TrackFragment;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class UTTabAsPageTracker implements TabAsPageTracker {
    static private final String TAG = "Tracker." + "UTTabAsPageTracker";

    /**
     * Supplies page arguments, page object, page name and last clicked spm; set through
     * setTrackContext and used without a null check.
     */
    private TrackContext trackContext;

    /**
     * Page object from the previous trackTabChange, compared by identity so that only a later
     * switch within the same container takes the leave-and-reenter branch; null after
     * onTabContainerLeave.
     */
    private Object prevFlutterTabContainerObj;

    @Override
    public void trackFragmentChange(Fragment fragmentA, Fragment fragmentB) {
        // A TrackFragment wrapper is replaced by its current child so names come from the visible
        // fragment; the result is then cast to TrackParams, and a fragment without it throws into
        // the catch below.
        if (fragmentA instanceof TrackFragment) {
            fragmentA = ((TrackFragment) fragmentA).getCurrentFragment();
        }
        if (fragmentB instanceof TrackFragment) {
            fragmentB = ((TrackFragment) fragmentB).getCurrentFragment();
        }
        if (fragmentA != null && fragmentB != null) {
            try {
                String pageAName = ((TrackParams) fragmentA).getPageName();
                String pageASpmCnt = ((TrackParams) fragmentA).getPageSpmCnt();

                String pageBName = ((TrackParams) fragmentB).getPageName();
                Bundle argsB = fragmentB.getArguments();
                Uri pageAUri = new Uri.Builder().scheme("page").authority(pageAName).build();
                if (fragmentA.getArguments() != null && fragmentA.getArguments().containsKey("ut-map")) {
                    Map<String, String> utMap = UserTrackUtils.getUtMap(fragmentA.getArguments());
                    if (utMap != null) {
                        String urlStr = utMap.get("url");
                        if (!TextUtils.isEmpty(urlStr)) {
                            pageAUri = Uri.parse(urlStr);
                        }
                    }
                }
                Uri pageBUri = mergeArgs(pageBName, fragmentA.getArguments(), pageASpmCnt);
                // Under the inner router fpt is copied into the new fragment's arguments;
                // otherwise it is queued in the UT tracker for whichever page appears next.
                if (InitUserTrackerTask.enableInnerRouter()) {
                    updateFragmentFpt(fragmentA, fragmentB);
                } else {
                    processFptTrack(pageAUri);
                }
                processSpmTrack(pageAUri, pageBUri, argsB);
                UniApi.getLogger().d(TAG, "hook argsB:" + fragmentB.getArguments());
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, "TabAsPageTrackHooker hook", e);
            }
        }
    }

    @Override
    public void onTabContainerLeave() {
        // Clearing the marker makes the next trackTabChange take the first-entry branch, even for
        // the same page object.
        prevFlutterTabContainerObj = null;
    }


    @Override
    public void trackTabChange(String curTabFragSpmCnt, String pageName) {
        // Page args and their ut-map are created when missing, so both branches below can write
        // spm-cnt into them; the page name is first mapped through getBackWardsPageName.
        Bundle pageArgs = trackContext.getPageArgs();
        pageName = UTPageTracker.getBackWardsPageName(pageName);
        if (pageArgs == null) {
            pageArgs = new Bundle();
            trackContext.setPageArgs(pageArgs);
        }
        HashMap nextPageUtMap = null;
        if (pageArgs.containsKey("ut-map")) {
            nextPageUtMap = (HashMap) pageArgs.get("ut-map");
        }
        if (nextPageUtMap == null) {
            nextPageUtMap = new HashMap();
            pageArgs.putSerializable("ut-map", nextPageUtMap);
        }
        // Same container as last time: the page is reported as left and re-entered, and the spm
        // chain shifts one step. Example: ut-map spm-cnt a.t1 and spm-url a.x with no last click,
        // switching to a.t2, gives spm-cnt a.t2, spm-url a.t1, spm-pre a.x.
        if (prevFlutterTabContainerObj != null && prevFlutterTabContainerObj == trackContext.getPageObject()) {
            Object curPageObj = trackContext.getPageObject();
            prevFlutterTabContainerObj = curPageObj;
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(curPageObj);

            UniApi.getLogger().d("Tracker", "flutter multi tabenter: " + nextPageUtMap);
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(curPageObj);
            String spmUrl = trackContext.getLastClickedSpm();
            if (TextUtils.isEmpty(spmUrl)) {
                spmUrl = (String) nextPageUtMap.get("spm-cnt");
            }
            String spmPre = (String) nextPageUtMap.get("spm-url");
            nextPageUtMap.put("spm-cnt", curTabFragSpmCnt);
            nextPageUtMap.put("spm-url", spmUrl);
            nextPageUtMap.put("spm-pre", spmPre);
            pageArgs.putString("spm-cnt", curTabFragSpmCnt);
            pageArgs.putString("spm-url", spmUrl);
            pageArgs.putString("spm-pre", spmPre);
            Map<String, String> properties = new HashMap<>();
            properties.put("spm-cnt", curTabFragSpmCnt);
            properties.put("spm-url", spmUrl);
            properties.put("spm-pre", spmPre);
            // isbk is forwarded only on this one update and then removed, along with url, so a
            // later switch does not send them again.
            if ("1".equals((String) nextPageUtMap.get("isbk"))) {
                properties.put("isbk", "1");
            }
            nextPageUtMap.remove("isbk");
            nextPageUtMap.remove("url");
            pageArgs.remove("url");

            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(curPageObj, properties);
            UniApi.getUserTracker().updatePageSpmCnt(curPageObj, curTabFragSpmCnt);
            trackContext.setPageName(pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(curPageObj, pageName);
            // The fpt for the re-entered page comes from the ut-map under the inner router;
            // otherwise it comes from the hosting Activity's intent data URI, and a non-Activity
            // page object gets none.
            if (InitUserTrackerTask.enableInnerRouter()) {
                String nextFpt = (String) nextPageUtMap.get("fpt");
                Map<String, String> nextProperties = new HashMap<>();
                nextProperties.put("fpt", nextFpt);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(curPageObj, nextProperties);
            } else {
                if (curPageObj instanceof Activity) {
                    Uri data = ((Activity) curPageObj).getIntent().getData();
                    if (data != null) {
                        String nextFpt = data.getQueryParameter("fpt");
                        Map<String, String> nextProperties = new HashMap<>();
                        nextProperties.put("fpt", nextFpt);
                        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(curPageObj, nextProperties);
                    }
                }
            }
        } else {
            // First entry, or first call after onTabContainerLeave: this container is remembered
            // and only spm-cnt is set, leaving spm-url and spm-pre as they were; isbk is likewise
            // sent once and dropped.
            UniApi.getLogger().d("Tracker", "resume flutter multi tab " + nextPageUtMap);
            prevFlutterTabContainerObj = trackContext.getPageObject();
            nextPageUtMap.put("spm-cnt", curTabFragSpmCnt);
            pageArgs.putString("spm-cnt", curTabFragSpmCnt);
            if ("1".equals(nextPageUtMap.get("isbk"))) {
                Map<String, String> properties = new HashMap<>();
                properties.put("isbk", "1");
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(trackContext.getPageObject(), properties);
                nextPageUtMap.remove("isbk");
            }

            UniApi.getUserTracker().updatePageSpmCnt(trackContext.getPageObject(), curTabFragSpmCnt);
            trackContext.setPageName(pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(trackContext.getPageObject(), pageName);
        }
    }

    @Override
    public void setTrackContext(TrackContext trackContext) {
        this.trackContext = trackContext;
    }

    /**
     * Only a non-empty fpt query parameter is queued; updateNextPageProperties attaches it to the
     * next page the UT tracker records.
     */
    protected static void processFptTrack(Uri pageUri) {
        String fpt = pageUri.getQueryParameter("fpt");
        if (!TextUtils.isEmpty(fpt)) {
            Map<String, String> properties = new HashMap<>();
            properties.put("fpt", fpt);
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(properties);
        }
    }

    @Override
    public void updateFragmentFpt(Fragment fragmentA, Fragment fragmentB) {
        Map<String, String> utMap = UserTrackUtils.getUtMap(fragmentA.getArguments());
        if (utMap != null) {
            String fpt = utMap.get("fpt");
            if (!TextUtils.isEmpty(fpt)) {
                Bundle argsB = fragmentB.getArguments();
                if (argsB.containsKey("url")) {
                    String urlStrB = argsB.getString("url");
                    Uri pageBUri = Uri.parse(urlStrB);
                    if (StringUtils.multiEquals(pageBUri.getScheme(), "http", "https")) {
                        String fptInB = pageBUri.getQueryParameter("fpt");
                        if (!TextUtils.isEmpty(fptInB)) {
                            pageBUri = UriUtils.removeUriQueryParameter(pageBUri, "fpt");
                            fpt = UniApi.getUserTracker().mergeFpt(null, fpt, fptInB);
                        }
                        pageBUri = pageBUri.buildUpon()
                                .appendQueryParameter("fpt", fpt)
                                .build();
                        argsB.putString("url", pageBUri.toString());
                    }
                }
                HashMap<String, String> nextPageUtMap = UserTrackUtils.getUtMap(argsB);
                if (nextPageUtMap == null) {
                    nextPageUtMap = new HashMap<>();
                    fragmentB.getArguments().putSerializable("ut-map", nextPageUtMap);
                }
                nextPageUtMap.put("fpt", fpt);
            }
        }
    }

    protected void processSpmTrack(Uri pageAUri, Uri pageBUri, Bundle argsB) {
        // Other ut-map entries survive; these four keys are cleared so values from an earlier
        // transition cannot carry into this one.
        HashMap utMap = UserTrackUtils.getUtMap(argsB);
        if (utMap != null) {
            utMap.remove("_pre");
            utMap.remove("spm-url");
            utMap.remove("spm-pre");
            utMap.remove("isbk");
        } else {
            utMap = new HashMap();
        }
        // _pre and url use the page: scheme in place of the custom scheme that mergeArgs gives to
        // plain page names.
        utMap.put("_pre", pageAUri.toString().replace("zenvelix:", "page:"));
        try {
            // spm-pre comes from the old page's spm parameter, which exists only when its ut-map
            // url carried one.
            String spmPre = pageAUri.getQueryParameter("spm");
            if (!TextUtils.isEmpty(spmPre)) {
                utMap.put("spm-pre", spmPre);
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
        try {
            // spm-url prefers the spm that mergeArgs appended, which is the old page's spm-cnt,
            // then the last clicked spm, which is also appended to the url; with neither, only a
            // warning is logged.
            String spmUrl = pageBUri.getQueryParameter("spm");
            if (!TextUtils.isEmpty(spmUrl)) {
                utMap.put("spm-url", spmUrl);
            } else {
                String lastSpm = trackContext.getLastClickedSpm();
                if (!TextUtils.isEmpty(lastSpm)) {
                    utMap.put("spm-url", lastSpm);
                    pageBUri = pageBUri.buildUpon().appendQueryParameter("spm", lastSpm).build();
                } else {
                    UniApi.getLogger().w(TAG, "no_spm: " + pageBUri);
                }
            }
            utMap.put("url", pageBUri.toString().replace("zenvelix:", "page:"));
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
        // Stored back even when newly created, so the new fragment carries the ut-map when it
        // appears.
        argsB.putSerializable("ut-map", utMap);
        UniApi.getLogger().d(TAG, "processSpmTrack:" + JSON.toJSONString(utMap));

    }

    /**
     * Builds the new page URI: names starting with http: or https: are parsed as they are, any
     * other name gets the custom scheme and ://. A non-empty spm-cnt of the old page is appended,
     * e.g. name home with a.b gives <scheme>://home?spm=a.b.
     */
    protected static Uri mergeArgs(String pageName, Bundle args, String pageASpmCnt) {
        Uri uri;
        if (pageName.startsWith("http:") || pageName.startsWith("https:")) {
            uri = Uri.parse(pageName);
        } else {
            uri = Uri.parse("zenvelix://" + pageName);
        }
        Uri.Builder builder = uri.buildUpon();
        if (!TextUtils.isEmpty(pageASpmCnt)) {
            builder.appendQueryParameter("spm", pageASpmCnt);
        }
        return builder.build();
    }
}
