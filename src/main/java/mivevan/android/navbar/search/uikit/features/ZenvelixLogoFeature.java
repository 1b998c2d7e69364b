package mivevan.android.navbar.search.uikit.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.feature.features.AbsFeature;

/**
 * Marks a search bar view as carrying the brand logo. This build ships no logo art, so the
 * feature only attaches to its view and draws nothing.
 */
public class ZenvelixLogoFeature extends AbsFeature<View> {
    /**
     * Reads no attributes, and the feature keeps no state of its own.
     */
    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }
}
