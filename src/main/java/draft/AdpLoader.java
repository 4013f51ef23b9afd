package draft;

import android.content.Context;

import com.joshclemm.android.ralvelio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Average draft positions (lines of player id,adp).
 */
public abstract class AdpLoader {

    public static Map<String, Long> getAdpRanks(Context context) throws IOException {
        Map<String, Long> ranks = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.adp)))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] fields = line.split(",");
                ranks.put(fields[0], Long.parseLong(fields[1]));
            }
        }
        return ranks;
    }
}
