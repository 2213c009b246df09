// Stand-in for the InMobi ad SDK's banner, which can't be had here: an empty grey strip, no ads.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class InMobiBanner extends View {

    public enum AnimationType { ANIMATION_OFF }

    public InMobiBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public InMobiBanner(Context context, long placementId) {
        this(context, (AttributeSet) null);
    }

    public void setRefreshInterval(int seconds) {
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void load() {
    }
}
