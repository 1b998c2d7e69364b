/*
 * Adds FrameLayout-style foreground drawable support to a ViewGroup; a FrameLayout target gets the
 * drawable through its own setForeground instead. Nothing updates by itself: state, visibility and
 * bounds change only when the host calls the matching methods here. Layout and size changes just
 * mark the bounds dirty, and draw recomputes them before painting the drawable. Drawable padding
 * is kept for the padding helpers.
 */
package com.zenvelix.android.golayout.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

public class ForegroundCompat {
    private ViewGroup mTarget;
    @ViewDebug.ExportedProperty(category = "drawing")
    private Drawable mForeground;
    @ViewDebug.ExportedProperty(category = "drawing")
    private int mForegroundGravity;

    @ViewDebug.ExportedProperty(category = "padding")
    private int mForegroundPaddingLeft = 0;
    @ViewDebug.ExportedProperty(category = "padding")
    private int mForegroundPaddingTop = 0;
    @ViewDebug.ExportedProperty(category = "padding")
    private int mForegroundPaddingRight = 0;
    @ViewDebug.ExportedProperty(category = "padding")
    private int mForegroundPaddingBottom = 0;

    @ViewDebug.ExportedProperty(category = "drawing")
    protected boolean mForegroundInPadding = true;
    /**
     * Set by onLayout and onSizeChanged, cleared by draw after recomputing bounds; it starts
     * false, so bounds stay unset until the first layout or size change.
     */
    boolean mForegroundBoundsChanged = false;

    private final Rect mSelfBounds = new Rect();
    private final Rect mOverlayBounds = new Rect();

    public ForegroundCompat(ViewGroup target) {
        mTarget = target;
        // FILL by default, so a drawable set later has its own padding picked up in setForeground.
        mForegroundGravity = Gravity.FILL;
    }

    public void initAttribute(Context context, AttributeSet attributeSet) {
        int[] ATTRS = null;
        int foregroundId = -1;
        try {
            // Reads the framework's private FrameLayout styleable array and foreground index by
            // reflection; on any failure a hand-built array is used whose index 0 is the
            // foreground attribute.
            Class<?> clazz = Class.forName("com.android.internal.R.styleable");
            Field attrsField = clazz.getDeclaredField("FrameLayout");
            attrsField.setAccessible(true);
            ATTRS = (int[]) attrsField.get(null);
            Field foregroundField = clazz.getDeclaredField("FrameLayout_foreground");
            foregroundField.setAccessible(true);
            foregroundId = foregroundField.getInt(null);
        } catch (Exception e) {
            ATTRS = new int[]{
                    android.R.attr.foreground,              /* drawable     0 */
                    android.R.attr.measureAllChildren,      /* boolean      1 */
                    android.R.attr.foregroundGravity,       /* integer      2 */
                    android.R.attr.subtitle,
            };
            foregroundId = 0;
        }
        // Reflection can return a null array without throwing, in which case nothing is read.
        if (ATTRS == null) {
            return;
        }
        if (foregroundId == -1) {
            return;
        }

        // Only the foreground drawable is read; gravity and the other array entries are ignored.
        final TypedArray a = context.obtainStyledAttributes(attributeSet, ATTRS);
        if (a == null) {
            return;
        }
        Drawable drawable = a.getDrawable(foregroundId);
        if (drawable != null) {
            setForeground(drawable);
        }
        a.recycle();
    }

    public int getForegroundGravity() {
        return mForegroundGravity;
    }

    public void setForegroundGravity(int gravity) {
        if (mForegroundGravity != gravity) {
            // Missing horizontal or vertical parts are filled in, e.g. CENTER_VERTICAL alone
            // becomes CENTER_VERTICAL|START.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            mForegroundGravity = gravity;

            // Only FILL adopts the drawable's padding; any other gravity zeroes it, and layout is
            // requested because the padding helpers depend on it.
            if (mForegroundGravity == Gravity.FILL && mForeground != null) {
                Rect padding = new Rect();
                if (mForeground.getPadding(padding)) {
                    mForegroundPaddingLeft = padding.left;
                    mForegroundPaddingTop = padding.top;
                    mForegroundPaddingRight = padding.right;
                    mForegroundPaddingBottom = padding.bottom;
                }
            } else {
                mForegroundPaddingLeft = mForegroundPaddingTop = mForegroundPaddingRight =
                        mForegroundPaddingBottom = 0;
            }
            mTarget.requestLayout();
        }

    }

    /**
     * The int is compared with View.VISIBLE; restart false does not force an animated drawable
     * back to its first frame.
     */
    public void setVisibility(int view) {
        if (mForeground != null) {
            mForeground.setVisible(view == View.VISIBLE, false);
        }
    }

    public void drawableStateChanged() {
        if (mForeground != null && mForeground.isStateful()) {
            mForeground.setState(mTarget.getDrawableState());
        }
    }

    public void jumpDrawablesToCurrentState() {
        if (mForeground != null) {
            mForeground.jumpToCurrentState();
        }
    }

    /**
     * True only for the current foreground; when none is set, a null argument also matches.
     */
    public boolean verifyDrawable(Drawable who) {
        return who == mForeground;
    }

    int getPaddingLeftWithForeground() {
        final int pad = mTarget.getPaddingLeft();
        // With mForegroundInPadding the larger of view and drawable padding wins, otherwise they
        // add: view 8 and drawable 4 give 8 or 12.
        return mForegroundInPadding ? Math.max(pad, mForegroundPaddingLeft) : pad + mForegroundPaddingLeft;
    }

    int getPaddingRightWithForeground() {
        final int pad = mTarget.getPaddingRight();
        return mForegroundInPadding ? Math.max(pad, mForegroundPaddingRight) : pad + mForegroundPaddingRight;
    }

    private int getPaddingTopWithForeground() {
        final int pad = mTarget.getPaddingTop();
        return mForegroundInPadding ? Math.max(pad, mForegroundPaddingTop) : pad + mForegroundPaddingTop;
    }

    private int getPaddingBottomWithForeground() {
        final int pad = mTarget.getPaddingBottom();
        return mForegroundInPadding ? Math.max(pad, mForegroundPaddingBottom) : pad + mForegroundPaddingBottom;
    }
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mForegroundBoundsChanged = true;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mForegroundBoundsChanged = true;
    }

    public void draw(Canvas canvas) {
        ViewGroup target = mTarget;
        final Drawable foreground = mForeground;
        if (foreground != null) {
            if (mForegroundBoundsChanged) {
                mForegroundBoundsChanged = false;
                final Rect selfBounds = mSelfBounds;
                final Rect overlayBounds = mOverlayBounds;

                final int w = target.getWidth();
                final int h = target.getHeight();
                final int l = target.getPaddingLeft();
                final int t = target.getPaddingTop();
                final int r = target.getPaddingRight();
                final int b = target.getPaddingBottom();

                // In-padding foregrounds cover the whole view; otherwise padding is inset, e.g.
                // 100x50 with padding 10 gives (10, 10, 90, 40).
                if (mForegroundInPadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(l, t, w - r, h - b);
                }

                // Gravity is not applied here; the drawable always fills the computed rectangle.
                overlayBounds.set(selfBounds);
                foreground.setBounds(overlayBounds);
            }
            foreground.draw(canvas);
        }
    }

    public void setForeground(Drawable foreground) {
        ViewGroup target = mTarget;
        // A FrameLayout draws its own foreground, so none of this class's state changes on this
        // path.
        if (target instanceof FrameLayout) {
            ((FrameLayout) target).setForeground(foreground);
            return;
        }
        if (mForeground != foreground) {
            // The old drawable is detached so it stops invalidating or scheduling on the target.
            if (null != mForeground) {
                mForeground.setCallback(null);
                target.unscheduleDrawable(mForeground);
            }
            mForeground = foreground;
            mForegroundPaddingLeft = 0;
            mForegroundPaddingTop = 0;
            mForegroundPaddingRight = 0;
            mForegroundPaddingBottom = 0;
            if (foreground != null) {
                // With willNotDraw set the framework may skip the host's drawing, so it is cleared
                // while a foreground exists and restored when it is removed.
                target.setWillNotDraw(false);
                foreground.setCallback(target);
                if (foreground.isStateful()) {
                    // Syncs the drawable with the host's current state at once instead of waiting
                    // for the next state change.
                    foreground.setState(target.getDrawableState());
                }
                if (mForegroundGravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    if (foreground.getPadding(padding)) {
                        mForegroundPaddingLeft = padding.left;
                        mForegroundPaddingTop = padding.top;
                        mForegroundPaddingRight = padding.right;
                        mForegroundPaddingBottom = padding.bottom;
                    }
                }
            } else {
                target.setWillNotDraw(true);
            }
            target.requestLayout();
            target.invalidate();
        }
    }
}
