/*
 * Pairs a content type with converting objects to bytes and bytes into the requested class.
 */
package com.lanrovan.lib.extension.remote.protocol;

/**
 * Encodes request bodies and decodes responses for a remote client.
 */
public interface ISerialization {

    String getContentType();

    byte[] serialize(Object data);

    <R> R deserialize(byte[] data, Class<R> resultClass);
}
