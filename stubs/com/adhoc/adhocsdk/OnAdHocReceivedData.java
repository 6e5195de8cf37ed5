package com.adhoc.adhocsdk;

/**
 * Stand-in for the AdHoc A/B SDK: gets the flags once they are known.
 */
public interface OnAdHocReceivedData {

    void onReceivedData(ExperimentFlags flags);
}
