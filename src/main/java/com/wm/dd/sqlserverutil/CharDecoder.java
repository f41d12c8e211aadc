package com.wm.dd.sqlserverutil;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes bytes that may arrive in pieces: bytes of a character split between two calls are kept
 * for the next one.
 */
public class CharDecoder
{
    private static String footprint = "$Revision: #1 $";

    private final CharsetDecoder decoder;
    private ByteBuffer pending = ByteBuffer.allocate(0);

    CharDecoder(CharsetDecoder decoder)
    {
        this.decoder = decoder.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    /**
     * Decodes len bytes of src into dst and returns the number of chars written; with last set,
     * whatever is pending is flushed and the decoder starts afresh.
     */
    public int decode(byte[] src, int off, int len, char[] dst, int dstOff, int dstLen, boolean last)
    {
        ByteBuffer in = ByteBuffer.allocate(pending.remaining() + len);
        in.put(pending);
        if (src != null)
            in.put(src, off, len);
        in.flip();
        CharBuffer out = CharBuffer.allocate(Math.max(dstLen, 0));
        decoder.decode(in, out, last);
        if (last)
        {
            decoder.flush(out);
            decoder.reset();
        }
        pending = in.slice();
        out.flip();
        int n = out.remaining();
        if (n > 0)
            out.get(dst, dstOff, n);
        return n;
    }
}
