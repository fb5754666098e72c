/*
 * Helpers that convert between longs, their 32-bit halves, 8-byte big-endian arrays and lowercase
 * hex text. Each method is static and independent. toHex and decodeHex are inverses for lowercase
 * input, and toHex depends on HEX_DIGITS, which the static initializer fills.
 */
package com.util.codec;

public final class ByteUtils
{
    /**
     * Maps a nibble value 0..15 to its lowercase hex character; toHex indexes it directly.
     */
    static final char[] HEX_DIGITS;

    /**
     * Keeps only the low 32 bits, e.g. 0x100000002L gives 2; pairs with toHighInt for the upper
     * half.
     */
    public static int toInt(long value)
    {
        return (int)value;
    }

    // Decodes up to count lowercase hex pairs; a pair with an invalid digit is skipped
    public static int decodeHex(String hex, byte out[], int srcOffset, int dstOffset,
            int count)
    {
        // Each output byte uses two characters, so count is capped by the complete pairs in hex
        // from srcOffset and by the room in out from dstOffset; an odd trailing character is never read.
        int maxFromHex = (hex.length() - srcOffset) / 2;
        if(count > maxFromHex)
            count = maxFromHex;
        int maxFromOut = out.length - dstOffset;
        if(count > maxFromOut)
            count = maxFromOut;
        int written = 0;
        int src = srcOffset;
        int dst = dstOffset;
        int pair = 0;
        // The labeled block runs once per pair: "break decode" leaves it to return written, and
        // "continue" starts the next pair.
        do
        {
decode:
            {
                if(pair >= count)
                    break decode;
                boolean valid = true;
                byte value = 0;
                for(int digit = 0; digit < 2;)
                {
                    // Shifting before the OR makes the first character the high nibble: "a3" gives
                    // 0x0a, then 0xa3.
                    value <<= 4;
                    char c = hex.charAt(src++);
                    if(c >= 'a' && c <= 'f')
                    {
                        // Subtracting 'a' (97) and adding 10 maps 'a'..'f' to 10..15.
                        value |= (byte)((c - 97) + 10);
                    } else
                    if(c >= '0' && c <= '9')
                    {
                        value |= (byte)(c - 48);
                    } else
                    {
                        // Both characters are still consumed, so src stays on pair boundaries for
                        // the next pair; only the store below is skipped.
                        valid = false;
                    }
                    digit++;
                }

                // dst and written advance only for valid pairs, so skipped pairs leave no gap in
                // out and written can be less than count.
                if(valid)
                {
                    out[dst++] = value;
                    written++;
                }
                pair++;
                continue;
            }
            return written;
        } while(true);
    }

    public static long toLong(int low, int high)
    {
        // low is masked so its sign bit does not fill the high half: low = -1, high = 1 gives
        // 0x1FFFFFFFFL, and toLong(toInt(v), toHighInt(v)) equals v.
        return ((long)high << 32L | (long)low & 0xffffffffL) & 0xffffffffffffffffL;
    }

    public static long readLong(byte bytes[], int offset)
    {
        // Big-endian: bytes[offset] becomes the most significant byte, and each byte is masked
        // after sign extension; needs offset + 7 inside the array.
        return (long)bytes[offset + 7] & 255L | (long)bytes[offset + 6] << 8L & 65280L | (long)bytes[offset + 5] << 16L & 16711680L | (long)bytes[offset + 4] << 24L & 0xff000000L | (long)bytes[offset + 3] << 32L & 0xff00000000L | (long)bytes[offset + 2] << 40L & 0xff0000000000L | (long)bytes[offset + 1] << 48L & 0xff000000000000L | (long)bytes[offset] << 56L & 0xff00000000000000L;
    }

    public static void writeLong(long value, byte bytes[], int offset)
    {
        // Writes big-endian, the inverse of readLong; the byte cast keeps the low 8 bits, so a
        // negative remainder from value % 256 still gives the right byte (-1 gives 0xFF).
        bytes[offset] = (byte)(int)(value >>> 56L);
        bytes[offset + 1] = (byte)(int)((value >>> 48L) % 256L);
        bytes[offset + 2] = (byte)(int)((value >>> 40L) % 256L);
        bytes[offset + 3] = (byte)(int)((value >>> 32L) % 256L);
        bytes[offset + 4] = (byte)(int)((value >>> 24L) % 256L);
        bytes[offset + 5] = (byte)(int)((value >>> 16L) % 256L);
        bytes[offset + 6] = (byte)(int)((value >>> 8L) % 256L);
        bytes[offset + 7] = (byte)(int)(value % 256L);
    }

    public static int toHighInt(long value)
    {
        // Unsigned shift brings the upper 32 bits down, e.g. 0x100000002L gives 1.
        return (int)(value >>> 32L);
    }

    public static String toHex(byte bytes[], int length)
    {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < length; i++)
        {
            // Two characters per byte, high nibble first; ">> 4" sign-extends negative bytes but
            // "& 0xf" keeps one nibble, so (byte)0xA3 gives "a3"; length must not exceed
            // bytes.length.
            builder.append(HEX_DIGITS[bytes[i + 0] >> 4 & 0xf]);
            builder.append(HEX_DIGITS[bytes[i + 0] & 0xf]);
        }

        return builder.toString();
    }

    static 
    {
        HEX_DIGITS = (new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
            'a', 'b', 'c', 'd', 'e', 'f'
        });
    }
}
