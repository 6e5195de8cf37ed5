/*
 * Builds the task LaunchActivity runs after its splash. The task opens the community only if the
 * activity is not already finishing.
 */
package unnamed;

import com.lanrovan.community.activity.LaunchActivity;

/**
 * The work LaunchActivity runs once its splash has been shown: go on to the community.
 */
public final class LaunchTaskFactory {

    private LaunchTaskFactory() {
    }

    public static Runnable createTask(final LaunchActivity activity) {
        return () -> {
            if (!activity.isFinishing()) {
                LaunchActivity.launchCommunity(activity);
            }
        };
    }
}
