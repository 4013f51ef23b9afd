/*
 * A callback interface with one event hook that takes no arguments and returns nothing.
 */
package app.draft.ui;

public interface SectionCallback {
  public void onEvent();
}
