/*
 * Constants declared in the fragment's event order, from attach through detach.
 */
package unnamed;

/**
 * Lifecycle events of a BaseFragment, in the order they happen.
 */
public enum FragmentLifecycle {
    ATTACH, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
