package com.lanrovan.android.neutron.router;

/**
 * Lazily created singleton whose create wraps a URL string in a BaseBundle, which does all the
 * parsing.
 */
public class BundleFactory {

    private static BundleFactory instance;

    public static BundleFactory getInstance() {
        if (instance == null) {
            instance = new BundleFactory();
        }
        return instance;
    }

    private BundleFactory() {
    }

    public IBundle create(String uri) {
        return new BaseBundle(uri);
    }

}
