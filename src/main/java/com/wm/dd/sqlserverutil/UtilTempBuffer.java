package com.wm.dd.sqlserverutil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds data whose length must be known before it is sent.
 */
public abstract class UtilTempBuffer
{
    private static String footprint = "$Revision: #1 $";

    public abstract OutputStream getOutputStream();

    public abstract InputStream getInputStream();

    public abstract long getLength();

    /**
     * Empties the buffer for the next value.
     */
    public abstract void reset();

    /**
     * Empties the buffer and, when release is set, gives up its storage.
     */
    public abstract void clear(boolean release) throws DriverException;
}
