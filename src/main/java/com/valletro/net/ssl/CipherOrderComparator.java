/*
 * Orders cipher suite name strings for SslConfig, which passes itself as owner.
 */
package com.valletro.net.ssl;

import java.util.Comparator;

// Sorts names starting with "SSL_" after the others
final class CipherOrderComparator
    implements Comparator
{

    public final int compare(Object first, Object second)
    {
        String left = (String)first;
        String right = (String)second;
        // Returns 1 only when left starts with "SSL_" and right is non-null without it, -1 for the
        // reverse, and 0 otherwise, including for nulls: ("SSL_A", "TLS_B") gives 1.
        return left == null || !left.startsWith("SSL_") || right == null || right.startsWith("SSL_") ? left == null || left.startsWith("SSL_") || right == null || !right.startsWith("SSL_") ? 0 : -1 : 1;
    }

    final SslConfig owner;

    CipherOrderComparator(SslConfig config)
    {
        super();
        owner = config;
    }
}
