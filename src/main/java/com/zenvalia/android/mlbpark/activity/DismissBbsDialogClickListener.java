/*
 * Dialog button handler that closes the activity's board-choice dialog when it exists and is on
 * screen.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;

class DismissBbsDialogClickListener implements DialogInterface.OnClickListener {

	final ListPostActivity activity;
	
	DismissBbsDialogClickListener(ListPostActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
        // Both checks stop dismiss from being called on a null or already hidden dialog.
        if (activity.bbsDialog != null && activity.bbsDialog.isShowing()) {
    		activity.bbsDialog.dismiss();
        }
	}

}
