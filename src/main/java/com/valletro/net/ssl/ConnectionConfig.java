/*
 * Common type for connection configs; isNioBased lets SslConfig refuse NIO-based configs.
 */
package com.valletro.net.ssl;

public interface ConnectionConfig
{

    public abstract boolean isNioBased();
}
