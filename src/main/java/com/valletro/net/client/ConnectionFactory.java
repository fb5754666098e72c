package com.valletro.net.client;

import com.valletro.callback.control.Controller;
import com.valletro.trade.LocalizedController;

/**
 * Builds the trading service's connection from its settings.
 */
public final class ConnectionFactory {

    public static ConnectionConfig createConfig(String login, String password, String realm, String proxyHost,
            String serverUrl) {
        return new ConnectionConfig(serverUrl);
    }

    /**
     * A null config gives a connection without a server url.
     */
    public final Controller create(ConnectionConfig config) {
        // The controller comes back inactive and without a client. reset() must run before start()
        // or any request.
        return new LocalizedController(config == null ? null : config.getServerUrl());
    }
}
