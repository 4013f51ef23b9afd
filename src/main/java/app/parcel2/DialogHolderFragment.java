/*
 * Wraps an already built Dialog in a DialogFragment so the fragment manager shows it, and forwards
 * cancellation to an optional listener. The dialog lives only in a field, so a fragment recreated
 * without newInstance has none, and onCreateDialog then falls back.
 */
package app.parcel2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogHolderFragment extends DialogFragment {
    private Dialog dialog = null;

    private Dialog fallbackDialog = null;

    private DialogInterface.OnCancelListener cancelListener = null;

    /**
     * A null dialog throws NullPointerException with the given message. The dialog's own cancel
     * and dismiss listeners are cleared, so cancellation reaches the caller only through onCancel
     * and cancelListener.
     */
    public static DialogHolderFragment newInstance(Dialog dialogToShow, DialogInterface.OnCancelListener cancel) {
        DialogHolderFragment dialogFragment = new DialogHolderFragment();
        Dialog dialog = java.util.Objects.requireNonNull(dialogToShow, "Cannot display null dialog");
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        dialogFragment.dialog = dialog;
        if (cancel != null)
            dialogFragment.cancelListener = cancel;
        return dialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.cancelListener != null)
            this.cancelListener.onCancel(dialogInterface);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = this.dialog;
        // With no dialog, the fragment stops acting as a dialog and returns one empty AlertDialog,
        // built once and reused. requireNonNull throws if there is no activity.
        if (dialog == null) {
            setShowsDialog(false);
            if (this.fallbackDialog == null) {
                this.fallbackDialog = (new AlertDialog.Builder(java.util.Objects.requireNonNull(getActivity())))
                        .create();
            }
            return this.fallbackDialog;
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
