package threading;

/**
 * Hook run before each executor is created; counts the executors made so far.
 */
public final class ThreadingHooks {
    private static int executorsCreated;

    private ThreadingHooks() {
    }

    public static synchronized void beforeExecutorCreated() {
        executorsCreated++;
    }
}
