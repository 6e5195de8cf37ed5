/*
 * Immutable pair set once in the constructor; neither part is checked, so either getter returns
 * null if null was passed.
 */
package com.lanrovan.android.neutron.vo;

/**
 * A whole routing config: the route table and the rewrite rules.
 */
public class NeutronConfig {
    private final RouterConfig router;
    private final RewriteConfig rewrite;

    public NeutronConfig(RouterConfig router, RewriteConfig rewrite) {
        this.router = router;
        this.rewrite = rewrite;
    }

    public RouterConfig getRouter() {
        return router;
    }

    public RewriteConfig getRewrite() {
        return rewrite;
    }
}
