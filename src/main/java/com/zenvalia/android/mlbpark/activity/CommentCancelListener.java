/*
 * Negative button of the comment confirmation dialog; it only dismisses the dialog and leaves the
 * typed comment untouched.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;

class CommentCancelListener implements DialogInterface.OnClickListener
{
    
    final CommentRegisterClickListener parent;
    
    CommentCancelListener(CommentRegisterClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
