/*
 * Drives ListPostActivity and the screens it opens (FenceActivity, ViewerActivity and
 * ComposeActivity) against the forum server that StandIn controls, reseeded before each test.
 * Pages load on the activity's loadThread, so tests wait with StandIn.idleUntil before asserting.
 * Helpers build rows through the adapter, read span colors, prepare menus and click dialog
 * buttons. Expected counts and post numbers follow from the seeded data: the default board's first
 * page has 30 rows, and one new post gets number 1078.
 */
package com.zenvalia.android.mlbpark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.inmobi.ads.InMobiBanner;
import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.StandIn;
import com.zenvalia.android.mlbpark.attribute.Item;
import com.zenvalia.android.mlbpark.parser.BoardPage;
import com.zenvalia.android.mlbpark.parser.ListPage;
import com.zenvalia.android.mlbpark.post.ArticlePoster;
import com.zenvalia.android.mlbpark.util.ForumUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The board list as the launcher opens it, against the stand-in forum. */
@RunWith(RobolectricTestRunner.class)
public class ListPostActivityTest {

	Context context;
	/**
	 * Set by openList or by a test directly; awaitLoad reads its load state.
	 */
	ListPostActivity list;

	@Before
	public void setUp() {
		// Reseeding here keeps posts made by one test from shifting the counts in another.
		StandIn.fresh();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * The list is opened with the intent MainActivity starts, so it receives the same extras as
	 * when launched normally.
	 */
	private void openList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		list = Robolectric.buildActivity(ListPostActivity.class, next).setup().get();
		awaitLoad();
	}

	private void awaitLoad() {
		// All three conditions must hold, so the wait cannot pass while the thread is still null
		// (not started yet) or still running.
		StandIn.idleUntil(() -> list.loadThread != null && !list.loadThread.isAlive() && !list.isLoading);
	}

	private View row(int position) {
		// Passing no convertView builds a fresh row, so the row reflects the item's current state,
		// for example after a tap marks it read.
		return list.postAdapter.getView(position, null, list.listView);
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}

	private static int colorAt(CharSequence text, int index) {
		ForegroundColorSpan[] spans = ((Spanned) text).getSpans(index, index + 1, ForegroundColorSpan.class);
		// Returns 0 when no span covers that character. Otherwise it takes the last span getSpans
		// returns, which is how the comment count's color is read inside a title that is colored
		// as a whole.
		return spans.length == 0 ? 0 : spans[spans.length - 1].getForegroundColor();
	}

	private Menu preparedMenu() {
		// The menu starts empty, so findItem afterwards sees only what onPrepareOptionsMenu itself
		// adds.
		RoboMenu menu = new RoboMenu(list);
		list.onPrepareOptionsMenu(menu);
		return menu;
	}

	private void select(int itemId) {
		list.onOptionsItemSelected(new RoboMenuItem(itemId));
	}

	/**
	 * Idling after the click lets work posted by the button's listener run before the caller
	 * asserts.
	 */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void postOnStandIn(String subject) throws Exception {
		// ArticlePoster posts with the stored account, so signing in must come first.
		StandIn.signIn(context, "tester", "test1234");
		assertTrue(new ArticlePoster(context, "bullpen", subject, "본문").postArticle());
	}

	@Test
	public void boardListShowsTheDefaultBoardsFirstPage() {
		openList();

		// With no board preference stored, the list opens board bullpen.
		assertEquals("bullpen", ForumUtil.getBbsName(list.bbsIndex));
		assertEquals(30, list.items.size());
		View rich = row(1);
		assertEquals("홈런 영상 모음 [3]", text(rich, R.id.title).toString());
		assertEquals("슬러거", text(rich, R.id.writer).toString());
		assertEquals("21:00", text(rich, R.id.time).toString());
		assertEquals("4321", text(rich, R.id.read).toString());
		assertEquals(Color.parseColor("#238420"), colorAt(text(rich, R.id.title), 0));
		// This index is the first character after the opening bracket, that is, the comment count,
		// which has its own color.
		assertEquals(Color.parseColor("#FF7F02"), colorAt(text(rich, R.id.title), "홈런 영상 모음 [".length()));
		assertEquals(View.VISIBLE, rich.findViewById(R.id.imageView1).getVisibility());
		assertEquals(Color.parseColor("#db2e47"), colorAt(text(row(6), R.id.title), 0));
		// Row 0 is a removed post and is drawn struck through, while row 1 is not.
		TextView removed = row(0).findViewById(R.id.title);
		assertTrue((removed.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(0, ((TextView) rich.findViewById(R.id.title)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Test
	public void searchUrlCarriesTheSelectValueAndThePageOffset() {
		list = Robolectric.buildActivity(ListPostActivity.class).get();
		String board = "http://mlbpark.donga.com/mp/b.php?&b=bullpen";

		// The page offset is (page - 1) * 30 + 1: page 1 gives p=1 and page 3 gives p=61. A null
		// or empty keyword gives a plain page URL.
		assertEquals(board + "&p=1", list.buildPageUrl(1, null, list.searchBySubjectText));
		assertEquals(board + "&p=61", list.buildPageUrl(3, "", list.searchByWriter));
		// Here the page arrives as a string, so "2" gives p=31. The keyword is URL-encoded as
		// UTF-8, with the space sent as +.
		assertEquals(board + "&m=search&select=stt&query=%ED%99%88%EB%9F%B0+%EC%98%81%EC%83%81&p=31", list.buildSearchUrl("2", "홈런 영상", list.searchBySubjectText));
		assertEquals(board + "&m=search&select=sct&query=a&p=1", list.buildSearchUrl("1", "a", list.searchByContent));
		assertEquals(board + "&m=search&select=sid&query=a&p=1", list.buildSearchUrl("1", "a", list.searchByWriterId));
		assertEquals(board + "&m=search&select=swt&query=a&p=1", list.buildSearchUrl("1", "a", list.searchByWriter));
		assertEquals(board + "&m=search&select=hitView&query=3000&p=1", list.buildSearchUrl("1", "3000", list.searchByReadCount));
		// Search type 9 matches no known type and produces the same select value as a content
		// search.
		assertEquals(board + "&m=search&select=sct&query=a&p=1", list.buildSearchUrl("1", "a", 9));
	}

	@Test
	public void defaultBoardSettingChoosesTheBoard() {
		// Stored as a string; "0" picks board index 0 instead of the default.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_key_settings_bbs_default", "0").commit();

		openList();

		assertEquals(0, list.bbsIndex);
		assertEquals(5, list.items.size());
		assertEquals("메츠 불펜 보강", list.items.get(0).getAuthor());
	}

	@Test
	public void loadMoreAppendsPagesWithoutRepeatsUntilTheEnd() throws Exception {
		openList();
		// a new post moves every row one place down, so the next page begins with a row already shown
		postOnStandIn("새 글");

		// The footer's position equals items.size(), which is how a footer tap is told apart from
		// a row tap.
		list.onItemClick(list.listView, list.footerView, list.items.size(), -1);
		awaitLoad();
		// 59 rather than 60: after the new post, page 2 begins with a row already shown, and that
		// row is dropped.
		assertEquals(59, list.items.size());

		// The arguments are first visible 50, 10 visible and 60 total, which reach the end of the
		// list and start the next page. It adds 18 rows, for 77 in all.
		list.onScroll(list.listView, 50, 10, 60);
		awaitLoad();
		assertEquals(77, list.items.size());
		HashSet<String> numbers = new HashSet<String>();
		for (Item item : list.items) {
			assertTrue(numbers.add(item.getNumber()));
		}
		// Post 1078 was added after page 1 loaded, and later pages only hold older rows, so it
		// never appears.
		assertFalse(numbers.contains("1078"));

		// Past the last page, the end-of-page toast shows, canLoadMore turns false and no rows are
		// added.
		list.onScroll(list.listView, 70, 10, 78);
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(context.getString(R.string.end_of_page), ShadowToast.getTextOfLatestToast());
		assertFalse(list.canLoadMore);
		assertEquals(77, list.items.size());
	}

	@Test
	public void loadMoreWithTheForumDownToastsTheConnectionError() {
		openList();
		// The first page is already loaded, so only the next load hits the stopped server. It
		// toasts the connection error and leaves the 30 rows as they were.
		StandIn.stop();

		list.onItemClick(list.listView, list.footerView, list.items.size(), -1);
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals(context.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		assertFalse(list.canLoadMore);
		assertEquals(30, list.items.size());
	}

	@Test
	public void refreshShowsANewPostOnTop() throws Exception {
		openList();
		postOnStandIn("방금 올린 글");

		select(R.id.menu_refresh);
		// Both conditions are needed: the size alone would already match the old list before the
		// refresh lands.
		StandIn.idleUntil(() -> list.items.size() == 30 && "1078".equals(list.items.get(0).getNumber()));

		assertEquals("방금 올린 글", list.items.get(0).getAuthor());
	}

	private AlertDialog openSearch() {
		// The search dialog is fetched as the latest alert dialog shown.
		select(R.id.menu_search);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void subjectSearchHighlightsTheKeywordAndClearSearchRestoresTheBoard() {
		openList();
		AlertDialog dialog = openSearch();
		((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(list.searchBySubjectText, false);
		((EditText) dialog.findViewById(R.id.search_keyword)).setText("홈런");

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// The single match arriving does not mean the load thread has ended, so awaitLoad follows.
		StandIn.idleUntil(() -> list.items.size() == 1);
		awaitLoad();

		assertEquals("홈런 영상 모음", list.items.get(0).getAuthor());
		// The matched keyword is colored red from the title's first character.
		assertEquals(Color.RED, colorAt(text(row(0), R.id.title), 0));
		assertEquals(context.getString(R.string.diable_search, "홈런"), preparedMenu().findItem(R.id.menu_disable_search).getTitle().toString());

		// Clearing the search reloads the full board, nulls searchKeyword, and makes
		// onPrepareOptionsMenu drop the clear item.
		select(R.id.menu_disable_search);
		StandIn.idleUntil(() -> list.items.size() == 30);
		assertNull(list.searchKeyword);
		assertNull(preparedMenu().findItem(R.id.menu_disable_search));
	}

	@Test
	public void hitCountSearchSwapsInTheValueSpinner() {
		openList();
		AlertDialog dialog = openSearch();
		Spinner type = dialog.findViewById(R.id.spinner1);
		Spinner values = dialog.findViewById(R.id.spinner2);
		EditText keyword = dialog.findViewById(R.id.search_keyword);

		// Picking the read-count type hides the keyword field and shows the value spinner. The
		// swap happens on the looper, hence the wait.
		type.setSelection(list.searchByReadCount, false);
		StandIn.idleUntil(() -> values.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, keyword.getVisibility());
		// Value index 3 writes "9000" into the hidden keyword field, and that text becomes the
		// query.
		values.setSelection(3, false);
		StandIn.idleUntil(() -> "9000".equals(keyword.getText().toString()));

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		StandIn.idleUntil(() -> list.items.size() == 12);
		awaitLoad();

		for (Item item : list.items) {
			assertTrue(Integer.parseInt(item.getHits()) >= 9000);
		}
		// For this search type, searchFilter stays null.
		assertNull(list.searchFilter);
	}

	@Test
	public void doneKeySearchesAnEmptyKeywordChangesNothingAndCancelDropsTheHighlight() {
		openList();
		AlertDialog dialog = openSearch();
		// An empty keyword starts no load: searchKeyword stays null and the first page's thread is
		// still the finished one.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertNull(list.searchKeyword);
		assertFalse(list.loadThread.isAlive());

		dialog = openSearch();
		EditText keyword = dialog.findViewById(R.id.search_keyword);
		keyword.setText("본문입니다");
		// The done key submits like the positive button and closes the dialog. The board reloads
		// starting at post 1075, and the text is kept as searchFilter.
		keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(dialog.isShowing());
		StandIn.idleUntil(() -> list.items.size() == 30 && list.items.get(0).getNumber().equals("1075"));
		assertEquals("본문입니다", list.searchFilter);

		// Cancel drops searchFilter and the dialog reference but keeps searchKeyword.
		click(openSearch(), DialogInterface.BUTTON_NEGATIVE);
		assertNull(list.searchFilter);
		assertNull(list.searchDialog);
		assertEquals("본문입니다", list.searchKeyword);
	}

	@Test
	public void changeBoardLoadsTheChosenBoardAndClearsTheSearch() {
		openList();
		// Set directly so the test can show that changing the board clears it.
		list.searchKeyword = "불펜";
		select(R.id.menu_change_bbs);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

		// Checking index 1 selects board 1, which has 5 posts in the seeded data.
		dialog.getListView().setItemChecked(1, true);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		StandIn.idleUntil(() -> list.items.size() == 5);
		awaitLoad();

		assertEquals(1, list.bbsIndex);
		assertNull(list.searchKeyword);
		assertEquals("시범경기 일정", list.items.get(0).getAuthor());
	}

	@Test
	public void openInBrowserViewsTheBoardUrl() {
		openList();

		// The open-in-browser item starts ACTION_VIEW on the current board's URL.
		select(R.id.menu_open_original);

		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://mlbpark.donga.com/mp/b.php?&b=bullpen", view.getDataString());
	}

	@Test
	public void sideListsOpenPostsInTheViewerAndOtherLinksInTheBrowser() {
		openList();
		// Side-list items load separately from the board, so the test waits for them before the
		// menu item can be checked as enabled.
		StandIn.idleUntil(() -> list.fenceItems.size() > 4);
		assertTrue(preparedMenu().findItem(R.id.menu_open_fence).isEnabled());

		select(R.id.menu_open_fence);
		Intent intent = shadowOf(list).getNextStartedActivity();
		ArrayList items = (ArrayList) intent.getSerializableExtra("item");
		FenceActivity.FenceItem first = (FenceActivity.FenceItem) items.get(1);
		// Item 0 has type -1, and tapping it starts nothing.
		assertEquals(-1, ((FenceActivity.FenceItem) items.get(0)).type);
		assertEquals("http://mlbpark.donga.com/mp/b.php?b=bullpen&id=1076", first.link);
		// Two items are added so both link branches are covered: a view link on another board and
		// an address outside the forum.
		items.add(new FenceActivity.FenceItem(0, "보기 링크", "http://mlbpark.donga.com/mp/b.php?m=view&b=kbotown&id=3005&p=1"));
		items.add(new FenceActivity.FenceItem(0, "동아닷컴", "http://www.donga.com/"));
		intent.putExtra("item", items);
		FenceActivity fence = Robolectric.buildActivity(FenceActivity.class, intent).setup().get();
		ListView fenceList = fence.findViewById(R.id.fencelistView);

		fence.onItemClick(fenceList, fenceList.getAdapter().getView(0, null, fenceList), 0, 0);
		assertNull(shadowOf(fence).getNextStartedActivity());

		// A board post link opens the viewer, with the board and id taken from the URL.
		fence.onItemClick(fenceList, fenceList.getAdapter().getView(1, null, fenceList), 1, 1);
		Intent viewer = shadowOf(fence).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("bullpen", viewer.getStringExtra("bbs"));
		assertEquals("1076", viewer.getStringExtra("link"));

		int last = items.size() - 1;
		fence.onItemClick(fenceList, fenceList.getAdapter().getView(last - 1, null, fenceList), last - 1, last - 1);
		viewer = shadowOf(fence).getNextStartedActivity();
		assertEquals("kbotown", viewer.getStringExtra("bbs"));
		assertEquals("3005", viewer.getStringExtra("link"));

		// A link outside the board's URL form goes to the browser instead.
		fence.onItemClick(fenceList, fenceList.getAdapter().getView(last, null, fenceList), last, last);
		Intent browser = shadowOf(fence).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.donga.com/", browser.getDataString());
	}

	@Test
	public void tappingARowMarksItReadAndOpensTheViewer() {
		openList();

		// The tap sets the item's read flag, so a rebuilt row gets the read background. The viewer
		// receives the row's fields as extras, including the key spelled writerImgae.
		list.onItemClick(list.listView, row(1), 1, 1);

		assertTrue(list.items.get(1).read);
		assertEquals(Color.parseColor("#55d0d0d0"), ((ColorDrawable) row(1).getBackground()).getColor());
		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("bullpen", viewer.getStringExtra("bbs"));
		assertEquals("1076", viewer.getStringExtra("link"));
		assertEquals("홈런 영상 모음", viewer.getStringExtra("subject"));
		assertEquals("슬러거", viewer.getStringExtra("writer"));
		assertEquals("http://imgpark.donga.com/data/photo/slugger.png", viewer.getStringExtra("writerImgae"));
		assertEquals("4321", viewer.getStringExtra("readCount"));
		assertEquals("21:00", viewer.getStringExtra("time"));
		assertEquals("[3]", viewer.getStringExtra("comment"));

		// A removed post only toasts and opens no screen.
		list.onItemClick(list.listView, row(0), 0, 0);
		assertEquals(context.getString(R.string.post_was_removed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void backTwiceLeaves() {
		openList();

		// The first back press only toasts and sets exitConfirmed; the second one finishes the
		// activity.
		list.onBackPressed();
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null && list.exitConfirmed);
		assertEquals(context.getString(R.string.press_back_key_again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());

		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void newPostIsOfferedWhenLoggedInAndPostsThroughTheStandIn() throws Exception {
		openList();
		// Until an account is stored, onPrepareOptionsMenu leaves the new-post item out.
		assertNull(preparedMenu().findItem(R.id.menu_new_post));
		StandIn.signIn(context, "tester", "test1234");
		assertNotNull(preparedMenu().findItem(R.id.menu_new_post));

		select(R.id.menu_new_post);
		Intent intent = shadowOf(list).getNextStartedActivity();
		ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
		// Send starts disabled and is enabled only once both the subject and the contents hold
		// text.
		View send = compose.findViewById(R.id.send);
		assertFalse(send.isEnabled());
		((EditText) compose.findViewById(R.id.subject)).setText("새 글 & 제목 = 1+1 100%");
		assertFalse(send.isEnabled());
		((EditText) compose.findViewById(R.id.contents)).setText("새 글 & 내용");
		assertTrue(send.isEnabled());

		send.performClick();
		// Sending asks for confirmation first, and the positive button starts the post.
		click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()), DialogInterface.BUTTON_POSITIVE);
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals("글 등록에 성공하였습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(compose.isFinishing());
		// The posted subject and contents are read back from the server through the page parsers.
		// The &, =, + and % in the subject survive intact, while the & in the contents comes back
		// escaped as &amp; in the HTML.
		Item posted = (Item) new ListPage("http://mlbpark.donga.com/mp/b.php?b=bullpen&p=1").getItems().get(0);
		assertEquals("새 글 & 제목 = 1+1 100%", posted.getAuthor());
		assertEquals("테스터", posted.getUrl());
		assertEquals("<p>새 글 &amp; 내용</p>", new BoardPage("http://mlbpark.donga.com/mp/b.php?b=bullpen&id=1078").getContentHtml());
	}

	@Test
	public void newPostWithoutAStoredAccountFailsAndStays() {
		// No signIn here, so no account is stored; the post fails and the compose screen stays
		// open.
		Intent intent = new Intent(context, ComposeActivity.class).putExtra("bbs", "bullpen");
		ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
		((EditText) compose.findViewById(R.id.subject)).setText("제목");
		((EditText) compose.findViewById(R.id.contents)).setText("내용");

		compose.findViewById(R.id.send).performClick();
		click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()), DialogInterface.BUTTON_POSITIVE);
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals("글 등록에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());
	}

	@Test
	public void firstStartSwapsTheAdPlaceholderForABanner() {
		// Only create runs, so the placeholder can be captured before start replaces it.
		ActivityController<ListPostActivity> controller = Robolectric.buildActivity(ListPostActivity.class).create();
		list = controller.get();
		View placeholder = list.findViewById(R.id.adView);

		controller.start();
		View banner = list.findViewById(R.id.adView);
		assertTrue(banner instanceof InMobiBanner);
		assertNotSame(placeholder, banner);
		assertNull(placeholder.getParent());
		// The banner takes the placeholder's place in the layout, with the same LayoutParams
		// object.
		assertSame(placeholder.getLayoutParams(), banner.getLayoutParams());

		// A later start keeps the existing banner instead of swapping again.
		controller.stop().start();
		assertSame(banner, list.findViewById(R.id.adView));
		// Waits for the load begun by this activity to finish before the test ends.
		awaitLoad();
	}
}
