/*
 * Holds the child views of one comment row, looked up once in CommentAdapter.getView and kept as
 * the row's tag.
 */
package com.zenvalia.android.mlbpark;

import android.widget.ImageView;
import android.widget.TextView;

class CommentViewHolder
{
  TextView commentView;
  TextView writerView;
  TextView timeView;
  TextView ipView;
  ImageView imageView;
  final CommentAdapter adapter;

  CommentViewHolder(CommentAdapter adapter)
  {
    this.adapter = adapter;
  }
}
