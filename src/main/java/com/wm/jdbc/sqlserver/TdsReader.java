package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.sqlserverutil.CharConverter;
import com.wm.dd.sqlserverutil.UtilException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the server's messages: TDS packets of an 8-byte header (type, status, big-endian length,
 * spid, packet id, window) and data, the last packet of a message having status bit 0x01. Numbers
 * are little-endian; character data is decoded with converter.
 */
public class TdsReader
{
    private static String footprint = "$Revision: #1 $";

    public CharConverter converter;

    private final InputStream in;
    private final byte[] header = new byte[8];
    private byte[] packet = new byte[4096];
    private int position;
    private int end;
    private boolean lastPacket;
    private int packetType;

    public TdsReader(InputStream in)
    {
        this.in = in;
    }

    /**
     * Starts on the server's next message.
     */
    public void nextMessage()
    {
        position = 0;
        end = 0;
        lastPacket = false;
    }

    /**
     * The type of the message being read: 4 for the server's answers.
     */
    public int getPacketType()
    {
        return packetType;
    }

    /**
     * True once every byte of the message has been read.
     */
    public boolean atEnd()
    {
        return lastPacket && position == end;
    }

    private void readFully(byte[] b, int length) throws UtilException
    {
        try
        {
            int n = 0;
            while (n < length)
            {
                int r = in.read(b, n, length - n);
                if (r == -1)
                    throw new UtilException("The server closed the connection.");
                n += r;
            }
        }
        catch (IOException e)
        {
            throw new UtilException(e.getMessage(), e);
        }
    }

    private void nextPacket() throws UtilException
    {
        if (lastPacket)
            throw new UtilException("The server's message ended before the data that was expected.");
        readFully(header, 8);
        packetType = header[0] & 0xFF;
        int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
        if (length < 8)
            throw new UtilException("Invalid packet length " + length + " received from the server.");
        if (packet.length < length - 8)
            packet = new byte[length - 8];
        readFully(packet, length - 8);
        position = 0;
        end = length - 8;
        lastPacket = (header[1] & 0x01) != 0;
    }

    private int available() throws UtilException
    {
        while (position == end)
            nextPacket();
        return end - position;
    }

    public byte readByte() throws UtilException
    {
        available();
        return packet[position++];
    }

    public short readUnsignedByte() throws UtilException
    {
        return (short) (readByte() & 0xFF);
    }

    public short readShort() throws UtilException
    {
        return (short) readUnsignedShort();
    }

    public int readUnsignedShort() throws UtilException
    {
        return (readByte() & 0xFF) | ((readByte() & 0xFF) << 8);
    }

    public int readInt() throws UtilException
    {
        return readUnsignedShort() | (readUnsignedShort() << 16);
    }

    public long readLong() throws UtilException
    {
        return (readInt() & 0xFFFFFFFFL) | ((long) readInt() << 32);
    }

    public float readFloat() throws UtilException
    {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws UtilException
    {
        return Double.longBitsToDouble(readLong());
    }

    public void readBytes(byte[] b, int offset, int length) throws UtilException
    {
        while (length > 0)
        {
            int n = Math.min(length, available());
            System.arraycopy(packet, position, b, offset, n);
            position += n;
            offset += n;
            length -= n;
        }
    }

    /**
     * The next length bytes; with plp, the chunks of a PLP value whose total length has been read,
     * up to the zero-length chunk that ends it.
     */
    public byte[] readBytes(int length, boolean plp) throws UtilException
    {
        if (!plp)
        {
            byte[] b = new byte[length];
            readBytes(b, 0, length);
            return b;
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int chunk = readInt(); chunk != 0; chunk = readInt())
            all.write(readBytes(chunk, false), 0, chunk);
        return all.toByteArray();
    }

    /**
     * Decodes the next byteCount bytes into chars and returns how many chars they gave.
     */
    public int readChars(int byteCount, char[] chars) throws UtilException
    {
        String s = readCharData(byteCount, null);
        s.getChars(0, s.length(), chars, 0);
        return s.length();
    }

    public String readCharData(int byteCount, BaseConnection connection) throws UtilException
    {
        return new String(readBytes(byteCount, false), converter.getCharset());
    }

    public void skip(int count) throws UtilException
    {
        while (count > 0)
        {
            int n = Math.min(count, available());
            position += n;
            count -= n;
        }
    }

    /**
     * The bytes of a value, as readBytes(int, boolean) reads them, as a stream.
     */
    public InputStream getBinaryStream(int length, boolean plp) throws UtilException
    {
        return new ByteArrayInputStream(readBytes(length, plp));
    }

    /**
     * The characters of a value, decoded with converter.
     */
    public Reader getTextStream(int length, boolean plp) throws UtilException
    {
        return new InputStreamReader(getBinaryStream(length, plp), converter.getCharset());
    }
}
