package com.wm.dd.db2util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Encodes the characters of a long value chunk by chunk into the byte arrays of a request: each
 * encode call takes as many characters as fit and keeps the bytes of a character that did not
 * fit for the next call. An encode with end set (and no characters) finishes the value.
 */
public class EncodingState
{
    private static String footprint = "$Revision: #1 $";

    private final CharsetEncoder encoder;
    private final java.nio.charset.CharsetDecoder decoder;
    private ByteBuffer pending = ByteBuffer.allocate(0);
    private int charsConsumed;
    private int result;

    public EncodingState(CharsetConverter converter)
    {
        encoder = converter.charset().newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder = converter.charset().newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    /**
     * Encodes up to srcLength characters of source (a char[]) from srcOffset into target from
     * targetOffset, at most targetLength bytes; answers the bytes written.
     */
    public int encode(Object source, int srcOffset, int srcLength, byte[] target, int targetOffset, int targetLength, boolean end)
    {
        charsConsumed = 0;
        result = 0;
        if (target == null)
        {
            encoder.reset();
            pending = ByteBuffer.allocate(0);
            return 0;
        }
        ByteBuffer out = ByteBuffer.wrap(target, targetOffset, targetLength);
        while (pending.hasRemaining() && out.hasRemaining())
            out.put(pending.get());
        if (source != null && !pending.hasRemaining())
        {
            CharBuffer in = CharBuffer.wrap((char[]) source, srcOffset, srcLength);
            CoderResult coded = encoder.encode(in, out, false);
            if (coded.isOverflow() && in.hasRemaining())
            {
                // The next character does not fit: keep its bytes for the next call.
                int start = in.position();
                int count = Character.isHighSurrogate(in.get(start)) && in.remaining() > 1 ? 2 : 1;
                ByteBuffer spill = ByteBuffer.allocate(8);
                encoder.encode(CharBuffer.wrap((char[]) source, start, count), spill, false);
                spill.flip();
                while (spill.hasRemaining() && out.hasRemaining())
                    out.put(spill.get());
                pending = spill.slice();
                in.position(start + count);
            }
            charsConsumed = in.position() - srcOffset;
        }
        if (end && !pending.hasRemaining())
        {
            // Finish the value: write the closing bytes, keeping what does not fit for the next call.
            ByteBuffer spill = ByteBuffer.allocate(8);
            encoder.encode(CharBuffer.allocate(0), spill, true);
            encoder.flush(spill);
            encoder.reset();
            spill.flip();
            while (spill.hasRemaining() && out.hasRemaining())
                out.put(spill.get());
            pending = spill.slice();
        }
        result = out.position() - targetOffset;
        return result;
    }

    public int getCharsConsumed()
    {
        return charsConsumed;
    }

    /**
     * The bytes the last encode call wrote.
     */
    public int result()
    {
        return result;
    }

    /**
     * Whether bytes of a character wait to be written.
     */
    public boolean hasRemaining()
    {
        return pending.hasRemaining();
    }

    /**
     * Decodes length bytes from offset into chars; consumed[0] is set to the bytes used (a
     * character cut at the end is left for the next call). Answers the characters written.
     */
    public char[] decode(byte[] bytes, int offset, int length, int[] consumed)
    {
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(bytes, offset, length);
        java.nio.CharBuffer out = java.nio.CharBuffer.allocate(length + 1);
        decoder.decode(in, out, false);
        consumed[0] = in.position() - offset;
        out.flip();
        char[] chars = new char[out.remaining()];
        out.get(chars);
        return chars;
    }
}
