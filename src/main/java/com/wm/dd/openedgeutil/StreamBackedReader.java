package com.wm.dd.openedgeutil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads back as characters the bytes that ReaderInputStream gave.
 */
public class StreamBackedReader extends InputStreamReader
{
    private static String footprint = "$Revision: #1 $";

    public StreamBackedReader(InputStream in)
    {
        super(in, StandardCharsets.UTF_16BE);
    }
}
