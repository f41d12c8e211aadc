package com.wm.dd.jdbc.sqlserverbase;

import com.wm.dd.sqlserverutil.ChunkedByteBuffer;

import java.sql.SQLException;

/**
 * A long binary value, gathered in a ChunkedByteBuffer. socketBufferSize, when not -1, sets the
 * buffer's chunk size.
 */
public abstract class LongBinaryData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public ChunkedByteBuffer buffer;
    public int socketBufferSize = -1;
    public boolean reuseBuffer;

    protected LongBinaryData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    /**
     * Done with the current value.
     */
    public void finish() throws SQLException
    {
        reuseBuffer = true;
    }

    public Object getObject() throws SQLException
    {
        return isNull() ? null : buffer.getData();
    }
}
