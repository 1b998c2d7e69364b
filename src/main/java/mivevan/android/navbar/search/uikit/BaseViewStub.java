package mivevan.android.navbar.search.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A placeholder that stays empty until its first data arrives: then it inflates its layout in
 * its own place (same id and layout params), lets the subclass find its views, and binds the data.
 * Null data hides the inflated layout.
 */
public abstract class BaseViewStub<T> extends View {
    private View mView;

    public BaseViewStub(Context context) {
        this(context, null);
    }

    public BaseViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Hidden and draws nothing until bindData inflates the layout in its place.
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    /** The layout inflated in place of the stub. */
    public abstract int getLayoutResource();

    protected abstract void onViewCreated(View view);

    protected abstract void onBindData(T data);

    /** The inflated layout, or null before the first data. */
    public View getView() {
        return mView;
    }

    public void bindData(T data) {
        if (data == null) {
            if (mView != null) {
                mView.setVisibility(GONE);
            }
            return;
        }
        if (mView == null) {
            ViewGroup parent = (ViewGroup) getParent();
            // A stub without a parent cannot be replaced, so the data is dropped and onBindData is
            // not called.
            if (parent == null) {
                return;
            }
            mView = LayoutInflater.from(getContext()).inflate(getLayoutResource(), parent, false);
            // Index and layout params are read before removal; once removed, indexOfChild would
            // give -1 and the params could not be carried over.
            int index = parent.indexOfChild(this);
            ViewGroup.LayoutParams lp = getLayoutParams();
            parent.removeViewInLayout(this);
            if (getId() != NO_ID) {
                mView.setId(getId());
            }
            if (lp != null) {
                parent.addView(mView, index, lp);
            } else {
                parent.addView(mView, index);
            }
            // Runs once, right after inflation and before the first onBindData.
            onViewCreated(mView);
        }
        mView.setVisibility(VISIBLE);
        onBindData(data);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes no space while the stub is still in the layout.
        setMeasuredDimension(0, 0);
    }
}
