package com.valletro.callback.client.impl;

import com.valletro.callback.client.RemoteTradeClient;
import com.valletro.core.api.request.RequestTable;

import java.net.MalformedURLException;

/**
 * The trade client over the HTTPS request table.
 */
public class DefaultTradeClient extends RequestTable implements RemoteTradeClient {

	@Override
	public void setServerUrl(String url) throws MalformedURLException {
		// The url is passed to the request table's connect, which may throw MalformedURLException.
		connect(url);
	}

	@Override
	public void initialize() {
		// the request table is filled in the constructor
	}

	@Override
	public void setServerName(String name) {
		// The server name goes to the request table's setUrl.
		setUrl(name);
	}
}
