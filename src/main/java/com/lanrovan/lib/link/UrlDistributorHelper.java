/*
 * Wraps loose-mode dispatch with typed results. The getters return the result data only when the
 * link was handled and its data is of the requested kind, and null otherwise. openLink starts the
 * activity carried by an IntentResultData.
 */
package com.lanrovan.lib.link;

import android.content.Context;

import com.lanrovan.lib.link.result.IntentResultData;
import com.lanrovan.lib.link.result.ObjectResultData;
import com.lanrovan.lib.link.result.ObservableResultData;

public class UrlDistributorHelper {

  public static ObjectResultData getObjectResult(Context context, String linkUrl, Object ext) {
    EventResult eventResult = UrlDistributor.dispatchLink(context, linkUrl, ext);
    // Both an unhandled link and a handled link with another data type give null.
    if (eventResult.intercepted && eventResult.resultData instanceof ObjectResultData) {
      return (ObjectResultData) eventResult.resultData;
    }
    return null;
  }

  public static ObservableResultData getObservableResult(Context context, String linkUrl, Object ext) {
    EventResult eventResult = UrlDistributor.dispatchLink(context, linkUrl, ext);
    if (eventResult.intercepted && eventResult.resultData instanceof ObservableResultData) {
      return (ObservableResultData) eventResult.resultData;
    }
    return null;
  }

  /**
   * 跳转到该URL
   * @return
   * -1:代表不支持该URL
   * 0:跳转失败
   * 1:跳转成功
   */
  public static int openLink(Context context, String linkUrl, Object ext) {
    EventResult eventResult = UrlDistributor.dispatchLink(context, linkUrl, ext);
    // The result is -1 only when no processor handled the link; a handled link whose data is not
    // an intent gives 0.
    if (!eventResult.intercepted) {
      return -1;
    } else if (eventResult.resultData instanceof IntentResultData) {
      // By this point the processor has already run; any exception from startActivity propagates
      // to the caller.
      context.startActivity(((IntentResultData) eventResult.resultData).intent);
      return 1;
    } else {
      return 0;
    }
  }

}
