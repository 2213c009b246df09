/*
 * Chrome client for the viewer's web view that copies page load progress, 0 to 100, into the
 * viewer's progress bar whenever the bar exists.
 */
package com.zenvalia.android.mlbpark.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ViewerWebChromeClient extends WebChromeClient {

    final ViewerActivity activity;

    ViewerWebChromeClient(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (this.activity.progressBar != null) {
            this.activity.progressBar.setProgress(newProgress);
        }
    }

}
