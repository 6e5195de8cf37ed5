package rx_activity_result;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import rx.Observable;
import rx.Subscriber;

/**
 * Stand-in for the RxActivityResult library (RxJava 1 flavour), which no registry here serves:
 * starts an Intent for result through HolderActivity and emits the result once.
 * on(ui) starts from ui when it is an Activity, otherwise from the last resumed activity, which
 * register(application) tracks. As in the library, a Builder can't be made before register has run.
 */
public final class RxActivityResult {
    private static Activity resumed;
    private static Application registered;

    private RxActivityResult() {
    }

    public static void register(Application application) {
        registered = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumed = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumed == activity) {
                    resumed = null;
                }
            }
        });
    }

    public static <T> Builder<T> on(T ui) {
        return new Builder<T>(ui);
    }

    public static final class Builder<T> {
        private final T ui;

        public Builder(T ui) {
            if (registered == null) {
                throw new IllegalStateException("call RxActivityResult.register(application) first");
            }
            this.ui = ui;
        }

        public Observable<Result<T>> startIntent(final Intent intent) {
            return Observable.create(new Observable.OnSubscribe<Result<T>>() {
                @Override
                public void call(Subscriber<? super Result<T>> subscriber) {
                    Context from = ui instanceof Activity ? (Activity) ui : resumed;
                    if (from == null) {
                        subscriber.onError(new IllegalStateException("no activity to start from; call register(application)"));
                        return;
                    }
                    HolderActivity.start(from, intent, new HolderActivity.OnResult() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            subscriber.onNext(new Result<T>(ui, resultCode, data));
                            subscriber.onCompleted();
                        }
                    });
                }
            });
        }
    }
}
