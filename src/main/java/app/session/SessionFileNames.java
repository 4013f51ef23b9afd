/*
 * Derives two per-process file names once, when the class loads, from the Base64 form of the
 * current process name's bytes. Different process names give different encodings, so each process
 * gets its own data and settings names. Both getters return the cached strings.
 */
package app.session;

import android.util.Base64;

public final class SessionFileNames {
    private static final String encodedProcessName;
    public static final SessionFileNames INSTANCE = new SessionFileNames();
    private static final String sessionDataFileName;
    private static final String sessionSettingsFileName;

    private SessionFileNames() {
    }

    public final String getSessionDataFileName() {
        return sessionDataFileName;
    }

    public final String getSessionSettingsFileName() {
        return sessionSettingsFileName;
    }

    static {
        // Base64 flags 10: no padding, no line wrap
        String encodeToString = Base64.encodeToString(z8.f_2.h(ProcessDetailsProvider.INSTANCE.getProcessName()), 10);
        // The same encoded text is reused in both names. An encoded name abc would give
        // firebase_session_abc_data and firebase_session_abc_settings.
        encodedProcessName = encodeToString;
        sessionDataFileName = "firebase_session_" + encodeToString + "_data";
        sessionSettingsFileName = "firebase_session_" + encodeToString + "_settings";
    }
}
