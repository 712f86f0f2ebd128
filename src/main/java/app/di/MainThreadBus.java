package app.di;

import android.os.Handler;
import android.os.Looper;

import events.AppEventBus;
import events.ThreadGuard;

/**
 * Event bus whose dispatch always delivers events on the main thread.
 */
public class MainThreadBus extends AppEventBus {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadBus(ThreadGuard enforcer) {
        super(enforcer);
    }

    @Override
    public void dispatch(final Object event) {
        // On the main thread, handlers run before dispatch returns. From any other thread the
        // event is posted and delivered later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.dispatch(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.super.dispatch(event);
                }
            });
        }
    }
}
