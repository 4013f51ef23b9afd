/*
 * Receives the recap outcome on the main thread, through the AsyncTask's onPostExecute. On success
 * it dismisses the loading dialog if the context is still alive, then stores the file id and opens
 * the recap. On error it dismisses the dialog and shows a toast, but only while the context is
 * alive.
 */
package app.draft;

import android.widget.Toast;

import base.LoadingDialog;

class RecapProgressCallback implements DraftRecapUtils.RecapCallback {
    final RecapClickListener clickListener;
    final LoadingDialog loadingDialog;

    RecapProgressCallback(RecapClickListener clickListener, LoadingDialog loadingDialog) {
        this.clickListener = clickListener;
        this.loadingDialog = loadingDialog;
    }

    @Override // app.draft.DraftRecapUtils.RecapCallback
    public void onSuccess(String summary, String fileId) {
        if (DraftRecapUtils.isContextAlive(this.clickListener.context)) {
            LoadingDialog loadingDialog = this.loadingDialog;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                try {
                    this.loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
            }
        }
        // Saving and opening happen even when the context is no longer alive, so the file id is
        // stored either way.
        RecapClickListener recapClickListener = this.clickListener;
        DraftRecapUtils.saveRecap(recapClickListener.context, recapClickListener.draftId, fileId);
    }

    @Override // app.draft.DraftRecapUtils.RecapCallback
    public void onError(String errorMessage) {
        if (DraftRecapUtils.isContextAlive(this.clickListener.context)) {
            LoadingDialog loadingDialog = this.loadingDialog;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                try {
                    this.loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
            }
            try {
                // A duration of 1 equals Toast.LENGTH_LONG; any exception from the toast is
                // ignored.
                Toast.makeText(this.clickListener.context, "Error generating recap: " + errorMessage, 1).show();
            } catch (Exception e2) {
            }
        }
    }
}
