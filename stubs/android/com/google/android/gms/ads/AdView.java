// Stand-in for Google's ad view, which can't be had here: it shows and serves nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /** Tears the ad down; there is nothing to tear down here. */
    public void destroy() {
    }
}
