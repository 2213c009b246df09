/*
 * Keeps the comment submit button enabled only while the comment box holds text. Only
 * afterTextChanged does any work, and it skips the button when the view is not found.
 */
package com.zenvalia.android.mlbpark.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.zenvalia.android.mlbpark.R;

class CommentTextWatcher implements TextWatcher {
    final ViewerActivity activity;
    CommentTextWatcher(ViewerActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        Button submitButton = (Button)this.activity.findViewById(R.id.submit);
        // A null or empty Editable disables the button, so an empty comment cannot be started from
        // it.
        if (s == null || s.length() <= 0) {
            if (submitButton != null) {
                submitButton.setEnabled(false);
            }
        } else {
            if (submitButton != null) {
                submitButton.setEnabled(true);
            }
        }
    }
    
}
