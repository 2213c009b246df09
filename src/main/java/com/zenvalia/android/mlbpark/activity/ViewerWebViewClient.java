/*
 * Web view client for the viewer. It shows the progress bar while a page loads and hides it when
 * loading ends, and shows a load error's description as a short toast. Every link the page tries
 * to follow goes to ForumUtil.openUrl instead of loading in the web view.
 */
package com.zenvalia.android.mlbpark.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenvalia.android.mlbpark.util.ForumUtil;

class ViewerWebViewClient extends WebViewClient
{
    final ViewerActivity activity;
    
    ViewerWebViewClient(ViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Toast.makeText(this.activity, description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Relative links starting with "./editor" get the board's base path as a prefix; every
            // other link, absolute or not, is passed unchanged.
            if (url.startsWith("./editor")) {
                ForumUtil.openUrl(this.activity, "http://mlbpark.donga.com/mbs/" + url);
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                ForumUtil.openUrl(this.activity, url);
            } else {
                ForumUtil.openUrl(this.activity, url);
            }
        } catch (Exception e)
        {
            
            e.printStackTrace();
            // If opening fails, returning false lets the web view load the URL itself; returning
            // true marks the link as handled.
            return false;
        }
        return true;
    }

    
}
