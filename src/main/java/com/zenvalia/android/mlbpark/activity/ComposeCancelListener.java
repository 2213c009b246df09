/*
 * Negative button of the article confirmation dialog; it only dismisses the dialog, so the compose
 * screen and its text stay as they are.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;

class ComposeCancelListener implements DialogInterface.OnClickListener
{
    
    final ComposeRegisterClickListener parent;
    
    ComposeCancelListener(ComposeRegisterClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
