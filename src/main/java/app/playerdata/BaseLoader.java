/*
 * Helpers shared by the CSV-style loaders. Each subclass opens its data file through openReader,
 * which prefers a stored copy over the bundled resource, and then splits lines on commas. A header
 * row can become a map from column name to index, so fields are found by name, and an empty
 * numeric field reads as zero.
 */
package app.playerdata;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

public abstract class BaseLoader {
    /**
     * Maps each name to its position in the array. For ["pid","ecr"] the result is {pid=0, ecr=1},
     * and iteration follows array order.
     */
    protected static LinkedHashMap toIndexMap(String[] names) {
        LinkedHashMap map = new LinkedHashMap();
        for (int i = 0; i < names.length; i++) {
            map.put(names[i], Integer.valueOf(i));
        }
        return map;
    }

    protected static LinkedHashMap parseHeader(String header) {
        if (header == null) {
            return null;
        }
        // The -1 limit keeps trailing empty columns, so the indexes line up with data rows split
        // the same way.
        return toIndexMap(header.split(",", -1));
    }

    // Prefers a downloaded copy in app storage, falling back to the bundled raw resource
    protected static BufferedReader openReader(Context context, String fileName, int rawResId) {
        InputStream inputStream;
        try {
            inputStream = context.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            inputStream = context.getResources().openRawResource(rawResId);
        }
        return new BufferedReader(new InputStreamReader(inputStream));
    }

    protected static Float parseFloat(String value) {
        // An empty field means 0; any other non-numeric text makes parseFloat throw
        // NumberFormatException.
        if (value.isEmpty()) {
            return Float.valueOf(0.0f);
        }
        return Float.parseFloat(value);
    }
}
