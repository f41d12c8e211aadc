package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.IUtilCacheableArgs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A request being built and its reply being read. The values of the columns queued by
 * sendColumn, sendNullableColumn and sendNonNullColumn follow the parameter data as EXTDTA
 * objects; read gives the reply's bytes to a stream that has run out of its own.
 */
public class DrdaRequest extends DrdaProtocol implements IUtilCacheableArgs
{
    private static String footprint = "$Revision: #1 $";

    public boolean extendedDataPending;
    public boolean lobRequired;
    /**
     * The stream the reply is read from.
     */
    public DrdaStream stream;
    /**
     * The columns whose values go out as EXTDTA, in order, each with whether it is nullable.
     */
    public final List<ColumnDescriptor> extendedData = new ArrayList<ColumnDescriptor>();
    public final List<Boolean> extendedNullable = new ArrayList<Boolean>();

    public DrdaRequest(DrdaConnection connection)
    {
        super(connection);
    }

    public void sendColumn(ColumnDescriptor column)
    {
        queue(column, column.nullable);
    }

    public void sendNullableColumn(ColumnDescriptor column)
    {
        queue(column, true);
    }

    public void sendNonNullColumn(ColumnDescriptor column)
    {
        queue(column, false);
    }

    private void queue(ColumnDescriptor column, boolean nullable)
    {
        extendedData.add(column);
        extendedNullable.add(nullable);
        extendedDataPending = true;
    }

    /**
     * Reads up to length bytes of the reply into buffer; answers the bytes read.
     */
    public int read(byte[] buffer, int offset, int length, int readMode) throws DataException, SQLException
    {
        return stream.readBytes(buffer, offset, length);
    }
}
