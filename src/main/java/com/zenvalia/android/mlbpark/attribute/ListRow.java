/*
 * Display row for one post: an optional image plus text fields that start empty rather than null,
 * so toString, which joins the text fields with "/", prints no null for a fresh row.
 */
package com.zenvalia.android.mlbpark.attribute;

import android.graphics.Bitmap;

/**
 * 게시물 1개
 */
public class ListRow {

	public Bitmap image = null;
	public String content = "";
	public String author = "";
	public String date = "";
	public String hits = "";
	public String board = "";
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(author).append("/");
		sb.append(date).append("/");
		sb.append(hits).append("/");
		sb.append(board).append("/");
		sb.append(content);
		
		return sb.toString();
	}
}
