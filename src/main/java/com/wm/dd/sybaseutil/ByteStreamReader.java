package com.wm.dd.sybaseutil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads back as characters the bytes that ReaderInputStream gave.
 */
public class ByteStreamReader extends InputStreamReader
{
    private static String footprint = "$Revision: #1 $";

    public ByteStreamReader(InputStream in)
    {
        super(in, StandardCharsets.UTF_16BE);
    }
}
