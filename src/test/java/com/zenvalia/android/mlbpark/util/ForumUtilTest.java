/*
 * Checks, under Robolectric for Android's text classes, how ForumUtil colours a title by hit
 * count, reds each search term, appends a comment count only when it is above zero, and names
 * boards by index.
 */
package com.zenvalia.android.mlbpark.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Title colours and highlights, and board names. */
@RunWith(RobolectricTestRunner.class)
public class ForumUtilTest {

	/**
	 * Gives 0 when no ForegroundColorSpan covers the character at index, else the colour of the
	 * last span getSpans returns.
	 */
	private static int colorAt(CharSequence text, int index) {
		ForegroundColorSpan[] spans = ((Spanned) text).getSpans(index, index + 1, ForegroundColorSpan.class);
		return spans.length == 0 ? 0 : spans[spans.length - 1].getForegroundColor();
	}

	@Test
	public void titleColourFollowsTheHitBands() {
		// Counts may carry thousands commas; 2,999 falls below the first band, and a count that is
		// not a number gets no colour.
		assertEquals(0, colorAt(ForumUtil.buildCountTitle("제목", "2,999", null), 0));
		assertEquals(Color.parseColor("#238420"), colorAt(ForumUtil.buildCountTitle("제목", "3,000", null), 0));
		assertEquals(Color.parseColor("#3a6ea5"), colorAt(ForumUtil.buildCountTitle("제목", "6000", null), 0));
		assertEquals(Color.parseColor("#db2e47"), colorAt(ForumUtil.buildCountTitle("제목", "9000", null), 0));
		assertEquals(0, colorAt(ForumUtil.buildCountTitle("제목", "많음", null), 0));
	}

	@Test
	public void everySearchTermIsHighlightedWhereverItStands() {
		// Two spaces separate the terms and case is ignored: MLB at 0 to 2, mlb at 13 and 불펜 at 17
		// are red, while the space at 3 is not.
		CharSequence title = ForumUtil.highlightTitle("MLB news and mlb 불펜", 0, "mlb  불펜");

		assertEquals(Color.RED, colorAt(title, 0));
		assertEquals(Color.RED, colorAt(title, 2));
		assertEquals(0, colorAt(title, 3));
		assertEquals(Color.RED, colorAt(title, 13));
		assertEquals(Color.RED, colorAt(title, 17));
	}

	@Test
	public void commentCountIsAddedOnlyWhenThereAreComments() {
		assertEquals("제목", ForumUtil.buildTitleWithCount("제목", "0", "", 0).toString());
		assertEquals("제목 [2]", ForumUtil.buildTitleWithCount("제목", "0", "", 2).toString());
	}

	@Test
	public void boardNamesByIndex() {
		assertEquals("mlbtown", ForumUtil.getBbsName(0));
		assertEquals("kbotown", ForumUtil.getBbsName(1));
		assertEquals("bullpen", ForumUtil.getBbsName(2));
		assertEquals("kbotown", ForumUtil.getBbsName(3));
		// Index 3 gives kbotown and -1 gives bullpen, so an index outside 0 to 2 still names a
		// board.
		assertEquals("bullpen", ForumUtil.getBbsName(-1));
	}
}
