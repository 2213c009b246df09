/*
 * Refetches the comments of the open article from originalUrl as UTF-8, stores them in the viewer,
 * and sends the comment list and then its count to the handler. Errors are only printed. A refresh
 * message is sent on every path, even when originalUrl is null or empty and nothing is fetched.
 */
package com.zenvalia.android.mlbpark.activity;

import android.os.Message;

import com.zenvalia.android.mlbpark.parser.BoardPage;

class ViewerCommentsRunnable implements Runnable {

	final ViewerActivity activity;
	
	ViewerCommentsRunnable(ViewerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			if (activity.originalUrl != null && activity.originalUrl.length() > 0) {
				BoardPage page = new BoardPage(activity.originalUrl, "UTF-8");
				activity.fetchedComments = page.getReplies();
				if (activity.messageHandler != null) {
					Message msg = activity.messageHandler.obtainMessage(ViewerActivity.MSG_COMMENTS, activity.fetchedComments);
					activity.messageHandler.sendMessage(msg);
				}
				if (activity.messageHandler != null) {
					Message msg = activity.messageHandler.obtainMessage(ViewerActivity.MSG_COUNT, activity.fetchedComments.size());
					activity.messageHandler.sendMessage(msg);
				}
			}
		} catch (Exception e )
		{
			e.printStackTrace();
		} finally {
			if (activity.messageHandler != null) {
				activity.messageHandler.sendEmptyMessage(ViewerActivity.MSG_REFRESH);
			}
		}
	}
	
}
