package com.wm.dd.db2util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Converts between Java characters and the bytes of one CCSID, through the JDK charset of that
 * CCSID (ConverterFactory). A character the CCSID can't hold fails with DataException 1000.
 */
public class CharsetConverter
{
    private static String footprint = "$Revision: #1 $";

    private final String name;
    private final Charset charset;
    private final boolean mixed;
    private final int bytesPerChar;
    private final int maxBytesPerChar;

    public CharsetConverter(String name, Charset charset)
    {
        this.name = name;
        this.charset = charset;
        CharsetEncoder encoder = charset.newEncoder();
        maxBytesPerChar = (int) Math.ceil(encoder.maxBytesPerChar());
        bytesPerChar = Math.max(1, Math.round(encoder.averageBytesPerChar()));
        mixed = maxBytesPerChar > bytesPerChar;
    }

    Charset charset()
    {
        return charset;
    }

    /**
     * A new state for encoding a long value chunk by chunk.
     */
    public EncodingState createEncodingState()
    {
        return new EncodingState(this);
    }

    /**
     * A state for converting a long value in pieces; release resets it.
     */
    public EncodingState getState()
    {
        return new EncodingState(this);
    }

    public void release(EncodingState state)
    {
        state.encode(null, 0, 0, null, 0, 0, true);
    }

    /**
     * Whether the JDK can encode into this CCSID.
     */
    public boolean isSupported()
    {
        return charset.canEncode();
    }

    public String getName()
    {
        return name;
    }

    /**
     * The bytes of one character in a fixed-width CCSID (2 for UTF-16), 1 in the others.
     */
    public int bytesPerChar()
    {
        return bytesPerChar;
    }

    public int maxBytesPerChar()
    {
        return maxBytesPerChar;
    }

    /**
     * True for a CCSID whose characters take a varying number of bytes (UTF-8, mixed DBCS).
     */
    public boolean isMixed()
    {
        return mixed;
    }

    private CharsetEncoder encoder()
    {
        return charset.newEncoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
    }

    private static DataException failure(String name, CharacterCodingException e)
    {
        return new DataException(1000, name);
    }

    public byte[] encode(String text) throws DataException
    {
        char[] chars = text.toCharArray();
        return charsToBytes(chars, 0, chars.length);
    }

    /**
     * The bytes of text; length[0] is set to their count.
     */
    public byte[] toBytes(String text, int[] length) throws DataException
    {
        byte[] bytes = encode(text);
        length[0] = bytes.length;
        return bytes;
    }

    public byte[] charsToBytes(char[] chars, int offset, int count) throws DataException
    {
        try
        {
            ByteBuffer bytes = encoder().encode(CharBuffer.wrap(chars, offset, count));
            byte[] result = new byte[bytes.remaining()];
            bytes.get(result);
            return result;
        }
        catch (CharacterCodingException e)
        {
            throw failure(name, e);
        }
    }

    /**
     * Encodes count characters into bytes from position at; answers the bytes written. bytes must
     * hold count * maxBytesPerChar() from there.
     */
    public int encode(char[] chars, int offset, int count, byte[] bytes, int at) throws DataException
    {
        ByteBuffer out = ByteBuffer.wrap(bytes, at, bytes.length - at);
        CharsetEncoder encoder = encoder();
        CoderResult result = encoder.encode(CharBuffer.wrap(chars, offset, count), out, true);
        if (result.isError())
            throw new DataException(1000, name);
        if (result.isOverflow())
            throw new IndexOutOfBoundsException("The byte array has no room for the characters.");
        encoder.flush(out);
        return out.position() - at;
    }

    public int encode(String text, byte[] bytes, int at) throws DataException
    {
        char[] chars = text.toCharArray();
        return encode(chars, 0, chars.length, bytes, at);
    }

    public byte[] encode(char[] chars, int offset, int count) throws DataException
    {
        return charsToBytes(chars, offset, count);
    }

    public String decode(byte[] bytes, int offset, int length) throws DataException
    {
        try
        {
            return decoder().decode(ByteBuffer.wrap(bytes, offset, length)).toString();
        }
        catch (CharacterCodingException e)
        {
            throw failure(name, e);
        }
    }

    /**
     * Decodes length bytes into chars from position at; answers the characters written.
     */
    public int decodeInto(byte[] bytes, int offset, int length, char[] chars, int at) throws DataException
    {
        String text = decode(bytes, offset, length);
        text.getChars(0, text.length(), chars, at);
        return text.length();
    }

    private CharsetDecoder decoder()
    {
        return charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
    }
}
