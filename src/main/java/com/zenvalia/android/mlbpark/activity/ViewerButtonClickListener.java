/*
 * Click handler that only asks the viewer to toggle its comment view; the clicked view is not
 * inspected.
 */
package com.zenvalia.android.mlbpark.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ViewerButtonClickListener implements OnClickListener {
	final ViewerActivity activity;
	
	ViewerButtonClickListener(ViewerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.toggleCommentView();
	}
}
