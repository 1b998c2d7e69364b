package mivevan.android.unicorn.interfaces;

/**
 * Asked for each request URL whether to block it.
 */
public interface IRequestIntercept {

    /**
     *
     * @param url
     * @return true：强行拦截该url  false:不作任何操作
     */
    boolean shouldInterceptRequest(String url);
}
