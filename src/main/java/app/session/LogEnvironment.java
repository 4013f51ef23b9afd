/*
 * Lists four logging environments, each carrying a fixed integer ID that c() returns unchanged.
 */
package app.session;

public enum LogEnvironment {
    LOG_ENVIRONMENT_UNKNOWN(0),
    LOG_ENVIRONMENT_AUTOPUSH(1),
    LOG_ENVIRONMENT_STAGING(2),
    LOG_ENVIRONMENT_PROD(3);

    private final int environmentId;

    LogEnvironment(int environmentId) {
        this.environmentId = environmentId;
    }

    public int c() {
        return this.environmentId;
    }
}
