package com.jiajuol.analyticslib;

import android.content.Context;

/**
 * Stand-in of the app maker's analytics library for this project: the app id and channel that
 * tag every event, and whether events are logged at debug level.
 */
public class AnalyzelibConfiguration {
    final String channel;
    final String appId;
    final boolean debugEnable;

    private AnalyzelibConfiguration(Builder builder) {
        channel = builder.channel;
        appId = builder.appId;
        debugEnable = builder.debugEnable;
    }

    public static class Builder {
        private String channel;
        private String appId;
        private boolean debugEnable;

        public Builder(Context context) {
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder app_id(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugEnable(boolean debugEnable) {
            this.debugEnable = debugEnable;
            return this;
        }

        public AnalyzelibConfiguration build() {
            return new AnalyzelibConfiguration(this);
        }
    }
}
