/*
 * Handler for the compose screen's register button. It asks for confirmation in a dialog: OK
 * starts the article post through ComposeConfirmListener, and Cancel only dismisses it.
 */
package com.zenvalia.android.mlbpark.activity;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.view.View;
import android.view.View.OnClickListener;

class ComposeRegisterClickListener implements OnClickListener {
    final ComposeActivity activity;
    
    ComposeRegisterClickListener(ComposeActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View arg0) {
        new AlertDialog.Builder(new ContextWrapper(this.activity))
        .setTitle("글 등록")
        .setMessage("글을 등록하시겠습니까?")
        .setPositiveButton("OK", new ComposeConfirmListener(this))
        .setNegativeButton("Cancel", new ComposeCancelListener(this))
        .show();
    }
}
