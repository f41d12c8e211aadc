/*
 * Reads DRDA data as BufferedDrdaStream does, except that readLength takes each varying value's
 * length from a full four-byte integer.
 */
package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;

import java.sql.SQLException;

/**
 * A reader of data whose varying values carry an extended length of four bytes.
 */
public class ExtendedDrdaStream extends BufferedDrdaStream
{
    private static String footprint = "$Revision: #1 $";

    public ExtendedDrdaStream(CharsetConverter converter, DrdaConnection context)
    {
        super(converter, context);
    }

    /**
     * Both constructors only pass their arguments to BufferedDrdaStream; this one can also fail
     * with DataException while setting up the given buffer.
     */
    public ExtendedDrdaStream(ByteBufferStream buffer, int bufferSize, CharsetConverter converter, DrdaConnection context) throws DataException
    {
        super(buffer, bufferSize, converter, context);
    }

    public int readLength() throws DataException, SQLException
    {
        // The whole int read is the length, so no shorter length form is tried.
        return readIntValue();
    }
}
