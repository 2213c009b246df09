/*
 * Downloads the board page and builds the side lists shown in the options menu: most recommended,
 * most viewed and most replied posts, plus notices. loadFences runs in the background and returns
 * FenceItem rows, with a header of type -1 before each section. applyResult runs on the main
 * thread and copies the rows into activity.fenceItems, but only if the task was not cancelled and
 * found at least one real entry. The cancelled flag is shared by the cancel callbacks and the
 * parse error path.
 */
package com.zenvalia.android.mlbpark.activity;

import android.os.AsyncTask;

import com.zenvalia.android.mlbpark.activity.FenceActivity.FenceItem;
import com.zenvalia.android.mlbpark.http.HttpRequest;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class FenceLoadTask extends AsyncTask<Void, Void, ArrayList> {
	
	final ListPostActivity activity;
	/**
	 * Set by either cancel callback and by a parse failure in loadFences. applyResult then skips
	 * copying the rows.
	 */
	boolean cancelled = false;
	String url = null;
	
	FenceLoadTask(ListPostActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
    protected void onPostExecute(ArrayList result) {
		applyResult(result);
    }
	
	@Override
	protected void onCancelled() {
		cancelled = true;
		super.onCancelled();
	}
	
	@Override
	protected void onCancelled(ArrayList result) {
		cancelled = true;
		super.onCancelled(result);
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		return loadFences(params);
	}
	
	protected void applyResult(ArrayList result) {
		super.onPostExecute(result);
		// The four section headers are always added first, so a size above 4 means at least one
		// real entry. For example, 4 headers plus 2 notices gives 6, and the list is replaced.
		if (!cancelled && result != null && result.size() > 4) {
			this.activity.fenceItems.clear();
			this.activity.fenceItems.addAll(result);
		}
		// Called even when nothing was copied, so the menu is redrawn once loading ends.
		this.activity.refreshOptionsMenu();
	}
	
	protected ArrayList loadFences(Void ... params) {
		ArrayList ret = new ArrayList();
		
        try {
    		HttpRequest conn = new HttpRequest(this.url);    		
    		Document doc = Jsoup.parse(conn.getBody());
    		Elements divs = null;
    		Elements lis = null;
    		String _title = "";
    		String _url = "";
    		
    		divs = doc.getAllElements();
    		
    		// 최다추천
    		ret.add(new FenceItem(-1, "최다추천", ""));
    		// first() and get(1) or get(2) assume the three "today" lists exist. If one is
    		// missing, a null or index exception jumps to the catch, and the partial list is then
    		// ignored.
    		lis = divs.select("div.today_layer ul[class=lists lists_today]").first().select("li.items");
    		for (Element li: lis) {
    			_title = li.select("div.title").text();
    			// Only absolute links starting with "http" match. Rows with an empty title or link
    			// are skipped.
    			_url = li.select("div.title > a[href^=http]").attr("href");
    			if (_title.length() > 0 && _url.length() > 0) {
    				ret.add(new FenceItem(1, _title, _url));
    			}
    		}
    		
    		// 최고조회
    		ret.add(new FenceItem(-1, "최고조회", ""));
    		lis = divs.select("div.today_layer ul[class=lists lists_today]").get(1).select("li.items");
    		for (Element li: lis) {
    			_title = li.select("div.title").text();
    			_url = li.select("div.title > a[href^=http]").attr("href");
    			if (_title.length() > 0 && _url.length() > 0) {
    				ret.add(new FenceItem(2, _title, _url));
    			}
    		}
    		
    		// 최다리플
    		ret.add(new FenceItem(-1, "최다리플", ""));
    		lis = divs.select("div.today_layer ul[class=lists lists_today]").get(2).select("li.items");
    		for (Element li: lis) {
    			_title = li.select("div.title").text();
    			_url = li.select("div.title > a[href^=http]").attr("href");
    			if (_title.length() > 0 && _url.length() > 0) {
    				ret.add(new FenceItem(3, _title, _url));
    			}
    		}
    		
    		// 공지
    		ret.add(new FenceItem(-1, "공지", ""));
    		// Notices come from the main post table: a row is kept only when its first cell is the
    		// notice label. The title and link are then taken from the second cell.
    		lis = doc.select("div#container div.contents tbody").first().select("tr");
    		for (Element li: lis) {
    			if ("공지".equals(li.select("td").first().text())) {
	    			_title = li.select("td").get(1).text();
	    			_url = li.select("td").get(1).select("a[href^=http]").attr("href");
	    			if (_title.length() > 0 && _url.length() > 0) {
	    				ret.add(new FenceItem(0, _title, _url));
	    			}
    			}
    		}

        } catch (Exception ex) {
            ex.printStackTrace();
            // Marks the task cancelled so applyResult ignores the partly built list that is
            // returned below.
            this.cancelled = true;
        }
        
        return ret;
    }
}
