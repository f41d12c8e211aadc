/*
 * Wraps one Charset to encode strings and char ranges into bytes, hand out a CharDecoder, and copy
 * a fixed count of ASCII bytes or chars from a stream or Reader to an OutputStream in that
 * charset. The only mutable state is a scratch array that getByteBuffer grows and reuses, so
 * callers sharing one converter also share that array.
 */
package com.wm.dd.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Converts between characters and the bytes of one character set.
 */
public class CharConverter
{
    private static String footprint = "$Revision: #1 $";

    protected final Charset charset;
    private byte[] byteBuffer;

    public CharConverter(Charset charset)
    {
        this.charset = charset;
    }

    public Charset getCharset()
    {
        return charset;
    }

    /**
     * Returns the encoded bytes; lenHolder[0] receives how many of them are used.
     */
    public byte[] encode(String value, int[] lenHolder)
    {
        byte[] bytes = value.getBytes(charset);
        // Every returned byte counts as used, so lenHolder[0] equals the array length; lenHolder
        // needs at least one element.
        lenHolder[0] = bytes.length;
        return bytes;
    }

    public int encodeChars(char[] src, int offset, int length, byte[] dst, int dstOffset)
    {
        // Encodes into a fresh buffer and then copies all of it into dst at dstOffset; if dst
        // lacks room for every encoded byte, get throws IndexOutOfBoundsException.
        ByteBuffer encoded = charset.encode(CharBuffer.wrap(src, offset, length));
        int n = encoded.remaining();
        encoded.get(dst, dstOffset, n);
        return n;
    }

    /**
     * A scratch buffer of at least size bytes, reused between calls.
     */
    public byte[] getByteBuffer(int size)
    {
        // Allocates only when the array is missing or too small; bytes left by earlier calls are
        // not cleared.
        if (byteBuffer == null || byteBuffer.length < size)
            byteBuffer = new byte[size];
        return byteBuffer;
    }

    public int getMaxBytesPerChar()
    {
        // Rounds the encoder's maximum up to a whole number, so UTF-8, whose maximum is 3.0, gives
        // 3.
        return (int) Math.ceil(charset.newEncoder().maxBytesPerChar());
    }

    public boolean isFixedWidth()
    {
        CharsetEncoder encoder = charset.newEncoder();
        // Fixed width when the maximum and average bytes per char agree; for UTF-8 the average is
        // 1.1 and the maximum 3.0, so the answer is false.
        return encoder.maxBytesPerChar() == encoder.averageBytesPerChar();
    }

    /**
     * Always Encrypted columns are not supported: no converter encrypts.
     */
    public boolean isAE()
    {
        return false;
    }

    public CharDecoder getDecoder()
    {
        return new CharDecoder(charset.newDecoder());
    }

    /**
     * Converts length characters of an ASCII stream.
     */
    public void convertStream(InputStream in, int length, OutputStream out) throws DriverException
    {
        try
        {
            // readNBytes returns fewer than length bytes only when the stream ends first, which
            // the next check reports as 1002.
            byte[] ascii = in.readNBytes(length);
            if (ascii.length < length)
                throw new DriverException(1002);
            // Reads each byte as ISO-8859-1, which maps byte to char one to one, then encodes the
            // chars in the target charset.
            out.write(new String(ascii, StandardCharsets.ISO_8859_1).getBytes(charset));
        }
        catch (IOException e)
        {
            // Any I/O failure becomes DriverException 1030 carrying the original message.
            throw new DriverException(1030, e.getMessage());
        }
    }

    public void convertReader(Reader reader, int length, OutputStream out) throws DriverException
    {
        try
        {
            char[] chars = new char[length];
            int n = 0;
            // Loops because a Reader may return fewer chars than asked; end of input before length
            // chars gives 1002.
            while (n < length)
            {
                int r = reader.read(chars, n, length - n);
                if (r == -1)
                    throw new DriverException(1002);
                n += r;
            }
            out.write(new String(chars).getBytes(charset));
        }
        catch (IOException e)
        {
            throw new DriverException(1030, e.getMessage());
        }
    }
}
