package app.executor;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Factories for the executors the app schedules work on.
 */
public final class ExecutorFactories {
    private ExecutorFactories() {
    }

    public interface ScheduledExecutorFactory {
        ScheduledExecutorService createScheduledExecutor();
    }
}
