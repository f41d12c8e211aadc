/*
 * Holds a bitmap with one bit per item, eight items per byte. allocateBits sizes it, and then
 * either readPayload variant skips a leading short and reads exactly bitmap.length bytes into it,
 * so allocateBits must run before any read; nothing is written.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class BitmapPacket extends BasePacket
{
    private static String footprint = "$Revision: #1 $";

    public BitmapPacket()
    {
        super.packetType = 7;
    }

    public void allocateBits(int i)
    {
        // Rounds up to whole bytes: 10 bits give 1 + 1 = 2 bytes, 16 bits give 2 + 0 = 2.
        int j = i / 8 + (i % 8 != 0 ? 1 : 0);
        if(bitmap == null || bitmap.length != j)
            bitmap = new byte[j];
    }

    @Override
    public void writePayload(PacketWriter packetwriter)
        throws NetException, SQLException
    {
    }

    @Override
    public void readPayload(PacketReader packetreader)
        throws NetException, SQLException
    {
        packetreader.readShort();
        packetreader.readBytes(bitmap, 0, bitmap.length);
    }

    @Override
    public void readPayload(ExtendedPacketReader extendedpacketreader)
        throws NetException, SQLException
    {
        extendedpacketreader.skipShort();
        extendedpacketreader.readBytes(bitmap, 0, bitmap.length);
    }

    public byte[] getBitmap()
    {
        return bitmap;
    }

    private byte bitmap[];
}
