// Stand-in for Firebase Crashlytics (crash-reporting service): reports nowhere, logs to the console.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /**
     * Never throws here, unlike Firebase, which throws when no default FirebaseApp is initialised.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }

    public void setCustomKey(String key, Object value) {
        Log.i("Crashlytics", key + "=" + value);
    }
}
