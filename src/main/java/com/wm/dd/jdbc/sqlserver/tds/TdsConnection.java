package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.sqlserverutil.Collation;
import com.wm.jdbc.sqlserver.TdsPacketWriter;
import com.wm.jdbc.sqlserver.TdsReader;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * The TDS side of a connection: what was agreed with the server and the reader and writer of its
 * socket.
 */
public class TdsConnection
{
    private static String footprint = "$Revision: #1 $";

    public final BaseConnection connection;
    public ErrorHandler exceptionFactory;
    public final TdsParser parser = new TdsParser();
    /**
     * The character set of Unicode data.
     */
    public final Collation encoding = new Collation(StandardCharsets.UTF_16LE);
    public TdsReader reader;
    public TdsPacketWriter writer;
    int tdsVersion = 4;
    int majorVersion;
    String database;
    private byte[] byteBuffer;
    private char[] charBuffer;

    public TdsConnection(BaseConnection connection)
    {
        this.connection = connection;
        this.exceptionFactory = connection.getErrorHandler();
    }

    /**
     * Decodes text the server sent in UTF-16LE, such as names.
     */
    public String decodeString(byte[] bytes) throws SQLException
    {
        return new String(bytes, StandardCharsets.UTF_16LE);
    }

    /**
     * The bytes of a name the server left out: the empty name.
     */
    public byte[] getDefaultBytes()
    {
        return new byte[0];
    }

    /**
     * 2 for TDS 7.1, 3 for TDS 7.2, 4 for TDS 7.3.
     */
    public int getTdsVersion()
    {
        return tdsVersion;
    }

    public int getMajorVersion()
    {
        return majorVersion;
    }

    public String getDatabase()
    {
        return database;
    }

    /**
     * A scratch buffer of at least size bytes, reused between calls.
     */
    public byte[] getByteBuffer(int size)
    {
        if (byteBuffer == null || byteBuffer.length < size)
            byteBuffer = new byte[size];
        return byteBuffer;
    }

    public char[] getCharBuffer(int size)
    {
        if (charBuffer == null || charBuffer.length < size)
            charBuffer = new char[size];
        return charBuffer;
    }

    /**
     * Starts a message of the given packet type on the writer, dropping anything not yet sent.
     */
    public void startMessage(int packetType)
    {
        writer.reset();
        writer.packetType = packetType;
    }
}
