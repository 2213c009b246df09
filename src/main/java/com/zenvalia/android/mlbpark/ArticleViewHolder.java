/*
 * Holds the child views of one article row, looked up once in ArticleAdapter.getView and kept as
 * the row's tag.
 */
package com.zenvalia.android.mlbpark;

import android.widget.ImageView;
import android.widget.TextView;

class ArticleViewHolder
{
  TextView titleView;
  TextView timeView;
  TextView readView;
  TextView writerView;
  ImageView imageView;
  final ArticleAdapter adapter;

  ArticleViewHolder(ArticleAdapter adapter)
  {
    this.adapter = adapter;
  }
}
