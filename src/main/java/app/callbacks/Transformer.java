/*
 * Declares a callback that turns an object into a result, given an extra context argument.
 */
package app.callbacks;

import x8.g_2;

public interface Transformer {
    Object transform(Object object, g_2 context);
}
