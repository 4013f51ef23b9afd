/*
 * Immutable record of one running process: its name, pid, importance and whether it is the
 * application's default process. equals, hashCode and toString all use the same four fields, so
 * two records are interchangeable exactly when every field matches.
 */
package app.session;

/**
 * The data class for details about running processes.
 */
public final class ProcessDetails {
    private final int importance;
    private final boolean isDefaultProcess;
    private final String processName;
    private final int pid;

    public ProcessDetails(String processName, int pid, int importance, boolean isDefaultProcess) {
        // Rejecting a null name here, with a NullPointerException whose message is "processName",
        // is what lets hashCode call processName.hashCode() without a null check.
        java.util.Objects.requireNonNull(processName, "processName");
        this.processName = processName;
        this.pid = pid;
        this.importance = importance;
        this.isDefaultProcess = isDefaultProcess;
    }

    public final int getImportance() {
        return this.importance;
    }

    public final int getPid() {
        return this.pid;
    }

    public final String getProcessName() {
        return this.processName;
    }

    public final boolean isDefaultProcess() {
        return this.isDefaultProcess;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessDetails)) {
            return false;
        }
        ProcessDetails processDetails = (ProcessDetails) obj;
        // The name is compared first. The int and boolean fields are then compared directly, in
        // the same order hashCode folds them in.
        if (!java.util.Objects.equals(this.processName, processDetails.processName)) {
            return false;
        }
        if (this.pid != processDetails.pid) {
            return false;
        }
        if (this.importance != processDetails.importance) {
            return false;
        }
        if (this.isDefaultProcess != processDetails.isDefaultProcess) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // The fields are folded with multiplier 31 and the boolean is added last as 0 or 1. For
        // example, name hash 0, pid 2 and importance 100 give ((0*31+2)*31+100)*31 = 5022, and
        // 5023 for the default process. Large values wrap silently in int arithmetic.
        int hashCode = ((((this.processName.hashCode() * 31) + this.pid) * 31) + this.importance) * 31;
        boolean isDefault = this.isDefaultProcess;
        int defaultHash = 0;
        if (isDefault) {
            defaultHash = 1;
        }
        return hashCode + defaultHash;
    }

    @Override // java.lang.Object
    public String toString() {
        return "ProcessDetails(processName=" + this.processName + ", pid=" + this.pid + ", importance=" + this.importance + ", isDefaultProcess=" + this.isDefaultProcess + ')';
    }
}
