/*
 * Binds a list of ListRow comments to rows for a BaseAdapter list, reusing rows through a
 * CommentViewHolder kept in the row tag. The comment body is rendered from HTML with web links
 * made clickable. Rows by the highlighted writer get a yellow background, and other rows alternate
 * between two grays by position. When images are enabled, each bind sets a fresh CommentImageTag
 * on the row's ImageView and starts a CommentImageTask, which uses that tag to pick the URL and to
 * drop results for rows that have since been reused.
 */
package com.zenvalia.android.mlbpark;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.android.mlbpark.attribute.ListRow;
import com.zenvalia.android.mlbpark.settings.DisplayInfo;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter
{
  private ArrayList<ListRow> comments;
  private LayoutInflater inflater;
  private Context context;
  private int layoutResId;
  /**
   * Starts empty, so before setHighlightedWriter only an author equal to the empty string is
   * highlighted.
   */
  private String highlightedWriter = "";

  public CommentAdapter(Context context, int layoutResId, ArrayList<ListRow> comments)
  {
    this.context = context;
    this.comments = comments;
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.layoutResId = layoutResId;
  }

  @Override
  public Object getItem(int position)
  {
    return getComment(position);
  }

  @Override
  public int getCount()
  {
    return this.comments.size();
  }

  public ListRow getComment(int position)
  {
    return this.comments.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ListRow comment = getComment(position);
    CommentViewHolder holder;
    // The holder is built only for newly inflated rows; recycled rows reuse the one in their tag.
    if (convertView == null)
    {
      convertView = this.inflater.inflate(this.layoutResId, parent, false);
      holder = new CommentViewHolder(this);
      holder.commentView = ((TextView)convertView.findViewById(R.id.comment));
      holder.writerView = ((TextView)convertView.findViewById(R.id.writer));
      holder.timeView = ((TextView)convertView.findViewById(R.id.time));
      holder.ipView = ((TextView)convertView.findViewById(R.id.ip));
      holder.imageView = ((ImageView)convertView.findViewById(R.id.imageView1));
      convertView.setTag(holder);
    }
    else
    {
      holder = (CommentViewHolder)convertView.getTag();
    }
    // comment.date is the field used as the HTML body here; it is trimmed before parsing.
    holder.commentView.setText(Html.fromHtml(comment.date.trim()));
    // Only web addresses become links.
    Linkify.addLinks(holder.commentView, Linkify.WEB_URLS);
    // Linkify can make the text view focusable, which in a list row can take clicks meant for the
    // row, so focus is turned off after linking.
    holder.commentView.setFocusable(false);
    holder.writerView.setText(comment.author);
    // The highlight takes precedence over the alternating colors; for example, a non-highlighted
    // row at position 3 is odd and gets #55e8e8e8.
    if (comment.author.equals(this.highlightedWriter))
      convertView.setBackgroundColor(0x55ffff00);
    else if (position % 2 == 0)
      convertView.setBackgroundColor(Color.parseColor("#55f5f5f5"));
    else
      convertView.setBackgroundColor(Color.parseColor("#55e8e8e8"));
    // The time view is filled from comment.hits and the ip view from comment.board.
    holder.timeView.setText(comment.hits);
    holder.ipView.setText(comment.board);
    if (DisplayInfo.getInstance(this.context).isImageEnabled())
    {
      holder.imageView.setVisibility(View.VISIBLE);
      CommentImageTag imageTag = new CommentImageTag(this);
      imageTag.position = position;
      imageTag.url = comment.content;
      // Unlike the article list, every bind replaces the tag and starts a new load, even when the
      // URL is unchanged.
      holder.imageView.setTag(imageTag);
      // The old bitmap is cleared so a recycled row does not keep the previous writer's image.
      holder.imageView.setImageBitmap(null);
      loadCommentImage(position, holder.imageView);
    }
    else
    {
      holder.imageView.setVisibility(View.GONE);
    }
    return convertView;
  }

  public void setHighlightedWriter(String writer)
  {
    this.highlightedWriter = writer;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void loadCommentImage(int position, ImageView imageView)
  {
    // On API 11 and later the task runs on the thread pool for parallel loads; older versions use
    // plain execute.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      new CommentImageTask(this, position, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    else
      new CommentImageTask(this, position, imageView).execute();
  }
}
