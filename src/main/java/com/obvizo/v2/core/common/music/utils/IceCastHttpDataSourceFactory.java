/*
 * ExoPlayer factory for IceCastHttpDataSource. Builder fills a private factory with defaults: 8000
 * ms connect and read timeouts, cross-protocol redirects allowed, and no transfer listener. Each
 * createDataSourceInternal call passes these settings, the metadata listener, the last metadata
 * instance and the request properties supplied by the base factory into a new data source built
 * with IceCastHttpDataSource.Builder.
 */
package com.obvizo.v2.core.common.music.utils;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class IceCastHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private boolean allowCrossProtocolRedirects;
    private int connectTimeoutMillis;
    /**
     * Each new data source starts from this value to skip re-announcing the same song. The sources
     * update their own copy, not this field.
     */
    private IceCastMetadata lastInstance;
    private TransferListener listener;
    private IMetadataListener metadataListener;
    private int readTimeoutMillis;
    private String userAgent;

    private IceCastHttpDataSourceFactory() {
    }

    @Override
    protected IceCastHttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties properties) {
        return (new com.obvizo.v2.core.common.music.utils.IceCastHttpDataSource.Builder(this.userAgent))
                .setTransferListener(this.listener)
                .setConnectTimeoutMillis(this.connectTimeoutMillis)
                .setReadTimeoutMillis(this.readTimeoutMillis)
                .setAllowCrossProtocolRedirects(this.allowCrossProtocolRedirects)
                .setDefaultRequestProperties(properties)
                .setIcyMetadataListener(this.metadataListener)
                .setLastMetadataInstance(this.lastInstance)
                .build();
    }

    public static final class Builder {

        private final IceCastHttpDataSourceFactory factory;

        public Builder(String userAgent) {
            factory = new IceCastHttpDataSourceFactory();
            factory.userAgent = userAgent;
            factory.listener = null;
            factory.connectTimeoutMillis = 8000;
            factory.readTimeoutMillis = 8000;
            factory.allowCrossProtocolRedirects = true;
        }

        /**
         * Returns the same factory object every time, so setters called after build still change
         * it.
         */
        public IceCastHttpDataSourceFactory build() {
            return this.factory;
        }

        public Builder setIcyMetadataChangeListener(IMetadataListener listener) {
            this.factory.metadataListener = listener;
            return this;
        }

        public Builder setLastMetadataInstance(IceCastMetadata instance) {
            this.factory.lastInstance = instance;
            return this;
        }
    }
}
