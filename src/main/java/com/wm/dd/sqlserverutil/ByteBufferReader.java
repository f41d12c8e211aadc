package com.wm.dd.sqlserverutil;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads back as characters the bytes that ReaderInputStream gave.
 */
public class ByteBufferReader extends InputStreamReader
{
    private static String footprint = "$Revision: #1 $";

    public ByteBufferReader(byte[] data)
    {
        super(new ByteArrayInputStream(data), StandardCharsets.UTF_16BE);
    }
}
