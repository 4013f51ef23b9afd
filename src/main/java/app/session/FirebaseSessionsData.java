/*
 * Value object wrapping one session ID string, whose equality, hash code and text form all depend
 * on that ID alone. The constructor does not reject null, so every method below accepts a null ID.
 */
package app.session;

/**
 * The data associated with current Firebase Sessions.
 *
 * @param sessionId Firebase Sessions ID.
 */
public final class FirebaseSessionsData {
    private final String sessionId;

    public FirebaseSessionsData(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FirebaseSessionsData)) {
            return false;
        }
        // Objects.equals counts two null IDs as equal, so two instances built with null are equal.
        if (!java.util.Objects.equals(this.sessionId, ((FirebaseSessionsData) obj).sessionId)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // A null ID hashes to 0, which keeps the hash consistent with the null-tolerant equality
        // above.
        return this.sessionId == null ? 0 : this.sessionId.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "FirebaseSessionsData(sessionId=" + this.sessionId + ')';
    }
}
