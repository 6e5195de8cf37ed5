package rx_activity_result;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Stand-in for the RxActivityResult library (RxJava 1 flavour), which no registry serves: starts
 * an intent for a result from the given activity through a headless fragment and emits the result
 * once. Only the members the app calls.
 */
public final class RxActivityResult {
    static Application application;

    private RxActivityResult() {
    }

    public static void register(Application app) {
        application = app;
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity);
    }

    public static class Builder<T> {
        private final T ui;

        /**
         * Throws IllegalStateException until register was called.
         */
        public Builder(T ui) {
            if (application == null) {
                throw new IllegalStateException("RxActivityResult is not registered");
            }
            this.ui = ui;
        }

        public Observable<Result<T>> startIntent(Intent intent) {
            PublishSubject<Result<T>> subject = PublishSubject.create();
            ResultFragment.start((Activity) ui, intent, (resultCode, data) -> {
                subject.onNext(new Result<>(ui, resultCode, data));
                subject.onCompleted();
            });
            return subject;
        }
    }
}
