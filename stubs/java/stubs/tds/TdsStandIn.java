/*
 * A stand-in for SQL Server, which can't be had here. It speaks the part of TDS 7.3 that the
 * driver in this project sends (PRELOGIN without encryption, LOGIN7, SQL batches, RPC calls and
 * Attention) and runs every SQL text on an in-memory H2 database, answering with the results H2
 * computes.
 */
package stubs.tds;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on 127.0.0.1 at the port it is given (0 picks a free one) and accepts the user and
 * password it was started with. All connections share one H2 database, in SQL Server mode.
 *
 * Start it with: java -cp &lt;test classes and H2&gt; stubs.tds.TdsStandIn port user password
 */
public class TdsStandIn implements Closeable
{
    static final AtomicInteger databases = new AtomicInteger();

    final ServerSocket server;
    final String user;
    final String password;
    final String url;
    private final Connection keepAlive;

    public TdsStandIn(int port, String user, String password) throws IOException, SQLException
    {
        this.user = user;
        this.password = password;
        url = "jdbc:h2:mem:tds" + databases.incrementAndGet() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
        keepAlive = DriverManager.getConnection(url);
        try (Statement s = keepAlive.createStatement())
        {
            s.execute("CREATE DOMAIN IF NOT EXISTS MONEY AS DECIMAL(19,4)");
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "tds-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    /**
     * An H2 connection on the stand-in's database, for tests to look at what the driver did.
     */
    public Connection database() throws SQLException
    {
        return DriverManager.getConnection(url);
    }

    private void accept()
    {
        while (!server.isClosed())
        {
            try
            {
                Socket socket = server.accept();
                Thread session = new Thread(new TdsSession(this, socket), "tds-session");
                session.setDaemon(true);
                session.start();
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    public void close() throws IOException
    {
        server.close();
        try
        {
            keepAlive.close();
        }
        catch (SQLException e)
        {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length != 3)
        {
            System.err.println("usage: stubs.tds.TdsStandIn port user password");
            System.exit(2);
        }
        TdsStandIn standIn = new TdsStandIn(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("TDS stand-in listening on 127.0.0.1:" + standIn.getPort());
        Thread.currentThread().join();
    }

    /**
     * One message of the client: its packet type and the data of all its packets.
     */
    static final class Message
    {
        final int type;
        final byte[] data;

        Message(int type, byte[] data)
        {
            this.type = type;
            this.data = data;
        }

        /**
         * Reads the next message, or returns null at the end of the connection.
         */
        static Message read(InputStream in) throws IOException
        {
            DataInputStream data = new DataInputStream(in);
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            byte[] header = new byte[8];
            int type;
            while (true)
            {
                int first = in.read();
                if (first == -1)
                    return null;
                header[0] = (byte) first;
                data.readFully(header, 1, 7);
                type = header[0] & 0xFF;
                int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
                byte[] payload = new byte[length - 8];
                data.readFully(payload);
                body.writeBytes(payload);
                if ((header[1] & 0x01) != 0)
                    return new Message(type, body.toByteArray());
            }
        }
    }

    /**
     * Reads little-endian values and TDS strings from a message's data.
     */
    static final class In
    {
        final byte[] data;
        int pos;

        In(byte[] data, int pos)
        {
            this.data = data;
            this.pos = pos;
        }

        int u8()
        {
            return data[pos++] & 0xFF;
        }

        int u16()
        {
            return u8() | (u8() << 8);
        }

        int i32()
        {
            return u16() | (u16() << 16);
        }

        long i64()
        {
            return (i32() & 0xFFFFFFFFL) | ((long) i32() << 32);
        }

        byte[] bytes(int n)
        {
            byte[] b = java.util.Arrays.copyOfRange(data, pos, pos + n);
            pos += n;
            return b;
        }

        String utf16(int chars)
        {
            return new String(bytes(chars * 2), StandardCharsets.UTF_16LE);
        }

        boolean more()
        {
            return pos < data.length;
        }
    }

    /**
     * Writes the server's answer as packets of type 4, sending each full packet as it fills so
     * that rows arrive while a result is still being read.
     */
    static final class Out
    {
        private final OutputStream out;
        int packetSize = 4096;
        private byte[] buffer = new byte[4096];
        private int length = 8;
        private int packetId = 1;

        Out(OutputStream out)
        {
            this.out = out;
        }

        Out b(int v) throws IOException
        {
            if (length == packetSize)
                send(false);
            buffer[length++] = (byte) v;
            return this;
        }

        Out s(int v) throws IOException
        {
            return b(v).b(v >> 8);
        }

        Out i(int v) throws IOException
        {
            return s(v).s(v >> 16);
        }

        Out l(long v) throws IOException
        {
            return i((int) v).i((int) (v >> 32));
        }

        Out bytes(byte[] b) throws IOException
        {
            for (byte x : b)
                b(x);
            return this;
        }

        Out utf16(String s) throws IOException
        {
            return bytes(s.getBytes(StandardCharsets.UTF_16LE));
        }

        Out bvarchar(String s) throws IOException
        {
            return b(s.length()).utf16(s);
        }

        Out usvarchar(String s) throws IOException
        {
            return s(s.length()).utf16(s);
        }

        private void send(boolean last) throws IOException
        {
            buffer[0] = 4;
            buffer[1] = (byte) (last ? 1 : 0);
            buffer[2] = (byte) (length >> 8);
            buffer[3] = (byte) length;
            buffer[4] = 0;
            buffer[5] = 0;
            buffer[6] = (byte) packetId++;
            buffer[7] = 0;
            out.write(buffer, 0, length);
            out.flush();
            length = 8;
            if (buffer.length != packetSize)
                buffer = new byte[packetSize];
        }

        /**
         * Sends the last packet of the answer.
         */
        void end() throws IOException
        {
            send(true);
            packetId = 1;
        }
    }
}
