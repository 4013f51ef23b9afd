/*
 * Singleton that builds ProcessDetails records for this application. getProcessDetailsList asks
 * the ActivityManager for running processes, keeps those sharing the app's uid, and marks which
 * one is the default process. getCurrentProcessDetails scans that list for the calling pid. When
 * no entry matches, it builds a record from getProcessName with importance 0 and no default flag.
 * getProcessName picks a platform call according to the SDK level.
 */
package app.session;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import b5.o_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProcessDetailsProvider {
    public static final ProcessDetailsProvider INSTANCE = new ProcessDetailsProvider();

    private ProcessDetailsProvider() {
    }

    private final ProcessDetails createDetails(String processName, int pid, int importance, boolean isDefaultProcess) {
        return new ProcessDetails(processName, pid, importance, isDefaultProcess);
    }

    public final List getProcessDetailsList(Context context) {
        s8.l_2.e(context, "context");
        // The uid filters out other apps' processes. The application info's process name is the
        // reference each listed process is compared against for the default flag.
        int uid = context.getApplicationInfo().uid;
        String defaultProcessName = context.getApplicationInfo().processName;
        Object systemService = context.getSystemService("activity");
        // The instanceof test yields null when the service is missing or of another type, and that
        // null is handled below.
        ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager != null ? activityManager.getRunningAppProcesses() : null;
        if (runningAppProcesses == null) {
            runningAppProcesses = h8.l_2.c();
        }
        Iterable iterable = (Iterable) h8.l_2.m(runningAppProcesses);
        ArrayList ownProcesses = new ArrayList();
        for (Object process : iterable) {
            // Only processes running under the same uid as this application are kept.
            if (((ActivityManager.RunningAppProcessInfo) process).uid == uid) {
                ownProcesses.add(process);
            }
        }
        ArrayList detailsList = new ArrayList(h8.l_2.i(ownProcesses, 10));
        Iterator it = ownProcesses.iterator();
        while (it.hasNext()) {
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) it.next();
            String infoProcessName = runningAppProcessInfo.processName;
            s8.l_2.d(infoProcessName, "runningAppProcessInfo.processName");
            detailsList.add(new ProcessDetails(infoProcessName, runningAppProcessInfo.pid, runningAppProcessInfo.importance, s8.l_2.a(runningAppProcessInfo.processName, defaultProcessName)));
        }
        return detailsList;
    }

    public final ProcessDetails getCurrentProcessDetails(Context context) {
        s8.l_2.e(context, "context");
        // The pid of the process making this call, matched against each listed record.
        int myPid = android.os.Process.myPid();
        Iterator it = getProcessDetailsList(context).iterator();
        Object match;
        while (true) {
            if (!it.hasNext()) {
                match = null;
                break;
            }
            match = it.next();
            // The first record with a matching pid wins, and the scan stops there.
            if (((ProcessDetails) match).getPid() == myPid) {
                break;
            }
        }
        ProcessDetails processDetails = (ProcessDetails) match;
        if (processDetails != null) {
            return processDetails;
        }
        // Reached when the list has no entry for this pid, for example when the activity manager
        // returned no processes. Importance is then 0 and the default flag is false.
        return createDetails(getProcessName(), myPid, 0, false);
    }

    public final String getProcessName() {
        // On SDK 33 and above the name comes straight from Process.myProcessName().
        if (Build.VERSION.SDK_INT >= 33) {
            String myProcessName = android.os.Process.myProcessName();
            s8.l_2.d(myProcessName, "myProcessName()");
            return myProcessName;
        }
        // On SDK 28 to 32, Application.getProcessName() is tried, and a null result falls through
        // to the next lookup.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Application.getProcessName();
            if (processName != null) {
                return processName;
            }
        }
        // Fall back when the platform gives no process name
        String fallbackName = o_2.a();
        // A null result is turned into an empty string instead of being returned.
        return fallbackName == null ? "" : fallbackName;
    }
}
