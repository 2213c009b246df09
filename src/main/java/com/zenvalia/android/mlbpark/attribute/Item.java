/*
 * Mutable holder for one post's parsed fields, all kept as strings except the post kind, plus two
 * public flags for list selection and read state. toString joins every field with "/" for logging,
 * and setHits normalises the hit count as it is stored.
 */
package com.zenvalia.android.mlbpark.attribute;

import android.text.TextUtils;

/**
 * Item Object
 */
public class Item {

	/**
	 * Public and without accessors; both start false.
	 */
	public boolean selected = false;
	public boolean read = false;

	private ItemType type;
	private String number;
	private String author;
	private String date;
	private String hits;
	private String recommend;
	private String comment;
	private String board;
	private String url;
	private String content;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public ItemType getType() {
		return type;
	}

	public void setType(ItemType type) {
		this.type = type;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		// Thousands separators are stripped, so "1,234" is stored as "1234"; null and empty input
		// skip the replace and are stored as given.
		if (!TextUtils.isEmpty(hits))
			hits = hits.replaceAll(",", "");

		this.hits = hits;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getBoard() {
		return board;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Null fields appear as the text null, and the output ends with the content, with no
		// trailing separator.
		StringBuffer sb = new StringBuffer();

		sb.append(getNumber()).append("/");
		sb.append(read).append("/");
		sb.append(getType()).append("/");
		sb.append(getAuthor()).append("/");
		sb.append(getComment()).append("/");
		sb.append(getDate()).append("/");
		sb.append(getHits()).append("/");
		sb.append(getRecommend()).append("/");
		sb.append(getBoard()).append("/");
		sb.append(getUrl()).append("/");
		sb.append(getContent());

		return sb.toString();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 게시물의 형식 구분
	 */
	public enum ItemType {
		/** 일반적 게시물 */
		NOMARL,

		/** 답변 성격의 게시물 */
		REPLY,

		/** 공지 사항 성격의 게시물 */
		NOTI
	}

}
