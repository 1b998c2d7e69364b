// Stand-in for the UT SDK's tracker: it keeps each page object's name and properties, and records
// every hit (page views on page leave, clicks, custom and exposure events) in memory for its
// callers and tests to read. Nothing is sent anywhere.
package com.ut.mini;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTTracker {
    /** Key of a page-view hit's page name and of every hit's event id. */
    public static final String FIELD_PAGE = "_page";
    public static final String FIELD_EVENT_ID = "_eventId";
    public static final String FIELD_ARG1 = "_arg1";
    public static final String FIELD_ARG2 = "_arg2";
    public static final String FIELD_ARG3 = "_arg3";
    static final String EVENT_PAGE_VIEW = "2001";
    static final String EVENT_EXPOSURE = "2201";

    private static class Page {
        String name;
        boolean skipped;
        final Map<String, String> properties = new HashMap<>();
    }

    private final Map<Object, Page> pages = new WeakHashMap<>();
    private final Map<View, String[]> exposureTags = new WeakHashMap<>();
    private final Map<View, Map<String, String>> exposureArgs = new WeakHashMap<>();
    private final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();
    private Map<String, String> nextPageProperties = new HashMap<>();
    private Object currentPage;

    /** Every hit recorded so far, oldest first. */
    public List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(hits);
    }

    public void send(Map<String, String> hit) {
        if (hit != null) {
            Map<String, String> copy = new HashMap<>(UTAnalytics.getInstance().getSessionProperties());
            copy.putAll(hit);
            hits.add(copy);
        }
    }

    private synchronized Page page(Object pageObject) {
        Page page = pages.get(pageObject);
        if (page == null) {
            page = new Page();
            pages.put(pageObject, page);
        }
        return page;
    }

    public synchronized void pageAppearDonotSkip(Object pageObject) {
        pageAppearDonotSkip(pageObject, null);
    }

    public synchronized void pageAppearDonotSkip(Object pageObject, String pageName) {
        if (pageObject == null) {
            return;
        }
        Page page = page(pageObject);
        page.skipped = false;
        if (pageName != null) {
            page.name = pageName;
        }
        page.properties.putAll(nextPageProperties);
        nextPageProperties = new HashMap<>();
        currentPage = pageObject;
    }

    public synchronized void pageDisAppear(Object pageObject) {
        Page page = pageObject == null ? null : pages.get(pageObject);
        if (page == null) {
            return;
        }
        if (!page.skipped && page.name != null) {
            Map<String, String> hit = new HashMap<>(page.properties);
            hit.put(FIELD_EVENT_ID, EVENT_PAGE_VIEW);
            hit.put(FIELD_PAGE, page.name);
            send(hit);
        }
        if (currentPage == pageObject) {
            currentPage = null;
        }
    }

    public synchronized void skipPage(Object pageObject) {
        if (pageObject != null) {
            page(pageObject).skipped = true;
        }
    }

    public synchronized void updatePageName(Object pageObject, String pageName) {
        if (pageObject != null) {
            page(pageObject).name = pageName;
        }
    }

    public synchronized void updatePageProperties(Object pageObject, Map<String, String> properties) {
        if (pageObject != null && properties != null) {
            page(pageObject).properties.putAll(properties);
        }
    }

    synchronized void updateCurrentPageProperties(Map<String, String> properties) {
        if (currentPage != null) {
            updatePageProperties(currentPage, properties);
        }
    }

    public synchronized Map<String, String> getPageProperties(Object pageObject) {
        Page page = pageObject == null ? null : pages.get(pageObject);
        return page == null ? new HashMap<String, String>() : new HashMap<>(page.properties);
    }

    public synchronized Map<String, String> getPageAllProperties(Activity activity) {
        Map<String, String> all = getPageProperties(activity);
        Page page = activity == null ? null : pages.get(activity);
        if (page != null && page.name != null) {
            all.put(FIELD_PAGE, page.name);
        }
        return all;
    }

    /** The spm-url the page was opened with, or null. */
    public synchronized String getPageSpmUrl(Object pageObject) {
        return getPageProperties(pageObject).get("spm-url");
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }

    public synchronized void setExposureTag(View view, String block, String viewId, Map<String, String> args) {
        if (view != null) {
            exposureTags.put(view, new String[]{block, viewId});
            exposureArgs.put(view, args == null ? new HashMap<String, String>() : new HashMap<>(args));
        }
    }

    public void refreshExposureData() {
        refreshExposureData(null);
    }

    /** Records an exposure hit for each tagged view (of the given block, if any) now on screen. */
    public void refreshExposureData(String block) {
        List<Map<String, String>> shown = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<View, String[]> e : exposureTags.entrySet()) {
                View view = e.getKey();
                if ((block == null || block.equals(e.getValue()[0])) && view.isShown()
                        && !com.ut.mini.exposure.ExposureUtils.isIgnored(view)) {
                    Map<String, String> hit = new HashMap<>(exposureArgs.get(view));
                    hit.put(FIELD_EVENT_ID, EVENT_EXPOSURE);
                    hit.put(FIELD_ARG1, e.getValue()[0]);
                    hit.put(FIELD_ARG2, e.getValue()[1]);
                    shown.add(hit);
                }
            }
        }
        for (Map<String, String> hit : shown) {
            send(hit);
        }
    }
}
