package com.zenvalia.android.mlbpark;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * The black container that FullscreenChromeClient puts over the decor view to hold a custom view.
 */
class FullscreenHolder extends FrameLayout
{
  FullscreenHolder(Activity activity)
  {
    super(activity);
    setBackgroundColor(Color.BLACK);
  }
}
