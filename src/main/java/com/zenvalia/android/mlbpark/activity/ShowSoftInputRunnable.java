/*
 * Forces the soft keyboard up for the given search field, using the activity's input method
 * service.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowSoftInputRunnable implements Runnable {

	final ListPostActivity activity;
	final EditText text;

	ShowSoftInputRunnable(ListPostActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}
	
	@Override
	public void run() {
		InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which
		// toggleSearchKeyboard(false) does in the search handlers.
		mgr.showSoftInput(text, InputMethodManager.SHOW_FORCED);
	}

}
