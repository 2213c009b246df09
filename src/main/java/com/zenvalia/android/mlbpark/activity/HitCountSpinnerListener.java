/*
 * Reacts to the search-type spinner by showing either the free-text keyword field or a spinner of
 * fixed hit counts.
 */
package com.zenvalia.android.mlbpark.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvalia.android.mlbpark.R;

class HitCountSpinnerListener implements AdapterView.OnItemSelectedListener {

	final ListPostActivity activity;
	final Spinner spinner;
	final EditText text;

	HitCountSpinnerListener(ListPostActivity activity, Spinner spinner, EditText text) {
		this.activity = activity;
		this.spinner = spinner;
		this.text = text;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any type other than read count shows the text field. Read count rebuilds the hit-count
		// spinner each time it is chosen.
		if (position != activity.searchByReadCount) {
			text.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.GONE);
		} else {
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.hit_count, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// Preselects the current keyword, if it is one of the hit-count strings, so that
			// reopening search keeps the earlier choice.
			int pos = adapter.getPosition(activity.searchKeyword);
			spinner.setSelection(pos);
			// The item listener is installed after setSelection, so it also fires for this first
			// selection and writes the keyword into the text field.
			spinner.setOnItemSelectedListener(new HitCountItemListener(this, adapter));
			text.setVisibility(View.GONE);
			spinner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
