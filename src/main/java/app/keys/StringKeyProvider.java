/*
 * Builds a space-separated key of name/value entries. A fixed part is joined once in the
 * constructor from the injected KeyEntry set, and the current KeyRegistry entries are appended on
 * each getKey call.
 */
package app.keys;

import di.registry.c_2;
import di.registry.r_2;

import java.util.Iterator;
import java.util.Set;

/**
 * Provides a flat string key.
 */
public class StringKeyProvider implements KeyProvider {

    /**
     * Source of additional keys appended to the base key.
     */
    private final KeyRegistry store;

    /** Flat keys as a string. */
    private final String key;

    /**
     * The base key is joined once here, so later changes to the set do not affect it.
     */
    StringKeyProvider(Set<KeyEntry> keySet, KeyRegistry store) {
        this.key = joinKeys(keySet);
        this.store = store;
    }

    public static c_2 component() {
        return c_2.c(KeyProvider.class).b(r_2.m(KeyEntry.class))
                .e(container -> {
                    Set<KeyEntry> set = container.c(KeyEntry.class);
                    return new StringKeyProvider(set, KeyRegistry.getInstance());
                })
                .c();
    }

    /**
     * @return each entry as {@code name/value}, separated by spaces.
     */
    private static String joinKeys(Set<KeyEntry> keys) {
        StringBuilder b = new StringBuilder();
        // Entries a=1 and b=2 give "a/1 b/2". Order follows the set's iterator, and an empty set
        // gives an empty string.
        for (Iterator<KeyEntry> it = keys.iterator(); it.hasNext(); ) {
            KeyEntry k = it.next();
            b.append(k.getName()).append('/').append(k.getValue());
            if (it.hasNext()) {
                b.append(' ');
            }
        }
        return b.toString();
    }

    @Override
    public String getKey() {
        // With no registry keys, the precomputed key is returned. Otherwise the registry keys are
        // joined anew on each call, so base "a/1" plus registry c=3 gives "a/1 c/3".
        if (store.getKeys().isEmpty()) {
            return key;
        }
        StringBuilder b = new StringBuilder();
        b.append(key).append(' ');
        b.append(joinKeys(store.getKeys()));
        return b.toString();
    }
}
