package com.wm.dd.sqlserverutil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * A collation of the server: the character set its text is stored in.
 */
public class Collation extends CharConverter
{
    private static String footprint = "$Revision: #1 $";

    public Collation(Charset charset)
    {
        super(charset);
    }

    /**
     * 1 when every character takes one byte, so text can be decoded chunk by chunk; 2 otherwise.
     */
    public int getEncodingType()
    {
        return getMaxBytesPerChar() == 1 ? 1 : 2;
    }

    public Reader createReader(InputStream in)
    {
        return new InputStreamReader(in, charset);
    }
}
