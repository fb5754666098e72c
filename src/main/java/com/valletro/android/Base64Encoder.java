/*
 * Supplies Base642 with Android's Base64 encoding under DEFAULT flags, which pad and line-wrap the
 * output.
 */
package com.valletro.android;

import android.util.Base64;

import com.valletro.stream.Base642;

final class Base64Encoder extends Base642
{
    @Override
    protected final byte[] doEncode(byte[] data) {
        return Base64.encode(data, Base64.DEFAULT);
    }

    private Base64Encoder()
    {
    }

    /**
     * The only package-visible constructor; its argument is ignored.
     */
    Base64Encoder(byte unused)
    {
        this();
    }

}
