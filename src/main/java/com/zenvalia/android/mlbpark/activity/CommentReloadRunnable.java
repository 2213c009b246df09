/*
 * Reloads the comments after a successful comment post. It re-fetches originalUrl as UTF-8, stores
 * the replies in the viewer, then sends the comment list and its count to the handler. A refresh
 * message ends every path, and failures are only printed.
 */
package com.zenvalia.android.mlbpark.activity;

import android.os.Message;

import com.zenvalia.android.mlbpark.parser.BoardPage;

class CommentReloadRunnable implements Runnable {
    final CommentPostTask task;
    
    CommentReloadRunnable(CommentPostTask task)
    {
        this.task = task;
    }
    
    public void run() {
        try {
            // Nothing is fetched for a null or empty originalUrl, but the refresh is still sent.
            if (this.task.owner.parent.activity.originalUrl != null && 
                this.task.owner.parent.activity.originalUrl.length() > 0)
            {
                BoardPage page = new BoardPage(this.task.owner.parent.activity.originalUrl, "UTF-8");
                this.task.owner.parent.activity.fetchedComments = page.getReplies();
                if (this.task.owner.parent.activity.messageHandler != null) {
                    Message msg = this.task.owner.parent.activity.messageHandler.obtainMessage(ViewerActivity.MSG_COMMENTS, 
                            this.task.owner.parent.activity.fetchedComments);
                    this.task.owner.parent.activity.messageHandler.sendMessage(msg);
                }
                // The count message follows the list message, and both are read from the same
                // fetchedComments.
                if (this.task.owner.parent.activity.messageHandler != null) {
                    Message msg = this.task.owner.parent.activity.messageHandler.obtainMessage(
                            ViewerActivity.MSG_COUNT, this.task.owner.parent.activity.fetchedComments.size());
                    this.task.owner.parent.activity.messageHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sent even after a failure, so the loading message sent by CommentPostTask is always
            // followed by a refresh.
            if (this.task.owner.parent.activity.messageHandler != null) {
                this.task.owner.parent.activity.messageHandler.sendEmptyMessage(ViewerActivity.MSG_REFRESH);
            }
        }
    }
}
