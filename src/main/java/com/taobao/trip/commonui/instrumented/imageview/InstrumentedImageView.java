/*
 * An image view that reports image-load outcomes to an Instrumentation object when tracking is
 * enabled. init runs from every constructor and creates the instrumentation only if
 * shouldTrackUser returns true. After that, setImageDrawable classifies each drawable by identity
 * against the shared Drawables instances and reports success or failure before displaying it.
 */
package com.taobao.trip.commonui.instrumented.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zenvelix.commonui.widget.ZenvelixImageView;

public class InstrumentedImageView extends ZenvelixImageView implements Instrumented {
    private Instrumentation mInstrumentation = null;
    private boolean isTestVersion = false;
    private boolean shouldTrack = false;

    public InstrumentedImageView(Context context) {
        super(context);
        init();
    }

    public InstrumentedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InstrumentedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        isTestVersion = false;
        // This overridable method is called during construction, so an override runs before any
        // subclass fields are initialised.
        shouldTrack = shouldTrackUser();
        if (shouldTrack) {
            mInstrumentation = new Instrumentation(this);
        }
    }
    @Override
    public void initInstrumentation(String url) {
        // When tracking is off, nothing is set up and no start event is recorded.
        if (mInstrumentation == null){
            return;
        }
        mInstrumentation.init(url);
        mInstrumentation.onStart();
    }

    public boolean shouldTrackUser(){
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing the instrumentation also needs isTestVersion, which init sets to false.
        if (mInstrumentation != null && isTestVersion) {
            mInstrumentation.onDraw(canvas);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if(mInstrumentation == null){
            super.setImageDrawable(drawable);
            return;
        }
        // The check uses reference equality, so only the exact instances from Drawables count; an
        // equal copy of them is reported as success.
        if (drawable == Drawables.sPlaceholderDrawable) {
            // placeholder is set
        } else if (drawable == Drawables.sErrorDrawable) {
            // error drawable is set
            mInstrumentation.onFailure();
        } else {
            // user drawable is set
            mInstrumentation.onSuccess();
        }
        super.setImageDrawable(drawable);
    }
}
