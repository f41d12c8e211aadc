package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.sqlserverutil.Collation;
import com.wm.jdbc.sqlserver.TdsPacketWriter;
import com.wm.jdbc.sqlserver.TdsReader;

import com.wm.dd.sqlserverutil.UtilException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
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
    Socket socket;
    /**
     * An Attention was sent whose acknowledgement has not been read yet.
     */
    volatile boolean attentionPending;
    /**
     * The request whose answer is being read; another request first reads what is left of it.
     */
    TdsMessage active;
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

    /**
     * Connects to the server and logs in: PRELOGIN without encryption, then LOGIN7 with the
     * password scrambled as MS-TDS says (nibbles swapped, then XOR 0xA5).
     */
    public void open(String host, int port, String user, String password, String database, int timeout) throws SQLException
    {
        try
        {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeout);
            socket.setTcpNoDelay(true);
            reader = new TdsReader(socket.getInputStream());
            writer = new TdsPacketWriter(socket, parser.defaultCollation, false, true);
            sendPrelogin();
            reader.nextMessage();
            readPreloginAnswer();
            sendLogin(user, password, database);
        }
        catch (IOException e)
        {
            close();
            throw exceptionFactory.createExceptionWithState(6001, "08001", new String[] { host + ":" + port, e.getMessage() });
        }
        catch (UtilException e)
        {
            close();
            throw exceptionFactory.createExceptionWithState(6001, "08001", new String[] { host + ":" + port, e.getMessage() });
        }
        catch (SQLException e)
        {
            close();
            throw e;
        }
        TdsRequest login = new TdsRequest(this, null, writer);
        login.startResponse();
        try
        {
            login.release();
        }
        catch (SQLException e)
        {
            close();
            throw e;
        }
    }

    private void sendPrelogin() throws UtilException
    {
        startMessage(0x12);
        int[][] options = { { 0, 6 }, { 1, 1 }, { 2, 1 }, { 3, 4 }, { 4, 1 } };
        int offset = options.length * 5 + 1;
        for (int[] option : options)
        {
            writer.writeByte(option[0]);
            writer.writeShortBigEndian(offset);
            writer.writeShortBigEndian(option[1]);
            offset += option[1];
        }
        writer.writeByte(0xFF);
        writer.writeBytes(new byte[] { 1, 0, 0, 0, 0, 0 });
        writer.writeByte(2);
        writer.writeByte(0);
        writer.writeInt(0);
        writer.writeByte(0);
        writer.flush();
    }

    /**
     * Reads the server's PRELOGIN answer; a server that needs encryption is refused.
     */
    private void readPreloginAnswer() throws UtilException, SQLException
    {
        int encryption = -1;
        java.io.ByteArrayOutputStream answer = new java.io.ByteArrayOutputStream();
        while (!reader.atEnd())
            answer.write(reader.readByte());
        byte[] data = answer.toByteArray();
        for (int i = 0; i + 4 < data.length && (data[i] & 0xFF) != 0xFF; i += 5)
        {
            if (data[i] == 1)
                encryption = data[((data[i + 1] & 0xFF) << 8) | (data[i + 2] & 0xFF)];
        }
        if (encryption == 1 || encryption == 3)
            throw exceptionFactory.createExceptionWithState(6203, "08001");
    }

    private void sendLogin(String user, String password, String database) throws UtilException
    {
        String[] texts = { "localhost", user == null ? "" : user, password == null ? "" : password, "com.wm.jdbc.sqlserver",
            "", "", "com.wm.jdbc.sqlserver", "", database == null ? "" : database };
        int length = 94;
        for (String text : texts)
            length += 2 * text.length();
        startMessage(0x10);
        writer.writeInt(length);
        writer.writeInt(0x730B0003);
        writer.writeInt(4096);
        writer.writeInt(1);
        writer.writeInt((int) ProcessHandle.current().pid());
        writer.writeInt(0);
        writer.writeByte(0xE0);
        writer.writeByte(0x03);
        writer.writeByte(0);
        writer.writeByte(0);
        writer.writeInt(0);
        writer.writeInt(0x0409);
        int offset = 94;
        for (int i = 0; i < texts.length; i++)
        {
            writer.writeShort(offset);
            writer.writeShort(texts[i].length());
            offset += 2 * texts[i].length();
        }
        writer.writeBytes(new byte[6]);
        for (int i = 0; i < 3; i++)
        {
            writer.writeShort(offset);
            writer.writeShort(0);
        }
        writer.writeInt(0);
        for (int i = 0; i < texts.length; i++)
        {
            if (i != 2)
            {
                writer.writeChars(texts[i]);
                continue;
            }
            byte[] scrambled = texts[i].getBytes(StandardCharsets.UTF_16LE);
            for (int j = 0; j < scrambled.length; j++)
            {
                int b = scrambled[j] & 0xFF;
                scrambled[j] = (byte) ((((b << 4) | (b >> 4)) & 0xFF) ^ 0xA5);
            }
            writer.writeBytes(scrambled);
        }
        writer.flush();
    }

    /**
     * Reads the acknowledgement of an Attention whose request had ended before it arrived.
     */
    void readAttentionAnswer() throws SQLException
    {
        TdsRequest answer = new TdsRequest(this, null, writer);
        answer.startResponse();
        try
        {
            answer.release();
        }
        catch (SQLException e)
        {
            if (e.getErrorCode() != 6208)
                throw e;
        }
    }

    public void close()
    {
        try
        {
            if (socket != null)
                socket.close();
        }
        catch (IOException e)
        {
        }
    }
}
