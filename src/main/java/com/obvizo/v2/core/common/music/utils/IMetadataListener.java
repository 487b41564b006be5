package com.obvizo.v2.core.common.music.utils;

/**
 * Receives the stream metadata of a live (ICY) stream, or the errors met while reading it.
 */
public interface IMetadataListener {

    /**
     * New metadata, the latest entry last.
     */
    void onIceCastMetadata(MetadataList result);

    /**
     * @param isFatalError true when the metadata can no longer be read from the stream
     */
    void onError(String msg, boolean isFatalError);
}
