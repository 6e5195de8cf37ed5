/*
 * Holds one shared instance, created at class load, whose execute call delegates to
 * ActionBinder.bind().
 */
package unnamed;

/**
 * 单例模式TASK
 */
final class SingletonTask implements ArgumentList {
    private SingletonTask() {
    }

    public static ArgumentList getInstance() {
        return INSTANCE;
    }

    private static final SingletonTask INSTANCE = new SingletonTask();

    @Override
    public void execute() {
        ActionBinder.bind();
    }
}
