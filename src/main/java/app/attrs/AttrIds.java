/*
 * Holds three integer constants under attribute-style names.
 */
package app.attrs;

public abstract class AttrIds {
    public static final int FIRST_ATTR = 2130968625;

    public static final int SECOND_ATTR = 2130969183;

    public static final int THIRD_ATTR = 2130969435;
}
