/*
 * Works like UrlDistributorHelper.openLink but lets the caller choose accurate or loose host
 * matching; the nested Stock, Fund and Asset classes are empty.
 */
package com.lanrovan.lib.link.quick;

import android.content.Context;

import com.lanrovan.lib.link.EventResult;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.result.IntentResultData;

/**
 * 跳转到URL这样的能力
 */
@Deprecated
public class JumpLink {

  /**
   * 跳转到该URL
   * @param useAccurateQuery 是否需要精确匹配，true精确匹配，false模糊匹配
   * @return
   * -1:代表不支持该URL
   * 0:跳转失败
   * 1:跳转成功
   */
  public static int openLink(Context context, String load, Object ext, boolean useAccurateQuery) {
    EventResult eventResult = UrlDistributor.dispatchAccurate(context, load, ext, useAccurateQuery);

    if (!eventResult.intercepted) {
      return -1;
    } else if (eventResult.resultData instanceof IntentResultData) {
      context.startActivity(((IntentResultData) eventResult.resultData).intent);
      return 1;
    } else {
      return 0;
    }
  }


  /**
   * 缺省跳转
   */
  public static int openLinkDefault(Context context, String load, Object ext) {
    // Uses loose matching, the same as UrlDistributorHelper.openLink.
    return openLink(context, load, ext, false);
  }

  public static class Stock {

  }

  public static class Fund {

  }

  public static class Asset {

  }

}
