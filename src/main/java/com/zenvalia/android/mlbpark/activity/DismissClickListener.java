/*
 * Dialog button handler for the viewer that only dismisses the dialog it belongs to.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final ViewerActivity activity;
	
	DismissClickListener(ViewerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
