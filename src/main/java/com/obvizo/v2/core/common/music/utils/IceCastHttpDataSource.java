/*
 * Reads an Icecast (ICY) audio stream through ExoPlayer's DefaultHttpDataSource while pulling out
 * the song metadata interleaved in it. The constructor asks the server for inline metadata, open
 * learns the metadata interval from the icy-metaint response header, and read caps each read so it
 * stops exactly at that interval's boundary, where parseIceCastMetadata consumes the length byte
 * and metadata block. Parsed metadata reaches the listener only when it is non-empty and differs
 * from lastInstance. Errors hit while parsing are stored in metadataReadError and rethrown by
 * read. Instances are made only through Builder.
 */
package com.obvizo.v2.core.common.music.utils;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.common.base.Predicate;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class IceCastHttpDataSource extends DefaultHttpDataSource {
    /**
     * The last metadata sent to the listener, used to suppress repeats. It is seeded from the
     * builder and updated after each delivery.
     */
    private IceCastMetadata lastInstance;
    private IMetadataListener metadataListener = null;
    private HttpDataSource.HttpDataSourceException metadataReadError = null;
    /**
     * Audio bytes between metadata blocks. A value of -1 means open found no usable icy-metaint
     * header, and read then passes data through untouched.
     */
    private int metadataOffsetInBytes = -1;
    /**
     * Audio bytes left before the next metadata block. It is reset to metadataOffsetInBytes each
     * time a block is parsed.
     */
    private int remainingBytesUntilMetaDataBlock = -1;

    public static final class Builder {
        private boolean allowCrossProtocolRedirects;
        private int connectTimeoutMillis;
        private HttpDataSource.RequestProperties defaultRequestProperties;
        private IceCastMetadata lastInstance = null;
        private IMetadataListener iceCastMetadataListener;
        private TransferListener listener;
        private int readTimeoutMillis;
        private String userAgent;

        public Builder(String userAgent) {

            this.userAgent = userAgent;
        }

        /**
         * The constructor takes no metadata listener, so it is set on the field right after
         * construction. The content type predicate is always passed as null.
         */
        IceCastHttpDataSource build() {
            IceCastHttpDataSource dataSource = new IceCastHttpDataSource(this.userAgent, null, this.listener, this.connectTimeoutMillis,
                    this.readTimeoutMillis, this.allowCrossProtocolRedirects, this.defaultRequestProperties, this.lastInstance);
            dataSource.metadataListener = this.iceCastMetadataListener;
            return dataSource;
        }

        public Builder setAllowCrossProtocolRedirects(boolean allowCrossProtocolRedirects) {
            this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
            return this;
        }

        public Builder setConnectTimeoutMillis(int connectTimeoutMillis) {
            this.connectTimeoutMillis = connectTimeoutMillis;
            return this;
        }

        public Builder setDefaultRequestProperties(HttpDataSource.RequestProperties defaultRequestProperties) {
            this.defaultRequestProperties = defaultRequestProperties;
            return this;
        }

        public Builder setIcyMetadataListener(IMetadataListener iceCastMetadataListener) {
            this.iceCastMetadataListener = iceCastMetadataListener;
            return this;
        }

        public Builder setLastMetadataInstance(IceCastMetadata lastInstance) {
            this.lastInstance = lastInstance;
            return this;
        }

        public Builder setReadTimeoutMillis(int readTimeoutMillis) {
            this.readTimeoutMillis = readTimeoutMillis;
            return this;
        }

        public Builder setTransferListener(TransferListener listener) {
            this.listener = listener;
            return this;
        }
    }

    private IceCastHttpDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, HttpDataSource.RequestProperties defaultRequestProperties, IceCastMetadata lastInstance) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        // The served ExoPlayer takes the content type predicate and the transfer listener apart
        // from the constructor.
        setContentTypePredicate(contentTypePredicate);
        if (listener != null) addTransferListener(listener);
        // Asks the server to interleave metadata. The properties object is modified in place, so
        // it must not be null.
        defaultRequestProperties.set("Icy-MetaData", "1");
        this.lastInstance = lastInstance;
    }

    private void parseIceCastMetadata() {
        // The counter is reset before anything is read, so the next audio stretch is a full
        // interval even when the reads below fail.
        this.remainingBytesUntilMetaDataBlock = this.metadataOffsetInBytes;
        byte[] buffer = new byte[1];
        int lengthRead = 0;

        try {
            lengthRead = super.read(buffer, 0, 1);
        } catch (HttpDataSource.HttpDataSourceException e) {
            if (this.metadataListener != null) {
                this.metadataListener.onError(e.getMessage(), true);
            }
            this.metadataReadError = e;
            return;
        }

        // The listener is told, but parsing goes on. If nothing was read, buffer[0] stays 0, the
        // length works out to 0, and the block is skipped.
        if (lengthRead != 1 && this.metadataListener != null) {
            this.metadataListener.onError("parseIcyMetadata: Unable to read metadata length!", true);
        }

        // the length byte is unsigned and counts blocks of 16 bytes
        int metadataLength = (buffer[0] & 0xFF) * 16;
        // Example: a length byte of 2 means a 32-byte block follows. A byte of 0 means this
        // interval carries no metadata.
        if (metadataLength > 0) {
            if (metadataLength > buffer.length) {
                buffer = new byte[metadataLength];
            }

            int remaining = metadataLength;
            int offset = 0;
            // Reads until the whole block is in or the stream ends (-1). metadataLength then
            // becomes the number of bytes actually read.
            while (true) {
                if (remaining > 0) {
                    int bytesRead;
                    try {
                        bytesRead = super.read(buffer, offset, remaining);
                    } catch (HttpDataSource.HttpDataSourceException e) {
                        if (this.metadataListener != null) {
                            this.metadataListener.onError("IceCastHttpDataSource cannot read from buffer !", true);
                        }
                        this.metadataReadError = e;
                        return;
                    }

                    if (bytesRead != -1) {
                        offset += bytesRead;
                        remaining -= bytesRead;
                        continue;
                    }
                }
                metadataLength = offset;
                break;
            }

            if (this.metadataListener != null) {
                // the metadata block is padded with zeros
                for (int i = 0; i < metadataLength; i++) {
                    // Cuts the text at the first zero byte. For example, "StreamTitle='A - B';"
                    // followed by zero padding keeps only the text.
                    if (buffer[i] == 0) {
                        metadataLength = i;
                        break;
                    }
                }

                try {
                    // The IOException path covers the charset lookup. Only metadata with an artist
                    // or title that differs from the last delivered one is forwarded.
                    IceCastMetadata metadata = IceCastMetadata.parseMetadata(new String(buffer, 0, metadataLength, "utf-8"));
                    // equals compares only artist and title, so a change in other fields alone
                    // does not notify the listener.
                    if (!metadata.isNull() && !metadata.equals(lastInstance)) {
                        this.metadataListener.onIceCastMetadata(new MetadataList(metadata));
                        lastInstance = metadata;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    this.metadataListener.onError(e.getMessage(), true);
                }
            }
        }

    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        // Response headers can only be read after super.open. The interval is used only when
        // icy-metaint has exactly one value.
        long length = super.open(dataSpec);
        Map responseHeaders = getResponseHeaders();
        if (responseHeaders != null) {
            List metaInt = (List)responseHeaders.get("icy-metaint");
            if (metaInt != null && metaInt.size() == 1) {
                int offset = Integer.parseInt((String)metaInt.get(0));
                this.remainingBytesUntilMetaDataBlock = offset;
                this.metadataOffsetInBytes = offset;
            }
        } else if (this.metadataListener != null) {
            this.metadataListener.onError("IceCastHttpDataSource cannot get headers !", true);
        }

        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        int bytesRead;
        // Without a metadata interval, the stream is plain audio.
        if (this.metadataOffsetInBytes < 0) {
            bytesRead = super.read(buffer, offset, readLength);
        } else {
            // The read is capped so it never crosses into a metadata block. Example: with an
            // interval of 16000 and 15000 bytes already read, remaining is 1000, so a 4096-byte
            // request reads at most 1000. If all 1000 arrive, the block is parsed and the counter
            // returns to 16000; otherwise the bytes read are subtracted.
            bytesRead = super.read(buffer, offset, Math.min(this.remainingBytesUntilMetaDataBlock, readLength));
            if (this.remainingBytesUntilMetaDataBlock == bytesRead) {
                this.parseIceCastMetadata();
                // The stored error is cleared before it is thrown, so it surfaces on only one
                // read.
                if (this.metadataReadError != null) {
                    HttpDataSource.HttpDataSourceException error = this.metadataReadError;
                    this.metadataReadError = null;
                    throw error;
                }
            } else {
                this.remainingBytesUntilMetaDataBlock -= bytesRead;
            }
        }

        return bytesRead;
    }
}
