/*
 * Long-click handler for the viewer's web view. It reads the hit-test type and returns false,
 * leaving the long click unconsumed so the web view's default handling still runs.
 */
package com.zenvalia.android.mlbpark.activity;

import android.view.View;
import android.view.View.OnLongClickListener;
import android.webkit.WebView.HitTestResult;

class ViewerLongClickListener implements OnLongClickListener {
    
    final ViewerActivity activity;
    
    ViewerLongClickListener(ViewerActivity activity)
    {
        this.activity = activity;
    }

    public boolean onLongClick(View v) {
        int type = this.activity.webView.getHitTestResult().getType();
        
        if (type == HitTestResult.IMAGE_TYPE) {
        }
        
        return false;
    }
    
}
