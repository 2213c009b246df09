/*
 * Copies the hit count chosen in the read-count spinner into the activity's search keyword and
 * into the hidden text field.
 */
package com.zenvalia.android.mlbpark.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class HitCountItemListener implements AdapterView.OnItemSelectedListener {

	final HitCountSpinnerListener parent;
	final ArrayAdapter adapter;

	HitCountItemListener(HitCountSpinnerListener parent, ArrayAdapter adapter) {
		this.parent = parent;
		this.adapter = adapter;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Mirroring the value into the text field matters because the search confirm handlers read
		// the keyword from that field, not from the spinner.
		this.parent.activity.searchKeyword = (String) adapter.getItem(position);
		this.parent.text.setText(this.parent.activity.searchKeyword);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
