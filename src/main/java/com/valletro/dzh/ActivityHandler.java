/*
 * Handles messages for a BaseActivity: message 3 refreshes the activity's indices bar with the
 * application's quotes, language and up/down colour, message 4 clears the login state, and any
 * other code goes to the default Handler.
 */
package com.valletro.dzh;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {
	
	final BaseActivity activity;
	
	ActivityHandler(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch ( message.what ) {
		case 3:
			// Only one bar is updated: indicesBar wins when both exist, and nothing happens when
			// both are null.
			if ( activity.indicesBar != null ) {
				MWinner app = (MWinner) activity.getApplication();
				activity.indicesBar.updateQuotes(app.getQuotes(), activity.settings.getLanguage(), activity.settings.getUpDownColor());
			}
			else if ( activity.indicesBarPlus != null ) {
				MWinner app = (MWinner) activity.getApplication();
				activity.indicesBarPlus.updateValues(app.getQuotes(), activity.settings.getLanguage(), activity.settings.getUpDownColor());
			}
			break;
		case 4:
			activity.clearLoginState();
			break;
		default:
			super.handleMessage(message);
			break;
		}
	}

}
