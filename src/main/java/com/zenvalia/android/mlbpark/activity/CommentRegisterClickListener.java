/*
 * Submit-button handler in the viewer. It asks for confirmation in a dialog: OK starts the comment
 * post through CommentConfirmListener, and Cancel only dismisses. Both listeners hold this object
 * to reach the viewer.
 */
package com.zenvalia.android.mlbpark.activity;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.view.View;
import android.view.View.OnClickListener;

class CommentRegisterClickListener implements OnClickListener {
    final ViewerActivity activity;
    
    CommentRegisterClickListener(ViewerActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View arg0) {
        new AlertDialog.Builder(new ContextWrapper(this.activity))
        .setTitle("댓글 등록")
        .setMessage("댓글을 등록하시겠습니까?")
        .setPositiveButton("OK", new CommentConfirmListener(this))
        .setNegativeButton("Cancel", new CommentCancelListener(this))
        .show();
    }
}
