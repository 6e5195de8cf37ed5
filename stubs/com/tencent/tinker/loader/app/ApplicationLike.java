package com.tencent.tinker.loader.app;

import android.app.Application;

/**
 * Stand-in for Tinker's ApplicationLike (Tinker, a hot-patch engine, is not served by Maven
 * Central): the host application that the engine works for.
 */
public class ApplicationLike {

    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
