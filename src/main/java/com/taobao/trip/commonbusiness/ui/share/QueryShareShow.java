package com.taobao.trip.commonbusiness.ui.share;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request and response of the share gift entry of a page URL: whether sharing it earns a gift,
 * and the entry's icon and extra parameters.
 */
public class QueryShareShow {
    /**
     * The class names spell out the API name, mtop.trip.wmisc.sharegift.shareShow.
     */
    public static class MtopTripwmiscSharegiftShareShowRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.wmisc.sharegift.shareShow";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * url is the address of the page being shared, sent as given.
         */
        private String url;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }

    public static class ShareEntryConfig implements Serializable {
        private String iconUrl;
        /**
         * extendParams is opaque text passed along as received.
         */
        private String extendParams;

        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public String getExtendParams() { return extendParams; }
        public void setExtendParams(String extendParams) { this.extendParams = extendParams; }
    }

    /**
     * The share panel's gift banner: title, subtitle, text, icon, background and the page it opens.
     */
    public static class ShareEnvConfig implements Serializable {
        private String title;
        private String subTitle;
        private String text;
        private String iconUrl;
        private String backgroundUrl;
        private String targetUrl;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getSubTitle() { return subTitle; }
        public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getIconUrl() { return iconUrl; }
        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
        public String getBackgroundUrl() { return backgroundUrl; }
        public void setBackgroundUrl(String backgroundUrl) { this.backgroundUrl = backgroundUrl; }
        public String getTargetUrl() { return targetUrl; }
        public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    }

    public static class MtopTripwmiscSharegiftShareShowResponseData implements Serializable {
        /**
         * shareSuccess is a String, not a boolean, so compare its text.
         */
        private String shareSuccess;
        /**
         * shareShowConfig holds the share entry (its icon). shareOprShowConfig holds the panel
         * banner. Neither field name matches its type's name.
         */
        private ShareEntryConfig shareShowConfig;
        private ShareEnvConfig shareOprShowConfig;

        public ShareEnvConfig getShareOprShowConfig() { return shareOprShowConfig; }
        public void setShareOprShowConfig(ShareEnvConfig shareOprShowConfig) { this.shareOprShowConfig = shareOprShowConfig; }

        public String getShareSuccess() { return shareSuccess; }
        public void setShareSuccess(String shareSuccess) { this.shareSuccess = shareSuccess; }
        public ShareEntryConfig getShareShowConfig() { return shareShowConfig; }
        public void setShareShowConfig(ShareEntryConfig shareShowConfig) { this.shareShowConfig = shareShowConfig; }
    }

    /**
     * The answer's data is kept as JSON text; ShareEntryUtils parses it.
     */
    public static class MtopTripwmiscSharegiftShareShowResponse extends BaseOutDo implements IMTOPDataObject {
        /**
         * getData returns this String, not MtopTripwmiscSharegiftShareShowResponseData. Callers
         * get the typed data only after parsing.
         */
        private String data;

        @Override
        public String getData() { return data; }
        public void setData(String data) { this.data = data; }
    }
}
