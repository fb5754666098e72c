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
		// Always returns true; failures show only as exceptions thrown by connect.
		return Boolean.valueOf(true);
	}
}
