/*
 * Reads and writes row values in one of two modes. Column mode is set by the three-argument
 * constructor or initColumns; it unmarshals each column accessor and reports non-null LOBs to a
 * ResultCursor. Bind mode is set by the BindPool constructor or setDescribeInfo; it writes and
 * reads the values of a BindPool's bindings. reset clears both modes, so readPayload does nothing
 * until one is set again.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.BindPool;
import com.wm.jdbc.oracle.ColumnDefinition;
import com.wm.jdbc.oracle.BindParameter;
import com.wm.jdbc.oracle.DataAccessor;
import com.wm.jdbc.oracle.LobValue;
import com.wm.jdbc.oracle.OracleImplConnection;
import com.wm.dd.jdbc.oracle.ResultCursor;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class RowDataPacket extends BasePacket
{
    private static String footprint = "$Revision: #15 $";

    public void setEmbedded(boolean flag)
    {
        embedded = flag;
    }

    public RowDataPacket(OracleImplConnection oracleimplconnection)
    {
        deferred = true;
        connection = null;
        rowBitmap = null;
        connection = oracleimplconnection;
    }

    /**
     * Clears columns and describeInfo and turns embedded off, leaving deferred, rowBitmap and
     * resultCallback as they were.
     */
    public void reset(int newPacketType)
    {
        columns = null;
        columnCount = 0;
        describeInfo = null;
        super.packetType = newPacketType;
        embedded = false;
    }

    public RowDataPacket(OracleImplConnection oracleimplconnection, boolean newEmbedded, BindPool bindpool)
    {
        deferred = true;
        connection = null;
        rowBitmap = null;
        connection = oracleimplconnection;
        columns = null;
        columnCount = 0;
        describeInfo = bindpool;
        super.packetType = 7;
        embedded = newEmbedded;
    }

    public RowDataPacket(OracleImplConnection oracleimplconnection, DataDescriptor acolumndescriptor[], ResultCursor cursor1)
    {
        deferred = true;
        connection = null;
        rowBitmap = null;
        connection = oracleimplconnection;
        columnCount = acolumndescriptor.length;
        columns = acolumndescriptor;
        describeInfo = null;
        super.packetType = 7;
        embedded = false;
        resultCallback = cursor1;
    }

    /**
     * Switches to column mode and drops any previous bitmap, so every column is read until a new
     * rowBitmap is assigned.
     */
    public void initColumns(DataDescriptor acolumndescriptor[], ResultCursor cursor1)
    {
        columnCount = acolumndescriptor.length;
        columns = acolumndescriptor;
        describeInfo = null;
        super.packetType = 7;
        rowBitmap = null;
        resultCallback = cursor1;
    }

    public BindPool getDescribeInfo()
    {
        return describeInfo;
    }

    public void setDescribeInfo(BindPool bindpool)
    {
        describeInfo = bindpool;
    }

    public void markTruncatedColumns(BindPool bindpool)
    {
        // A null pool yields an empty array. Types 96, 1 and 8 compare each binding's position
        // value with the connection's maxCharLength, and all other types compare it with 4000. For
        // example, a type-2 binding with position 5000 is marked.
        int i = bindpool != null ? bindpool.size() : 0;
        truncatedColumns = new boolean[i];
        for(int j = 0; j < i; j++)
        {
            BindParameter columnvalue = bindpool.bindings[j];
            int k = columnvalue.dataType;
            if(k == 96 || k == 1 || k == 8)
                truncatedColumns[j] = columnvalue.position > connection.maxCharLength;
            else
                truncatedColumns[j] = columnvalue.position > 4000L;
        }

    }

    @Override
    public void writePayload(PacketWriter packetwriter)
        throws NetException, SQLException
    {
        // A binding whose 0x20 flag is clear and whose type is not 109 sends a single zero byte.
        // Every other binding sends its value now, or in a second pass if it is marked truncated.
        // truncatedColumns must be null or come from markTruncatedColumns on this same pool.
        if(describeInfo != null)
        {
            boolean flag = false;
            byte emptyValue = 0;
            int i = describeInfo.size();
            for(int k = 0; k < i; k++)
            {
                BindParameter columnvalue = describeInfo.bindings[k];
                emptyValue = 0;
                if((columnvalue.flags & 0x20) == 0 && columnvalue.dataType != 109)
                    packetwriter.writeByte(emptyValue);
                else
                if(truncatedColumns != null && truncatedColumns[k])
                    flag = true;
                else
                    columnvalue.writeValue(packetwriter);
            }

            // truncated columns are written after all other values
            if(flag)
            {
                for(int l = 0; l < i; l++)
                {
                    BindParameter columnvalue1 = describeInfo.bindings[l];
                    if((columnvalue1.flags & 0x20) != 0 && truncatedColumns[l])
                        columnvalue1.writeValue(packetwriter);
                }

            }
        }
    }

    // true when the column's bit is clear in the row bitmap
    private final boolean isColumnPresent(int i)
    {
        // Column i uses byte i / 8, bit i % 8, so column 10 uses bit 2 of byte 1. With no bitmap
        // this returns false, so every column is read.
        if(rowBitmap == null)
            return false;
        else
            return (1 << i % 8 & rowBitmap[i / 8]) == 0;
    }

    @Override
    public void readPayload(PacketReader packetreader)
        throws NetException, SQLException
    {
        if(columns != null)
        {
            for(int j = 0; j < columnCount; j++)
            {
                // A column whose bit is clear takes no bytes from the stream, and its accessor is
                // not called.
                if(isColumnPresent(j))
                    continue;
                ColumnDefinition columndefinition = (ColumnDefinition)columns[j];
                ((DataAccessor) columndefinition.accessor).unmarshal(packetreader);
                // LOBs are registered with the cursor by offset and length, and only when they are
                // not null.
                if(resultCallback != null && columndefinition.isLob)
                {
                    LobValue lobvalue = (LobValue)columndefinition.accessor;
                    if(!lobvalue.isNull())
                        resultCallback.addRowId(lobvalue.getOffset(), lobvalue.getLength(), lobvalue);
                }
            }

        } else
        if(describeInfo != null && describeInfo.size() > 0)
        {
            boolean flag = true;
            boolean flag1 = false;
            // Only bindings with hasFlagSet take part. flag stays true until the first such
            // binding is read. flag1 records whether the previous binding was a long deferred
            // value: position above 4000 while embedded or while the server version is below
            // 0x3b9aca00.
            for(int i = 0; i < describeInfo.size(); i++)
            {
                BindParameter columnvalue = describeInfo.bindings[i];
                if(!columnvalue.hasFlagSet())
                    continue;
                if(flag1)
                    packetreader.readByte();
                if(deferred && columnvalue.position > 4000L && (embedded || connection.serverVersion < 0x3b9aca00L))
                {
                    // A long value that is neither the first binding nor right after another long
                    // one is preceded by one extra byte. For bindings short then long, the second
                    // gets one byte; the binding after it gets another byte from the check above.
                    if(!flag && !flag1)
                        packetreader.readByte();
                    flag1 = true;
                } else
                {
                    flag1 = false;
                }
                // Type 102 values carry a reference description. Embedded packets skip one number;
                // otherwise a byte and an int are read, and a ReferenceReader builds the binding's
                // rowDescriptors.
                if(columnvalue.dataType == 102)
                    if(embedded)
                    {
                        packetreader.skipNumber();
                    } else
                    {
                        packetreader.readByte();
                        packetreader.readInt();
                        ReferenceReader referencereader = new ReferenceReader(connection);
                        referencereader.readReference(packetreader);
                        columnvalue.rowDescriptors = referencereader.getColumnDefs();
                    }
                int k;
                // Deferred reads always pass a count of 1; otherwise the count comes from the
                // stream.
                if(deferred)
                    k = 1;
                else
                    k = packetreader.readInt();
                columnvalue.bindValues(k, packetreader, connection);
                flag = false;
            }

        }
    }

    @Override
    public void readPayload(ExtendedPacketReader extendedpacketreader)
        throws NetException, SQLException
    {
        // Column mode only; after reset columnCount is 0, so the loop is empty. A LOB is
        // registered by position when its size is nonzero.
        for(int i = 0; i < columnCount; i++)
        {
            ColumnDefinition columndefinition = (ColumnDefinition)columns[i];
            if(isColumnPresent(i))
                continue;
            ((DataAccessor) columndefinition.accessor).writeData(extendedpacketreader);
            if(resultCallback != null && columndefinition.isLob)
            {
                LobValue lobvalue = (LobValue)columndefinition.accessor;
                int j = lobvalue.getSize();
                if(j != 0)
                    resultCallback.addRowId(lobvalue.getPosition(), j, lobvalue);
            }
        }

    }

    private int columnCount;
    private DataDescriptor columns[];
    private BindPool describeInfo;
    /**
     * Public and true from construction. It decides both the extra-byte handling for long bindings
     * and whether a value count is read.
     */
    public boolean deferred;
    private boolean truncatedColumns[];
    private OracleImplConnection connection;
    public byte rowBitmap[];
    private boolean embedded;
    private ResultCursor resultCallback;
}
