package com.zenvalia.android.mlbpark.parser;

import android.net.Uri;
import android.text.TextUtils;

import com.zenvalia.android.mlbpark.attribute.Item;
import com.zenvalia.android.mlbpark.attribute.Item.ItemType;

import java.util.ArrayList;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ListPage extends PageFetcher {
	
	public ListPage(String url) {
		super(url);
	}
	
	public ArrayList getItems() {
		ArrayList items = new ArrayList();
		
		Elements els = getDocument().a("div[id=container] div.contents div.left_cont tbody > tr");
		for (Element e : els) {
			Item item = parseItem(e);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}
	
	private Item parseItem(Element e) {
		Item item = new Item();
		Elements tr = e.a("tr");
		try {
			// number
			String number = tr.b("td").a(1).k().trim().replaceFirst("list_", "");
			if ("└".equals(number)) {
				item.setType(ItemType.REPLY);
			} else {
				item.setType(ItemType.NOMARL);
			}
			item.setNumber(String.valueOf(Integer.parseInt(number)));
			
			item.setAuthor(tr.b("td").a(1).a("a").a("title").trim().replaceAll("\\u00a0+$", "").trim());
			item.setBoard(tr.b("td").a(1).a("a").a("href").trim());
			
			if (item.getBoard() == null || !item.getBoard().contains("mp/b.php")) {
				item.selected = true;
			}
			
			// extracting id number from board link
			if (item.getBoard() != null) {
				try {
					Uri uri = Uri.parse(item.getBoard());
					String boardId = uri.getQueryParameter("id");
					if (!TextUtils.isEmpty(boardId)) {
						item.setNumber(boardId);
					}
				} catch (Exception ex) {}
			}
			
			item.setComment(tr.b("span.replycnt").b().trim());
	
			// date
			item.setDate(tr.b("td").a(3).r().trim());
			
			// photo
			item.setContent(tr.b("span.photo img").a("src").trim());
	
			// nickname
			item.setUrl(tr.b("span.nick").b().trim());
			
			// hit
			item.setHits(tr.b("span.viewV").b().trim());
		} catch (Exception ex) {
			item = null;
		}

		return item;
	}

}
