/*
 * Shows the subject of each FenceActivity.FenceItem in a row inflated from R.layout.fence_item. A
 * row is reused when the list passes one back. Items with type -1 get a yellow background and a
 * null tag. All other items get a light background and carry their link as the row tag, so code
 * reading the tag gets either the link or null.
 */
package com.zenvalia.android.mlbpark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvalia.android.mlbpark.activity.FenceActivity;

import java.util.ArrayList;

public class FenceItemAdapter extends BaseAdapter
{
  ArrayList<FenceActivity.FenceItem> items;
  private Context context;
  private LayoutInflater inflater;

  public FenceItemAdapter(Context context, ArrayList<FenceActivity.FenceItem> items)
  {
    this.context = context;
    this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.items = items;
  }

  @Override
  public Object getItem(int position)
  {
    return getFenceItem(position);
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  public FenceActivity.FenceItem getFenceItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    FenceActivity.FenceItem fenceItem = getFenceItem(position);
    // No holder is used; the subject view is looked up on every bind.
    if (convertView == null)
      convertView = this.inflater.inflate(R.layout.fence_item, parent, false);
    ((TextView)convertView.findViewById(R.id.subject)).setText(fenceItem.subject);
    // A type of -1 marks a row with no link. Both branches set the tag and background because a
    // recycled row may still hold values from its previous item.
    if (fenceItem.type == -1)
    {
      convertView.setBackgroundColor(0x55ffff00);
      convertView.setTag(null);
    }
    else
    {
      // Same color as the parsed "#55f5f5f5" used by the other adapters.
      convertView.setBackgroundColor(0x55f5f5f5);
      convertView.setTag(fenceItem.link);
    }
    return convertView;
  }
}
