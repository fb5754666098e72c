package com.valletro.net.client;

/**
 * The settings of one trading connection: the login, the server url and the optional proxy
 * realm and host.
 */
public final class ConnectionConfig {

    private final String login;

    private final String password;

    private final String realm;

    private final String proxyHost;

    private final String serverUrl;

    ConnectionConfig(String login, String password, String realm, String proxyHost, String serverUrl) {
        this.login = login;
        this.password = password;
        this.realm = realm;
        this.proxyHost = proxyHost;
        this.serverUrl = serverUrl;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
