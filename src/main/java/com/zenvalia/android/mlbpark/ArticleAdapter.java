/*
 * Binds a list of Item objects to rows from a given layout for a BaseAdapter list. getView caches
 * each row's child views in an ArticleViewHolder stored as the row's tag. It fills the row from
 * the item: a title built by ForumUtil.buildTitle with the current keyword, a strike-through when
 * the item is selected, a reply icon and a read-mark background. When images are enabled in
 * DisplayInfo, an ArticleImageTag on the row's ImageView records the URL and position. An
 * ArticleImageTask is started only when that URL changes, and the task reads the tag back to pick
 * the URL and to decide whether the result still belongs to the row.
 */
package com.zenvalia.android.mlbpark;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvalia.android.mlbpark.util.ForumUtil;
import com.zenvalia.android.mlbpark.attribute.Item;
import com.zenvalia.android.mlbpark.settings.DisplayInfo;

import java.util.ArrayList;

public class ArticleAdapter extends BaseAdapter
{
  /**
   * The list passed to the constructor is kept as given, so count and items follow that list.
   */
  private ArrayList<Item> articles;
  private LayoutInflater inflater;
  private Context context;
  private int layoutResId;
  /**
   * Passed to buildTitle on every bind; null until setKeyword is called.
   */
  String keyword = null;
  Handler handler = null;

  public ArticleAdapter(Context context, int layoutResId, ArrayList<Item> articles)
  {
    this.context = context;
    this.articles = articles;
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.layoutResId = layoutResId;
  }

  @Override
  public Object getItem(int position)
  {
    return getArticle(position);
  }

  @Override
  public int getCount()
  {
    return this.articles.size();
  }

  public Item getArticle(int position)
  {
    return this.articles.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // The position doubles as the id, so ids do not follow an item if the list is reordered.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    Item item = getArticle(position);
    ArticleViewHolder holder;
    // The holder is built only when a row is inflated; recycled rows fetch it from their tag,
    // which skips repeated findViewById calls.
    if (convertView == null)
    {
      convertView = this.inflater.inflate(this.layoutResId, parent, false);
      holder = new ArticleViewHolder(this);
      holder.titleView = ((TextView)convertView.findViewById(R.id.title));
      holder.timeView = ((TextView)convertView.findViewById(R.id.time));
      holder.readView = ((TextView)convertView.findViewById(R.id.read));
      holder.writerView = ((TextView)convertView.findViewById(R.id.writer));
      holder.imageView = ((ImageView)convertView.findViewById(R.id.imageView1));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ArticleViewHolder)convertView.getTag();
    }
    // The reply icon is not kept in the holder and is looked up on each bind.
    ImageView replyImageView = (ImageView)convertView.findViewById(R.id.reImageView);
    if (item.getType() == Item.ItemType.REPLY)
      replyImageView.setVisibility(View.VISIBLE);
    else
      replyImageView.setVisibility(View.GONE);
    SpannableStringBuilder title = ForumUtil.buildTitle(item.getAuthor(), item.getHits(), this.keyword, item.getComment());
    // The flag is both set and cleared, because a recycled row may still carry the strike-through
    // from the item it showed before.
    if (item.selected)
      holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    else
      holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    holder.titleView.setText(title);
    holder.timeView.setText(item.getDate());
    holder.readView.setText(item.getHits());
    String imageUrl = item.getContent();
    if (DisplayInfo.getInstance(this.context).isImageEnabled())
    {
      holder.imageView.setVisibility(View.VISIBLE);
      ArticleImageTag imageTag = new ArticleImageTag(this);
      imageTag.position = position;
      imageTag.url = imageUrl;
      // A new load starts only when the view has no tag yet or holds a different URL; a recycled
      // view showing the same URL keeps its bitmap and no task is started.
      if ((holder.imageView.getTag() == null) || (!imageUrl.equals(((ArticleImageTag)holder.imageView.getTag()).url)))
      {
        // The old bitmap is cleared so the previous row's image does not show while fetching, and
        // the tag is set before the task starts because the task reads its URL from this tag.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setTag(imageTag);
        loadArticleImage(position, holder.imageView);
      }
    }
    else
    {
      holder.imageView.setVisibility(View.GONE);
    }
    // The writer field is filled from getUrl.
    holder.writerView.setText(item.getUrl());
    // The gray background appears only when read marking is enabled and the item has been read;
    // every other case gets the lighter color, so recycled rows are always reset.
    if (DisplayInfo.getInstance(this.context).isReadMarkEnabled() && item.read)
      convertView.setBackgroundColor(Color.parseColor("#55d0d0d0"));
    else
      convertView.setBackgroundColor(Color.parseColor("#55f5f5f5"));
    return convertView;
  }

  public void setKeyword(String keyword)
  {
    this.keyword = keyword;
  }

  public void setHandler(Handler handler)
  {
    this.handler = handler;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void loadArticleImage(int position, ImageView imageView)
  {
    // On API 11 and later the task runs on the thread pool so several images can load in parallel;
    // older versions use plain execute.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      new ArticleImageTask(this, position, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    else
      new ArticleImageTask(this, position, imageView).execute();
  }
}
