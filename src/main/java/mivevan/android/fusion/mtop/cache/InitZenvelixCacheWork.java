package mivevan.android.fusion.mtop.cache;

/**
 * Switch of the offline gateway cache; off unless the app turns it on.
 */
public class InitZenvelixCacheWork {
    public static volatile boolean offLineEnable;
}
