/*
 * Shows a paged list of forum posts from one of three boards and lets the user refresh, search,
 * switch board, open a post or start a new one. The lifecycle, scroll, click and menu callbacks do
 * not load data themselves: they post message codes such as MSG_RELOAD and MSG_LOAD_MORE to the
 * shared ListPostHandler. startLoading runs an ItemLoaderThread, and whether that thread is alive
 * decides which menu actions are enabled. The items list, canLoadMore, isLoading, bbsIndex and the
 * three search fields are package-visible state that the scroll, click and menu code reads.
 * Request URLs come from getBoardUrl plus buildSearchUrl, which combine the board, search type,
 * keyword and page.
 */
package com.zenvalia.android.mlbpark.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalia.android.mlbpark.ArticleAdapter;
import com.zenvalia.android.mlbpark.ImageLoader;
import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.attribute.Item;
import com.zenvalia.android.mlbpark.util.ForumUtil;
import com.google.android.gms.ads.AdView;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiBanner.AnimationType;
import com.inmobi.sdk.InMobiSdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ListPostActivity extends ListActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	
	
	ListView listView = null;
	/**
	 * Backs the adapter, and onItemClick indexes it directly by list position, because the list
	 * has only a footer and no header; onBackPressed sets it to null just before exiting.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	View footerView = null;
	LinearLayout noItemsLayout;
	LinearLayout loadingLayout;
	View spareView = null;
	
	/**
	 * Codes sent to handler. MSG_RELOAD comes from onCreate, the refresh and disable-search menu
	 * items and setBbs; MSG_LOAD_MORE comes from a footer click and from scrolling near the end.
	 */
	static final int MSG_ADD_ITEM = 1;
	static final int MSG_REPLACE_ITEM = 2;
	static final int MSG_RELOAD = 3;
	static final int MSG_LOAD_MORE = 4;
	static final int MSG_LOADING_DONE = 5;
	static final int MSG_NEW_ITEMS_TOAST = 6;
	static final int MSG_PREPEND_ITEM = 7;
	static final int MSG_REFRESH = 8;
	static final int MSG_REPLACE_ALL = 13;
	static final int MSG_APPEND_ITEMS = 14;
	static final int msgCode9 = 9;
	static final int MSG_CONNECTION_ERROR = 10;
	static final int MSG_EXIT_HINT = 11;
	static final int msgCode12 = 12;
	static final int MSG_END_OF_PAGE = 15;
	static final int MSG_SHOW_LOADING = 16;
	static final int MSG_HIDE_LOADING = 17;
	static final int MSG_LOAD_FENCE = 18;
	
	final int kindZero = 0;
	final int kindOne = 1;
	final int kindTwo = 2;
	final int kindThree = 3;
	final int kindFour = 4;
	
	/**
	 * These values are both positions in the search_type spinner, because createSearchDialog calls
	 * setSelection(searchType), and the cases of the switch in buildSearchUrl.
	 */
	public final int searchBySubjectText = 0;
	public final int searchByContent = 1;
	public final int searchByWriterId = 2;
	public final int searchByWriter = 3;
	public final int searchByReadCount = 4;
	
	/**
	 * Index 0 to 2 into the three boards, in the same order as the names in createBbsDialog; 2 is
	 * the fallback used everywhere.
	 */
	int bbsIndex = 2;
	boolean isLoading = false;
	int initialPage = 1;
	/**
	 * onScroll asks for more only while this is true; a footer click sets it back to true.
	 */
	boolean canLoadMore = true;
	
	/**
	 * These three are always reset together, to searchByContent, null and null, when search is
	 * turned off or the board changes. searchFilter is handed to the adapter in onResume.
	 */
	int searchType = searchByContent;
	String searchKeyword = null;
	String searchFilter = null;
	Dialog searchDialog = null;
	Dialog bbsDialog = null;
	ArticleAdapter postAdapter;
	public ListPostHandler handler = new ListPostHandler(this);
	ItemLoaderThread loadThread;
	/**
	 * Passed whole to FenceActivity; the fence menu item is enabled only when it holds more than 4
	 * entries.
	 */
	ArrayList fenceItems = new ArrayList();
	
	FenceLoadTask callback = null;
	
	/**
	 * onBackPressed leaves the activity only when this is true; otherwise it starts
	 * ExitFlagResetRunnable.
	 */
	boolean exitConfirmed = false;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_activity);
		
		listView = (ListView) findViewById(android.R.id.list);		
		noItemsLayout = (LinearLayout) findViewById(R.id.noitemslayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadinglayout);
		
		// Makes sure the adapter built below gets a non-null list.
		if(items == null) {
			items = new ArrayList<Item>();
		}
		
		// The default board is stored as a string. For example "5" or "-1" becomes 2, and an
		// unparsable value such as "abc" throws NumberFormatException and also ends at 2.
		try {
			String confBbsIndex = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_settings_bbs_default", "2");
			
			bbsIndex = Integer.parseInt(confBbsIndex);
			if(bbsIndex == -1 || bbsIndex > 2)
				bbsIndex = 2;

		} catch (Exception e) {
			e.printStackTrace();
			bbsIndex = 2;
		}
		
		if(bbsIndex == -1)
			bbsIndex = 2;
		
		// Requests the first load through the handler queue instead of loading here.
		if(handler != null)
			handler.sendEmptyMessage(MSG_RELOAD);
		
		footerView = getLayoutInflater().inflate(R.layout.more_item, null);
		
		if(isLoading) {
			// Show loading message
			TextView text = (TextView) footerView.findViewById(R.id.textView1);
			text.setText(R.string.loading);
		}
		
		// The footer is added before setListAdapter. Clicks on it reach onItemClick with id -1,
		// which is how it is told apart from post rows.
		listView.addFooterView(footerView, -1, true);
		postAdapter = new ArticleAdapter(this, R.layout.list_item, items);
		postAdapter.setHandler(handler);

		setListAdapter(postAdapter);
		
		
		listView.setOnScrollListener(this);
		
		// InMobi
		InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID");
		
		
	}
	
	
	/**
	 * Makes loadAdBanner run only on the first onStart, so coming back to the activity does not
	 * replace the banner again.
	 */
	AtomicBoolean startedOnce = new AtomicBoolean(false);
	
	@Override
	protected void onStart() {
		super.onStart();
		if(startedOnce.getAndSet(true) == false) {
			loadAdBanner();
		}
	}

	@Override
	protected void onPause() {
		// Hides the search keyboard while paused; onResume reopens it if the dialog is still
		// showing.
		if(searchDialog != null) {
			if(searchDialog.isShowing())
				toggleSearchKeyboard(false);
		}
		
		listView.setOnItemSelectedListener(null);
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		

		listView.setOnItemClickListener(this);
		
		
		if(searchDialog != null && searchDialog.isShowing()) {
			// This reopens the keyboard for a search dialog on screen, matching the hide done in
			// onPause.
			toggleSearchKeyboard(true);
		}
		
		// Hands the current filter to the adapter and redraws the rows on every return to the
		// screen.
		if(postAdapter != null) {
			postAdapter.setKeyword(searchFilter);
			postAdapter.notifyDataSetChanged();
		}
		

	}
	

	@Override
	protected void onDestroy() {
		
		if(listView != null) {
			listView.setAdapter(null);
		}
		
		try {
			ImageLoader.getInstance().clearCache();
		} catch (Exception e) {
		}
		
		// Once handler is null, every later send in this class is skipped by its null check.
		handler = null;
		
		
		try {
			AdView adView = (AdView) findViewById(R.id.adView);
			adView.destroy();
		} catch (Exception e) {
		}
		
		super.onDestroy();
		
		
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	
	// Replaces the placeholder view in the layout with a live InMobi banner
	private void loadAdBanner() {
		// The new banner takes over the placeholder's layout params and its R.id.adView id, so it
		// fills the same spot and the same id still finds it.
		final InMobiBanner sponsorLayout = (InMobiBanner) findViewById(R.id.adView);
		RelativeLayout parentView = (RelativeLayout) sponsorLayout.getParent();
		ViewGroup.LayoutParams params = sponsorLayout.getLayoutParams();

		parentView.removeView(sponsorLayout);

		final InMobiBanner mBannerAd;
		mBannerAd = new InMobiBanner(ListPostActivity.this, 1490000987968L);

		mBannerAd.setRefreshInterval(30);
		mBannerAd.setEnableAutoRefresh(true);

		mBannerAd.setAnimationType(AnimationType.ANIMATION_OFF);
		mBannerAd.setId(R.id.adView);

		parentView.addView(mBannerAd, params);

		mBannerAd.load();

	}
	
	


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void refreshOptionsMenu()
	{
		// invalidateOptionsMenu exists only from Honeycomb on; below that, onPrepareOptionsMenu
		// already runs each time the menu opens.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			invalidateOptionsMenu();
		}
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilds the menu from scratch each time, so the items removed further down return
		// whenever their conditions change.
		menu.clear();
		getMenuInflater().inflate(R.menu.activity_main, menu);
		
		// While a load thread is running, refresh, search, disable-search and change-board cannot
		// be chosen.
		if((loadThread != null) && loadThread.isAlive() ) {
			menu.findItem(R.id.menu_refresh).setEnabled(false);
			menu.findItem(R.id.menu_search).setEnabled(false);
			menu.findItem(R.id.menu_disable_search).setEnabled(false);
			menu.findItem(R.id.menu_change_bbs).setEnabled(false);
		} else {
			menu.findItem(R.id.menu_refresh).setEnabled(true);
			menu.findItem(R.id.menu_search).setEnabled(true);
			menu.findItem(R.id.menu_disable_search).setEnabled(true);
			menu.findItem(R.id.menu_change_bbs).setEnabled(true);
		}
		
		boolean isLogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_key_setting_bbs_login", false);
		
		// For example, 5 fence entries enable the item and 4 leave it disabled.
		if(fenceItems != null && fenceItems.size() > 4) {
			menu.findItem(R.id.menu_open_fence).setEnabled(true);
		} else {
			menu.findItem(R.id.menu_open_fence).setEnabled(false);
		}
		
		if(!isLogin) {
			menu.removeItem(R.id.menu_new_post);
		}
		
		// The disable-search item exists only while a keyword is set, and its title shows that
		// keyword.
		if(!isSearching()) {
			menu.removeItem(R.id.menu_disable_search);
		} else {
			menu.findItem(R.id.menu_disable_search).setTitle(getString(R.string.diable_search, searchKeyword));
		}

		return true;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		// A click on the footer turns loading back on and asks for the next page.
		if(id == -1) {
			canLoadMore = true;
			if(handler != null)
				handler.sendEmptyMessage(MSG_LOAD_MORE);
		} else {
			
			// Posts flagged selected only show a toast and are not opened.
			if(items.get(position).selected) {
				int stringRes = R.string.post_was_removed;
				Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			// Marks the post read before launching the viewer with the post's fields as extras.
			items.get(position).read = true;
			
			Intent launchViewer = new Intent(this, ViewerActivity.class);
			launchViewer.putExtra("bbs", ForumUtil.getBbsName(bbsIndex));
			launchViewer.putExtra("subject", items.get(position).getAuthor());
			launchViewer.putExtra("writer", items.get(position).getUrl());
			launchViewer.putExtra("writerImgae", items.get(position).getContent());
			launchViewer.putExtra("readCount", items.get(position).getHits());
			launchViewer.putExtra("time", items.get(position).getDate());
			launchViewer.putExtra("comment", items.get(position).getComment());
			launchViewer.putExtra("link", items.get(position).getNumber());

			startActivity(launchViewer);
		}
		

	}
	

	
	
	/**
	 * Each call creates and starts a new thread; onPrepareOptionsMenu checks the latest one
	 * through loadThread.
	 */
	final void startLoading() {
		loadThread = new ItemLoaderThread(ListPostActivity.this);
		loadThread.start();
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_refresh) {
			if(handler != null) {
				Message msg = handler.obtainMessage(MSG_RELOAD, null);
				handler.sendMessage(msg);
			}
		} else if(item.getItemId() == R.id.menu_search) {
			// Dismisses any earlier dialog first, so only one search dialog is on screen.
			if(searchDialog != null) {
				searchDialog.dismiss();
			}
			
			searchDialog = createSearchDialog(ListPostActivity.this);
			searchDialog.show();
			
			toggleSearchKeyboard(true);
		} else if(item.getItemId() == R.id.menu_disable_search) {
			
			// Restores the default search state, then reloads the board unfiltered.
			searchType = searchByContent;
			searchKeyword = null;
			searchFilter = null;

			if(handler != null) {
				
				handler.sendEmptyMessage(MSG_RELOAD);
			}
		} else if(item.getItemId() == R.id.menu_new_post) {
			Intent compose = new Intent(this, ComposeActivity.class);
			compose.putExtra("bbs", ForumUtil.getBbsName(bbsIndex));
			startActivity(compose);
		} else if(item.getItemId() == R.id.menu_change_bbs) {
			if((bbsDialog != null) ) {
				bbsDialog.dismiss();
			}
			
			bbsDialog = createBbsDialog(ListPostActivity.this);
			bbsDialog.show();
		} else if(item.getItemId() == R.id.menu_open_original) {
			try {
				ForumUtil.openUrl(ListPostActivity.this, getBoardUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(item.getItemId() == R.id.menu_open_fence) {
			Intent fence = new Intent(ListPostActivity.this, FenceActivity.class);
			fence.putExtra("link", getBoardUrl());
			fence.putExtra("item", fenceItems);
			startActivity(fence);
		} else if(item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
		} 
		
		return super.onOptionsItemSelected(item);
	}
	
	
	
	private Dialog createSearchDialog(Activity parent) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextWrapper(parent));
		
		LayoutInflater li = parent.getLayoutInflater();
        View view = li.inflate(R.layout.search_dialog, null);
		
        final EditText editText = (EditText)view.findViewById(R.id.search_keyword);
        final Spinner searchOptionSpinner = (Spinner)view.findViewById(R.id.spinner1);
        final Spinner orderSpinner = (Spinner)view.findViewById(R.id.spinner2);
        
        // Prefills the field with the current keyword and puts the cursor at its end; with a null
        // keyword no selection is set.
        editText.setText(searchKeyword);
        editText.setOnEditorActionListener(new SearchEditorActionListener(ListPostActivity.this, editText, searchOptionSpinner));
        
        if(searchKeyword != null) {
        	editText.setSelection(searchKeyword.length());
        }
        
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.search_type, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchOptionSpinner.setAdapter(adapter);
		searchOptionSpinner.setSelection(searchType);
		
		
		searchOptionSpinner.setOnItemSelectedListener(new HitCountSpinnerListener(
				ListPostActivity.this, orderSpinner, editText));
        
		builder.setTitle(getString(R.string.search));
		
		builder.setView(view)
		.setPositiveButton("Ok", new SearchConfirmClickListener(ListPostActivity.this, editText,
				searchOptionSpinner))
		
		// Negative Button
		.setNegativeButton("Cancel", new ClearSearchClickListener(ListPostActivity.this));
		
		return builder.create();
	}
	
	private Dialog createBbsDialog(Activity parent) {
		// The order of these names must match bbsIndex 0 to 2, since bbsIndex is passed as the
		// checked item.
		String[] bbs = new String[] { "MLB타운", "한국야구타운", "BULLPEN" };
		
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextWrapper(parent));  
		
		
		builder.setTitle(getString(R.string.open_change_bbs));
		
		builder.setSingleChoiceItems(bbs, bbsIndex, new NoOpClickListener(ListPostActivity.this))
				.setPositiveButton("Ok", new ListItemChoiceClickListener(ListPostActivity.this))
				.setNegativeButton("Cancel", new DismissBbsDialogClickListener(ListPostActivity.this));

		return builder.create();
	}
	
	void setBbs(int index) {
		// Any index outside 0 to 2 becomes 2; the search is cleared so the new board loads
		// unfiltered.
		if(index < 0 || index > 2) {
			index = 2;
		}
		
		searchType = searchByContent;
		searchKeyword = null;
		searchFilter = null;
		
		
		bbsIndex = index;
		if(handler != null)
			handler.sendEmptyMessage(MSG_RELOAD);
		
	}
	
	
	
	
	@Override
	public void onBackPressed() {
		
		// The second press, after exitConfirmed has been set, drops the list, handler and adapter
		// before leaving. Until then each press only starts ExitFlagResetRunnable on a new thread.
		if(exitConfirmed) {
			items = null; 
			handler = null;
			postAdapter = null;
			
			
			
			super.onBackPressed();
			finish();
		} else {
			
			new Thread(new ExitFlagResetRunnable(ListPostActivity.this)).start();
		}
		
	}
	
	@Override
	public void finish() {
		
		// Rereads the default board; if the value cannot be parsed, bbsIndex keeps its current
		// value.
		try {
			String confBbsIndex = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_key_settings_bbs_default", "2");
			
			bbsIndex = Integer.parseInt(confBbsIndex);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.finish();
	}


	@Override
	public void onScroll(AbsListView v, int firstVisible, int visibleItemCount,
			int totalCount) {
		
		
		// When every row fits on screen, scrolling never asks for more pages.
		if (totalCount == visibleItemCount)
			return;
		
		// This fires once the last screenful is reached. For example, with 31 rows (30 posts and
		// the footer) and 10 visible, it fires when firstVisible reaches 21, and only when no load
		// is in progress.
		if (canLoadMore && (firstVisible >= (totalCount - visibleItemCount)) && (totalCount != 0)) {
			if (!isLoading) {
				if (handler != null)
					handler.sendEmptyMessage(MSG_LOAD_MORE);
			}
		}
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}

	
	public String buildPageUrl(int page, String searchKeyword, int searchBy) {
		return buildSearchUrl(String.valueOf(page), searchKeyword, searchBy);
	}
	
	/**
	 * Maps searchBy to the select parameter, with "sct" for any unknown value. The search part is
	 * added only for a non-empty keyword, which is URL-encoded as UTF-8.
	 */
	public String buildSearchUrl(String page, String searchKeyword, int searchBy) {
		String url = getBoardUrl();
		String select = "sct";
		
		switch (searchBy) {
		case searchBySubjectText:
			select = "stt";
			break;
			
		case searchByContent:
			select = "sct";
			break;
			
		case searchByWriterId:
			select = "sid";
			break;
			
		case searchByWriter:
			select = "swt";
			break;
			
		case searchByReadCount:
			select = "hitView";
			break;

		default:
			select = "sct";
			
			break;
		}
		
		if( (searchKeyword != null ) && (searchKeyword.length() > 0) ) {
			url = getBoardUrl();
			
			try {
				String query = "&m=search&select=" + select
						+ "&query=" + URLEncoder.encode(searchKeyword, "UTF-8");
				
				url += query;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// Turns the page number into a 30-per-page start offset: page 1 gives p=1 and page 3 gives
		// p=61. A non-numeric page throws NumberFormatException out of this method.
		url += "&p=" + String.valueOf((Integer.parseInt(page) - 1) * 30 + 1);
		
		return url;
	}
	
	/**
	 * A null or empty keyword both count as not searching.
	 */
	public boolean isSearching() {
		if(searchKeyword == null)
			return false;
		
		if(searchKeyword.length() < 1)
			return false;
		
		return true;
	}
	
	public void toggleSearchKeyboard(boolean open) {
		if(searchDialog != null) {
			final EditText te = (EditText) searchDialog.findViewById(R.id.search_keyword);
			
			if(open) {
				// Showing the keyboard is posted on the field with a 300 ms delay; hiding happens
				// at once through the field's window token.
				te.postDelayed(new ShowSoftInputRunnable(this, te), 300);
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		        imm.hideSoftInputFromWindow(te.getWindowToken(), 0);
			}
		}
	}
	
	final String getBoardUrl() {
		// The base URL already ends with the board parameter, so callers append further parameters
		// starting with "&".
		return "http://mlbpark.donga.com/mp/b.php?&b=" + ForumUtil.getBbsName(bbsIndex);
	}
	
}
