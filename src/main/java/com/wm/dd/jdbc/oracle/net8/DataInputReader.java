/*
 * Reads big-endian ints, raw bytes and one- or five-byte lengths from a wrapped InputStream.
 * readByte, readInt and readBytes turn an IOException into a RuntimeException, while readBoolean,
 * readLength and writeInt swallow it. flush reads one length byte and hands it to writeInt, which
 * skips that many input bytes.
 */
package com.wm.dd.jdbc.oracle.net8;

public class DataInputReader implements DataStream
{
    public static String footprint = "$Revision: #2 $";

    public DataInputReader(java.io.InputStream inputstream)
    {
        intBuffer = new byte[4];
        input = inputstream;
    }

    public byte readByte()
    {
        byte value = 0;
        try
        {
            // At end of stream read returns -1, which casts to the same -1 as a 0xFF byte.
            value = (byte)input.read();
        }
        catch(java.io.IOException ioexception) { throw new RuntimeException(ioexception); }
        return value;
    }

    public int readInt()
    {
        try
        {
            new java.io.DataInputStream(input).readFully(intBuffer, 0, 4);
        }
        catch(java.io.IOException ioexception) { throw new RuntimeException(ioexception); }
        // Big-endian assembly: bytes 00 00 01 02 give 258, because each shift binds tighter than
        // its mask.
        return 0xff000000 & intBuffer[0] << 24 | 0xff0000 & intBuffer[1] << 16 | 0xff00 & intBuffer[2] << 8 | intBuffer[3] & 0xff;
    }

    public void readBytes(byte bytes[], int i, int j)
    {
        try
        {
            new java.io.DataInputStream(input).readFully(bytes, i, j);
        }
        catch(java.io.IOException ioexception) { throw new RuntimeException(ioexception); }
    }

    public boolean readBoolean()
    {
        byte value = 0;
        // Peeks one byte without consuming it, so the wrapped stream must support mark and reset.
        input.mark(0);
        try
        {
            value = (byte)input.read();
            input.reset();
        }
        catch(java.io.IOException ioexception) { }
        return value == -3;
    }

    public int readLength()
    {
        byte value = 0;
        try
        {
            value = (byte)input.read();
        }
        catch(java.io.IOException ioexception) { }
        // A 0xFF byte and end of stream both yield -1. Any other byte except 0xFE is returned as
        // its unsigned value, so 0x80 gives 128.
        if(value == -1)
            return -1;
        // -2 marks a following four-byte length
        if(value == -2)
            return readInt();
        else
            return value & 0xff;
    }

    public void flush()
    {
        writeInt(readByte() & 0xff);
    }

    public void writeInt(int i)
    {
        try
        {
            input.skip(i);
        }
        catch(java.io.IOException ioexception) { }
    }

    public java.io.InputStream input;
    byte intBuffer[];
}
