package com.lanrovan.android.neutron;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * Handles every route whose router type it is registered for ("h5", "rn").
 */
public interface RegisterCallBack {
    void onRoute(IBundle bundle);
}
