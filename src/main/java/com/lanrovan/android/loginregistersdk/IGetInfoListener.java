/*
 * A callback that gets either the parsed info list on success or a WacError on failure.
 */
package com.lanrovan.android.loginregistersdk;

import com.lanrovan.android.loginregistersdk.utils.ListInfoResult;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

/**
 * Result of UserCenter.fetchUserInfo.
 */
public interface IGetInfoListener {

    void onSuccess(ListInfoResult result);

    void onError(WacError wacError);
}
