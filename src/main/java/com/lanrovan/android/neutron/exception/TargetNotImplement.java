/*
 * Thrown when no target handles a route; its NeutronError carries the TARGET_NOT_IMPLEMENT code
 * 404 and message, while the constructor text is only the exception detail.
 */
package com.lanrovan.android.neutron.exception;

import com.lanrovan.android.neutron.router.ErrorInfo;
import com.lanrovan.android.neutron.router.NeutronError;

public class TargetNotImplement extends NeutronException {


    @Override
    public NeutronError getError() {
        return new NeutronError(ErrorInfo.TARGET_NOT_IMPLEMENT.getCode(), ErrorInfo.TARGET_NOT_IMPLEMENT.getMessage());
    }

    public TargetNotImplement(String message) {
        super(message);
    }
}
