/*
 * Shows one forum post with three parts: a WebView for the article body, a header with subject,
 * writer, read count, time and an optional writer image, and a comment list that swaps places with
 * the WebView. onCreate reads the post fields from the launching intent. Unless cachedHtml is
 * already set, it shows a local loading page and starts an ArticleLoadThread for the article URL.
 * Background work reports back by posting MSG_* codes to messageHandler, a ViewerHandler that
 * updates the fields and views on the UI thread. sanitizeBody wraps an HTML body and rewrites it
 * for the WebView, and onBackPressed drops the loader and comment state before finishing.
 */
package com.zenvalia.android.mlbpark.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvalia.android.mlbpark.CommentAdapter;
import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.FullscreenChromeClient;
import com.zenvalia.android.mlbpark.attribute.ListRow;
import com.zenvalia.android.mlbpark.settings.DisplayInfo;
import com.zenvalia.android.mlbpark.util.ForumUtil;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ViewerActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * These are the message codes that ViewerHandler.handleMessage switches on, so each must stay
	 * distinct. The values are not in declaration order: MSG_COMMENTS is 6 but is declared last.
	 */
	static final int MSG_HTML = 0;
	static final int MSG_COUNT = 1;
	static final int MSG_LOADING = 2;
	static final int MSG_REFRESH = 3;
	static final int MSG_CONNECTION_ERROR = 4;
	static final int MSG_NOT_FOUND = 5;
	static final int MSG_INFO = 7;
	static final int MSG_TOAST = 8;
	static final int MSG_COMMENTS = 6;

	ProgressBar progressBar;

	CommentAdapter commentAdapter = null;
	View footerView = null;
	ListView commentList = null;
	/**
	 * This is true while the WebView is shown and the comment list is hidden. toggleCommentView
	 * flips it, and onBackPressed checks it to decide whether back only returns from the comments.
	 */
	boolean webViewVisible = true;
	/**
	 * Starts true, so the footer reads "loading" on first display. MSG_LOADING sets it,
	 * MSG_REFRESH clears it, and onItemClick starts another comment fetch only while it is false.
	 */
	boolean isLoading = true;

	protected String subject;
	protected String boardId;
	protected String writerName;
	protected String writerIp;
	protected String postTime;
	protected String readCountText;
	protected String cobCount;
	protected String cobText;
	protected String writerImageUrl;

	final String mimeType = "text/html";
	final String encoding = "UTF-8";
	String extraText;

	/**
	 * This is the list commentAdapter wraps. ViewerHandler refills it in place from
	 * fetchedComments, and onBackPressed clears it and sets it to null.
	 */
	ArrayList comments;
	/**
	 * When non-null, onCreate shows this text directly instead of fetching the article.
	 * onBackPressed resets it to null.
	 */
	StringBuffer cachedHtml = null;

	/**
	 * Stays empty until onCreate or a menu action builds it from getBoardId() and postLink.
	 */
	String originalUrl = "";
	String postLink = "";

	WebView webView;

	private FullscreenChromeClient fullScreenClient = null;

	boolean pendingReload = false;
	
	
	
	ArticleLoadThread loaderThread = null;
	/**
	 * This is a staging list; the MSG_COMMENTS handler copies its contents into comments on the UI
	 * thread.
	 */
	ArrayList fetchedComments = new ArrayList();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.viewer);

		hideActionBar();

		webView = (WebView) findViewById(R.id.webview);

		// The field has no initializer, so the list is created here before the subject count and
		// the adapter below use it.
		if (comments == null) {
			comments = new ArrayList();
		}

		this.postLink = getIntent().getStringExtra("link");
		this.boardId = getIntent().getStringExtra("bbs");
		this.subject = getIntent().getStringExtra("subject");

		this.writerName = getIntent().getStringExtra("writer");

		// The extra key is read exactly as spelled, so the sender must use the same spelling.
		writerImageUrl = getIntent().getStringExtra("writerImgae");


		String count = getIntent().getStringExtra("readCount");
		String displayTime = getIntent().getStringExtra("time");
	
		String commentCount = "[" + comments.size() + "]";

		TextView subjectView = (TextView) findViewById(R.id.viewer_subject);
		TextView writerView = (TextView) findViewById(R.id.viewer_writer);
		TextView countView = (TextView) findViewById(R.id.viewer_count);
		TextView timeView = (TextView) findViewById(R.id.viewer_time);
		ImageView writerImage = (ImageView) findViewById(R.id.imageView1);

		LinearLayout header = (LinearLayout) findViewById(R.id.top);

		header.setOnClickListener(new ViewerButtonClickListener(this));

		// The count is comments.size(), which is 0 on a fresh create. updateSubjectCount rewrites
		// the title once comments arrive.
		subjectView
				.setText(ForumUtil.buildTitleWithCount(subject, "0", "", comments.size()));
		writerView.setText(writerName);
		countView.setText(count);
		timeView.setText(displayTime);
		
		
		// The writer image loads asynchronously only when DisplayInfo allows images; otherwise the
		// view is removed from the layout with GONE.
		if (DisplayInfo.getInstance(this).isImageEnabled() == true) {
			writerImage.setVisibility(View.VISIBLE);
			ImageLoadTask task = new ImageLoadTask(this, writerImageUrl,
					writerImage);
			task.execute();
		} else {
			writerImage.setVisibility(View.GONE);
		}

		configureWebView(webView);

		// The loading page is a full-screen centered table holding the bundled loading image and
		// the localized loading text.
		if (cachedHtml == null) {

			StringBuffer loadingPage = new StringBuffer();

			loadingPage.append("<html>");
			loadingPage.append("<head>");
			loadingPage
					.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, target-densitydpi=medium-dpi\" />");
			loadingPage.append("</head>");
			loadingPage.append("<body>");

			loadingPage
					.append("<TABLE width=\"100%\" height=\"100%\" border=\"0\" cellspacing=\"0\">");
			loadingPage.append("<TR valign=\"middle\">");

			loadingPage.append("<TD align=\"center\">");
			loadingPage.append("<p>");

			loadingPage.append("<img src=\"file:///android_asset/loading.gif\"");
			// The image size is getDensity() times 1.8, written as a double; for example, a
			// density value of 160 gives width="288.0px".
			loadingPage
					.append(" width=\""
							+ (DisplayInfo.getInstance(this).getDensity() * 1.8)
							+ "px\"");

			loadingPage
					.append(" height=\""
							+ (DisplayInfo.getInstance(this).getDensity() * 1.8)
							+ "px\"></p>");

			loadingPage.append("<p>").append(getString(R.string.loading))
					.append("</p>");

			loadingPage.append("</TD>").append("</TR>").append("</TABLE>").append(
					"</body>").append("</html>");

			// A null base URL is enough here, because the page refers only to the app's bundled
			// asset image.
			webView.loadDataWithBaseURL(null, loadingPage.toString(), mimeType,
					encoding, null);

			originalUrl = "http://mlbpark.donga.com/mp/b.php?b="
					+ getBoardId() + "&id=" + postLink;

			// The fetch runs on a separate thread and reports back only through messageHandler.
			new ArticleLoadThread(this,
					 originalUrl).start();
		} else {
			// The forum base URL lets relative links and images in the cached HTML resolve.
			webView.loadDataWithBaseURL("http://mlbpark.donga.com/mp/",
					cachedHtml.toString(), mimeType, encoding, null);
		}

		commentList = (ListView) findViewById(android.R.id.list);
		commentAdapter = new CommentAdapter(this, R.layout.comment_list_item,
				comments);
		commentAdapter.setHighlightedWriter(writerName);
		footerView = getLayoutInflater().inflate(R.layout.more_item, null);

		if (isLoading == true) {

			TextView refreshText = (TextView) footerView
					.findViewById(R.id.textView1);
			refreshText.setText(R.string.loading);

		}

		// The footer is added before setAdapter, as older Android versions require. The
		// header/footer-wrapping adapter reports its item id as -1, and onItemClick uses that id
		// to tell this "more" row apart from a comment.
		commentList.addFooterView(footerView, -1, true);
		commentList.setAdapter(commentAdapter);

		progressBar = (ProgressBar) findViewById(R.id.viewProgressBar);

		webView.setWebViewClient(new ViewerWebViewClient(this));
		webView.setOnLongClickListener(new ViewerLongClickListener(this));

		setChromeClient(webView);

		EditText commentEdit = (EditText) findViewById(R.id.commenteditText);

		commentEdit.addTextChangedListener(new CommentTextWatcher(this));

		Button submit = (Button) findViewById(R.id.submit);

		submit.setEnabled(false);

		submit.setOnClickListener(new CommentRegisterClickListener(this));

	}

	/**
	 * On API 14 and above, the client is kept in fullScreenClient so onBackPressed can leave a
	 * full-screen custom view. On older versions fullScreenClient stays null.
	 */
	private void setChromeClient(WebView webView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			fullScreenClient = new ViewerChromeClient(this, this);
			webView.setWebChromeClient(fullScreenClient);

		} else {
			ViewerWebChromeClient chromeClient = new ViewerWebChromeClient(this);

			webView.setWebChromeClient(chromeClient);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		commentList.setOnItemSelectedListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The preferences are read again on every resume, so a login or logout made in settings
		// through LoginTask shows or hides the comment editor on return.
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(this);
		String id = preference.getString("pref_key_setting_bbs_login_id", "");
		String pw = preference.getString("pref_key_setting_bbs_login_pw", "");

		boolean login = preference.getBoolean("pref_key_setting_bbs_login",
				false);

		// The editor is shown only when the login flag is on and both the stored id and the stored
		// password are non-empty.
		if (login == false || id == null || id.length() == 0 || pw == null
				|| pw.length() == 0) {
			LinearLayout edit = (LinearLayout) findViewById(R.id.commentedit);
			edit.setVisibility(View.GONE);
		} else {
			LinearLayout edit = (LinearLayout) findViewById(R.id.commentedit);
			edit.setVisibility(View.VISIBLE);
		}

		commentList.setOnItemClickListener(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * invalidateOptionsMenu exists only from Honeycomb on. Before that, onPrepareOptionsMenu
	 * already runs each time the menu opens.
	 */
	final void refreshMenu() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			invalidateOptionsMenu();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and inflated again each time, so the COB item comes back after an
		// earlier removal once cobText changes.
		menu.clear();

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_viewer, menu);

		// The COB item is removed only for an empty cobText. A null cobText, before page info
		// arrives, leaves it visible.
		if (cobText != null && cobText.length() == 0) {
			menu.removeItem(R.id.menu_cob);
		}

		

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {

		// The WebView is detached from its layout before destroy(). Any exception is caught, so
		// super.onDestroy still runs.
		try {

			LinearLayout layout = (LinearLayout) findViewById(R.id.webview_layout);

			layout.removeView(webView);

			webView.removeAllViews();
			webView.destroy();
			webView = null;

			ListView list = (ListView) findViewById(android.R.id.list);
			list.setAdapter(null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// Back first leaves full-screen video, then returns from the comment list, and only then
		// finishes the activity.
		if (fullScreenClient != null && fullScreenClient.isFullscreen()) {
			fullScreenClient.onHideCustomView();
			fullScreenClient = null;
		} else {
			if (webViewVisible == false) {
				toggleCommentView();
			} else {
				cachedHtml = null;

				
					// Interrupts loaderThread if one is set, then drops messageHandler, cachedHtml
					// and comments, so onItemClick stops posting messages and the list is emptied
					// before finish().
					if (loaderThread != null) {
						if (loaderThread.isInterrupted() == false) {
							loaderThread.interrupt();
						}
					}
					
					
					messageHandler = null;
					loaderThread = null;
					cachedHtml = null;
					
					if (comments != null) {
						comments.clear();
						comments = null;
					}
				
				if (webView != null) {
					webView.getSettings().setBuiltInZoomControls(true);
				}

				super.onBackPressed();

				finish();

			}
		}
	}

	/**
	 * Opens html and body plus a <p> that is left unclosed. htmlFooter closes it, so the two must
	 * be used as a pair.
	 */
	private StringBuffer htmlHeader() {
		StringBuffer header = new StringBuffer();
		header
				.append("<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"ko\" xml:lang=\"ko\">");
		header.append("<head>");
		header
				.append("<meta name=\"viewport\" content=\"width=device-width\" />");
		header.append("</head>");
		header.append("<body>");
		header.append("<p>");

		return header;
	}

	private StringBuffer htmlFooter() {
		StringBuffer footer = new StringBuffer();
		footer.append("</p>");
		footer.append("</body></html>");

		return footer;
	}

	/**
	 * The body is wrapped and parsed with Jsoup, and style elements are removed. Image sources
	 * that start with "/" get the forum's http host prefixed, so "/a.jpg" becomes host + "/a.jpg".
	 */
	String sanitizeBody(String body) {
		StringBuffer header = new StringBuffer();
		header.append(htmlHeader()).append(body).append(htmlFooter());

		Document document = Jsoup.parse(header.toString());

		Elements styleTags = document.select("style");
		styleTags.remove();

		Elements imgTags = document.getElementsByTag("img");

		for (Element imgTag : imgTags) {
			String src = imgTag.attr("src");
			if (src.startsWith("/") == true) {
				src = "http://mlbpark.donga.com" + src;

				imgTag.attr("src", src);
			}
		}

		// The iframe changes below are text replacements on this serialized string. Each one swaps
		// an iframe's own outerHtml text.
		String result = document.outerHtml();

		Elements iframeTags = document.getElementsByTag("iframe");

		for (Element iframeTag : iframeTags) {
			String width = iframeTag.attr("width");
			String height = iframeTag.attr("height");
			String src = iframeTag.attr("src");

			// A YouTube /embed/ source is turned into a /v/ URL inside object/embed markup. The
			// format arguments width, height, url, url, width, height fill the six %s in order.
			if (src.contains("http://www.youtube.com/embed/") == true) {
				String youtube = "<object width=\"%s\" height=\"%s\"><param name=\"movie\" value=\"%s&amp;hl=ko_KR\"></param><param name=\"allowFullScreen\" value=\"true\"></param><param name=\"allowscriptaccess\" value=\"always\"></param><embed src=\"%s&amp;hl=ko_KR\" type=\"application/x-shockwave-flash\" width=\"%s\" height=\"%s\" allowscriptaccess=\"always\" allowfullscreen=\"true\"></embed></object>";

				String url = src.replace("http://www.youtube.com/embed/",
						"http://www.youtube.com/v/");

				String notEmbedVideo = String.format(youtube, width, height,
						url, url, width, height);
				String outerText = iframeTag.outerHtml();
				result = result.replace(outerText, notEmbedVideo);
			} else if (src.contains("http://videofarm.daum.net/controller")) {
				String url = src;
				String title = iframeTag.attr("title");

				if (title == null || title.length() == 0) {
					title = "video link";
				}

				String anchor = "<a href=\"" + url + "\">" + title + "</a>";

				String iframeText = iframeTag.outerHtml();
				result = result.replace(iframeText, anchor);
			}

		}
		// Removes px line-height declarations, ignoring case and allowing spaces; for example
		// "LINE-HEIGHT: 18.5px" is deleted and its semicolon is left behind.
		result = result.replaceAll("(?i)line-height:[ ]*[0-9.]*px", "");

		return (result);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_open_original) {
			try {

				// The URL is rebuilt only if onCreate has not set it yet.
				if (originalUrl == null || originalUrl.length() == 0) {
					originalUrl = "http://mlbpark.donga.com/mp/b.php?b="
							+ getBoardId() + "&id=" + postLink;
				}

				ForumUtil.openUrl(this, originalUrl);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (item.getItemId() == R.id.menu_share_via) {
			try {

				// This fallback is used only when originalUrl is still empty; otherwise the URL
				// built in onCreate is shared.
				if (originalUrl == null || originalUrl.length() == 0) {
					originalUrl = "http://mlbpark.donga.com/mbs/articleVC.php?mbsC="
							+ getBoardId() + "&mbsIdx=" + postLink;
				}

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// The subject is appended after the prefix when present. A null or empty subject
				// sends the prefix alone.
				sendIntent
						.putExtra(
								Intent.EXTRA_SUBJECT,
								(subject != null && subject.length() != 0) ? "MLBPARK BULLPEN: "
										+ subject
										: "MLBPARK BULLPEN");
				sendIntent.putExtra(Intent.EXTRA_TEXT, originalUrl);
				startActivity(Intent.createChooser(sendIntent,
						getString(R.string.share_via)));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// This is the recommend confirmation: OK runs RecommendDialogListener, which starts a
		// RecommendTask.
		if (item.getItemId() == R.id.menu_cob) {

			ContextWrapper ctx = new ContextWrapper(this);

			AlertDialog.Builder alerDlg = new AlertDialog.Builder(ctx);

			alerDlg.setTitle("COB");
			alerDlg.setMessage("추천 하시겠습니까?");

			alerDlg.setPositiveButton("OK", new RecommendDialogListener(this));

			// "취소" 버튼 설정
			alerDlg.setNegativeButton("Cancel", new DismissClickListener(this));

			// 대화창이 보여지도록 설정
			alerDlg.show();

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hiding the comment list also hides the soft keyboard opened from the comment field.
	 */
	final void toggleCommentView() {
		if (webViewVisible == true) {
			View v = findViewById(R.id.webview);
			v.setVisibility(View.GONE);

			View commentView = findViewById(R.id.comment_list_layout);
			commentView.setVisibility(View.VISIBLE);

			webViewVisible = false;
		} else {
			View v = findViewById(R.id.webview);
			v.setVisibility(View.VISIBLE);

			View commentView = findViewById(R.id.comment_list_layout);
			commentView.setVisibility(View.GONE);

			EditText commentEdit = (EditText) findViewById(R.id.commenteditText);
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
			webViewVisible = true;
		}
	}

	private void hideActionBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}
	}

	private void configureWebView(WebView webView) {

		webView.getSettings().setDefaultTextEncodingName("utf-8");

		webView.getSettings().setJavaScriptEnabled(true);

		// Plugin state is set only below Jelly Bean MR2 and default zoom only below KitKat, the
		// versions where these deprecated settings still apply.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(false);
		}

		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.FAR);
		}

		webView.getSettings().setUserAgentString("0");

		// The minimum font size is taken straight from DisplayInfo's density value.
		webView.getSettings().setMinimumFontSize(DisplayInfo.getInstance(this).getDensity());
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		// An id of -1 is the footer row. A reload starts only while no load is in progress, and
		// MSG_LOADING is queued to switch the footer text and set isLoading.
		if (id == -1) {
			if (isLoading == false) {
				if(messageHandler != null) {
					messageHandler.sendEmptyMessage(MSG_LOADING);
				}

				new Thread(new ViewerCommentsRunnable(this)).start();
			}

		} else {
			// position indexes comments directly; this works because no header view is added, so
			// comment rows start at 0.
			ListRow row = (ListRow) comments.get(position);

			String textToInsert = row.author;

			EditText commentEdit = (EditText) findViewById(R.id.commenteditText);
			if (commentEdit != null && commentEdit.isShown() == true) {

				String currentText = commentEdit.getText().toString();
				// Existing text is trimmed and followed by a blank line, then the author and "// "
				// are added. For example, "hi " with author "abc" gives "hi\n\nabc// ", and the
				// cursor moves to the end.
				if (currentText != null && currentText.length() > 0) {
					currentText = currentText.trim();
					if (!currentText.endsWith("\n")) {
						currentText = currentText + "\n\n";
					}
				} else {
					currentText = "";
				}
				String newText = currentText + textToInsert + "// ";

				commentEdit.setText(newText);
				commentEdit.setSelection(newText.length());
			}
		}
	}

	/**
	 * Rebuilds the title with the given comment count; the second and third arguments are fixed at
	 * "0" and "".
	 */
	void updateSubjectCount(int count) {
		SpannableStringBuilder builder = ForumUtil.buildTitleWithCount(subject, "0", "",
				count);
		TextView viewer_subject = (TextView) findViewById(R.id.viewer_subject);
		viewer_subject.setText(builder);
	}

	/**
	 * When the intent carried no board id, this falls back to ForumUtil.getBbsName(2).
	 */
	final String getBoardId() {
		return (boardId != null && boardId.length() > 0) ? boardId : ForumUtil
				.getBbsName(2);

	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so it handles
	 * messages on the UI thread. onBackPressed sets it to null.
	 */
	Handler messageHandler = new ViewerHandler(this);
}
