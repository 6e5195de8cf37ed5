/*
 * Single-method interface that builds a support-library Fragment from an IBundle route request.
 */
package com.lanrovan.android.neutron;

import android.support.v4.app.Fragment;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * Creates the Fragment for every route whose router type it is registered for.
 */
public interface RegisterFragmentCallback {
    Fragment createFragment(IBundle bundle);
}
