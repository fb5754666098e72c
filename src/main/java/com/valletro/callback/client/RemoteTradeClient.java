package com.valletro.callback.client;

import com.valletro.core.api.ServerConnection;

import java.net.MalformedURLException;

/**
 * A trade client that talks to a remote trading server, addressed by the server url and the
 * server (application) name.
 */
public interface RemoteTradeClient extends ServerConnection {

	/**
	 * Throws MalformedURLException when the url cannot be parsed.
	 */
	void setServerUrl(String url) throws MalformedURLException;

	void initialize();

	void setServerName(String name);
}
