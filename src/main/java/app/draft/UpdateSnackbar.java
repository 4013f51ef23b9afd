/*
 * Shows a long snackbar on the given view asking for a data update; its Update action runs the
 * update check with the captured context.
 */
package app.draft;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.joshclemm.android.ralvelio.R;

public abstract class UpdateSnackbar {

	public static void showUpdateSnackbar(View view, final Context context) {
		// With a null view nothing is shown and the context is never used.
		if(view != null) {
			Snackbar.make(view, "Make sure to update your data to get the latest rankings", Snackbar.LENGTH_LONG)
					.setAction("Update", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							UpdateChecker.checkForUpdates(context);
						}
					})
					.setActionTextColor(context.getResources().getColor(R.color.light_blue))
					.show();
		}
	}
}
