/*
 * A BaseListBean typed to FpClassifyBean items; it adds no members.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseListBean;

public class FpClassifyListBean extends BaseListBean<FpClassifyBean> {
}
