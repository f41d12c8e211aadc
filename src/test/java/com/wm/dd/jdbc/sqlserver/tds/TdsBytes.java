package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.dd.jdbc.sqlserver.SQLServerImplConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.DriverUtils;
import com.wm.jdbc.sqlserver.TdsReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds the bytes of a server's answer for tests: little-endian numbers, TDS strings and tokens,
 * cut into packets.
 */
public final class TdsBytes
{
    /**
     * SQL_Latin1_General_CP1_CI_AS: code page 1252.
     */
    public static final int[] LATIN1 = { 0x09, 0x04, 0xD0, 0x00, 0x34 };

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public TdsBytes b(int... values)
    {
        for (int v : values)
            out.write(v);
        return this;
    }

    public TdsBytes s(int v)
    {
        return b(v, v >> 8);
    }

    public TdsBytes i(int v)
    {
        return s(v).s(v >> 16);
    }

    public TdsBytes l(long v)
    {
        return i((int) v).i((int) (v >> 32));
    }

    public TdsBytes raw(byte[] bytes)
    {
        out.writeBytes(bytes);
        return this;
    }

    public TdsBytes utf16(String s)
    {
        return raw(s.getBytes(StandardCharsets.UTF_16LE));
    }

    public TdsBytes bvarchar(String s)
    {
        return b(s.length()).utf16(s);
    }

    public TdsBytes usvarchar(String s)
    {
        return s(s.length()).utf16(s);
    }

    public TdsBytes columns(int count)
    {
        return b(0x81).s(count);
    }

    /**
     * Starts a column of COLMETADATA (user type, nullable flags); its TYPE_INFO follows, then
     * its name.
     */
    public TdsBytes col()
    {
        return i(0).s(1);
    }

    public TdsBytes name(String name)
    {
        return bvarchar(name);
    }

    public TdsBytes done(int status, long count)
    {
        return b(0xFD).s(status).s(0xC1).l(count);
    }

    public TdsBytes error(int number, int state, String text)
    {
        int length = 4 + 1 + 1 + 2 + 2 * text.length() + 1 + 1 + 4;
        return b(0xAA).s(length).i(number).b(state).b(16).usvarchar(text).bvarchar("").bvarchar("").i(1);
    }

    /**
     * The bytes so far as packets of the server's answer, of at most size bytes each.
     */
    public byte[] packets(int size)
    {
        byte[] data = out.toByteArray();
        ByteArrayOutputStream packets = new ByteArrayOutputStream();
        int offset = 0;
        do
        {
            int n = Math.min(size - 8, data.length - offset);
            boolean last = offset + n == data.length;
            packets.write(4);
            packets.write(last ? 1 : 0);
            packets.write((n + 8) >> 8);
            packets.write(n + 8);
            packets.writeBytes(new byte[] { 0, 0, 1, 0 });
            packets.write(data, offset, n);
            offset += n;
        }
        while (offset < data.length);
        return packets.toByteArray();
    }

    /**
     * A request of a new SQL Server connection whose answer is these bytes, in packets of 32
     * bytes so that values cross packet boundaries.
     */
    public TdsRequest request()
    {
        BaseConnection connection = DriverUtils.createConnection("SQLServer");
        SQLServerImplConnection impl = (SQLServerImplConnection) connection.implConnection;
        impl.connection = connection;
        TdsConnection tds = new TdsConnection(connection);
        impl.setTdsConnection(tds);
        tds.reader = new TdsReader(new ByteArrayInputStream(packets(32)));
        TdsRequest request = new TdsRequest(tds, impl.createStatementContext(), null);
        request.startResponse();
        return request;
    }
}
