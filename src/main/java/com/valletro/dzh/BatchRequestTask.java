/*
 * Sends an array of TradeRequest objects in the background through the activity's trade client and
 * returns how many were sent. Sending stops at the first nonzero result or exception; on
 * cancellation every stored request is marked completed.
 */
package com.valletro.dzh;

import com.valletro.android.BackgroundTask;
import com.valletro.callback.TradeRequest;

public final class BatchRequestTask extends BackgroundTask {
	
	private TradeRequest[] requests = null;

	@Override
	protected final Object doInBackground(Object[] requests) {
		return sendRequests( ( TradeRequest[] ) requests );
	}

	private Integer sendRequests(TradeRequest... requests) {
		int count = 0;
		if ( requests != null ) {
			this.requests = requests;
			for ( TradeRequest request : requests ) {
				// Once cancelled, the loop sends nothing more, so the count covers only the sends
				// that succeeded before that.
				if ( this.isCancelled() == false ) {
					try {
						short code = request.getRequestCode();
						if ( activity.getTradeClient().sendRequest(code, request) == 0 ) {
							count = count + 1;
						}
						else {
							break;
						}
					}
					catch ( Exception e ) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
		return count;
	}

	final BaseActivity activity;

	public BatchRequestTask(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final void onCancelled() {
		if ( requests == null ) {
			return;
		}
		for ( TradeRequest request : requests ) {
			request.markCompleted();
		}
	}

}
