/*
 * Main-thread Handler that receives every list message from the loader thread, the fence task and
 * the search and exit helpers. It applies each message to the activity's shared state: the item
 * list, the fence items, the paging and loading flags, the footer text and the loading views. It
 * also starts new loads. Each change to the item list is followed by passing the current
 * searchFilter to the adapter and notifying it.
 */
package com.zenvalia.android.mlbpark.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvalia.android.mlbpark.R;
import com.zenvalia.android.mlbpark.attribute.Item;

import java.util.ArrayList;

class ListPostHandler extends Handler {

	final ListPostActivity activity;
	
	ListPostHandler(ListPostActivity activity) {
		// The no-argument constructor binds the handler to the Looper of the thread that creates
		// it. It must therefore be built on the main thread for the view updates below.
		super();
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
	        case ListPostActivity.MSG_ADD_ITEM:
	        	// msg.obj must be an Item. The same holds for MSG_REPLACE_ITEM and
	        	// MSG_PREPEND_ITEM.
	        	this.activity.items.add((Item) msg.obj);
	        	if (this.activity.postAdapter != null) {
	        		this.activity.postAdapter.setKeyword(this.activity.searchFilter);
	        		this.activity.postAdapter.notifyDataSetChanged();
	        	}
	            break;
	        case ListPostActivity.MSG_REPLACE_ITEM:
	        	int i = 0;
	        	// The item is matched by number; one that is not in the list is left out.
	        	Item item = (Item) msg.obj;
	        	for (i = 0; i < this.activity.items.size(); i++) {
	        		if (this.activity.items.get(i).getNumber().equals(item.getNumber()))
	        			break;
	        	}
	        	// i equals the size only when no item matched, and then the list is left
	        	// unchanged.
	        	if (i < this.activity.items.size()) {
	        		this.activity.items.remove(i);
	        		this.activity.items.add(i, item);
	        	}
	        	if (this.activity.postAdapter != null) {
	        		this.activity.postAdapter.setKeyword(this.activity.searchFilter);
	        		this.activity.postAdapter.notifyDataSetChanged();
	        	}
	            break;
	        case ListPostActivity.MSG_REFRESH:
	        	if(this.activity.postAdapter != null) {
	        		this.activity.postAdapter.setKeyword(this.activity.searchFilter);
	        		this.activity.postAdapter.notifyDataSetChanged();
	        	}
	        	break;
	        case ListPostActivity.MSG_RELOAD:
	        	// 목록 새로고침
	        	if (this.activity.loadThread == null || this.activity.loadThread.isAlive() == false) {
	        		// Runs only when no load thread is alive. Queued duplicate reloads are
	        		// dropped, and paging is reset to page 1 with empty item and fence lists
	        		// before loading starts.
	        		removeMessages(ListPostActivity.MSG_RELOAD);
	            	this.activity.canLoadMore = true;
	            	this.activity.items.clear();
	            	if(this.activity.postAdapter != null) {
	            		this.activity.postAdapter.setKeyword(this.activity.searchFilter);
	            		this.activity.postAdapter.notifyDataSetChanged();
	            	}
	            	this.activity.initialPage = 1;
	            	this.activity.fenceItems.clear();
	            	this.activity.startLoading();
	        	}
	            break;
	        case ListPostActivity.MSG_LOAD_MORE:
	        	// 다음 페이지 읽기
	        	if (this.activity.isLoading == false) {
	            	// isLoading blocks a second load until MSG_LOADING_DONE clears it. This holds
	            	// however many load-more messages arrive.
	            	this.activity.isLoading = true;
	            	((TextView) this.activity.footerView.findViewById(R.id.textView1)).setText(R.string.loading);
	            	this.activity.startLoading();
	        	}
	            break;
	        case ListPostActivity.MSG_LOADING_DONE:
	        	// The footer switches back to the "more" text, and the menu is refreshed so items
	        	// that depend on the loading state update.
	        	this.activity.isLoading = false;
	        	((TextView) this.activity.footerView.findViewById(R.id.textView1)).setText(R.string.more);
	        	this.activity.refreshOptionsMenu();
	            break;
	        case ListPostActivity.MSG_NEW_ITEMS_TOAST:
	        	// msg.obj must be an Integer count, which is formatted into the new-items toast.
	        	int cnt = (Integer) msg.obj;
	        	Toast.makeText(this.activity.getBaseContext(), this.activity.getString(R.string.new_item_is_arrived_str, cnt), Toast.LENGTH_SHORT).show();
	        	break;
	        case ListPostActivity.MSG_PREPEND_ITEM:
	        	this.activity.items.add(0, (Item) msg.obj);
	        	if (this.activity.postAdapter != null) {
	        		this.activity.postAdapter.setKeyword(this.activity.searchFilter);
	        		this.activity.postAdapter.notifyDataSetChanged();
	        	}
	        	break;
	        case ListPostActivity.MSG_SHOW_LOADING:
	        	this.activity.noItemsLayout.setVisibility(View.GONE);
	        	this.activity.loadingLayout.setVisibility(View.VISIBLE);
	        	this.activity.refreshOptionsMenu();
	        	break;
	        case ListPostActivity.MSG_HIDE_LOADING:
	        	this.activity.noItemsLayout.setVisibility(View.VISIBLE);
	        	this.activity.loadingLayout.setVisibility(View.GONE);
	        	this.activity.refreshOptionsMenu();
	        	break;
	        case ListPostActivity.MSG_LOAD_FENCE:
	        	// 추천/조회/리플/공지 목록 다시 읽기
	        	try {
		    		// A task that is still running is cancelled first. Because an AsyncTask can
		    		// only run once, a fresh FenceLoadTask is created for every reload.
		    		if (this.activity.callback != null && this.activity.callback.cancelled == false) {
		    			this.activity.callback.cancel(true);
		    			this.activity.callback = null;
		    		}
		    		this.activity.callback = new FenceLoadTask(this.activity, this.activity.getBoardUrl());
		    		this.activity.callback.execute();
	        	} catch (Exception ex) {
	        		// ignored
	        	}
	        	break;
	        case ListPostActivity.MSG_CONNECTION_ERROR:
	        	Toast.makeText(this.activity, R.string.connection_error, Toast.LENGTH_SHORT).show();
	        	break;
	        case ListPostActivity.MSG_END_OF_PAGE:
	        	Toast.makeText(this.activity, R.string.end_of_page, Toast.LENGTH_SHORT).show();
	        	break;
	        case ListPostActivity.MSG_REPLACE_ALL:
	        	this.activity.items.clear();
	        	// msg.obj must be an ArrayList of Item. Replace-all empties the list first, while
	        	// append keeps the current items.
	        	this.activity.items.addAll((ArrayList) msg.obj);
	        	if (this.activity.postAdapter != null) {
	        		this.activity.postAdapter.setKeyword(this.activity.searchFilter);
	        		this.activity.postAdapter.notifyDataSetChanged();
	        	}
	        	break;
	        case ListPostActivity.MSG_APPEND_ITEMS:
	        	this.activity.items.addAll((ArrayList) msg.obj);
	        	if (this.activity.postAdapter != null) {
	        		this.activity.postAdapter.setKeyword(this.activity.searchFilter);
	        		this.activity.postAdapter.notifyDataSetChanged();
	        	}
	        	break;
	        case ListPostActivity.MSG_EXIT_HINT:
	    		Toast t = Toast.makeText(this.activity, R.string.press_back_key_again_to_exit, Toast.LENGTH_SHORT);
	    		t.setDuration(Toast.LENGTH_SHORT);
	    		t.show();
	            break;
        }
        super.handleMessage(msg);
    }
}
