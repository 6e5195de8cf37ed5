package com.jalvotra.financessdk.open;

import com.jalvotra.financessdk.mode.remote.handle.ResponseHandleSimple;
import com.jalvotra.financessdk.mode.remote.result.RecommendProductResult;

/**
 * 获取推荐产品的回调接口
 */
public abstract class RecommendProductResponseHandle extends ResponseHandleSimple<RecommendProductResult>{

}
