/*
 * Posts a new article from the compose screen. Before the work starts, a non-cancelable progress
 * dialog is shown. The background step reads the subject and contents from the screen and hands
 * them to ArticlePoster. The result closes the dialog and either finishes the compose activity or
 * leaves it open with a failure toast. The task reaches the activity through its confirm
 * listener's parent.
 */
package com.zenvalia.android.mlbpark.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.post.ArticlePoster;

class ArticlePostTask extends AsyncTask<Void, Void, Boolean> {
    ProgressDialog progressDialog = null;
    final ComposeConfirmListener parent;
    String subject = "";
    String contents = "";
    
    ArticlePostTask(ComposeConfirmListener parent)
    {
        this.parent = parent;
    }
    
    /**
     * Reads both text fields on the background thread and returns whatever
     * ArticlePoster.postArticle reports.
     */
    protected Boolean postArticle(Void ... params)
    {
    	final EditText subjectEditText = ((EditText)this.parent.parent.activity.findViewById(R.id.subject));
    	final EditText contentsEditText = ((EditText)this.parent.parent.activity.findViewById(R.id.contents));
        this.subject = subjectEditText.getText().toString();
        this.contents = contentsEditText.getText().toString();
        ArticlePoster poster = 
                new ArticlePoster(this.parent.parent.activity, 
                		this.parent.parent.activity.boardName,
                        this.subject, this.contents);
        return poster.postArticle();
    }
    
    protected void showResult(Boolean result)
    {
        // The dialog reference is cleared after dismissing, so a second call finds null and does
        // nothing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        
        // On success the compose activity finishes; on failure it stays open, so the typed subject
        // and contents are kept.
        if (result) {
            Toast.makeText(this.parent.parent.activity, "글 등록에 성공하였습니다.", Toast.LENGTH_LONG)
                .show();
            this.parent.parent.activity.finish();
        } else {
            Toast.makeText(this.parent.parent.activity, "글 등록에 실패하였습니다.", Toast.LENGTH_LONG).show();
        }
    }
    
    protected void onPostExecute(Boolean result)
    {
        showResult(result);
        super.onPostExecute(result);
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
        return postArticle(params);
    }
    
    @Override
    protected void onPreExecute() {
        // Not cancelable, so the user cannot close the dialog while the post is in flight.
        this.progressDialog = new ProgressDialog(this.parent.parent.activity); 
        this.progressDialog.setTitle("글등록");
        this.progressDialog.setMessage("글 등록 중입니다.");
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        super.onPreExecute();
    }
    
}
