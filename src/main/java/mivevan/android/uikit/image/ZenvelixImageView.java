/*
 * Extends a URL image view so that each URL load chooses whether auto-sizing is skipped.
 * Exceptions thrown while loading or laying out are logged instead of thrown.
 */
package mivevan.android.uikit.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ZenvelixImageView extends TUrlImageView {
    public static final String TAG = "ZenvelixImageView";
    public ZenvelixImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZenvelixImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixImageView(final Context context) {
        super(context);
    }

    /**
     * 不通过autoSize，直接设置imageUrl
     * @param urlString
     */
    public void setImageUrlSkipAutoSize(String urlString){
        // Throwable is caught here, so even Errors from loading are logged as warnings.
        try {
            setSkipAutoSize(true);
            super.setImageUrl(urlString);
        }catch (Throwable e){
            Log.w(TAG, e);
        }
    }
    /**
     * 不管什么时候都进行autoSize
     * @param urlString
     */
    public void setImageUrlForceAutoSize(String urlString){
        try {
            setSkipAutoSize(false);
            super.setImageUrl(urlString);
        }catch (Throwable e){
            Log.w(TAG, e);
        }
    }

    @Override
    public void setImageUrl(String urlString) {
        try {
            // An empty URL goes straight to the superclass and leaves the skip flag as the
            // previous call set it.
            if(TextUtils.isEmpty(urlString)){
                super.setImageUrl(urlString);
                return;
            }
            //gif 图片使用skipAutoSize
            if(urlString.endsWith(".gif")){
                setSkipAutoSize(true);
            }else{
                setSkipAutoSize(false);
            }
            Log.d(TAG, "url=" + urlString);
            super.setImageUrl(urlString);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(),e);
        }
    }

    /**
     * Exceptions from layout are logged and dropped; Errors still propagate.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(),e);
        }
    }
}
