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
		Element article = getDocument().a("div[id=container] div.contents div[id=contentDetail]").f();
		if (article != null) {
			result = article.v();
			result.replaceFirst("(<head)[>|<|A-z|{}|\\-| |\\:,;|0-9|#|/|\\n|\\t]+(</head>)", "");
		}
		return result;
	}
	
	public ArticleInfo getArticleInfo() {
		ArticleInfo result = new ArticleInfo(this);
		Elements board = getDocument().a("div[id=container] div.contents div.left_cont");
		
		// hits
		result.hits = board.f().a("ul.view_head div.text_right span.val").b();
		
		// date
		result.date = board.f().a("ul.view_head span.date > em").g().r();

		// third span of the header's text line
		result.headerInfo = board.f().a("ul.view_head div.text_left div.text2 > span").a(2).r();
		
		// likes
		result.likes = board.f().a("ul.view_head span#likeCnt.val").b();
		
		// title
		board.b("div.titles span").e();
		result.title = board.b("div.titles").b();
		
		//author - nickname
		result.nickname = board.f().a("span.nick").f().r();
		
		// author - id
		try {
			String authorId = board.c();
			int startPos = authorId.indexOf("http://mlbpark.donga.com/mypage/memo_write.php?mode=send&amp;id=") + "http://mlbpark.donga.com/mypage/memo_write.php?mode=send&amp;id=".length();
			authorId = authorId.substring(startPos, authorId.substring(startPos).indexOf("'") + startPos);
			result.authorId = authorId;
		} catch (Exception e) { }
		
		// image
		result.imageUrl = board.f().a("span.photo > a > img").a("src");
		
		return result;
	}
	
	public boolean hasScriptMarker() {
		Elements scripts = getDocument().a("script[type=text/javascript]");
		return scripts.g().v().contains("\ufffd\ube50\ufffd\ub5a6\u5bc3\ub6af\ub586\u81fe\uc1f1\ufffd \u8b70\ub301\uc631\ufffd\ube2f \uf9de\ufffd \ufffd\ube21\ufffd\ub4bf\ufffd\ub572\ufffd\ub58e.");
	}
	
	public ArrayList getReplies() {
		ArrayList result = null;
		
		if (document == null) {
			return null;
		}

		result = new ArrayList();
		Elements replies = getDocument().a("div[id=container] div.contents div.reply_list div.other_con,div.my_con");
		for (Element r : replies) {
			try {
				result.add(parseReply(r));
			} catch (Exception e) { }
		}
		return result;
	}
	
	private ListRow parseReply(Element replyElement) {
		ListRow reply = new ListRow();
		reply.content = replyElement.a("span.photo img").f().d("src");
		reply.author = replyElement.a("span.name").f().r().toString();
		reply.date = replyElement.a("span.re_txt").c();
		reply.hits = replyElement.a("span.date").g().r();
		reply.board = replyElement.a("span.ip").b();
		return reply;
	}
	
	public String getCommentUrl() {
		String commentUrl = null;
		try {
			commentUrl = getDocument().a("form[name=writeForm] a[href^=javascript:startRequest('http://mlbpark.donga.com/mbs/commentRV.php]").f()
					.d("href").replace("javascript:startRequest('", "").replace("');", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentUrl;
	}
	
}
