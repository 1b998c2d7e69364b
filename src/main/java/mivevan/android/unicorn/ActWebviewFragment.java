/*
 * Web fragment that, once its view exists, either reopens itself as a different page or loads its
 * URL. A short link that DomainManager resolves to a long link, or a URL with a query that
 * H5Utils.isPCUrl maps, closes this page through the navigator and reopens the converted URL with
 * the same arguments; other URLs load through loadBusinessWebviewUrl.
 */
package mivevan.android.unicorn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import mivevan.android.fcache.DomainManager;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;

public class ActWebviewFragment extends BaseWebviewFragment {

    public ActWebviewFragment(){

    }

    public ActWebviewFragment(String url, boolean newCreated){
        super(url,newCreated);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //转长链接
        String longLink = DomainManager.getInstance().shortLink2LongLink(mCurrentUrl);
        if(!TextUtils.isEmpty(longLink)){
            UniApi.getNavigator().popToBack(getActivity());
            UniApi.getNavigator().openPage(getActivity(), longLink, getArguments(), Anim.city_guide);
            return;
        }

        //PC链接转换
        String webviewUrl = H5Utils.isPCUrl(mCurrentUrl);
        if (!TextUtils.isEmpty(webviewUrl)) {
            try {
                // Conversion applies only when "?" appears after index 0; the query is copied onto
                // the mapped URL, so "x?a=1" mapped to "y" opens "y?a=1" after fixUrl. Without a
                // query, or on any exception, the original URL is loaded.
                if (mCurrentUrl.indexOf("?") > 0) {
                    String appendStr = mCurrentUrl.substring(mCurrentUrl.indexOf("?") + 1);
                    String newUrl = H5Utils.fixUrl(webviewUrl + "?" + appendStr);
                    LogHelper.d("convertPcUrl", "newUrl: "  + newUrl);
                    UniApi.getNavigator().popToBack(getActivity());
                    UniApi.getNavigator().openPage(getActivity(), newUrl, getArguments(), Anim.city_guide);
                    return;
                }
            } catch (Throwable e) {
                LogHelper.e("convertPcUrl", e.getMessage(), e);
            }
        }
        loadBusinessWebviewUrl(mCurrentUrl);
    }

    /**
     * Subclasses can override this to change how the URL is loaded.
     */
    protected void loadBusinessWebviewUrl(String url) {
        loadWebviewUrl(url);
    }
}
