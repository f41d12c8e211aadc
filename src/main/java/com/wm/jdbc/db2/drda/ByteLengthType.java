package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;

/**
 * A reader of buffered data whose varying values carry a length of two bytes, as
 * BufferedDrdaStream reads replies.
 */
public class ByteLengthType extends BufferedDrdaStream
{
    private static String footprint = "$Revision: #1 $";

    public ByteLengthType(CharsetConverter converter, DrdaConnection context)
    {
        super(converter, context);
    }

    public ByteLengthType(ByteBufferStream buffer, int bufferSize, CharsetConverter converter, DrdaConnection context) throws DataException
    {
        super(buffer, bufferSize, converter, context);
    }
}
