/*
 * Models a theme configuration as nested serializable beans. ThemeData holds a list of ResultBean
 * entries, and each entry pairs an id and an open extraMap with a NavbarBean for the top bar and a
 * TabbarBean for the bottom tabs, whose IconsBean list describes each tab. The classes only store
 * values: colors and flags stay as strings or ints for callers to interpret. Tabbar colors and
 * icon URLs are read through getters that check the static switch ThemeManager.isOpenedTheme(), so
 * the same object returns values or null depending on that shared state at the moment of the call.
 */
package mivevan.android.navbar.thememanager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 换肤数据
 */
public class ThemeData implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible class
     * changes; changing the number makes them fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6990064858958676946L;
    /**
     * Null until setResult is called; no getter here substitutes an empty list, so callers must
     * handle both null and empty.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One theme entry; tabbar, navbar and extraMap may each be null, since nothing here fills them
     * in.
     */
    public static class ResultBean implements Serializable {
        private static final long serialVersionUID = 7907598473930157567L;
        /**
         * Extra JSON kept as fastjson's JSONObject, so keys not modelled by the beans below can
         * travel with the entry.
         */
        private JSONObject extraMap;
        private String id;
        private TabbarBean tabbar;
        private NavbarBean navbar;
        /**
         * Starts as true, so an entry whose data never sets it reports isAutoEnable() as true;
         * only an explicit setAutoEnable(false) turns it off.
         */
        private boolean autoEnable = true;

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
         * Two lists of page identifiers split by page kind, weex and h5; either list may be null,
         * and no matching logic lives in this class.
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
         * Top-bar styling values; unlike TabbarBean, none of these getters consult ThemeManager,
         * so they return the stored value whether or not theming is open.
         */
        public static class NavbarBean implements Serializable {

            private static final long serialVersionUID = -3164803632465151155L;

            /**
             * navbar顶部背景图片
             */
            private String backgroundImageUrl;
            /**
             * navbar顶部背景图Tabbar上方背景图
             */
            private String backgroundExtraImageUrl;

            /**
             * 当前皮肤Tabbar上方的背景图
             */
            private String backgroundExtraTabbarImageUrl;
            /**
             * text文本按钮的颜色
             */
            private String textColor;

            /**
             * 非主题色 属性 navbar上的一些文本属性
             */
            private String foregroundColor;

            /**
             * 高亮文本颜色
             */
            private String highlightTextColor;

            /**
             * navbar输入框文字颜色
             */
            private String searchTextColor;

            /**
             * 主题色
             */
            private String themeColor;

            /**
             * 输入框 输入框提示文本颜色
             */
            private String hintColor;

            /**
             * 是否使用白色图标
             */
            private String useWhiteIcon;

            /**
             * 前景图标颜色
             */
            private String foregroundIconColor;

            /**
             * weex / h5 页面白名单
             */
            private WhiteListBean whiteList;

            /**
             * weex
             */
            private int forceAllWeexPageEnable = 0;
            /**
             * Int flag for h5 pages alongside forceAllWeexPageEnable; both start at 0 and keep it
             * unless a setter assigns another value, and nothing in this class interprets nonzero
             * values.
             */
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

            /**
             * Colors in this bean are kept as unparsed strings, so an invalid or null value
             * reaches the caller unchanged and any parsing or fallback has to happen in the view
             * code.
             */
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

            /**
             * Returned as the raw string; no conversion to a boolean happens here.
             */
            public String getUseWhiteIcon() {
                return useWhiteIcon;
            }

            public void setUseWhiteIcon(String useWhiteIcon) {
                this.useWhiteIcon = useWhiteIcon;
            }

        }

        /**
         * Bottom-tab styling. Its four background and text-color getters return null whenever
         * ThemeManager.isOpenedTheme() is false, while the setters always store the raw value, so
         * reopening theming makes the stored values visible again without reloading the data.
         */
        public static class TabbarBean implements Serializable {
            private static final long serialVersionUID = 4045095314046071909L;

            private String tabBackgroundImageUrl;
            private String tabBackgroundColor;
            private String tabNormalTextColor;
            private String tabSelectedTextColor;
            /**
             * Per-tab icon settings; getIcons is not gated, so the list comes back even when
             * theming is closed, though each icon's URL getters then return null.
             */
            private List<IconsBean> icons;

            /**
             * Example: after setTabBackgroundImageUrl(u), this returns u while either ThemeManager
             * flag is true and null once both are false; the field itself still holds u, and Java
             * serialization writes the field, not this getter's result.
             */
            public String getTabBackgroundImageUrl() {
                return ThemeManager.isOpenedTheme() ? tabBackgroundImageUrl : null;
            }

            public void setTabBackgroundImageUrl(String tabBackgroundImageUrl) {
                this.tabBackgroundImageUrl = tabBackgroundImageUrl;
            }

            public String getTabBackgroundColor() {
                return ThemeManager.isOpenedTheme() ? tabBackgroundColor : null;
            }

            public void setTabBackgroundColor(String tabBackgroundColor) {
                this.tabBackgroundColor = tabBackgroundColor;
            }

            public String getTabNormalTextColor() {
                return ThemeManager.isOpenedTheme() ? tabNormalTextColor : null;
            }

            public void setTabNormalTextColor(String tabNormalTextColor) {
                this.tabNormalTextColor = tabNormalTextColor;
            }

            public String getTabSelectedTextColor() {
                return ThemeManager.isOpenedTheme() ? tabSelectedTextColor : null;
            }

            public void setTabSelectedTextColor(String tabSelectedTextColor) {
                this.tabSelectedTextColor = tabSelectedTextColor;
            }

            public List<IconsBean> getIcons() {
                return icons;
            }

            public void setIcons(List<IconsBean> icons) {
                this.icons = icons;
            }

            /**
             * One tab's settings. Only the three icon URL getters are gated by
             * ThemeManager.isOpenedTheme(); tabId, the texts, url, the point fields and trackArgs
             * are returned as stored regardless.
             */
            public static class IconsBean implements Serializable {

                private static final long serialVersionUID = -5643250837366787660L;

                private String iconNormalUrl;

                private String iconSelectedUrl;
                /**
                 * 全尺寸icon
                 */
                private String fullIconSelectedUrl;

                private String tabId;

                private String textNormal;

                private String textSelected;

                private String url;
                private String bubbleJumpUrl;

                private String pointText;
                /**
                 * pointContentType, pointNum and pointType are plain ints that read as 0 until
                 * set; their meaning is left to callers.
                 */
                private int pointContentType;
                private int pointNum;
                private String pointConfigureKey;

                /**
                 * With serialize = false, fastjson leaves this out when writing JSON, but it can
                 * still be set, and because it is not transient, Java serialization still writes
                 * it.
                 */
                @JSONField(serialize = false)
                private String bubbleText;

                private boolean showGuide;
                /**
                 * Raw, untyped Map whose key and value types are unchecked; the getter hands back
                 * this same reference, so changes a caller makes show up in the bean.
                 */
                private Map trackArgs;

                private boolean travelling;
                private int pointType;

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
                 * Returns null while theming is closed even if a URL was set, so from this value
                 * alone a caller cannot tell a closed theme from an unset URL.
                 */
                public String getIconNormalUrl() {
                    return ThemeManager.isOpenedTheme() ? iconNormalUrl : null;
                }

                public void setIconNormalUrl(String iconNormalUrl) {
                    this.iconNormalUrl = iconNormalUrl;
                }

                public String getIconSelectedUrl() {
                    return ThemeManager.isOpenedTheme() ? iconSelectedUrl : null;
                }

                public void setIconSelectedUrl(String iconSelectedUrl) {
                    this.iconSelectedUrl = iconSelectedUrl;
                }

                public int getPointContentType() {
                    return pointContentType;
                }

                public void setPointContentType(int pointContentType) {
                    this.pointContentType = pointContentType;
                }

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

                public Map getTrackArgs() {
                    return trackArgs;
                }

                public void setTrackArgs(Map trackArgs) {
                    this.trackArgs = trackArgs;
                }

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
                 * Gated like the other two icon URLs; even with theming open it returns null when
                 * no full-size icon was set.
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
