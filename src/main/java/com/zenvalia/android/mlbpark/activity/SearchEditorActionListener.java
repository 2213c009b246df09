/*
 * Lets the keyboard's Done key submit the search dialog. It runs the same steps as the OK button:
 * it stores the type and keyword, sets or clears the filter, and reloads.
 */
package com.zenvalia.android.mlbpark.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final ListPostActivity activity;
	final EditText text;
	final Spinner spinner;
	
	SearchEditorActionListener(ListPostActivity activity, EditText text, Spinner spinner) { 
		this.activity = activity;
		this.text = text;
		this.spinner = spinner;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other editor actions fall straight to return false and change nothing.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
	    	String keyword = text.getText().toString();
	    	if (keyword != null && keyword.length() > 0) {
	    		activity.searchType = spinner.getSelectedItemPosition();
	    		activity.searchKeyword = keyword;
	    		// Only subject and content searches also set a local filter for the list adapter. Other
	    		// types clear it.
	    		if (activity.searchType == activity.searchBySubjectText || activity.searchType == activity.searchByContent) {
	    			activity.searchFilter = activity.searchKeyword;
	    		} else {
	    			activity.searchFilter = null;
	    		}
	    		if (activity.handler != null) {
	    			// 목록 새로고침
	    			activity.handler.sendEmptyMessage(ListPostActivity.MSG_RELOAD);
	    		}
	    	}
	    	
			activity.toggleSearchKeyboard(false);
			// Unlike a dialog button, an editor action does not close the dialog by itself, so it
			// is dismissed here before the reference is cleared.
			activity.searchDialog.dismiss();
			activity.searchDialog = null;
	    }
		// Returning false lets the input method also carry out its default handling of the action.
		return false;
	}

}
