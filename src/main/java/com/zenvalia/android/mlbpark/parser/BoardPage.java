/*
 * Pulls the pieces of one article page out of the HTML that PageFetcher downloaded and parsed: the
 * body HTML, the header fields as an ArticleInfo, the replies as ListRow objects, and the comment
 * endpoint URL. Every method reads the same parsed document through getDocument(). Only getReplies
 * checks for a missing document. getCommentUrl catches failures and returns null, while the other
 * methods let exceptions escape when the document or an expected element is absent.
 */
package com.zenvalia.android.mlbpark.parser;

import com.zenvalia.android.mlbpark.attribute.ListRow;

import java.util.ArrayList;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BoardPage extends PageFetcher {

	public BoardPage(String url) {
		super(url);
	}
	
	public BoardPage(String url, String encoding) {
		super(url, encoding);
	}
	
	public String getContentHtml() {
		String result = null;
		Element article = getDocument().select("div[id=container] div.contents div[id=contentDetail]").first();
		if (article != null) {
			result = article.html();
			// Drops the first embedded head block from the body HTML. The bracket class matches
			// '|' literally and allows only letters, digits, whitespace and a few punctuation
			// marks, so a head block holding characters such as quotes or '=' is not matched and
			// stays in the result.
			result = result.replaceFirst("(<head)[>|<|A-z|{}|\\-| |\\:,;|0-9|#|/|\\n|\\t]+(</head>)", "");
		}
		return result;
	}
	
	public ArticleInfo getArticleInfo() {
		ArticleInfo result = new ArticleInfo(this);
		// board.first() is null when the selector finds nothing, so each header field below throws
		// in that case; only the author id step catches its own failure.
		Elements board = getDocument().select("div[id=container] div.contents div.left_cont");
		
		// hits
		result.hits = board.first().select("ul.view_head div.text_right span.val").text();
		
		// date
		result.date = board.first().select("ul.view_head span.date > em").last().text();

		// third span of the header's text line
		result.headerInfo = board.first().select("ul.view_head div.text_left div.text2 > span").get(2).text();
		
		// likes
		result.likes = board.first().select("ul.view_head span#likeCnt.val").text();
		
		// title
		board.select("div.titles span").remove();
		// The spans are removed from the parsed document itself before reading the text, so only
		// the title's own text remains; a second call sees them already gone.
		result.title = board.select("div.titles").text();
		
		//author - nickname
		result.nickname = board.first().select("span.nick").first().text();
		
		// author - id
		try {
			String authorId = board.html();
			String memoLink = "http://mlbpark.donga.com/mypage/memo_write.php?mode=send&amp;id=";
			int startPos = authorId.indexOf(memoLink);
			if (startPos != -1) {
				startPos += memoLink.length();
				// Takes the text between the prefix and the next single quote, so
				// "...id=abc12'..." gives "abc12". With no quote after it, indexOf returns -1 and
				// the end index falls before the start, so substring throws; the catch leaves
				// authorId unset.
				authorId = authorId.substring(startPos, authorId.substring(startPos).indexOf("'") + startPos);
				result.authorId = authorId;
			}
		} catch (Exception e) { }
		
		// image
		result.imageUrl = board.first().select("span.photo > a > img").attr("src");
		
		return result;
	}
	
	public boolean hasScriptMarker() {
		Elements scripts = getDocument().select("script[type=text/javascript]");
		// Tests whether the last text/javascript script contains a fixed marker string; this
		// throws when the page has no such script.
		return scripts.last().html().contains("\ufffd\ube50\ufffd\ub5a6\u5bc3\ub6af\ub586\u81fe\uc1f1\ufffd \u8b70\ub301\uc631\ufffd\ube2f \uf9de\ufffd \ufffd\ube21\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.");
	}
	
	public ArrayList getReplies() {
		ArrayList result = null;
		
		if (document == null) {
			return null;
		}

		result = new ArrayList();
		// The comma has the lowest precedence here, so the query matches div.other_con under the
		// container path or any div.my_con anywhere in the page.
		Elements replies = getDocument().select("div[id=container] div.contents div.reply_list div.other_con,div.my_con");
		for (Element r : replies) {
			try {
				// A reply missing any expected element throws inside parseReply and is skipped, so
				// the list can be shorter than the number of matched elements.
				result.add(parseReply(r));
			} catch (Exception e) { }
		}
		return result;
	}
	
	/**
	 * The ListRow slots take these values: content gets the photo source, date gets the reply text
	 * HTML, hits gets the last date span and board gets the ip text. The first() calls throw when
	 * the photo or name is missing.
	 */
	private ListRow parseReply(Element replyElement) {
		ListRow reply = new ListRow();
		reply.content = replyElement.select("span.photo img").first().attr("src");
		reply.author = replyElement.select("span.name").first().text();
		reply.date = replyElement.select("span.re_txt").html();
		reply.hits = replyElement.select("span.date").last().text();
		reply.board = replyElement.select("span.ip").text();
		return reply;
	}
	
	public String getCommentUrl() {
		String commentUrl = null;
		try {
			// Strips the javascript call wrapper around the first matching comment link, leaving
			// only its quoted URL argument.
			commentUrl = getDocument().select("form[name=writeForm] a[href^=javascript:startRequest('http://mlbpark.donga.com/mbs/commentRV.php]").first()
					.attr("href").replace("javascript:startRequest('", "").replace("');", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentUrl;
	}
	
}
