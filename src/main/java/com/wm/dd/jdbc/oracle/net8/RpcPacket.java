/*
 * Consumes a server call-result message whose first byte selects a layout. Each layout's fields
 * are skipped so the reader stays aligned, and nothing is stored. Sub-types 3 and 6 and any
 * unknown value go to the connection's handleUnexpectedPacket. The ExtendedPacketReader variant
 * delegates to the PacketReader one, and writePayload sends nothing.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.OracleImplConnection;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class RpcPacket extends BasePacket
{
    private static String footprint = "$Revision: #10 $";

    public RpcPacket(OracleImplConnection oracleimplconnection)
    {
        connection = oracleimplconnection;
        super.packetType = 23;
    }

    @Override
    public void readPayload(PacketReader packetreader)
        throws NetException, SQLException
    {
        switch(packetreader.readByte())
        {
        case 8:
            packetreader.skipByte();
            packetreader.skipNumber();
            packetreader.skipLength();
            packetreader.skipLength();
            packetreader.skipNumber();
            // A nonzero int announces one trailing chunk; zero means none.
            if(packetreader.readInt() != 0)
                packetreader.skipChunk();
            break;

        case 7:
            if(packetreader.readInt() != 0)
                packetreader.skipChunk();
            break;

        case 4:
            packetreader.skipByte();
            packetreader.skipNumber();
            // count entries follow. Each has two optional chunks, each present when its leading
            // count is nonzero, plus a trailing byte. The number before the entries is skipped
            // only when count is positive.
            int count = packetreader.readCount();
            if(count > 0)
            {
                packetreader.skipNumber();
                for(int i = 0; i < count; i++)
                {
                    if(packetreader.readCount() != 0)
                        packetreader.skipChunk();
                    if(packetreader.readCount() != 0)
                        packetreader.skipChunk();
                    packetreader.skipByte();
                }

            }
            packetreader.skipLength();
            packetreader.skipLength();
            packetreader.skipByte();
            break;

        // Nothing further is read here once handleUnexpectedPacket returns.
        case 3:
        case 6:
        default:
            connection.handleUnexpectedPacket();
            break;

        // The same count bounds both loops. A count of 2 means two entries, each skipping two
        // records and then as many more records as the int read after them.
        case 1:
            count = packetreader.readCount();
            packetreader.skipNumber();
            for(int i = 0; i < count; i++)
            {
                packetreader.skipLength();
                packetreader.skipByte();
                packetreader.skipNumber();
                if(count > 0)
                {
                    for(int j = 0; j < count; j++)
                    {
                        packetreader.skipRecord();
                        packetreader.skipLength();
                        packetreader.skipLength();
                        packetreader.skipByte();
                    }

                }
                int extraCount = packetreader.readInt();
                if(extraCount > 0)
                {
                    for(int j = 0; j < extraCount; j++)
                    {
                        packetreader.skipRecord();
                        packetreader.skipLength();
                        packetreader.skipLength();
                        packetreader.skipByte();
                    }

                }
                packetreader.skipLength();
            }

            break;

        case 2:
            count = packetreader.readCount();
            packetreader.skipNumber();
            // The count read first sizes the raw block that is skipped after the number.
            packetreader.skipRaw(count);
            break;

        case 5:
            packetreader.skipByte();
            packetreader.skipNumber();
            // Here the entry count is read as an int rather than with readCount, and one number
            // separates it from the entries.
            int entryCount = packetreader.readInt();
            packetreader.skipNumber();
            if(entryCount > 0)
            {
                for(int i = 0; i < entryCount; i++)
                {
                    if(packetreader.readCount() != 0)
                        packetreader.skipChunk();
                    if(packetreader.readCount() != 0)
                        packetreader.skipChunk();
                    packetreader.skipByte();
                }

            }
            packetreader.skipLength();
            break;

        case 9:
            packetreader.skipByte();
            packetreader.skipNumber();
            break;
        }
    }

    @Override
    public void writePayload(PacketWriter packetwriter)
        throws NetException
    {
    }

    @Override
    public void readPayload(ExtendedPacketReader extendedpacketreader)
        throws NetException, SQLException
    {
        readPayload(((PacketReader) (extendedpacketreader)));
    }

    /**
     * Used only to report unexpected sub-types.
     */
    protected OracleImplConnection connection;
}
