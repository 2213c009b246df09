/*
 * Opens posts in ViewerActivity by clicking a one-item FenceActivity list and building the viewer
 * from the intent that click starts, then waits on the viewer's isLoading flag and comment list.
 * Tests read the HTML last loaded into the WebView, the header TextViews and the comment adapter's
 * rows, and drive menu items, dialogs and back presses. Posting, recommending and reloading are
 * checked through the viewer and also by reading the post again with BoardPage, so a change must
 * reach the page, not only the screen. A refused sign-in must leave the page unchanged.
 */
package com.zenvalia.android.mlbpark.activity;

import static com.zenvalia.android.mlbpark.activity.ListPostActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvalia.android.mlbpark.CommentAdapter;
import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.StandIn;
import com.zenvalia.android.mlbpark.attribute.ListRow;
import com.zenvalia.android.mlbpark.parser.BoardPage;
import com.zenvalia.android.mlbpark.post.ReplyPoster;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The viewer as the side lists open it, against the stand-in forum. */
@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {

	/**
	 * The post most tests open: it has three comments, images and video, and its id 1076 is the
	 * one ReplyPoster and the parsing tests use.
	 */
	static final String RICH_POST = "http://mlbpark.donga.com/mp/b.php?b=bullpen&id=1076";

	Context context;
	ViewerActivity viewer;

	@Before
	public void setUp() {
		StandIn.fresh();
		context = RuntimeEnvironment.getApplication();
	}

	/** Opens a post the way FenceActivity does, without waiting for it to load. */
	private void startViewer(String link) {
		// The FenceItem list travels in the "item" extra; clicking row 0 is what starts the
		// viewer, so it receives the intent FenceActivity builds.
		ArrayList<FenceActivity.FenceItem> items = new ArrayList<FenceActivity.FenceItem>();
		items.add(new FenceActivity.FenceItem(1, "글", link));
		Intent fenceIntent = new Intent(context, FenceActivity.class).putExtra("item", items);
		FenceActivity fence = Robolectric.buildActivity(FenceActivity.class, fenceIntent).setup().get();
		ListView fenceList = fence.findViewById(R.id.fencelistView);
		fence.onItemClick(fenceList, fenceList.getAdapter().getView(0, null, fenceList), 0, 0);
		// setup() starts the viewer's load; callers choose whether to wait for it.
		viewer = Robolectric.buildActivity(ViewerActivity.class, shadowOf(fence).getNextStartedActivity()).setup().get();
	}

	private void openRichPost() {
		startViewer(RICH_POST);
		// Loading counts as done only when isLoading is false and at least one comment has
		// arrived.
		StandIn.idleUntil(() -> !viewer.isLoading && viewer.comments.size() > 0);
	}

	private String text(int id) {
		return ((TextView) viewer.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the data of the last loadDataWithBaseURL call: the placeholder page before loading,
	 * the post body afterwards.
	 */
	private String loadedHtml() {
		return shadowOf(viewer.webView).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Returns the dialog so callers can read its message after confirming it.
	 */
	private AlertDialog selectAndConfirm(int itemId) {
		viewer.onOptionsItemSelected(new RoboMenuItem(itemId));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		return dialog;
	}

	private void showComments() {
		// Clicking the header view with id top toggles between the post body and the comment list.
		viewer.findViewById(R.id.top).performClick();
	}

	@Test
	public void readingAPostShowsTheCleanedBodyTheHeaderAndTheComments() {
		startViewer(RICH_POST);
		// Checked before waiting: the first page shown is a placeholder with the asset loading
		// image, and the minimum font size is 16.
		assertTrue(loadedHtml().contains("<img src=\"file:///android_asset/loading.gif\" width=\"28.8px\""));
		assertEquals(16, viewer.webView.getSettings().getMinimumFontSize());
		StandIn.idleUntil(() -> !viewer.isLoading && viewer.comments.size() > 0);

		String html = loadedHtml();
		// The base URL is the board directory so relative sources resolve; styles and line heights
		// must be gone, image sources absolute, and videos carried by an embed and a plain link
		// instead of an iframe.
		assertEquals("http://mlbpark.donga.com/mp/", shadowOf(viewer.webView).getLastLoadDataWithBaseURL().baseUrl);
		assertFalse(html.contains("<style"));
		assertFalse(html.contains("line-height"));
		assertTrue(html.contains("src=\"http://mlbpark.donga.com/data/img/park.png\""));
		assertTrue(html.contains("src=\"http://imgpark.donga.com/data/img/field.png\""));
		assertTrue(html.contains("<embed src=\"http://www.youtube.com/v/dQw4w9WgXcQ?rel=0&amp;hl=ko_KR\""));
		assertTrue(html.contains("<a href=\"http://videofarm.daum.net/controller/video/viewer/Video.html?vid=v1a2b3\">다음 하이라이트</a>"));
		assertFalse(html.contains("<iframe"));

		// The subject carries the comment count in brackets and the ip is wrapped in parentheses;
		// no account is signed in here and the comment box is gone.
		assertEquals("홈런 영상 모음 [3]", text(R.id.viewer_subject));
		assertEquals("슬러거", text(R.id.viewer_writer));
		assertEquals("(59.10.*.77)", text(R.id.viewer_ip));
		assertEquals("4,321", text(R.id.viewer_count));
		assertEquals("7", text(R.id.viewer_cob));
		assertEquals("2026-12-11 21:00:00", text(R.id.viewer_time));
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.commentedit).getVisibility());

		ListView comments = viewer.findViewById(android.R.id.list);
		assertEquals(3, viewer.commentAdapter.getCount());
		View writerRow = viewer.commentAdapter.getView(1, null, comments);
		assertEquals("슬러거", ((TextView) writerRow.findViewById(R.id.writer)).getText().toString());
		// Row 1 is written by the post's author and gets its own background colour; other rows use
		// #55f5f5f5.
		assertEquals(1442840320, ((ColorDrawable) writerRow.getBackground()).getColor());
		View otherRow = viewer.commentAdapter.getView(0, null, comments);
		assertEquals(Color.parseColor("#55f5f5f5"), ((ColorDrawable) otherRow.getBackground()).getColor());
		assertEquals("멋진 홈런이네요", ((TextView) otherRow.findViewById(R.id.comment)).getText().toString());
	}

	@Test
	public void aMissingPostToastsAndCloses() {
		// Post id 5 must produce the post_does_not_exist toast and close the viewer.
		startViewer("http://mlbpark.donga.com/mp/b.php?b=bullpen&id=5");
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals(context.getString(R.string.post_does_not_exist), ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void anUnreachableForumToastsTheConnectionError() {
		// Stopping StandIn before opening makes the load fail, and the viewer must toast
		// connection_error and finish.
		StandIn.stop();

		startViewer(RICH_POST);
		StandIn.idleUntil(() -> !viewer.isLoading);

		assertEquals(context.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void headerTapSwitchesToTheCommentsAndBackReturns() {
		openRichPost();

		showComments();
		assertEquals(View.GONE, viewer.webView.getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.comment_list_layout).getVisibility());
		showComments();
		assertEquals(View.VISIBLE, viewer.webView.getVisibility());

		showComments();
		// Back from the comment list returns to the body without finishing; only a second back
		// finishes the activity.
		viewer.onBackPressed();
		assertEquals(View.VISIBLE, viewer.webView.getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.comment_list_layout).getVisibility());
		assertFalse(viewer.isFinishing());

		viewer.onBackPressed();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void commentsFooterReloadsTheComments() throws Exception {
		openRichPost();
		StandIn.signIn(context, "closer", "save9999");
		// The reply is posted through ReplyPoster outside the viewer, so only the footer reload
		// can bring it in.
		assertTrue(new ReplyPoster(context, "bullpen", "1076", "20261211", "1", "새 댓글").postReply());

		// The footer sits at position 3, after the three comment rows; clicking it reloads and the
		// subject's count follows to [4].
		viewer.onItemClick(viewer.commentList, viewer.footerView, 3, -1);
		StandIn.idleUntil(() -> viewer.comments.size() == 4 && !viewer.isLoading);

		assertEquals("홈런 영상 모음 [4]", text(R.id.viewer_subject));
	}

	@Test
	public void tappingACommentQuotesItsWriter() throws Exception {
		// Signed in before opening so the comment box is shown; tapping comment 0 writes that
		// writer's name followed by "// " into the box.
		StandIn.signIn(context, "closer", "save9999");
		openRichPost();
		showComments();

		viewer.onItemClick(viewer.commentList, null, 0, 0);

		assertEquals("테스터// ", text(R.id.commenteditText));
	}

	@Test
	public void aRecycledCommentRowDropsTheEarlierWritersImage() {
		ArrayList<ListRow> rows = new ArrayList<ListRow>();
		for (String image : new String[] { "http://imgpark.donga.com/data/photo/slugger.png", "http://imgpark.donga.com/photo/none.png" }) {
			ListRow row = new ListRow();
			row.content = image;
			rows.add(row);
		}
		// The adapter is built directly with two rows whose content is an image URL; row 0's image
		// loads first, then its view is reused for row 1.
		CommentAdapter adapter = new CommentAdapter(context, R.layout.comment_list_item, rows);
		View row = adapter.getView(0, null, null);
		ImageView image = row.findViewById(R.id.imageView1);
		StandIn.idleUntil(() -> image.getDrawable() != null);

		adapter.getView(1, row, null);

		// After reuse the ImageView must hold a BitmapDrawable with no bitmap, so row 0's picture
		// does not stay on row 1.
		assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	private void submitComment(String comment) {
		EditText box = viewer.findViewById(R.id.commenteditText);
		View submit = viewer.findViewById(R.id.submit);
		// Submit must stay disabled while the box is empty and enable once text is typed;
		// submitting raises a confirmation dialog before anything is sent.
		assertFalse(submit.isEnabled());
		box.setText(comment);
		assertTrue(submit.isEnabled());
		submit.performClick();
		click((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void postingACommentClearsTheBoxAndReloadsTheComments() throws Exception {
		StandIn.signIn(context, "closer", "save9999");
		openRichPost();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.commentedit).getVisibility());

		submitComment("잘 보고 갑니다 & 100%");
		StandIn.idleUntil(() -> viewer.comments.size() == 4 && !viewer.isLoading);

		assertEquals("댓글이 등록되었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(R.id.commenteditText));
		// The & must reach the page as &amp;, and BoardPage keeps a reply's text in ListRow.date,
		// as the parsing test also shows.
		assertEquals("잘 보고 갑니다 &amp; 100%", ((ListRow) new BoardPage(RICH_POST).getReplies().get(3)).date);
	}

	@Test
	public void aRefusedCommentGoesBackIntoTheBox() throws Exception {
		StandIn.signIn(context, "closer", "wrong");
		openRichPost();

		submitComment("안 올라갈 댓글");

		assertEquals("댓글 등록에 실패하였습니다", ShadowToast.getTextOfLatestToast());
		// A refused comment is put back into the box, and the page must still hold three replies.
		assertEquals("안 올라갈 댓글", text(R.id.commenteditText));
		assertEquals(3, new BoardPage(RICH_POST).getReplies().size());
	}

	@Test
	public void recommendingTellsFirstTimeAgainAndFailedSignIn() throws Exception {
		StandIn.signIn(context, "closer", "save9999");
		openRichPost();
		RoboMenu menu = new RoboMenu(viewer);
		// onPrepareOptionsMenu must offer the recommend item to a signed-in reader.
		viewer.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_cob));

		assertEquals("추천 하시겠습니까?", shadowOf(selectAndConfirm(R.id.menu_cob)).getMessage().toString());
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("추천하였습니다.", ShadowToast.getTextOfLatestToast());
		// The first recommendation raises likes on the page from 7 to 8.
		assertEquals("8", new BoardPage(RICH_POST).getArticleInfo().likes);

		// Toasts are reset before each retry so the wait stops on the new toast, not the previous
		// one.
		ShadowToast.reset();
		selectAndConfirm(R.id.menu_cob);
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("이미 추천 하였습니다.", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// A wrong password stored mid-test makes the third recommendation fail at sign-in.
		StandIn.signIn(context, "closer", "wrong");
		selectAndConfirm(R.id.menu_cob);
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("로그인에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOpenInBrowserAndTappedLinks() {
		openRichPost();

		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share_via));
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Share sends the board name and title as subject and the post URL as text; open-original
		// starts ACTION_VIEW on the same URL.
		assertEquals("MLBPARK BULLPEN: 홈런 영상 모음", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(RICH_POST, send.getStringExtra(Intent.EXTRA_TEXT));

		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menu_open_original));
		Intent original = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, original.getAction());
		assertEquals(RICH_POST, original.getDataString());

		WebView webView = viewer.webView;
		// The WebViewClient must claim a tapped link and hand it to an outside activity instead of
		// loading it in the WebView.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.donga.com/"));
		assertEquals("http://www.donga.com/", shadowOf(viewer).getNextStartedActivity().getDataString());
	}

	@Test
	public void fullscreenVideoCoversTheActivityUntilBack() {
		openRichPost();
		View video = new View(viewer);
		boolean[] hidden = { false };

		// Calls the chrome client's custom view callback as the WebView does for fullscreen video;
		// the callback records when the viewer ends the custom view.
		shadowOf(viewer.webView).getWebChromeClient().onShowCustomView(video, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, () -> hidden[0] = true);

		ViewGroup holder = (ViewGroup) video.getParent();
		// The video must sit in a black holder added to the decor view, with the requested
		// orientation applied.
		assertSame(viewer.getWindow().getDecorView(), holder.getParent());
		assertEquals(Color.BLACK, ((ColorDrawable) holder.getBackground()).getColor());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());

		// Back must end the custom view, detach the holder and reset the orientation, without
		// finishing the activity.
		viewer.onBackPressed();

		assertTrue(hidden[0]);
		assertNull(holder.getParent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, viewer.getRequestedOrientation());
		assertFalse(viewer.isFinishing());
	}
}
