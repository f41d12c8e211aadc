package com.wm.dd.db2util;

import java.io.ByteArrayOutputStream;

/**
 * Bytes held for a stream of the connection; release drops them.
 */
public class ByteBufferStream extends ByteArrayOutputStream
{
    private static String footprint = "$Revision: #1 $";

    public void release(boolean closing) throws DataException
    {
        reset();
    }
}
