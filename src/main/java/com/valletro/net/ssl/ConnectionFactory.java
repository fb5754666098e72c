/*
 * Builds connection configs. createHttpProxy returns an HTTP ProxyConfig. wrap layers SSL over any
 * existing config, with a fresh TLS context on each call.
 */
package com.valletro.net.ssl;

import java.net.Proxy;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

public final class ConnectionFactory
{
    public static ConnectionConfig createHttpProxy(String host, int port, String username, String password, String realm)
    {
        return new ProxyConfig(Proxy.Type.HTTP, host, port, username, password, realm);
    }

    private SSLContext createSslContext()
    {
        SSLContext context = null;
        try
        {
            // Null key managers mean the context presents no client certificate.
            context = SSLContext.getInstance("TLS");
            // null trust managers select the platform's default certificate validation
            context.init(null, null, new SecureRandom());
        }
        catch(Exception exception)
        {
            // On failure the error is only printed and null is returned, so wrap then builds an
            // SslConfig holding a null context.
            exception.printStackTrace();
        }
        return context;
    }

    public final ConnectionConfig wrap(ConnectionConfig config)
    {
        // Throws through SslConfig's constructor check when config is NIO based.
        return new SslConfig(createSslContext(), config);
    }

    public ConnectionFactory()
    {
    }
}
