package com.lanrovan.android.pushsdk.data.source.remote;

/**
 * The data of a reply that carries none beyond its success code.
 */
public class EmptyDataResponse {
}
