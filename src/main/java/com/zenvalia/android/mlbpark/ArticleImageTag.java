/*
 * Tag set on an article row's ImageView with the requested image URL and the row position, read
 * back by ArticleImageTask.
 */
package com.zenvalia.android.mlbpark;

class ArticleImageTag
{
  public String url;
  public int position;
  final ArticleAdapter adapter;

  ArticleImageTag(ArticleAdapter adapter)
  {
    this.adapter = adapter;
  }
}
