// Stand-in for Taobao's image URL strategy (com.taobao.tao.image): the settings of one business's image URLs.
package com.taobao.tao.image;

import com.taobao.tao.util.TaobaoImageUrlStrategy;

import java.util.Map;

public class ImageStrategyConfig {
    private final String bizName;
    private final TaobaoImageUrlStrategy.ImageQuality finalImageQuality;

    private ImageStrategyConfig(Builder builder) {
        this.bizName = builder.bizName;
        this.finalImageQuality = builder.finalImageQuality;
    }

    public static Builder newBuilderWithName(String bizName) {
        return new Builder(bizName);
    }

    public String getBizIdStr() {
        return bizName;
    }

    public int getBizId() {
        // Always 0 here; the real config returns the biz id it holds.
        return 0;
    }

    public String getPtraceId() {
        return null;
    }

    public Map<String, String> getOpenTraceContext() {
        return null;
    }

    public static class Builder {
        private final String bizName;
        private TaobaoImageUrlStrategy.ImageQuality finalImageQuality;

        Builder(String bizName) {
            this.bizName = bizName;
        }

        public Builder setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality quality) {
            this.finalImageQuality = quality;
            return this;
        }

        public ImageStrategyConfig build() {
            return new ImageStrategyConfig(this);
        }
    }
}
