package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;

import java.sql.SQLException;

/**
 * The reader of replies: the numbers of the data in the byte order of the server's
 * representation (DrdaConnection.littleEndian, from its TYPDEFNAM), the length of a varying
 * value in two bytes.
 */
public class BufferedDrdaStream extends DrdaStream
{
    private static String footprint = "$Revision: #1 $";

    public BufferedDrdaStream(CharsetConverter converter, DrdaConnection context)
    {
        super(converter, context);
    }

    public BufferedDrdaStream(ByteBufferStream buffer, int bufferSize, CharsetConverter converter, DrdaConnection context) throws DataException
    {
        super(buffer, bufferSize, converter, context);
    }

    public int readLength() throws DataException, SQLException
    {
        return readShortValue() & 0xFFFF;
    }

    public short readShortValue() throws DataException, SQLException
    {
        short value = readShort();
        return context.littleEndian ? Short.reverseBytes(value) : value;
    }

    public int readIntValue() throws DataException, SQLException
    {
        int value = readInt();
        return context.littleEndian ? Integer.reverseBytes(value) : value;
    }

    public long readLongValue() throws DataException, SQLException
    {
        long value = readLong();
        return context.littleEndian ? Long.reverseBytes(value) : value;
    }
}
