/*
 * Holds one integer constant named as a view identifier.
 */
package app.views;

public abstract class ViewIds {

    public static final int VIEW_ID = 2131362692;
}
