/*
 * Holds one activity result (request code, result code and intent) with its bridge context, and
 * waits for a four-argument callback to supply the remaining invocation state. invoke casts each
 * generic argument to its expected type and forwards everything to
 * BridgeActions.handleActivityResult.
 */
package unnamed;

import android.content.Intent;

final class ActivityResultHandler implements Function4 {
    private final BridgeContext activity;
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    private ActivityResultHandler(BridgeContext activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public static Function4 create(BridgeContext activity, int requestCode, int resultCode, Intent data) {
        return new ActivityResultHandler(activity, requestCode, resultCode, data);
    }

    @Override
    public Object invoke(Object innerData, Object statOb, Object interfaceOb, Object param) {
        return BridgeActions.handleActivityResult(activity, requestCode, resultCode, data,
                (InvocationState) innerData,
                (BridgeContext) statOb,
                (Callback2) interfaceOb,
                (ArgumentList) param);
    }
}
