/*
 * Applies the results of ViewerActivity's background work to its fields and views on the UI
 * thread, chosen by msg.what. It reads and writes the activity's package-visible fields directly,
 * so a sender must set fields such as fetchedComments, writerIp or cobCount before posting the
 * matching code. MSG_INFO fills each header view only while that view is still empty, and the COB
 * view only while it shows "-". This keeps values shown from the intent in place.
 */
package com.zenvalia.android.mlbpark.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.settings.DisplayInfo;
import com.zenvalia.android.mlbpark.util.ForumUtil;

class ViewerHandler extends Handler {
	final ViewerActivity viewer;
	
	ViewerHandler(ViewerActivity viewer) {
		super();
		this.viewer = viewer;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case ViewerActivity.MSG_COMMENTS: {

			// The list is refilled in place because commentAdapter wraps this same object;
			// assigning a new list would leave the adapter on the old one.
			viewer.comments.clear();
			viewer.comments.addAll(viewer.fetchedComments);

			if (viewer.commentAdapter != null) {
				viewer.commentAdapter.notifyDataSetChanged();
			}

			viewer.updateSubjectCount(viewer.comments.size());
		}
			break;

		case ViewerActivity.MSG_INFO: {

			if (viewer.writerIp != null && viewer.writerIp.length() > 0) {
				TextView tv = (TextView) viewer.findViewById(R.id.viewer_ip);

				if (tv != null && tv.getText().length() == 0) {
					String ipText = (viewer.writerIp != null) ? "("
							+ viewer.writerIp + ")" : null;
					tv.setText(ipText);
				}
			}

			if (viewer.readCountText != null && viewer.readCountText.length() > 0) {
				TextView tv = (TextView) viewer.findViewById(R.id.viewer_count);

				if (tv != null && tv.getText().length() == 0) {
					tv.setText(viewer.readCountText);
				}
			}

			if (viewer.cobCount != null && viewer.cobCount.length() > 0) {
				TextView tv = (TextView) viewer.findViewById(R.id.viewer_cob);

				// The COB count replaces the view text only while it shows the "-" placeholder.
				if (tv != null && "-".equals(tv.getText())) {
					tv.setText(viewer.cobCount);

				}
			}

			if (viewer.postTime != null && viewer.postTime.length() > 0) {

				TextView tv = (TextView) viewer.findViewById(R.id.viewer_time);

				if (tv != null && tv.getText().length() == 0) {
					tv.setText(viewer.postTime);
				}
			}

			if (viewer.subject != null && viewer.subject.length() > 0) {

				TextView tv = (TextView) viewer.findViewById(R.id.viewer_subject);

				if (tv != null && tv.getText().length() == 0) {
					tv.setText(ForumUtil.buildTitleWithCount(viewer.subject, "0",
							"", viewer.comments.size()));
				}
			}

			if (viewer.writerName != null && viewer.writerName.length() > 0) {
				TextView tv = (TextView) viewer.findViewById(R.id.viewer_writer);
				if (tv != null && tv.getText().length() == 0) {
					tv.setText(viewer.writerName);
				}

				// The writer name may arrive only with the page info, so the adapter's highlighted
				// writer is set again here.
				if (viewer.commentAdapter != null) {
					viewer.commentAdapter.setHighlightedWriter(viewer.writerName);
				}

			}

			if (viewer.writerImageUrl != null && viewer.writerImageUrl.length() > 0) {
				ImageView imageView = (ImageView) viewer
						.findViewById(R.id.imageView1);

				if (imageView != null) {
					if (DisplayInfo.getInstance(viewer).isImageEnabled() == true) {
						imageView.setVisibility(View.VISIBLE);
						ImageLoadTask task = new ImageLoadTask(viewer,
								viewer.writerImageUrl, imageView);
						task.execute();
					} else {
						imageView.setVisibility(View.GONE);
					}
				}

			}
			// Refreshes the menu so the COB item appears or disappears according to the new
			// cobText.
			viewer.refreshMenu();
		}
			break;
		case ViewerActivity.MSG_COUNT: {
			// obj must be an Integer: any other type throws ClassCastException, and null throws
			// NullPointerException on unboxing.
			int count = (Integer) msg.obj;

			viewer.updateSubjectCount(count);

		}
			break;

		// Sets isLoading so onItemClick will not start a second comment fetch while this one runs.
		case ViewerActivity.MSG_LOADING: {
			viewer.isLoading = true;
			TextView refreshText = (TextView) viewer.footerView.findViewById(R.id.textView1);
			refreshText.setText(R.string.loading);

		}
			break;
		// Clears isLoading so the next footer tap can reload, and switches the footer text to
		// "refresh".
		case ViewerActivity.MSG_REFRESH: {
			viewer.isLoading = false;

			if (viewer.commentAdapter != null) {
				viewer.commentAdapter.notifyDataSetChanged();
			}

			TextView refreshText = (TextView) viewer.footerView.findViewById(R.id.textView1);
			refreshText.setText(R.string.refresh);

		}
			break;

		case ViewerActivity.MSG_HTML: {
			String html = (String) msg.obj;
			// The forum base URL lets relative links in the fetched HTML resolve.
			viewer.webView.loadDataWithBaseURL("http://mlbpark.donga.com/mp/",
					html, viewer.mimeType, viewer.encoding, null);
		}
			break;

		case ViewerActivity.MSG_CONNECTION_ERROR: {
			Toast.makeText(viewer, R.string.connection_error, Toast.LENGTH_SHORT)
					.show();
		}
			break;

		case ViewerActivity.MSG_NOT_FOUND: {
			Toast.makeText(viewer, R.string.post_does_not_exist, Toast.LENGTH_SHORT)
					.show();

			// A missing post ends the viewer right after the toast.
			viewer.finish();
		}
			break;
		case ViewerActivity.MSG_TOAST: {
			String toastText = (String) msg.obj;
			Toast.makeText(viewer, toastText, Toast.LENGTH_SHORT).show();
		}
		}
	}
}
