/*
 * Holds the outcome of dispatching a link: whether a processor handled it, plus the data it
 * returned. Null data is replaced by the shared NilResultData, so readers never see a null
 * resultData.
 */
package com.lanrovan.lib.link;

import com.lanrovan.lib.link.result.NilResultData;
import com.lanrovan.lib.link.result.ResultData;

/**
 * Processor处理Event后返回的结果<br/>
 * 需要被获取的结果包装在{@link com.lanrovan.lib.link.result.ResultData}中，
 * {@link com.lanrovan.lib.link.result.ObjectResultData}&nbsp;,{@link com.lanrovan.lib.link.result.ObservableResultData}
 * 等都是支持的ResultData；data为null时使用{@link com.lanrovan.lib.link.result.NilResultData}
 */
public class EventResult {
    public final boolean intercepted;
    public final ResultData resultData;

    public EventResult(boolean isIntercept, ResultData data) {
        this.intercepted = isIntercept;
        this.resultData = data == null ? NilResultData.getInstance() : data;
    }
}
