/*
 * Hands out shared Cast instances by request type, where "j" selects JSON. getCast falls back to
 * the pack implementation for anything else, null included. getCastHasNull accepts only "j" or "p"
 * and returns null otherwise.
 */
package com.lanrovan.pack.factory;

/**
 * Cast工厂类
 */
public final class CastFactory {

    private static Cast jsonCast = new JsonCast();

    private static Cast packCast = new PackCast();

    public static Cast getCast(String requestType) {
        if ("j".equals(requestType)) {
            return jsonCast;
        }
        return packCast;
    }

    public static Cast getCastHasNull(String requestType) {
        if ("j".equals(requestType)) {
            return jsonCast;
        } else if ("p".equals(requestType)) {
            return packCast;
        }
        return null;
    }

    private CastFactory() {
    }
}
