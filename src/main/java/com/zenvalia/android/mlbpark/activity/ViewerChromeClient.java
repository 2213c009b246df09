/*
 * Chrome client for the viewer's web view. It keeps the fullscreen handling of
 * FullscreenChromeClient, built on the host activity, and copies page load progress into the
 * viewer's progress bar when the bar exists.
 */
package com.zenvalia.android.mlbpark.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.zenvalia.android.mlbpark.FullscreenChromeClient;

class ViewerChromeClient extends FullscreenChromeClient {

	final ViewerActivity activity;
	
	ViewerChromeClient(ViewerActivity activity, Activity host)
	{
		super(host);
		this.activity = activity;
	}
	
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    	super.onProgressChanged(view, newProgress);
        if (activity.progressBar != null) {
        	activity.progressBar.setProgress(newProgress);
        }
    }
	
}
