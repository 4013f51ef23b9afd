/*
 * Keeps the Application that ran start-up in a static field. isInitialized compares it by identity
 * with the caller's application context. Both methods synchronize on the class, so a check and a
 * record never see a half-set value.
 */
package startup;

import android.app.Application;
import android.content.Context;

/**
 * One-time start-up of the application: isInitialized tells whether this application has already
 * started up, so Application.onCreate returns early instead of initializing twice.
 */
public final class Bootstrap {
    private static Application initialized;

    public static synchronized boolean isInitialized(Context context) {
        // A null field means initialize was never called, so the answer is false; an Application
        // instance other than the one recorded also counts as not initialized.
        return initialized != null && initialized == context.getApplicationContext();
    }

    public static synchronized void initialize(Application application) {
        initialized = application;
    }
}
