package mivevan.android.navbar.thememanager;

/**
 * 独立换肤库皮肤切换接口
 * <p>
 */
public interface IThemeImpl {
    /**
     * 根据FliggyTheme对换肤控件进行更新
     */
    void updateTheme(IZenvelixTheme zenvelixTheme);
}
