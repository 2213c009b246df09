/*
 * Shows a web page's custom view, such as fullscreen video, over the whole activity. On API 14 and
 * later, onShowCustomView wraps the view in a FullscreenHolder and adds it to the window's decor
 * view. It then turns on the fullscreen window flag and applies the requested orientation after
 * saving the old one. onHideCustomView removes the container, clears the flag, tells the stored
 * callback the view is hidden and restores the orientation. isFullscreen reports the flag state
 * set by these two paths.
 */
package com.zenvalia.android.mlbpark;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class FullscreenChromeClient extends WebChromeClient
{
  private static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  private WebChromeClient.CustomViewCallback customViewCallback;
  private View customView;
  private FrameLayout fullscreenContainer;
  private FrameLayout rootView;
  private int originalOrientation;
  private boolean fullscreen = false;
  protected Activity activity = null;

  public FullscreenChromeClient(Activity activity)
  {
    this.activity = activity;
  }

  @Override
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      // While a custom view is already shown, a second request is refused by reporting it hidden
      // at once, and super is skipped.
      if (this.customView != null)
      {
        callback.onCustomViewHidden();
        return;
      }
      // The current orientation is saved before it changes so that onHideCustomView can restore
      // it.
      this.originalOrientation = this.activity.getRequestedOrientation();
      FrameLayout decorView = (FrameLayout)this.activity.getWindow().getDecorView();
      this.fullscreenContainer = new FullscreenHolder(this.activity);
      this.fullscreenContainer.addView(view, FULLSCREEN_PARAMS);
      decorView.addView(this.fullscreenContainer, FULLSCREEN_PARAMS);
      this.customView = view;
      setFullscreenFlags(true);
      this.customViewCallback = callback;
      this.activity.setRequestedOrientation(requestedOrientation);
    }
    // Below API 14 nothing above runs and only the base class handles the request.
    super.onShowCustomView(view, requestedOrientation, callback);
  }

  @Override
  public void onHideCustomView()
  {
    // Without a shown custom view there is nothing to remove, so a hide with no prior show does
    // nothing.
    if (this.customView == null)
      return;
    // Flags are cleared while customView is still set, so setFullscreenFlags resets system UI
    // visibility on the custom view itself.
    setFullscreenFlags(false);
    ((FrameLayout)this.activity.getWindow().getDecorView()).removeView(this.fullscreenContainer);
    this.fullscreenContainer = null;
    this.customView = null;
    // The callback saved in onShowCustomView is told the view is gone.
    this.customViewCallback.onCustomViewHidden();
    this.activity.setRequestedOrientation(this.originalOrientation);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void setFullscreenFlags(boolean enabled)
  {
    setFullscreen(enabled);
    Window window = this.activity.getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    if (enabled)
    {
      attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
    else
    {
      attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
      if (this.customView != null)
        this.customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      else
        this.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
    // The changed flags take effect only once the attributes are set back on the window.
    window.setAttributes(attributes);
  }

  public boolean isFullscreen()
  {
    return this.fullscreen;
  }

  public void setFullscreen(boolean fullscreen)
  {
    this.fullscreen = fullscreen;
  }
}
