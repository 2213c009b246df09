/*
 * Loads one or more list pages in the background and hands the results to the UI thread through
 * the activity's handler. It reads the current items, page counter and search settings from the
 * activity. It then fetches pages through ListPage, starting at activity.initialPage and
 * incrementing it after each page, until more than 15 new items are collected or the board ends.
 * Errors stop paging, and a generic failure rewinds the page counter. Each run, success or not,
 * ends by sending refresh, hide-loading, loading-done and fence-reload messages in that order.
 */
package com.zenvalia.android.mlbpark.activity;

import android.os.Message;

import com.zenvalia.android.mlbpark.attribute.Item;
import com.zenvalia.android.mlbpark.parser.ListPage;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

class ItemLoaderThread extends Thread {

	final ListPostActivity activity;
	
	ItemLoaderThread(ListPostActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		
		if (this.activity.handler != null) {
			// 로딩 표시
			this.activity.handler.sendEmptyMessage(ListPostActivity.MSG_SHOW_LOADING);
		}
		
		int cnt = 0;
		// Kept so the generic catch can rewind relative to where this pass began. For example,
		// starting at page 3 and failing on page 5 resets initialPage to 2. Starting at page 1
		// gives 0, which is clamped to 1.
		int startPage = this.activity.initialPage;
		
		double min = 0;
		double max = 0;
		
		try {
			ArrayList<Item> newItems = new ArrayList<Item>();
			ArrayList<Item> updateItems = new ArrayList<Item>();
			ArrayList<Item> huntItems = new ArrayList<Item>();
			ArrayList<Item> allItems = new ArrayList<Item>();
			ListPage parser = null;
			ArrayList<Item> pageItems = null;
			boolean firstFlag = false;
			boolean lastFlag = false;
			double number;

			if (this.activity.items == null || this.activity.items.size() <= 0) {
				min = -1;
				max = -1;
			} else {
				// min is the number of the first shown item and max the number of the last. Both
				// are parsed as doubles, so a non-numeric number ends up in the generic catch.
				min = Double.valueOf(this.activity.items.get(0).getNumber());
				max = Double.valueOf(this.activity.items.get(this.activity.items.size() - 1).getNumber());
			}
			
			cnt = this.activity.items.size();
			
			// Runs until more than 15 new items are collected, so one load may fetch several
			// pages.
			while (newItems.size() <= 15) {
				parser = new ListPage(this.activity.buildPageUrl(this.activity.initialPage, this.activity.searchKeyword, this.activity.searchType));
				if (parser.getStatusCode() != 200) {
					this.activity.canLoadMore = false;
					if (this.activity.handler != null) {
						this.activity.handler.sendEmptyMessage(ListPostActivity.MSG_CONNECTION_ERROR);
					}
					// The thrown exception lands in the generic catch, which moves initialPage
					// back one step from the page this pass began at.
					throw new Exception();
				}
				
				pageItems = parser.getItems();
				// An empty page, or a first item with an empty number, is taken as the end of the
				// board. Later passes see canLoadMore as false.
				if (pageItems.size() == 0 || "".equals(pageItems.get(0).getNumber())) {
					this.activity.canLoadMore = false;
					if (this.activity.handler != null) {
						this.activity.handler.sendEmptyMessage(ListPostActivity.MSG_END_OF_PAGE);	
					}
					break;
				}
				
				// 목록이 비어 있으면 페이지의 항목을 모두 새 항목으로 추가
				if (this.activity.items.size() == 0) {
					newItems.addAll(pageItems);
				} else {				
					for (Item item: pageItems) {
						number = Double.valueOf(item.getNumber());
						// Both flags stay set for the rest of the pass, including later pages. An
						// item is added only once both have been reached and its number is not
						// already in updateItems. For example, with min 500 and max 481, item 480
						// sets both flags and is added, while item 490 alone sets only firstFlag.
						if (min >= number) {
							firstFlag = true;
						}
						if (max > number) {
							lastFlag = true;
						}
						if (firstFlag == true) {
							int found = -1;
							boolean foundFlag = false;
							for (int i = 0; i < updateItems.size(); i++) {
								if (updateItems.get(i).getNumber().equals(item.getNumber())) {
									found = i;
									foundFlag = true;
									break;
								}
							}
							if (foundFlag) {
								updateItems.remove(found);
								updateItems.add(found, item);
							} else {
								if (lastFlag == true)
									newItems.add(item);
							}
						} else {
							huntItems.add(item);
						}
					}
				}
				
				cnt = updateItems.size();
				
				// Moves to the next page for the next loop pass. On failure the catch undoes
				// this pass's steps, so its pages load again.
				this.activity.initialPage++;
			}
			
			// updateItems is sent before newItems, so replaced entries are appended ahead of the
			// new ones.
			if (this.activity.items != null) {
			
				if (this.activity.handler != null) {
					Message msg = this.activity.handler.obtainMessage(ListPostActivity.MSG_APPEND_ITEMS, updateItems);
					this.activity.handler.sendMessage(msg);
				}
				
				if (this.activity.handler != null) {
					Message msg = this.activity.handler.obtainMessage(ListPostActivity.MSG_APPEND_ITEMS, newItems);
					this.activity.handler.sendMessage(msg);
				}
			}
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			this.activity.canLoadMore = false;
			if (this.activity.handler != null) {
				this.activity.handler.sendEmptyMessage(ListPostActivity.MSG_CONNECTION_ERROR);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.activity.initialPage = startPage - 1;
			if (this.activity.initialPage <= 0) {
				this.activity.initialPage = 1;
			}
		}
		
		// Always runs, after success or failure: refreshes the adapter, hides the loading view,
		// resets the footer and loading flag, and reloads the side lists.
		if (this.activity.handler != null) {
			this.activity.handler.sendEmptyMessage(ListPostActivity.MSG_REFRESH);
			this.activity.handler.sendEmptyMessage(ListPostActivity.MSG_HIDE_LOADING);
		}
		
		if (this.activity.handler != null) {
			this.activity.handler.sendEmptyMessage(ListPostActivity.MSG_LOADING_DONE);
		}
		
		if (this.activity.handler != null) {
			this.activity.handler.sendEmptyMessage(ListPostActivity.MSG_LOAD_FENCE);
		}
	}
}
