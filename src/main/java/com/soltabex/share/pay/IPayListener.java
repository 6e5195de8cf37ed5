/*
 * Callbacks for one payment: a call when it begins and a call carrying its Result when it ends.
 */
package com.soltabex.share.pay;

import com.soltabex.share.pay.data.Result;

public interface IPayListener {
    void onPayStart();

    void onPayFinish(Result result);
}
