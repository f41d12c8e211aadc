package com.wm.dd.informixutil;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads back as characters the bytes that CharToByteInputStream gave.
 */
public class ByteToCharReader extends InputStreamReader
{
    private static String footprint = "$Revision: #1 $";

    public ByteToCharReader(byte[] bytes)
    {
        super(new ByteArrayInputStream(bytes), StandardCharsets.UTF_16BE);
    }
}
