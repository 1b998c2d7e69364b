/*
 * Holds a theme configuration as a tree of beans that fastjson fills through no-arg constructors
 * and setters. The tree is a list of ResultBean entries, each with an id, a navbar bean, a tabbar
 * bean with per-tab icon beans, an auto-enable flag and free-form extra data. Setters always store
 * the given value. Many TabbarBean and IconsBean getters check ThemeManager.isOpenedTheme() on
 * every call and return null or false while it is false, so the same loaded object reads
 * differently as that switch changes. Every class is Serializable, and Java serialization writes
 * the fields, not getter results.
 */
package com.zenvelix.thememanager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 1、首页背景图片
 * 2、首页背景图片-额外
 * 3、标题栏主题色
 * 4、Tab文字普通颜色
 * 5、Tab文字选中颜色
 */
public class ThemeData implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable while the fields stay
     * compatible; changing the value makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -6990064858958676946L;

    /**
     * Stays null when the source JSON has no result array, so callers must check before iterating.
     */
    private List<ResultBean> result;

    /**
     * Returns the field itself, so changes a caller makes to the list show up in this object.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One theme entry. fastjson fills it by property name, so a JSON key must match a property
     * name to be read.
     */
    public static class ResultBean implements Serializable {

        private static final long serialVersionUID = 7907598473930157567L;

        private String id;
        private TabbarBean tabbar;
        private NavbarBean navbar;
        /**
         * Defaults to true, so a source with no autoEnable key keeps the entry enabled.
         */
        private boolean autoEnable = true;
        /**
         * Free-form extra data kept as a fastjson JSONObject for callers to read by key.
         */
        private JSONObject extraMap;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public TabbarBean getTabbar() {
            return tabbar;
        }

        public void setTabbar(TabbarBean tabbar) {
            this.tabbar = tabbar;
        }

        public NavbarBean getNavbar() {
            return navbar;
        }

        public void setNavbar(NavbarBean navbar) {
            this.navbar = navbar;
        }

        public boolean isAutoEnable() {
            return autoEnable;
        }

        public void setAutoEnable(boolean autoEnable) {
            this.autoEnable = autoEnable;
        }

        public JSONObject getExtraMap() {
            return extraMap;
        }

        public void setExtraMap(JSONObject extraMap) {
            this.extraMap = extraMap;
        }


        /**
         * Two string lists, one under weex and one under h5, which nothing in this class
         * interprets. With no declared serialVersionUID, Java serialization derives one from the
         * class shape, so any field change alters it.
         */
        public static class WhiteListBean implements Serializable {

            private List<String> weex;
            private List<String> h5;
            public List<String> getWeex() {
                return weex;
            }

            public void setWeex(List<String> weex) {
                this.weex = weex;
            }

            public List<String> getH5() {
                return h5;
            }

            public void setH5(List<String> h5) {
                this.h5 = h5;
            }
        }

        /**
         * Navigation-bar colors and images, all stored as strings. Unlike TabbarBean, its getters
         * return stored values whether or not a theme is opened.
         */
        public static class NavbarBean implements Serializable {

            private static final long serialVersionUID = -3164803632465151155L;
            /**
             * Stays null when the source has no whiteList object.
             */
            private WhiteListBean whiteList;
            private String backgroundExtraTabbarImageUrl;
            private String highlightTextColor;
            private String foregroundIconColor;
            private String backgroundExtraImageUrl;
            private String themeColor;
            private String backgroundImageUrl;
            private String foregroundColor;
            private String textColor;
            private String hintColor;
            private String searchTextColor;
            /**
             * Stored as a String, while IZenvelixTheme.useWhiteIcon returns boolean; this bean does
             * no conversion.
             */
            private String useWhiteIcon;
            /**
             * Both force flags default to 0 when the source omits them, and other values pass
             * through with no range check.
             */
            private int forceAllWeexPageEnable = 0;
            private int forceAllH5PageEnable = 0;

            public WhiteListBean getWhiteList() {
                return whiteList;
            }

            public void setWhiteList(WhiteListBean whiteList) {
                this.whiteList = whiteList;
            }

            public int getForceAllWeexPageEnable() {
                return forceAllWeexPageEnable;
            }

            public void setForceAllWeexPageEnable(int forceAllWeexPageEnable) {
                this.forceAllWeexPageEnable = forceAllWeexPageEnable;
            }

            public int getForceAllH5PageEnable() {
                return forceAllH5PageEnable;
            }

            public void setForceAllH5PageEnable(int forceAllH5PageEnable) {
                this.forceAllH5PageEnable = forceAllH5PageEnable;
            }

            public String getSearchTextColor() {
                return searchTextColor;
            }

            public void setSearchTextColor(String searchTextColor) {
                this.searchTextColor = searchTextColor;
            }

            public String getBackgroundExtraTabbarImageUrl() {
                return backgroundExtraTabbarImageUrl;
            }

            public void setBackgroundExtraTabbarImageUrl(String backgroundExtraTabbarImageUrl) {
                this.backgroundExtraTabbarImageUrl = backgroundExtraTabbarImageUrl;
            }

            public String getHighlightTextColor() {
                return highlightTextColor;
            }

            public void setHighlightTextColor(String highlightTextColor) {
                this.highlightTextColor = highlightTextColor;
            }

            public String getForegroundIconColor() {
                return foregroundIconColor;
            }

            public void setForegroundIconColor(String foregroundIconColor) {
                this.foregroundIconColor = foregroundIconColor;
            }

            public String getBackgroundExtraImageUrl() {
                return backgroundExtraImageUrl;
            }

            public void setBackgroundExtraImageUrl(String backgroundExtraImageUrl) {
                this.backgroundExtraImageUrl = backgroundExtraImageUrl;
            }

            public String getThemeColor() {
                return themeColor;
            }

            public void setThemeColor(String themeColor) {
                this.themeColor = themeColor;
            }

            public String getBackgroundImageUrl() {
                return backgroundImageUrl;
            }

            public void setBackgroundImageUrl(String backgroundImageUrl) {
                this.backgroundImageUrl = backgroundImageUrl;
            }

            public String getForegroundColor() {
                return foregroundColor;
            }

            public void setForegroundColor(String foregroundColor) {
                this.foregroundColor = foregroundColor;
            }

            public String getTextColor() {
                return textColor;
            }

            public void setTextColor(String textColor) {
                this.textColor = textColor;
            }

            public String getHintColor() {
                return hintColor;
            }

            public void setHintColor(String hintColor) {
                this.hintColor = hintColor;
            }

            public String getUseWhiteIcon() {
                return useWhiteIcon;
            }

            public void setUseWhiteIcon(String useWhiteIcon) {
                this.useWhiteIcon = useWhiteIcon;
            }

        }

        /**
         * Tab-bar look plus one IconsBean per tab. The four color and image getters are gated on
         * the theme switch while getIcons is not, so the icon list is always readable but its
         * visual fields may read as null.
         */
        public static class TabbarBean implements Serializable {

            private static final long serialVersionUID = 4045095314046071909L;
            private String tabBackgroundImageUrl;
            private String tabBackgroundColor;
            private String tabNormalTextColor;
            private String tabSelectedTextColor;
            private List<IconsBean> icons;

            /**
             * Returns the stored URL only while ThemeManager.isOpenedTheme() is true and null
             * otherwise, even when a value was set. The other three color and image getters below
             * follow the same rule.
             */
            public String getTabBackgroundImageUrl() {
                return ThemeManager.isOpenedTheme()
                        ? tabBackgroundImageUrl : null;
            }

            public void setTabBackgroundImageUrl(String tabBackgroundImageUrl) {
                this.tabBackgroundImageUrl = tabBackgroundImageUrl;
            }

            public String getTabBackgroundColor() {
                return ThemeManager.isOpenedTheme()
                        ? tabBackgroundColor : null;
            }

            public void setTabBackgroundColor(String tabBackgroundColor) {
                this.tabBackgroundColor = tabBackgroundColor;
            }

            public String getTabNormalTextColor() {
                return ThemeManager.isOpenedTheme()
                        ? tabNormalTextColor : null;
            }

            public void setTabNormalTextColor(String tabNormalTextColor) {
                this.tabNormalTextColor = tabNormalTextColor;
            }

            public String getTabSelectedTextColor() {
                return ThemeManager.isOpenedTheme()
                        ? tabSelectedTextColor : null;
            }

            public void setTabSelectedTextColor(String tabSelectedTextColor) {
                this.tabSelectedTextColor = tabSelectedTextColor;
            }

            /**
             * Not gated; returns the list as stored, which is null when the source had no icons.
             */
            public List<IconsBean> getIcons() {
                return icons;
            }

            public void setIcons(List<IconsBean> icons) {
                this.icons = icons;
            }

            /**
             * One tab's icon, lottie, text and badge settings. Getters for icon URLs, lottie URLs
             * and auto-play flags, text colors, bold flags and the full selected icon are gated on
             * the theme switch. Tab id, URLs, labels, point fields, tracking args and the
             * remaining flags are returned as stored.
             */
            public static class IconsBean implements Serializable {

                private static final long serialVersionUID = -5643250837366787660L;
                private String iconNormalUrl;
                private String lottieNormalUrl;
                private String lottieSelectedUrl;
                private String bubbleJumpUrl;

                private String iconSelectedUrl;
                private String textNormalColor;
                private String pointText;
                private String pointConfigureKey;
                /**
                 * pointNum, pointContentType and pointType are ints, so a missing key leaves each
                 * at 0 rather than null.
                 */
                private int pointNum;
                private String textNormal;
                private String tabId;
                private String topAtmosphere;
                private String textSelectedColor;
                private String textSelected;
                private int pointContentType;
                private String url;
                /**
                 * Raw Map with no type parameters, holding whatever the source has under
                 * trackArgs.
                 */
                private Map trackArgs;
                private boolean travelling;
                private boolean showGuide;
                private boolean textNormalBold;
                private boolean textSelectedBold;
                private boolean lottieNormalAutoPlay;
                private boolean lottieSelectedAutoPlay;
                //气泡
                @JSONField(serialize = false)
                private String bubbleText;
                private String fullIconSelectedUrl;
                private int pointType;

                /**
                 * The bubble jump URL is returned as stored, unlike the gated icon URLs.
                 */
                public String getBubbleJumpUrl() {
                    return bubbleJumpUrl;
                }

                public void setBubbleJumpUrl(String bubbleJumpUrl) {
                    this.bubbleJumpUrl = bubbleJumpUrl;
                }


                public String getTabId() {
                    return tabId;
                }

                public void setTabId(String tabId) {
                    this.tabId = tabId;
                }

                /**
                 * While no theme is opened this returns null, so callers must handle null here.
                 */
                public String getIconNormalUrl() {
                    return ThemeManager.isOpenedTheme()
                            ? iconNormalUrl : null;
                }

                public void setIconNormalUrl(String iconNormalUrl) {
                    this.iconNormalUrl = iconNormalUrl;
                }

                public String getIconSelectedUrl() {
                    return ThemeManager.isOpenedTheme()
                            ? iconSelectedUrl : null;
                }

                public void setIconSelectedUrl(String iconSelectedUrl) {
                    this.iconSelectedUrl = iconSelectedUrl;
                }


                public String getLottieSelectedUrl() {
                    return ThemeManager.isOpenedTheme() ?
                            lottieSelectedUrl : null;
                }

                public void setLottieSelectedUrl(String lottieSelectedUrl) {
                    this.lottieSelectedUrl = lottieSelectedUrl;
                }

                public String getLottieNormalUrl() {
                    return ThemeManager.isOpenedTheme() ?
                            lottieNormalUrl : null;
                }

                public void setLottieNormalUrl(String lottieNormalUrl) {
                    this.lottieNormalUrl = lottieNormalUrl;
                }

                public void setLottieNormalAutoPlay(boolean lottieNormalAutoPlay) {
                    this.lottieNormalAutoPlay = lottieNormalAutoPlay;
                }

                public void setLottieSelectedAutoPlay(boolean lottieSelectedAutoPlay) {
                    this.lottieSelectedAutoPlay = lottieSelectedAutoPlay;
                }

                /**
                 * A stored true reads as false while no theme is opened; the setter still stores
                 * the value.
                 */
                public boolean isLottieNormalAutoPlay() {
                    return ThemeManager.isOpenedTheme() ?
                            lottieNormalAutoPlay : false;
                }

                public boolean isLottieSelectedAutoPlay() {
                    return ThemeManager.isOpenedTheme() ?
                            lottieSelectedAutoPlay : false;
                }

                /**
                 * Normal and selected text colors both read as null when no theme is opened, so
                 * each must be null-checked before parsing.
                 */
                public String getTextNormalColor() {
                    return ThemeManager.isOpenedTheme()
                            ? textNormalColor : null;
                }

                public void setTextNormalColor(String textNormalColor) {
                    this.textNormalColor = textNormalColor;
                }

                public String getTextSelectedColor() {
                    return ThemeManager.isOpenedTheme()
                            ? textSelectedColor : null;
                }

                /**
                 * Bold flags follow the same gate: they read false whenever no theme is opened,
                 * whatever was set.
                 */
                public boolean isTextSelectedBold() {
                    return ThemeManager.isOpenedTheme()
                            ? textSelectedBold : false;
                }

                public void setTextSelectedColor(String textSelectedColor) {
                    this.textSelectedColor = textSelectedColor;
                }

                public boolean isTextNormalBold() {
                    return ThemeManager.isOpenedTheme()
                            ? textNormalBold : false;
                }

                public void setTextSelectedBold(boolean textSelectedBold) {
                    this.textSelectedBold = textSelectedBold;
                }

                public void setTextNormalBold(boolean textNormalBold) {
                    this.textNormalBold = textNormalBold;
                }

                /**
                 * Like the other point fields, this is returned as stored with no theme check.
                 */
                public int getPointContentType() {
                    return pointContentType;
                }

                public void setPointContentType(int pointContentType) {
                    this.pointContentType = pointContentType;
                }

                /**
                 * The tab's target URL, returned regardless of the theme switch.
                 */
                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getTextNormal() {
                    return textNormal;
                }

                public void setTextNormal(String textNormal) {
                    this.textNormal = textNormal;
                }

                public String getTextSelected() {
                    return textSelected;
                }

                public void setTextSelected(String textSelected) {
                    this.textSelected = textSelected;
                }

                /**
                 * topAtmosphere is returned as stored with no theme check.
                 */
                public String getTopAtmosphere() {
                    return topAtmosphere;
                }

                public void setTopAtmosphere(String topAtmosphere) {
                    this.topAtmosphere = topAtmosphere;
                }

                public Map getTrackArgs() {
                    return trackArgs;
                }

                public void setTrackArgs(Map trackArgs) {
                    this.trackArgs = trackArgs;
                }

                /**
                 * travelling and showGuide are plain flags that read false when the source omits
                 * them.
                 */
                public boolean isTravelling() {
                    return travelling;

                }

                public void setTravelling(boolean travelling) {
                    this.travelling = travelling;
                }

                public boolean isShowGuide() {
                    return showGuide;
                }

                public void setShowGuide(boolean showGuide) {
                    this.showGuide = showGuide;
                }

                /**
                 * Gated like iconSelectedUrl: null while no theme is opened.
                 */
                public String getFullIconSelectedUrl() {
                    return ThemeManager.isOpenedTheme() ? fullIconSelectedUrl : null;
                }

                public void setFullIconSelectedUrl(String fullIconSelectedUrl) {
                    this.fullIconSelectedUrl = fullIconSelectedUrl;
                }

                public String getPointText() {
                    return pointText;
                }

                public void setPointText(String pointText) {
                    this.pointText = pointText;
                }

                public int getPointNum() {
                    return pointNum;
                }

                public void setPointNum(int pointNum) {
                    this.pointNum = pointNum;
                }

                public String getPointConfigureKey() {
                    return pointConfigureKey;
                }

                public void setPointConfigureKey(String pointConfigureKey) {
                    this.pointConfigureKey = pointConfigureKey;
                }

                public String getBubbleText() {
                    return bubbleText;
                }

                public void setBubbleText(String bubbleText) {
                    this.bubbleText = bubbleText;
                }

                public int getPointType() {
                    return pointType;
                }

                public void setPointType(int pointType) {
                    this.pointType = pointType;
                }
            }
        }
    }
}
