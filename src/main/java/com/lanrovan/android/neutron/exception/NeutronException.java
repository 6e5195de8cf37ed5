/*
 * Unchecked base for routing failures; each subclass turns itself into a NeutronError carrying a
 * code and message.
 */
package com.lanrovan.android.neutron.exception;

import com.lanrovan.android.neutron.router.NeutronError;

public abstract class NeutronException extends RuntimeException{

    public NeutronException(String detailMessage) {
        super(detailMessage);
    }

    public abstract NeutronError getError();

}
