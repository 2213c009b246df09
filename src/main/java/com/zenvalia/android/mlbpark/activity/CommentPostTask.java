/*
 * Submits a comment for the article open in the viewer. onPreExecute disables the submit button
 * and moves the typed text from the edit box into the task. The background step posts it with
 * ReplyPoster. showResult then re-enables the button and either reloads the comments on a new
 * thread or puts the text back in the box. The viewer is reached through owner.parent.activity.
 */
package com.zenvalia.android.mlbpark.activity;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.post.ReplyPoster;

class CommentPostTask extends AsyncTask<Void, Void, Boolean> {
    final CommentConfirmListener owner;
    /**
     * The comment captured in onPreExecute; an empty text makes postComment return false without
     * any network call.
     */
    String text = "";
    
    CommentPostTask(CommentConfirmListener owner)
    {
        this.owner = owner;
    }
    
    protected Boolean postComment(Void ... params)
    {
        if (this.text != null && this.text.length() > 0) {
            // The date argument is postTime with its dashes removed and cut to eight characters,
            // e.g. "1234-56-78 ..." becomes "12345678"; a shorter postTime throws here.
            ReplyPoster poster = new ReplyPoster(this.owner.parent.activity,
                    this.owner.parent.activity.getBoardId(),
                    this.owner.parent.activity.postLink,
                    this.owner.parent.activity.postTime.replaceAll("-", "").substring(0, 8),
                    "1",
                    this.text);
            boolean result = poster.postReply();
            return Boolean.valueOf(result);
        } else {
            return Boolean.valueOf(false);
        }
    }
    
    protected void showResult(Boolean result)
    {
        final Button submitButton = 
                (Button)this.owner.parent.activity.findViewById(R.id.submit);
        submitButton.setEnabled(true);
        
        if (result) {
            Toast.makeText(this.owner.parent.activity, "댓글이 등록되었습니다", Toast.LENGTH_LONG)
                .show();
            final EditText commentEditText = (EditText)this.owner.parent.activity.findViewById(R.id.commenteditText);
            commentEditText.setText("");
            commentEditText.setSelection(0);
            // A reload starts only when the viewer is not already loading, and the loading message
            // is sent before the thread starts.
            if (!this.owner.parent.activity.isLoading) {
                if (this.owner.parent.activity.messageHandler != null) {
                    this.owner.parent.activity.messageHandler.sendEmptyMessage(ViewerActivity.MSG_LOADING);
                }
                Thread thread = new Thread(new CommentReloadRunnable(this));
                thread.start();
            }
        } else {
            final EditText commentEditText = (EditText)this.owner.parent.activity.findViewById(R.id.commenteditText);
            // On failure the captured text is put back with the cursor at its end, so nothing
            // typed is lost.
            if (this.text != null && this.text.length() > 0) {
                commentEditText.setText(this.text);
                commentEditText.setSelection(this.text.length());
            }
            Toast.makeText(this.owner.parent.activity, "댓글 등록에 실패하였습니다", Toast.LENGTH_LONG).show();
        }
    }
    
    protected void onPostExecute(Boolean result)
    {
        showResult(result);
        super.onPostExecute(result);
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
        return postComment(params);
    }
    
    @Override
    protected void onPreExecute() {
        final Button submitButton = 
                (Button)this.owner.parent.activity.findViewById(R.id.submit);
        submitButton.setEnabled(false);
        
        final EditText commentEditText = (EditText)this.owner.parent.activity.findViewById(R.id.commenteditText);
        // The box is cleared before posting, so the captured text is the only copy until
        // showResult restores it.
        this.text = commentEditText.getText().toString();
        commentEditText.setText("");
        commentEditText.setSelection(0);
        super.onPreExecute();
    }
    
}
