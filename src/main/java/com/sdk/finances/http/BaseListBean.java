/*
 * A response whose data array is parsed into a typed list, next to the inherited metadata.
 */
package com.sdk.finances.http;

import java.util.List;

/**
 * A response whose "data" is an array: the parser reads the whole envelope into it.
 */
public class BaseListBean<T> extends BaseBean {
    public List<T> data;
}
