/*
 * Parses board list and post pages with ListPage and BoardPage after StandIn.fresh() and asserts
 * the fields each item, article and reply is read into, including the flags for removed rows and
 * missing posts.
 */
package com.zenvalia.android.mlbpark.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvalia.android.mlbpark.StandIn;
import com.zenvalia.android.mlbpark.attribute.Item;
import com.zenvalia.android.mlbpark.attribute.ListRow;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reading of the forum's board and post pages. */
@RunWith(RobolectricTestRunner.class)
public class PageParsingTest {

	@Before
	public void setUp() {
		StandIn.fresh();
	}

	@Test
	public void listPageSkipsNoticesAndMarksRemovedRows() {
		// Page 1 yields 30 items with notices such as number 900 left out; the first row is a
		// removed post flagged through selected.
		ArrayList items = new ListPage("http://mlbpark.donga.com/mp/b.php?&b=bullpen&p=1").getItems();

		assertEquals(30, items.size());
		Item removed = (Item) items.get(0);
		assertEquals("1077", removed.getNumber());
		assertTrue(removed.selected);
		Item rich = (Item) items.get(1);
		assertFalse(rich.selected);
		assertEquals("1076", rich.getNumber());
		assertEquals("http://mlbpark.donga.com/mp/b.php?b=bullpen&id=1076", rich.getBoard());
		assertEquals("[3]", rich.getComment());
		// Row 3 is a reply: its type is REPLY and it has an empty comment count.
		Item reply = (Item) items.get(3);
		assertEquals("", reply.getComment());
		assertEquals(Item.ItemType.REPLY, reply.getType());
		assertEquals("1074", reply.getNumber());
		assertEquals("http://imgpark.donga.com/data/photo/slugger.png", rich.getContent());
		for (Object item : items) {
			assertFalse("900".equals(((Item) item).getNumber()));
		}
		// Page 91 lies past the end and must give an empty list.
		assertEquals(0, new ListPage("http://mlbpark.donga.com/mp/b.php?&b=bullpen&p=91").getItems().size());
	}

	@Test
	public void boardPageReadsTheInfoCommentsAndTheMissingPostMarker() {
		BoardPage page = new BoardPage("http://mlbpark.donga.com/mp/b.php?b=bullpen&id=1076");

		ArticleInfo info = page.getArticleInfo();
		assertEquals("4,321", info.hits);
		assertEquals("2026-12-11 21:00:00", info.date);
		// The ip is stored without the parentheses the viewer adds around it.
		assertEquals("59.10.*.77", info.headerInfo);
		assertEquals("7", info.likes);
		assertEquals("홈런 영상 모음", info.title);
		assertEquals("슬러거", info.nickname);
		assertEquals("slugger", info.authorId);
		assertEquals("http://imgpark.donga.com/data/photo/slugger.png", info.imageUrl);
		assertTrue(page.getContentHtml().contains("사진과 영상이 있는 글입니다."));
		assertFalse(page.hasScriptMarker());

		// ListRow fields hold other data than their names: date keeps the reply text with its
		// markup, hits the time, board the ip and content the image URL.
		ListRow reply = (ListRow) page.getReplies().get(1);
		assertEquals("슬러거", reply.author);
		assertEquals("글쓴이 댓글입니다 <b>감사</b>", reply.date);
		assertEquals("2026-12-12 10:01:00", reply.hits);
		assertEquals("112.150.*.1", reply.board);
		assertEquals("http://imgpark.donga.com/data/photo/slugger.png", reply.content);

		// Post 4 carries the script marker that post 1076 lacks.
		assertTrue(new BoardPage("http://mlbpark.donga.com/mp/b.php?b=bullpen&id=4").hasScriptMarker());
	}
}
