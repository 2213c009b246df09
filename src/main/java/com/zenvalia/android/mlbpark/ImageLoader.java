/*
 * Downloads bitmaps by URL for the list adapters, with all state shared statically. Recently used
 * bitmaps are kept in an access-ordered map, and the default emoticon is held in a field of its
 * own. fetchBitmap first maps a bare data directory URL to the default emoticon path. It then
 * returns the stored emoticon or a cached bitmap. Otherwise it downloads the image, adding Host
 * and Referer headers for that site's hosts. Any failure is printed and yields null.
 */
package com.zenvalia.android.mlbpark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageLoader
{
  static Context context = null;
  static ImageLoader instance = new ImageLoader();
  static Bitmap emoticonBitmap = null;

  // access-ordered cache keeping the 20 most recently used bitmaps; a failed load is not kept
  static HashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(10, 0.75F, true)
  {
    private static final long serialVersionUID = -2439259229929809898L;

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest)
    {
      return size() > 20;
    }
  };

  public static ImageLoader getInstance()
  {
    // The instance is created when the class loads, so this branch runs only if the field was set
    // to null.
    if (instance == null)
      instance = new ImageLoader();
    return instance;
  }

  public void clearCache()
  {
    if (cache != null)
      cache.clear();
  }

  public Bitmap fetchBitmap(String url)
  {
    if (url == null)
      return null;
    // A bare data directory URL on either host is rewritten to that host's default emoticon path
    // before any lookup.
    if ((url.equals("http://mlbpark.donga.com/data/")) || (url.equals("http://imgpark.donga.com/data/")))
      url = url + "emoticon/0.gif";
    boolean isEmoticon = (url.equals("http://mlbpark.donga.com/data/emoticon/0.gif"))
        || (url.equals("http://imgpark.donga.com/data/emoticon/0.gif"));
    // The default emoticon is returned from its own field once loaded, without touching the cache.
    if (isEmoticon && (emoticonBitmap != null))
      return emoticonBitmap;
    BufferedInputStream stream = null;
    HttpURLConnection connection = null;
    Bitmap bitmap = null;
    try
    {
      if (cache.containsKey(url))
      {
        // get on this access-ordered map also marks the entry as most recently used.
        bitmap = cache.get(url);
      }
      else
      {
        URL imageUrl = new URL(url);
        connection = (HttpURLConnection)imageUrl.openConnection();
        // The extra headers are added only for hosts containing the site's domain.
        if (imageUrl.getHost().contains("donga.com"))
        {
          connection.setRequestProperty("Host", imageUrl.getHost());
          connection.addRequestProperty("Referer", "http://mlbpark.donga.com/");
        }
        stream = new BufferedInputStream(connection.getInputStream(), 10240);
        // decodeStream returns null when the data is not a decodable image, and a null result is
        // not cached.
        bitmap = BitmapFactory.decodeStream(stream);
        if (isEmoticon)
        {
          // the default emoticon is kept apart from the cache
          emoticonBitmap = bitmap;
        }
        else if (bitmap != null)
        {
          cache.put(url, bitmap);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // The stream and connection are released on both success and failure.
      try
      {
        if (stream != null)
          stream.close();
        if (connection != null)
          connection.disconnect();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return bitmap;
  }
}
