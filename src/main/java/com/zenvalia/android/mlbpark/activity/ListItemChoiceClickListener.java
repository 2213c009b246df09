/*
 * Dialog button handler for the board chooser: it applies the checked row as the board and closes
 * the dialog.
 */
package com.zenvalia.android.mlbpark.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ListItemChoiceClickListener implements DialogInterface.OnClickListener {

	final ListPostActivity activity;
	
	ListItemChoiceClickListener(ListPostActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// getCheckedItemPosition gives -1 when no row is checked, and that value is passed on to
		// setBbs as it is.
		int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
		activity.setBbs(pos);
        if (activity.bbsDialog != null && activity.bbsDialog.isShowing()) {
    		activity.bbsDialog.dismiss();
        }
	}

}
