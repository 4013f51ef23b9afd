/*
 * Callback with a single method that receives a message and its title.
 */
package app.alert;

public interface TextDialogListener {
    public void showMessage(String message, String title);
}
