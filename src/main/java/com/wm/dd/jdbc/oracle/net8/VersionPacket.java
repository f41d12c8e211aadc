/*
 * Exchanges version information. writePayload sends the two fixed byte sequences built in the
 * constructor. readPayload parses the server's reply into a version number, a banner string, a
 * charset id and flags, plus a key and salt for server version 6 and above. The reply also carries
 * pairs and a length-prefixed block, which are read and discarded.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class VersionPacket extends BasePacket
{
    private static String footprint = "$Revision: #3 $";

    public VersionPacket()
    {
        reverseSequence = new byte[] {
            6, 5, 4, 3, 2, 1, 0
        };
        driverVersion = new byte[] {
            74, 97, 118, 97, 95, 84, 84, 67, 45, 56, 46, 50, 46, 48, 0
        };
        super.packetType = 1;
    }

    @Override
    public void writePayload(PacketWriter packetwriter)
        throws NetException
    {
        packetwriter.writeBytes(reverseSequence, 0, reverseSequence.length);
        packetwriter.writeBytes(driverVersion, 0, driverVersion.length);
    }

    @Override
    public void readPayload(PacketReader packetreader)
        throws NetException, SQLException
    {
        // The byte after serverVersion is consumed and ignored.
        serverVersion = packetreader.readByte();
        packetreader.readByte();
        serverBanner = readNullTerminatedString(packetreader);
        charsetId = packetreader.readUnsignedShort();
        flags = packetreader.readByte();
        pairCount = packetreader.readUnsignedShort();
        // Each pair is one byte and one int, both discarded.
        for(int i = 0; i < pairCount; i++)
        {
            packetreader.readByte();
            packetreader.skipInt();
        }

        // two-byte big-endian length of a block that is read and discarded
        int j = 256 * (packetreader.readByte() & 0xff) + (packetreader.readByte() & 0xff);
        byte discarded[] = new byte[100];
        // A 250-byte block is consumed as 100, 100 and 50 bytes through the one 100-byte buffer.
        for(int remaining = j; remaining > 0; )
        {
            int n = Math.min(remaining, discarded.length);
            packetreader.readBytes(discarded, 0, n);
            remaining -= n;
        }
        if(serverVersion >= 6)
        {
            // Key and salt each have a single length byte read before the array.
            byte keyLength = packetreader.readByte();
            encryptedKey = new byte[keyLength];
            packetreader.readBytes(encryptedKey, 0, keyLength);
            byte saltLength = packetreader.readByte();
            encryptedSalt = new byte[saltLength];
            packetreader.readBytes(encryptedSalt, 0, saltLength);
        }
    }

    private final String readNullTerminatedString(PacketReader packetreader)
        throws NetException, SQLException
    {
        StringBuilder stringbuffer = new StringBuilder(40);
        // Each byte is widened to its unsigned value and used as one char, so 0xE9 becomes U+00E9.
        // The zero terminator is consumed but not appended.
        for(short ch = (short)(packetreader.readByte() & 0xff); ch != 0; ch = (short)(packetreader.readByte() & 0xff))
            stringbuffer.append((char)ch);

        return stringbuffer.toString();
    }

    private byte reverseSequence[];
    private byte driverVersion[];
    public int serverVersion;
    public String serverBanner;
    public int charsetId;
    public int flags;
    public int pairCount;
    public byte encryptedKey[];
    public byte encryptedSalt[];
}
