/*
 * Decorator that forwards isNioBased to the wrapped config; subclasses such as SslConfig override
 * it.
 */
package com.valletro.net.ssl;

public class ConfigWrapper
    implements ConnectionConfig
{
    public boolean isNioBased()
    {
        return delegate.isNioBased();
    }

    private final ConnectionConfig delegate;

    public ConfigWrapper(ConnectionConfig config)
    {
        delegate = config;
    }
}
