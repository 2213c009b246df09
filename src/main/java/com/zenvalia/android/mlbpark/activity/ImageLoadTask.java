/*
 * Loads one bitmap for the viewer. The background step asks the shared ImageLoader instance for
 * the image at the given URL. The result is then set on the given ImageView on the UI thread.
 */
package com.zenvalia.android.mlbpark.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zenvalia.android.mlbpark.ImageLoader;

class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
    final ViewerActivity activity;
    private String url;
    private ImageView imageView;

    public ImageLoadTask(ViewerActivity activity, String url, 
            ImageView imageView) {
        this.activity = activity;
        this.url = url;
        this.imageView = imageView;
    }

    /**
     * The params are ignored; the URL comes from the constructor.
     */
    protected Bitmap loadImage(Object... params) {
        ImageLoader loader = ImageLoader.getInstance();
        return loader.fetchBitmap(this.url);
    }

    protected void showImage(Bitmap bitmap)
    {
        // A null bitmap leaves the view's current image in place.
        if (bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showImage(result);
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return loadImage(params);
    }

}
