/*
 * Positive-button handler for the recommend dialog: it dismisses the dialog, then starts a
 * RecommendTask with the viewer's board id, postLink and cobText.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;

class RecommendDialogListener implements DialogInterface.OnClickListener {

	final ViewerActivity viewer;
	RecommendDialogListener(ViewerActivity viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	
		new RecommendTask(viewer, viewer, viewer.getBoardId(), viewer.postLink, viewer.cobText).execute();
	}
}
