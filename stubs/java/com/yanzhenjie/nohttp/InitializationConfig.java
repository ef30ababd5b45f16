/*
 * Stand-in for NoHttp's InitializationConfig (NoHttp not served): the context and default timeouts.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

public class InitializationConfig {

    private final Context mContext;
    private final int mConnectTimeout;
    private final int mReadTimeout;

    private InitializationConfig(Builder builder) {
        mContext = builder.mContext;
        mConnectTimeout = builder.mConnectTimeout;
        mReadTimeout = builder.mReadTimeout;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return mContext;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public static final class Builder {
        private final Context mContext;
        /**
         * The connect timeout has no setter in this Builder, so it stays at 10 seconds; NoHttp's
         * Builder also offers connectionTimeout.
         */
        private int mConnectTimeout = 10 * 1000;
        private int mReadTimeout = 10 * 1000;

        private Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder readTimeout(int timeout) {
            mReadTimeout = timeout;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
