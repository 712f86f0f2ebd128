/*
 * Otto bus that delivers events on the main thread, so the ThreadEnforcer.MAIN check passes; posts
 * from other threads are queued and run after post returns.
 */
package app.di;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class MainThreadBus extends Bus {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadBus(ThreadEnforcer enforcer) {
        super(enforcer);
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Qualified super is needed because inside the anonymous Runnable a plain
                    // super refers to Object.
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
