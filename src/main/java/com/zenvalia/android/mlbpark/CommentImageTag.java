/*
 * Tag set on a comment row's ImageView with the requested image URL and the row position, read
 * back by CommentImageTask.
 */
package com.zenvalia.android.mlbpark;

class CommentImageTag
{
  public String url;
  public int position;
  final CommentAdapter adapter;

  CommentImageTag(CommentAdapter adapter)
  {
    this.adapter = adapter;
  }
}
