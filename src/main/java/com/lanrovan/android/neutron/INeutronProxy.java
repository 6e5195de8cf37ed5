/*
 * Single-method interface: invoke takes an IBundle and returns an untyped Object result.
 */
package com.lanrovan.android.neutron;

import com.lanrovan.android.neutron.router.IBundle;

/**
 * One generated route target: hands the bundle to one service method and returns its result.
 */
public interface INeutronProxy {
    Object invoke(IBundle bundle);
}
