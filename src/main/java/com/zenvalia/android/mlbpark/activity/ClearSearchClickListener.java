/*
 * Dialog button handler that leaves search mode: it hides the search keyboard and drops the
 * activity's dialog reference and adapter filter.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;

class ClearSearchClickListener implements DialogInterface.OnClickListener {
	
	final ListPostActivity activity;
	
	ClearSearchClickListener(ListPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	    activity.toggleSearchKeyboard(false);
	    activity.searchDialog = null;
	    // Only the adapter filter is cleared; searchKeyword and searchType keep their values.
	    activity.searchFilter = null;
	}

}
