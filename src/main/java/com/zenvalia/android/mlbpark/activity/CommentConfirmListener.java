/*
 * Positive button of the comment confirmation dialog: it dismisses the dialog and starts a new
 * CommentPostTask, which reaches the viewer through this listener's parent.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;

class CommentConfirmListener implements DialogInterface.OnClickListener {
    
    final CommentRegisterClickListener parent;
    
    CommentConfirmListener(CommentRegisterClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CommentPostTask commentPostTask = new CommentPostTask(this);
        commentPostTask.execute();
    }
}
