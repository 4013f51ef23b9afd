/*
 * A checked exception with a fixed message, so callers must catch or declare it.
 */
package com.melvalor.draft.mock;

/**
 * Reported when a mock draft runs out of players before every pick is made.
 */
public class MockDraftEndedEarlyException extends Exception {
    public MockDraftEndedEarlyException() {
        super("Mock draft ended early: ran out of players");
    }
}
