/*
 * Opens a two-second window in which a second back press is treated as confirmed, after first
 * asking the handler to show the hint toast.
 */
package com.zenvalia.android.mlbpark.activity;

class ExitFlagResetRunnable implements Runnable {

	final ListPostActivity activity;
	
	ExitFlagResetRunnable(ListPostActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.handler != null) {
			// 뒤로 키를 한 번 더 누르라는 안내
			activity.handler.sendEmptyMessage(ListPostActivity.MSG_EXIT_HINT);
		}
		
		try {
			activity.exitConfirmed = true;
			// exitConfirmed stays true only for this 2000 ms sleep on the thread running the task.
			// If the sleep is interrupted, the catch leaves the flag true.
			Thread.sleep(2000);
			activity.exitConfirmed = false; 
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
}
