// Stand-in for VasSonic's SonicSessionConfig (shaded into com.alrebex.rcommonlib.sonic.sdk).
package com.alrebex.rcommonlib.sonic.sdk;

public class SonicSessionConfig {
    final SonicCacheInterceptor cacheInterceptor;
    final SonicSessionConnectionInterceptor connectionInterceptor;

    private SonicSessionConfig(Builder builder) {
        cacheInterceptor = builder.cacheInterceptor;
        connectionInterceptor = builder.connectionInterceptor;
    }

    public static class Builder {
        private SonicCacheInterceptor cacheInterceptor;
        private SonicSessionConnectionInterceptor connectionInterceptor;

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            return this;
        }

        public Builder setCacheInterceptor(SonicCacheInterceptor cacheInterceptor) {
            this.cacheInterceptor = cacheInterceptor;
            return this;
        }

        public Builder setConnectionInterceptor(SonicSessionConnectionInterceptor connectionInterceptor) {
            this.connectionInterceptor = connectionInterceptor;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
