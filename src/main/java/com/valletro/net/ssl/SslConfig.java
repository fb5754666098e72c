/*
 * SSL layer over another ConnectionConfig. It holds the SSLContext from ConnectionFactory, a
 * protocol list containing only TLSv1, and a comparator that puts "SSL_" cipher names last.
 * Construction refuses wrapped configs that are NIO based.
 */
package com.valletro.net.ssl;

import java.util.Comparator;

import javax.net.ssl.SSLContext;

// Referenced classes of package com.valletro.net.ssl:
//            ConfigWrapper, CipherOrderComparator

final class SslConfig extends ConfigWrapper
{

    public final boolean isNioBased()
    {
        // Always false, overriding ConfigWrapper's delegation to the wrapped config.
        return false;
    }

    /**
     * One array shared by all instances.
     */
    public static final String enabledProtocols[] = {
        "TLSv1"
    };
    Comparator cipherComparator;
    private final SSLContext sslContext;

    public SslConfig(SSLContext context, ConnectionConfig config)
    {
        super(config);
        cipherComparator = new CipherOrderComparator(this);
        sslContext = context;
        // Checked after all fields are set; a NIO-based config is handed to Failures.fail.
        if(config.isNioBased())
            com.valletro.util.Failures.fail("Does not support wrapped NIO-based connection config");
    }
}
