/*
 * Holds a column value as a byte array plus a used length and fills it from the network stream in
 * three ways: chunked reads into a fixed buffer, growable reads that may replace the buffer, and
 * reads of an exact byte count. A negative length marks SQL NULL. setHandler must be called before
 * unmarshal, unmarshalLobArray or writeData, because each of them ends by running the handler.
 */
package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.ArrayBackedValue;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

/**
 * Value backed by a byte array.
 */
public class BytesValue
    extends ArrayBackedValue
    implements DataAccessor
{
    private static String footprint = "$Revision: #1 $";
    ProtocolStep handler;
    byte[][] bufferHolder = new byte[1][];

    /**
     * Deep copy: allocates the source's full capacity but copies only its used prefix, so a null
     * source with a negative length copies no bytes.
     */
    public BytesValue(BytesValue another) {
        super(another.context, another.typeCode, another.bytes.length);
        length = another.length;
        if (length > 0) {
            System.arraycopy(another.bytes, 0, bytes, 0,
                             another.length);
        }
        isNull = another.isNull;
    }

    public BytesValue(OracleImplConnection con, DataDescriptor col) {
        super(con.baseConnection, 162, col.getMaxLength());
    }

    public BytesValue(OracleImplConnection con, DataDescriptor col, int length) {
        super(con.baseConnection, 162, length);
    }


    public void setHandler(ProtocolStep h)
    { handler = h; }

    public void unmarshal(PacketReader in)
        throws NetException, SQLException
    {
        length = in.readChunkedBytes(bytes, 0, bytes.length);
        handler.execute(in);
        isNull = length < 0;
    }

    public void unmarshalLobArray(PacketReader in)
            throws NetException, SQLException
        {
            // Seeding the holder lets readGrowable fill the current array, and reading the holder
            // back after the call keeps any larger array the reader put in its place.
            bufferHolder[0] = bytes;
            length = in.readGrowable(bufferHolder);
            this.bytes = bufferHolder[0];
            handler.execute(in);
            isNull = length < 0;
        }


    public void unmarshalBytes(DataStream in, int length)
        throws NetException, SQLException
    {
        in.readBytes(bytes, 0, length);
        this.length = length;
        isNull = this.length < 0;
    }


    public void writeData(ExtendedPacketReader in)
        throws NetException, SQLException
    {
        in.skipMarker();
        handler.execute(in);
    }

    public void reset()
    {
    }

    @Override
    public Value duplicate()
        throws SQLException
    {
        return new BytesValue(this);
    }
}
