package app.keys;

/**
 * Reads the version string from {@code g8.d_2}, or returns null when that class is missing.
 */
public abstract class VersionProbe {

    /**
     * Returns null instead of throwing, so callers must check for null.
     */
    public static String getVersion() {
        try {
            return g8.d_2.u.toString();
        } catch (NoClassDefFoundError e) {
            // Class not on the classpath
            return null;
        }
    }

}
