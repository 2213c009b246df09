package com.zenvalia.android.mlbpark.parser;

/**
 * The header of one post as BoardPage reads it.
 */
public class ArticleInfo {

	final BoardPage page;

	public String hits;
	public String date;
	public String headerInfo;
	public String likes;
	public String title;
	public String nickname;
	public String authorId;
	public String imageUrl;

	public ArticleInfo(BoardPage page) {
		this.page = page;
	}
}
