/*
 * Decodes a session record. The PacketReader variant stores the session id, serial number, flags,
 * status and maxLength, while the ExtendedPacketReader variant skips those header fields. Both
 * read an optional length-prefixed payload and skip an optional trailing chunk. getPayload returns
 * the payload only when the last read found one.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class SessionPacket extends BasePacket
{
    private static String footprint = "$Revision: #1 $";

    public SessionPacket()
    {
        super.packetType = 6;
    }

    @Override
    public void writePayload(PacketWriter packetwriter)
        throws NetException
    {
    }

    public byte[] getPayload()
    {
        // Returns the internal array, not a copy, and null when the last read had no payload.
        if(hasData)
            return payload;
        else
            return null;
    }

    @Override
    public void readPayload(PacketReader packetreader)
        throws NetException, SQLException
    {
        sessionId = packetreader.readByte();
        serialNumber = packetreader.readShort();
        flags = packetreader.readShort();
        status = packetreader.readShort();
        // negative values are shifted up by 256
        status = status >= 0 ? status : status + 256;
        maxLength = packetreader.readShort();
        if(packetreader.readShort() > 0)
        {
            byte length = packetreader.readByte();
            // The array is reused when the new length matches, so a caller holding an earlier
            // payload sees it overwritten.
            if(payload == null || payload.length != length)
                payload = new byte[length];
            packetreader.readBytes(payload, 0, length);
            hasData = true;
        } else
        {
            hasData = false;
        }
        if(packetreader.readShort() > 0)
            packetreader.skipChunk();
    }

    @Override
    public void readPayload(ExtendedPacketReader extendedpacketreader)
        throws NetException, SQLException
    {
        // Session id, serial number, flags, status and maxLength are skipped, so those fields keep
        // their values from any earlier read.
        extendedpacketreader.skipNumber();
        extendedpacketreader.skipShort();
        extendedpacketreader.skipShort();
        extendedpacketreader.skipShort();
        extendedpacketreader.skipShort();
        if(extendedpacketreader.readShort() > 0)
        {
            byte length = extendedpacketreader.readByte();
            if(payload == null || payload.length != length)
                payload = new byte[length];
            extendedpacketreader.readBytes(payload, 0, length);
            hasData = true;
        } else
        {
            hasData = false;
        }
        if(extendedpacketreader.readShort() > 0)
            extendedpacketreader.skipChunk();
    }

    public int sessionId;
    public int serialNumber;
    public int flags;
    public int status;
    public int maxLength;
    private boolean hasData;
    private byte payload[];
}
