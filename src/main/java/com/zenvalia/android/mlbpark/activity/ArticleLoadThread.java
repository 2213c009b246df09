/*
 * Background loader for one article in the viewer. It fetches the page at the given URL and posts
 * the sanitized body, the header fields and the comments to the viewer's handler as separate
 * messages. Each result is also written into the viewer's own fields, where the handler can read
 * it. The messages go out in order: loading, then body or not-found, then info, then comments or a
 * toast. A refresh message follows on every exit, including the early return and the failure path.
 * Each handler use checks for null first, so parsing goes on even when no handler is attached.
 */
package com.zenvalia.android.mlbpark.activity;

import android.os.Message;

import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.parser.ArticleInfo;
import com.zenvalia.android.mlbpark.parser.BoardPage;

class ArticleLoadThread extends Thread {
    /**
     * The viewer whose fields this thread fills and whose handler receives every message.
     */
    final ViewerActivity activity;
    /**
     * Address handed to BoardPage; the constructor sets it once.
     */
    String url = null;
    
    ArticleLoadThread(ViewerActivity activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }
    
    @Override
    public void run() {
        try {
            if (this.activity.messageHandler != null) {
                this.activity.messageHandler.sendEmptyMessage(ViewerActivity.MSG_LOADING);
            }
            
            // The cached body is reset before the fetch, so a failed or not-found load leaves it
            // empty rather than holding the previous article.
            this.activity.cachedHtml = new StringBuffer("");
            BoardPage page = new BoardPage(this.url);
            // A non-200 status only sends a connection-error message; the run goes on to the
            // marker check with the same page.
            if (page.getStatusCode() != 200)
            {
                if (this.activity.messageHandler != null) {
                    this.activity.messageHandler.sendEmptyMessage(ViewerActivity.MSG_CONNECTION_ERROR);
                }
            }
            
            // When the page carries the script marker, the article is reported as not found and
            // nothing else is parsed; the finally block still sends the refresh.
            boolean hasScriptMarker = page.hasScriptMarker();
            if (hasScriptMarker) {
                if (this.activity.messageHandler != null) {
                    this.activity.messageHandler.sendEmptyMessage(ViewerActivity.MSG_NOT_FOUND);
                }
                return;
            } else {
                // The viewer sanitizes the body before it is cached, and the handler receives the
                // cached string, not the raw page HTML.
                this.activity.cachedHtml.append(this.activity.sanitizeBody(page.getContentHtml()));
                if (this.activity.messageHandler != null) {
                    Message msg = this.activity.messageHandler.obtainMessage(ViewerActivity.MSG_HTML, this.activity.cachedHtml.toString());
                    this.activity.messageHandler.sendMessage(msg);
                }
            }
            
            // Header fields are copied only after the body message is sent, so MSG_INFO is queued
            // behind MSG_HTML.
            ArticleInfo articleInfo = page.getArticleInfo();
            this.activity.writerIp = articleInfo.headerInfo;
            this.activity.cobCount = articleInfo.likes;
            this.activity.readCountText = articleInfo.hits;
            this.activity.postTime = articleInfo.date;
            this.activity.subject = articleInfo.title;
            this.activity.writerName = articleInfo.nickname;
            this.activity.cobText = articleInfo.authorId;
            this.activity.writerImageUrl = articleInfo.imageUrl;
            
            if (this.activity.messageHandler != null) {
                this.activity.messageHandler.sendEmptyMessage(ViewerActivity.MSG_INFO);
            }
            
            // Comment loading has its own try, so a failure here shows a toast but keeps the body
            // and header already delivered.
            try {
                this.activity.extraText = page.getCommentUrl();
                // When the page gives no comment URL, one is built from the board id, the post
                // date and the post link. For example, a postTime of "1234-56-78 ..." loses its
                // dashes and substring(0, 8) keeps "12345678". A postTime shorter than eight
                // characters after that throws and lands in the toast branch.
                if (this.activity.extraText == null) {
                    String publishYmd = this.activity.postTime.replaceAll("-", "").substring(0, 8);
                    this.activity.extraText = new StringBuilder("http://mlbpark.donga.com/mbs/commentRV.php?mbsC=")
                            .append(this.activity.getBoardId()).append("&comment_ymd=")
                            .append(publishYmd).append("&comment_idx=")
                            .append(this.activity.postLink).append("&cpage=").append("1").toString();
                }
                
                if (this.activity.messageHandler != null) {
                    // Replies are fetched only when a handler exists, so fetchedComments keeps its
                    // previous value otherwise.
                    this.activity.fetchedComments = page.getReplies();
                    Message msg1 = this.activity.messageHandler.obtainMessage(ViewerActivity.MSG_COMMENTS, this.activity.fetchedComments);
                    this.activity.messageHandler.sendMessage(msg1);
                }
            } catch (Exception e1) {
                if (this.activity.messageHandler != null) {
                    Message msg1 = this.activity.messageHandler.obtainMessage(ViewerActivity.MSG_TOAST, this.activity.getString(R.string.cannot_display_comments));
                    this.activity.messageHandler.sendMessage(msg1);
                }
            }
        } catch (Exception e) {
            // Any other failure reports a connection error and closes the viewer; the finally
            // block still runs afterwards and sends the refresh.
            if (this.activity.messageHandler != null) {
                this.activity.messageHandler.sendEmptyMessage(ViewerActivity.MSG_CONNECTION_ERROR);
            }
            e.printStackTrace();
            this.activity.finish();
            return;
        } finally {
            // Runs on every exit, including the not-found return and the catch, so the viewer
            // always gets a final refresh.
            if (this.activity.messageHandler != null) {
                this.activity.messageHandler.sendEmptyMessage(ViewerActivity.MSG_REFRESH);
            }
        }
    }
}
