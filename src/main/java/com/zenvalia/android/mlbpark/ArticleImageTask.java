/*
 * Loads one article row's bitmap in the background through ImageLoader and then sets it on the
 * row's ImageView. The URL is read from the view's ArticleImageTag when the task runs, and the
 * position is fixed when the task is created. showImage compares the tag's current position with
 * the fixed one so that a view reused for another row does not receive this bitmap.
 */
package com.zenvalia.android.mlbpark;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

class ArticleImageTask extends AsyncTask<Bitmap, Object, Bitmap>
{
    final ArticleAdapter adapter;
    private int position;
    private ImageView imageView;

    public ArticleImageTask(ArticleAdapter adapter, int position, ImageView imageView)
    {
        this.adapter = adapter;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Bitmap[] params)
    {
        return loadImage(params);
    }

    protected Bitmap loadImage(Bitmap[] params)
    {
        // The tag is read on the background thread, so the URL is whatever the view holds when the
        // task runs, not when it was created.
        ArticleImageTag imageTag = (ArticleImageTag)this.imageView.getTag();
        return ImageLoader.getInstance().fetchBitmap(imageTag.url);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        showImage(bitmap);
    }

    // only show the bitmap if the view has not been recycled for another row
    protected void showImage(Bitmap bitmap)
    {
        if (((ArticleImageTag)this.imageView.getTag()).position == this.position && bitmap != null)
            this.imageView.setImageBitmap(bitmap);
    }
}
