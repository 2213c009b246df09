/*
 * After every edit, recomputes whether the compose form may be sent and applies the result to the
 * send button. The other two TextWatcher callbacks are required by the interface and do nothing.
 * ContentWatcher reuses this behavior unchanged.
 */
package com.zenvalia.android.mlbpark.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.zenvalia.android.mlbpark.R;

/**
 * Enables the send button exactly when both the subject and the contents hold text.
 */
class SubjectWatcher implements TextWatcher {
    /**
     * Supplies both the send button and the isInputValid() rule.
     */
    final ComposeActivity activity;

    SubjectWatcher(ComposeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Looked up on each edit rather than stored. When the layout has no send button, the edit
        // is ignored.
        Button send = (Button)this.activity.findViewById(R.id.send);
        if (send != null) {
            send.setEnabled(this.activity.isInputValid());
        }
    }
}
