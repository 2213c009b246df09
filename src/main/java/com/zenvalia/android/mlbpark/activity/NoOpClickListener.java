/*
 * Dialog button handler that does nothing. The dialog's own button handling still closes it.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

	final ListPostActivity activity;
	
	NoOpClickListener(ListPostActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ignored
	}

}
