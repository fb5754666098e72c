/*
 * Fixed proxy settings built by ConnectionFactory. It is never NIO based, so SslConfig accepts it
 * as a wrapped config.
 */
package com.valletro.net.ssl;

import java.net.Proxy;

final class ProxyConfig
    implements ConnectionConfig
{

    public final boolean isNioBased()
    {
        return false;
    }

    public final boolean equals(Object obj)
    {
        if(obj == null || !(obj instanceof ProxyConfig))
            return false;
        ProxyConfig other = (ProxyConfig)obj;
        // Only host, port, realm and defaultPort are compared, so configs differing in
        // credentials, proxy type or timeout are equal; a null host or realm throws
        // NullPointerException.
        return host.equals(other.host) && port == other.port && realm.equals(other.realm) && defaultPort == other.defaultPort;
    }

    private final Proxy.Type proxyType;
    final String host;
    final int port;
    final int timeoutMillis;
    final String username;
    final String password;
    final String realm;
    final int defaultPort;

    public ProxyConfig(Proxy.Type type, String host, int port, String username, String password, String realm)
    {
        proxyType = type;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.realm = realm;
        // Every instance gets port 80 as defaultPort and a 60-second timeout.
        defaultPort = 80;
        timeoutMillis = 60000;
    }
}
