/*
 * OK button of the search dialog. For a non-empty keyword, it stores the chosen search type and
 * keyword, sets or clears the adapter filter, and asks the handler to reload the list.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

class SearchConfirmClickListener implements DialogInterface.OnClickListener {

	final ListPostActivity activity;
	final EditText text;
	final Spinner spinner;
	
	SearchConfirmClickListener(ListPostActivity activity, EditText text, Spinner spinner) {
		this.activity = activity;
		this.text = text;
		this.spinner = spinner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	String keyword = text.getText().toString();
    	// getText().toString() does not return null, so in practice only an empty keyword skips
    	// the search. In that case the earlier search settings are kept.
    	if (keyword != null && keyword.length() > 0) {
    		activity.searchType = spinner.getSelectedItemPosition();
    		activity.searchKeyword = keyword;
    		// Only subject and content searches also filter the adapter. Other types fetch from
    		// the server with no local filter.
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
    	
		// Runs whether or not a search was started, so the keyboard is always hidden and the
		// dialog reference dropped.
		activity.toggleSearchKeyboard(false);
		activity.searchDialog = null;
	}

}
