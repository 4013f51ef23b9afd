package app.playerdata;

import android.content.Context;

import com.joshclemm.android.ralvelio.R;

import ralvelio.model.LabelSet;

import java.io.BufferedReader;
import java.util.HashMap;

public abstract class PidInfoLoader extends BaseLoader {
    private static HashMap pidInfoCache;

    /**
     * Loaded once and cached.
     */
    public static HashMap getPidInfos(Context context) {
        if (pidInfoCache == null) {
            pidInfoCache = loadPidInfos(context);
        }
        return pidInfoCache;
    }

    private static HashMap loadPidInfos(Context context) {
        HashMap pidInfos = new HashMap(32);
        try (BufferedReader reader = BaseLoader.openReader(context, "pid_bc_2021.txt", R.raw.pid_bc_2021)) {
            // Lines are player id, position and team, and name; the id is the key. A
            // repeated key keeps the later line.
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                String[] parts = line.split(",", -1);
                LabelSet labels = new LabelSet();
                String key = parts[0];
                labels.playerId = key;
                labels.positionAndTeam = parts[1];
                labels.name = parts[2];
                pidInfos.put(key, labels);
            }
        } catch (Throwable th) {
            // Any failure, including a line with fewer than 3 fields, reaches the caller
            // unchecked, and nothing is cached.
            throw sneakyThrow(th);
        }
        return pidInfos;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
