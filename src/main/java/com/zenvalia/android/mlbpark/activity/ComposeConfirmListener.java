/*
 * Positive button of the article confirmation dialog: it dismisses the dialog and starts a new
 * ArticlePostTask, which reaches the compose activity through this listener's parent.
 */
package com.zenvalia.android.mlbpark.activity;

import android.content.DialogInterface;

class ComposeConfirmListener implements DialogInterface.OnClickListener {
    
    final ComposeRegisterClickListener parent;
    
    ComposeConfirmListener(ComposeRegisterClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ArticlePostTask articlePostTask = new ArticlePostTask(this);
        articlePostTask.execute();
    }
}
