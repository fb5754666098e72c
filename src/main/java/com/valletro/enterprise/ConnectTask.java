package com.valletro.enterprise;

import com.valletro.android.BackgroundTask;

/**
 * Opens the trade connection off the main thread.
 */
public final class ConnectTask extends BackgroundTask
{
	final TradingService service;
	
	public ConnectTask(TradingService service)
	{
		this.service = service;
	}
	
	protected final Object doInBackground(Object[] params)
	{
		service.connection.start();
		// Always returns true; failures show only as exceptions thrown by start.
		return Boolean.valueOf(true);
	}

	// The connection is up: the login screen's receiver goes on (a pending password change, else the login).
	protected final void onPostExecute(Object result)
	{
		TradingService.sendAction(service, "com.valletro.getn.action.EBROKER_CONNTECTED");
	}
}
