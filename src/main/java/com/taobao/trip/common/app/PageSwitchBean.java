package com.taobao.trip.common.app;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.btrip.R;

/**
 * What a page switch carries: the page name, its arguments, the four transition animations
 * (enter, exit, pop enter, pop exit), whether it opens in a new activity and goes on the back
 * stack, and a request code for results. Passed in intents as the "PageSwitchBean" extra.
 */
public class PageSwitchBean implements Parcelable {
    private String mPageName;
    private String mNickName;
    private Bundle mBundle;
    /**
     * Four anim resource ids, in the order enter, exit, pop enter, pop exit. Null means no custom
     * animation.
     */
    private int[] mAnim;
    /**
     * Both flags default to true, so the one- and two-argument constructors open a new activity
     * and add it to the back stack.
     */
    private boolean mNewActivity = true;
    private boolean mAddToBackStack = true;
    /**
     * Stays -1 until setRequestCode is called, and travels through the parcel like the other
     * fields.
     */
    private int mRequestCode = -1;

    public PageSwitchBean() {
    }

    public PageSwitchBean(String pageName) {
        mPageName = pageName;
    }

    public PageSwitchBean(String pageName, Bundle bundle) {
        mPageName = pageName;
        mBundle = bundle;
    }

    public PageSwitchBean(String pageName, Bundle bundle, TripBaseFragment.Anim anim, boolean newActivity) {
        this(pageName, bundle, convertAnimations(anim), newActivity, true);
    }

    public PageSwitchBean(String pageName, Bundle bundle, TripBaseFragment.Anim anim, boolean newActivity, boolean addToBackStack) {
        this(pageName, bundle, convertAnimations(anim), newActivity, addToBackStack);
    }

    public PageSwitchBean(String pageName, Bundle bundle, int[] anim, boolean newActivity, boolean addToBackStack) {
        mPageName = pageName;
        mBundle = bundle;
        mAnim = anim;
        mNewActivity = newActivity;
        mAddToBackStack = addToBackStack;
    }

    /**
     * The four animation ids of a TripBaseFragment.Anim, or null for none (and for null).
     */
    public static int[] convertAnimations(TripBaseFragment.Anim anim) {
        // city_guide shares the slide set. Each pop pair mirrors its entry: going forward the page
        // comes in from the right, and going back it leaves to the right.
        if (anim == TripBaseFragment.Anim.city_guide || anim == TripBaseFragment.Anim.slide) {
            return new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right};
        } else if (anim == TripBaseFragment.Anim.present) {
            return new int[]{R.anim.push_in_down, R.anim.push_out_down, R.anim.push_in_down, R.anim.push_out_down};
        } else if (anim == TripBaseFragment.Anim.fade) {
            return new int[]{R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out};
        } else if (anim == TripBaseFragment.Anim.slide_inverse) {
            // This is the slide set reversed: going forward the page enters from the left, and
            // going back it leaves to the left.
            return new int[]{R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left};
        }
        return null;
    }

    public String getPageName() {
        return mPageName;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public int[] getAnim() {
        return mAnim;
    }

    public void setAnim(int[] anim) {
        mAnim = anim;
    }

    public boolean isNewActivity() {
        return mNewActivity;
    }

    public void setNewActivity(boolean newActivity) {
        mNewActivity = newActivity;
    }

    public boolean isAddToBackStack() {
        return mAddToBackStack;
    }

    public void setAddToBackStack(boolean addToBackStack) {
        mAddToBackStack = addToBackStack;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    protected PageSwitchBean(Parcel in) {
        // Reads must follow writeToParcel field for field and in the same order. A field added on
        // one side only shifts every later read.
        mPageName = in.readString();
        mNickName = in.readString();
        // Read with this class's loader so that Parcelables inside the bundle can be rebuilt.
        mBundle = in.readBundle(getClass().getClassLoader());
        mAnim = in.createIntArray();
        mNewActivity = in.readInt() != 0;
        mAddToBackStack = in.readInt() != 0;
        mRequestCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPageName);
        dest.writeString(mNickName);
        dest.writeBundle(mBundle);
        // A null array survives the round trip: writeIntArray writes length -1, and createIntArray
        // reads that back as null.
        dest.writeIntArray(mAnim);
        // Booleans are written as the ints 1 and 0; the reader treats any non-zero value as true.
        dest.writeInt(mNewActivity ? 1 : 0);
        dest.writeInt(mAddToBackStack ? 1 : 0);
        dest.writeInt(mRequestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageSwitchBean> CREATOR = new Creator<PageSwitchBean>() {
        @Override
        public PageSwitchBean createFromParcel(Parcel in) {
            return new PageSwitchBean(in);
        }

        @Override
        public PageSwitchBean[] newArray(int size) {
            return new PageSwitchBean[size];
        }
    };
}
