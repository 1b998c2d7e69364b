/*
 * Captures map views separately by asking each visible MapView for its own screenshot.
 * getSpecialViews walks the view tree depth-first from the decor view and collects visible
 * MapViews. convertSpecialViews2Bitmap paints each map's shot at its window position onto a blank
 * container bitmap. mergeBitmap then paints the second bitmap over the first.
 */
package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ScreenShotMergeProcessImpl implements ScreenShotMergeProcess{

    private static final String TAG = "ScreenShootMergeProcess";

    /**
     * Depth limit for the search; the decor view is level 0 and only levels above this value stop
     * the search, so the default 20 allows 21 levels.
     */
    private int mMaxSearchLevel = 20;

    public ScreenShotMergeProcessImpl(){
    }

    public ScreenShotMergeProcessImpl(int maxSearchLevel){
        mMaxSearchLevel = maxSearchLevel;
    }

    @Override
    public List<View> getSpecialViews(Activity activity) {
        List<View> views = new ArrayList<View>();
        getAMapViews(activity.getWindow().getDecorView(), 0, views);
        return views;
    }

    private void getAMapViews(View rootView, int level, List<View> views){
        if(level > mMaxSearchLevel || views == null){
            return;
        }
        // The search does not descend into a MapView; a hidden one is skipped together with its
        // subtree.
        if(rootView instanceof MapView){
            if(rootView.getVisibility() == View.VISIBLE){
                views.add(rootView);
            }
        }else if(rootView instanceof ViewGroup){
            for(int i = 0; i < ((ViewGroup) rootView).getChildCount() ; i++){
                View childView = ((ViewGroup) rootView).getChildAt(i);
                getAMapViews(childView, level + 1, views);
            }
        }
    }

    @Override
    public Bitmap convertSpecialViews2Bitmap(List<View> views, int containerWidth, int containerHeight) {
        // An empty list or a non-positive size returns null before any bitmap is allocated.
        if(views.size() <= 0 || containerHeight <= 0 || containerWidth <= 0){
            return null;
        }
        int[][] mapViewLocations = new int[views.size()][2];
        Bitmap rootBitmap = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
        Canvas rootCanvas = new Canvas(rootBitmap);
        for(int i = 0; i < views.size(); i++){
            // Window coordinates become the draw offset, and a null src means the shot is drawn at
            // its own size: a map at (0, 300) with a 1080x600 shot fills dest (0,300)-(1080,900).
            views.get(i).getLocationInWindow(mapViewLocations[i]);
            Bitmap mapBitmap = getAmapBitmap(views.get(i));
            if(mapBitmap != null){
                Rect src = null;
                Rect dest = new Rect(mapViewLocations[i][0], mapViewLocations[i][1],
                        mapViewLocations[i][0] + mapBitmap.getWidth(), mapViewLocations[i][1] + mapBitmap.getHeight());
                Paint paint = null;
                rootCanvas.drawBitmap(mapBitmap, src, dest, paint);
                // Each map bitmap is recycled as soon as it is drawn; only rootBitmap is kept.
                mapBitmap.recycle();
            }
        }
        return rootBitmap;
    }

    // Blocks until the map reports its screenshot
    private Bitmap getAmapBitmap(final View view){
        // A one-count latch and a one-slot array pass the bitmap from the map callback back to
        // this thread; only the two-argument callback fills the slot and releases the latch.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Bitmap[] bitmap = new Bitmap[1];
        if (view instanceof MapView) {
            ((MapView) view).getMap().getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    Log.d(TAG, "onMapScreenShot(Bitmap bitmap)");
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap1, int status) {
                    Log.d(TAG, "onMapScreenShot(Bitmap bitmap, int status)");
                    bitmap[0] = bitmap1;
                    countDownLatch.countDown();
                }
            });
            try {
                // Waits with no timeout; after an interrupt the slot may still be null. A view
                // that is not a MapView skips the wait and yields null.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return bitmap[0];
    }

    @Override
    public Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        // Null or recycled input on either side returns null without drawing.
        if(firstBitmap == null || firstBitmap.isRecycled() || secondBitmap == null || secondBitmap.isRecycled()){
            return null;
        }
        // The second bitmap is drawn unscaled over the top-left corner of the first, using its own
        // size; the first is changed in place and returned.
        int w = secondBitmap.getWidth();
        int h = secondBitmap.getHeight();
        Canvas cv = new Canvas(firstBitmap);
        Rect src = new Rect(0, 0, w, h);
        Rect dst = new Rect(0, 0, w, h);
        Paint paint = null;
        cv.drawBitmap(secondBitmap, src, dst, paint);
        return firstBitmap;
    }

}
