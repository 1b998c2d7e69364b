/*
 * Abstract lookup of white-listed and short-link domains. getInstance asks GetIt for the
 * registered implementation on every call instead of caching it.
 */
package mivevan.android.fcache;

import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.getit.GetIt;

public abstract class DomainManager {

    public static DomainManager getInstance() {
        return GetIt.get(DomainManager.class);
    }

    public abstract DomainConfig.White isWhiteUrl(String url);

    public abstract boolean isShortUrl(String url);

    public abstract String shortLink2LongLink(String url);
}
