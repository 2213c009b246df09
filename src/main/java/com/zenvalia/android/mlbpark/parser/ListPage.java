/*
 * Turns each table row of a board list page into an Item and keeps only the rows that parse.
 * getItems walks the rows, and parseItem returns null for any row that throws while it is read.
 */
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
		
		Elements els = getDocument().select("div[id=container] div.contents div.left_cont tbody > tr");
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
		Elements tr = e.select("tr");
		try {
			// number
			String number = tr.select("td").get(1).id().trim().replaceFirst("list_", "");
			// The number cell's id looks like "list_0042", which becomes "0042", then parseInt
			// yields "42". "└" marks a reply row, and any other non-numeric value throws, which
			// drops the row.
			if ("└".equals(number)) {
				item.setType(ItemType.REPLY);
			} else {
				item.setType(ItemType.NOMARL);
				item.setNumber(String.valueOf(Integer.parseInt(number)));
			}
			
			// The author comes from the link's title attribute, with trailing non-breaking spaces
			// removed before the final trim.
			item.setAuthor(tr.select("td").get(1).select("a").attr("title").trim().replaceAll("\\u00a0+$", "").trim());
			item.setBoard(tr.select("td").get(1).select("a").attr("href").trim());
			
			// Rows whose link is not a mp/b.php article link are flagged as selected.
			if (item.getBoard() == null || !item.getBoard().contains("mp/b.php")) {
				item.selected = true;
			}
			
			// extracting id number from board link
			if (item.getBoard() != null) {
				try {
					// When the link has an id query parameter, it overwrites the number, reply
					// rows included; a parse failure keeps the earlier value.
					Uri uri = Uri.parse(item.getBoard());
					String boardId = uri.getQueryParameter("id");
					if (!TextUtils.isEmpty(boardId)) {
						item.setNumber(boardId);
					}
				} catch (Exception ex) {}
			}
			
			item.setComment(tr.select("span.replycnt").text().trim());
	
			// date
			item.setDate(tr.select("td").get(3).text().trim());
			
			// photo
			item.setContent(tr.select("span.photo img").attr("src").trim());
	
			// nickname
			item.setUrl(tr.select("span.nick").text().trim());
			
			// hit
			item.setHits(tr.select("span.viewV").text().trim());
		} catch (Exception ex) {
			// Any missing cell, such as fewer than four td elements, ends here, and getItems
			// leaves the row out.
			item = null;
		}

		return item;
	}

}
