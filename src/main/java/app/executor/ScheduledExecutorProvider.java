/*
 * Creates a new single-threaded scheduled executor on each call, running the threading hook first
 * and wrapping the pool so callers cannot cast it to change its configuration.
 */
package app.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import threading.ThreadingHooks;

final class ScheduledExecutorProvider implements ExecutorFactories.ScheduledExecutorFactory {
    ScheduledExecutorProvider() {
    }

    @Override
    public final ScheduledExecutorService createScheduledExecutor() {
        ThreadingHooks.beforeExecutorCreated();
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
    }
}
