package com.valletro.net.client;

/**
 * The settings of one trading connection: the server url.
 */
public final class ConnectionConfig {

    private final String serverUrl;

    /**
     * Package-private: configs are made inside this package, as by ConnectionFactory.createConfig.
     */
    ConnectionConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
