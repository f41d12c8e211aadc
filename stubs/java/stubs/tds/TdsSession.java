/*
 * Part of the stand-in for SQL Server (see TdsStandIn): one client connection.
 */
package stubs.tds;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Answers one client. H2's types become TDS types as follows: BOOLEAN BITN; TINYINT, SMALLINT and
 * INTEGER INTN; BIGINT INT8, or INTN when it can be NULL; REAL and DOUBLE FLTN; DECIMAL(19,4) (the MONEY domain) and
 * DECIMAL(10,4) MONEYN; other DECIMAL and NUMERIC DECIMALN and NUMERICN; DATE, TIME(n), TIMESTAMP(3)
 * as DATETIMN, TIMESTAMP(0) as a 4-byte DATETIMN, other TIMESTAMP(n) as DATETIME2(n), TIMESTAMP
 * WITH TIME ZONE as DATETIMEOFFSET; VARCHAR_IGNORECASE as VARCHAR in collation
 * SQL_Latin1_General_CP1_CI_AS; other character types as NVARCHAR or NCHAR, and nvarchar(max)
 * when longer than 4000; BINARY, VARBINARY, and varbinary(max) when longer than 8000 or a BLOB;
 * UUID as UNIQUEIDENTIFIER. Rows are sent as NBCROW.
 */
final class TdsSession implements Runnable
{
    static final int[] LATIN1 = { 0x09, 0x04, 0xD0, 0x00, 0x34 };
    static final Charset CP1252 = Charset.forName("windows-1252");

    final TdsStandIn standIn;
    final Socket socket;
    InputStream in;
    TdsStandIn.Out out;
    Connection db;
    String database = "master";
    boolean canceled;
    /**
     * The value of the last result set, when it was one row of one column.
     */
    Object lastScalar;
    final java.util.Map<Integer, TdsCursors.Cursor> cursors = new java.util.HashMap<Integer, TdsCursors.Cursor>();
    int nextCursor = 1;

    TdsSession(TdsStandIn standIn, Socket socket)
    {
        this.standIn = standIn;
        this.socket = socket;
    }

    public void run()
    {
        try (Socket s = socket)
        {
            in = socket.getInputStream();
            out = new TdsStandIn.Out(socket.getOutputStream());
            for (TdsStandIn.Message m = TdsStandIn.Message.read(in); m != null; m = TdsStandIn.Message.read(in))
            {
                canceled = false;
                switch (m.type)
                {
                case 0x12:
                    prelogin();
                    break;
                case 0x10:
                    login(m);
                    break;
                case 0x01:
                    batch(m);
                    break;
                case 0x03:
                    new TdsRpc(this).call(m);
                    break;
                case 0x06:
                    done(0x20, 0);
                    out.end();
                    break;
                default:
                    error(4002, "Unsupported packet type " + m.type + ".");
                    done(0x02, 0);
                    out.end();
                }
            }
        }
        catch (IOException | SQLException e)
        {
            // the client went away
        }
        finally
        {
            try
            {
                for (TdsCursors.Cursor cursor : cursors.values())
                    cursor.statement.close();
                if (db != null)
                    db.close();
            }
            catch (SQLException e)
            {
            }
        }
    }

    private void prelogin() throws IOException
    {
        int[][] options = { { 0, 6 }, { 1, 1 }, { 2, 1 }, { 3, 0 }, { 4, 1 } };
        int offset = options.length * 5 + 1;
        for (int[] option : options)
        {
            out.b(option[0]).b(offset >> 8).b(offset).b(0).b(option[1]);
            offset += option[1];
        }
        out.b(0xFF);
        out.b(15).b(0).b(0x07).b(0xD0).b(0).b(0);
        // Encryption is always answered as not supported, so the client never negotiates TLS,
        // whereas SQL Server can offer and require encryption.
        out.b(0x02);
        out.b(0);
        out.b(0);
        out.end();
    }

    private String loginString(byte[] data, int at, boolean scrambled)
    {
        TdsStandIn.In in = new TdsStandIn.In(data, at);
        int offset = in.u16();
        int chars = in.u16();
        byte[] bytes = java.util.Arrays.copyOfRange(data, offset, offset + 2 * chars);
        if (scrambled)
        {
            for (int i = 0; i < bytes.length; i++)
            {
                int x = (bytes[i] & 0xFF) ^ 0xA5;
                bytes[i] = (byte) (((x << 4) | (x >> 4)) & 0xFF);
            }
        }
        return new String(bytes, StandardCharsets.UTF_16LE);
    }

    private void envChange(int type, String newValue, String oldValue) throws IOException
    {
        out.b(0xE3).s(3 + 2 * (newValue.length() + oldValue.length())).b(type).bvarchar(newValue).bvarchar(oldValue);
    }

    private void login(TdsStandIn.Message m) throws IOException, SQLException
    {
        TdsStandIn.In fixed = new TdsStandIn.In(m.data, 8);
        int packetSize = fixed.i32();
        String user = loginString(m.data, 40, false);
        String password = loginString(m.data, 44, true);
        String requested = loginString(m.data, 68, false);
        if (!user.equals(standIn.user) || !password.equals(standIn.password))
        {
            error(18456, "Login failed for user '" + user + "'.");
            done(0x02, 0);
            out.end();
            return;
        }
        db = DriverManager.getConnection(standIn.url);
        // Any requested database name is accepted and reported back in the ENVCHANGE, while every
        // session runs its SQL on the one shared H2 database; SQL Server instead fails the login
        // when the requested database does not exist.
        if (!requested.isEmpty())
            database = requested;
        if (packetSize < 512 || packetSize > 32767)
            packetSize = 4096;
        envChange(1, database, "master");
        out.b(0xE3).s(8).b(7).b(5);
        for (int b : LATIN1)
            out.b(b);
        out.b(0);
        envChange(4, Integer.toString(packetSize), "4096");
        String program = "TDS stand-in";
        out.b(0xAD).s(1 + 4 + 1 + 2 * program.length() + 4).b(1).b(0x73).b(0x0B).b(0x00).b(0x03).bvarchar(program).b(15).b(0).b(0x07).b(0xD0);
        done(0, 0);
        out.end();
        out.packetSize = packetSize;
    }

    void error(int number, String text) throws IOException
    {
        int length = 4 + 1 + 1 + 2 + 2 * text.length() + 1 + 2 * 12 + 1 + 4;
        out.b(0xAA).s(length).i(number).b(1).b(16).usvarchar(text).bvarchar("TDS stand-in").bvarchar("").i(1);
    }

    void done(int status, long count) throws IOException
    {
        out.b(0xFD).s(status).s(0xC1).l(count);
    }

    void doneProc(int status, long count) throws IOException
    {
        out.b(0xFE).s(status).s(0xE0).l(count);
    }

    private void batch(TdsStandIn.Message m) throws IOException
    {
        TdsStandIn.In data = new TdsStandIn.In(m.data, 0);
        int headers = data.i32();
        String sql = new String(m.data, headers, m.data.length - headers, StandardCharsets.UTF_16LE);
        if (new TdsRpc(this).batch(sql))
            return;
        try (Statement statement = db.createStatement())
        {
            results(statement, statement.execute(sql), 0xFD);
            if (!canceled)
                done(0, 0);
        }
        catch (SQLException e)
        {
            // The number and text sent are H2's own error code and the first line of its message,
            // not the error number and wording SQL Server gives for the same failure.
            error(e.getErrorCode(), e.getMessage().split("\n")[0]);
            done(0x02, 0);
        }
        out.end();
    }

    /**
     * Sends every result of an executed statement, each ended by a DONE token (DONEINPROC in a
     * procedure) with its count and the MORE bit. After an Attention it sends the DONE that
     * acknowledges it and stops.
     */
    void results(Statement statement, boolean isResultSet, int doneToken) throws IOException, SQLException
    {
        while (true)
        {
            if (isResultSet)
            {
                try (ResultSet rs = statement.getResultSet())
                {
                    long rows = resultSet(rs);
                    if (canceled)
                    {
                        done(0x20, 0);
                        return;
                    }
                    out.b(doneToken).s(0x11).s(0xC1).l(rows);
                }
            }
            else
            {
                int count = statement.getUpdateCount();
                if (count == -1)
                    return;
                out.b(doneToken).s(0x11).s(0xC1).l(count);
            }
            isResultSet = statement.getMoreResults();
        }
    }

    /**
     * Sends the columns and rows of rs; returns the number of rows sent.
     */
    long resultSet(ResultSet rs) throws IOException, SQLException
    {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        List<Column> columns = new ArrayList<Column>();
        for (int i = 1; i <= n; i++)
            columns.add(new Column(md.getColumnLabel(i), md.getColumnType(i), md.getColumnTypeName(i), md.getPrecision(i), md.getScale(i),
                md.isNullable(i) == ResultSetMetaData.columnNoNulls));
        out.b(0x81).s(n);
        for (Column c : columns)
        {
            out.i(0).s(1);
            c.typeInfo(out);
            out.bvarchar(c.name);
        }
        long rows = 0;
        lastScalar = null;
        while (rs.next())
        {
            if (in.available() > 0)
            {
                TdsStandIn.Message m = TdsStandIn.Message.read(in);
                if (m != null && m.type == 0x06)
                {
                    canceled = true;
                    return rows;
                }
            }
            Object[] values = new Object[n];
            byte[] nulls = new byte[(n + 7) / 8];
            for (int i = 0; i < n; i++)
            {
                values[i] = rs.getObject(i + 1);
                if (values[i] == null)
                    nulls[i >> 3] |= 1 << (i & 7);
            }
            out.b(0xD2);
            for (byte b : nulls)
                out.b(b);
            for (int i = 0; i < n; i++)
            {
                if (values[i] != null)
                    columns.get(i).value(out, values[i]);
            }
            lastScalar = rows == 0 && n == 1 ? values[0] : null;
            rows++;
        }
        return rows;
    }

    static int days(LocalDate date, int fromYear)
    {
        return (int) (date.toEpochDay() - LocalDate.of(fromYear, 1, 1).toEpochDay());
    }

    /**
     * The TDS type of an H2 column, and the writing of its values.
     */
    static final class Column
    {
        final String name;
        int tds;
        int length;
        int precision;
        int scale;

        Column(String name, int jdbc, String typeName, int precision, int scale, boolean notNull)
        {
            this.name = name;
            this.precision = Math.min(precision, 38);
            this.scale = Math.min(scale, 7);
            switch (jdbc)
            {
            case Types.BOOLEAN:
            case Types.BIT:
                tds = 0x68;
                length = 1;
                break;
            case Types.TINYINT:
                tds = 0x26;
                length = 1;
                break;
            case Types.SMALLINT:
                tds = 0x26;
                length = 2;
                break;
            case Types.INTEGER:
                tds = 0x26;
                length = 4;
                break;
            case Types.BIGINT:
                tds = notNull ? 0x7F : 0x26;
                length = 8;
                break;
            case Types.REAL:
                tds = 0x6D;
                length = 4;
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
                tds = 0x6D;
                length = 8;
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                // Only precision and scale decide here, so any DECIMAL(19,4) or DECIMAL(10,4)
                // column is described as MONEYN even when it was not declared with the MONEY
                // domain, whereas SQL Server describes a column declared decimal(19,4) as decimal.
                if (scale == 4 && (precision == 19 || precision == 10))
                {
                    tds = 0x6E;
                    length = precision == 19 ? 8 : 4;
                }
                else
                {
                    tds = jdbc == Types.NUMERIC ? 0x6C : 0x6A;
                    length = 17;
                }
                break;
            case Types.DATE:
                tds = 0x28;
                break;
            case Types.TIME:
                tds = 0x29;
                break;
            case Types.TIMESTAMP:
                // Only the scale decides here: any TIMESTAMP(3) is described as an 8-byte DATETIMN
                // and any TIMESTAMP(0) as a 4-byte one, whereas SQL Server describes a column by
                // its declared type, so a datetime2(3) column stays datetime2 there.
                if (scale == 3 || scale == 0)
                {
                    tds = 0x6F;
                    length = scale == 3 ? 8 : 4;
                }
                else
                    tds = 0x2A;
                break;
            case Types.TIMESTAMP_WITH_TIMEZONE:
                tds = 0x2B;
                break;
            case Types.CHAR:
            case Types.NCHAR:
                tds = 0xEF;
                length = 2 * precision;
                break;
            case Types.BINARY:
                if (typeName.equals("UUID"))
                {
                    tds = 0x24;
                    length = 16;
                }
                else
                {
                    tds = 0xAD;
                    length = precision;
                }
                break;
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                tds = 0xA5;
                length = jdbc != Types.BLOB && precision <= 8000 ? precision : 0xFFFF;
                break;
            default:
                if (typeName.equals("VARCHAR_IGNORECASE") && precision <= 8000)
                {
                    tds = 0xA7;
                    length = precision;
                }
                else
                {
                    tds = 0xE7;
                    length = jdbc == Types.VARCHAR && precision <= 4000 ? 2 * precision : 0xFFFF;
                }
            }
        }

        void typeInfo(TdsStandIn.Out out) throws IOException
        {
            out.b(tds);
            switch (tds)
            {
            case 0x26:
            case 0x68:
            case 0x6D:
            case 0x6E:
            case 0x6F:
            case 0x24:
                out.b(length);
                break;
            case 0x6A:
            case 0x6C:
                out.b(length).b(precision).b(scale);
                break;
            case 0x29:
            case 0x2A:
            case 0x2B:
                out.b(scale);
                break;
            case 0xA7:
            case 0xEF:
            case 0xE7:
                out.s(length);
                for (int b : LATIN1)
                    out.b(b);
                break;
            case 0xA5:
            case 0xAD:
                out.s(length);
                break;
            default:
                break;
            }
        }

        private static void time(TdsStandIn.Out out, LocalTime time, int scale) throws IOException
        {
            long units = time.toNanoOfDay() / (long) Math.pow(10, 9 - scale);
            int bytes = scale <= 2 ? 3 : scale <= 4 ? 4 : 5;
            for (int i = 0; i < bytes; i++)
                out.b((int) (units >> (8 * i)));
        }

        private static void date(TdsStandIn.Out out, LocalDate date) throws IOException
        {
            int d = days(date, 1);
            out.b(d).b(d >> 8).b(d >> 16);
        }

        private static int timeBytes(int scale)
        {
            return scale <= 2 ? 3 : scale <= 4 ? 4 : 5;
        }

        void value(TdsStandIn.Out out, Object v) throws IOException, SQLException
        {
            switch (tds)
            {
            case 0x68:
                out.b(1).b(((Boolean) v) ? 1 : 0);
                break;
            case 0x26:
            {
                long n = ((Number) v).longValue();
                out.b(length);
                for (int i = 0; i < length; i++)
                    out.b((int) (n >> (8 * i)));
                break;
            }
            case 0x7F:
                out.l(((Number) v).longValue());
                break;
            case 0x6D:
                if (length == 4)
                    out.b(4).i(Float.floatToIntBits(((Number) v).floatValue()));
                else
                    out.b(8).l(Double.doubleToLongBits(((Number) v).doubleValue()));
                break;
            case 0x6E:
            {
                long units = ((BigDecimal) v).setScale(4).unscaledValue().longValue();
                if (length == 4)
                    out.b(4).i((int) units);
                else
                    out.b(8).i((int) (units >> 32)).i((int) units);
                break;
            }
            case 0x6A:
            case 0x6C:
            {
                BigDecimal d = ((BigDecimal) v).setScale(scale, java.math.RoundingMode.HALF_UP);
                BigInteger magnitude = d.unscaledValue().abs();
                out.b(17).b(d.signum() < 0 ? 0 : 1);
                byte[] big = magnitude.toByteArray();
                for (int i = 0; i < 16; i++)
                    out.b(i < big.length ? big[big.length - 1 - i] : 0);
                break;
            }
            case 0x28:
                out.b(3);
                date(out, ((java.sql.Date) v).toLocalDate());
                break;
            case 0x29:
                out.b(timeBytes(scale));
                time(out, v instanceof LocalTime ? (LocalTime) v : ((java.sql.Time) v).toLocalTime(), scale);
                break;
            case 0x6F:
            {
                LocalDateTime t = ((java.sql.Timestamp) v).toLocalDateTime();
                if (length == 8)
                {
                    long ticks = Math.round(t.toLocalTime().toNanoOfDay() * 300.0 / 1e9);
                    out.b(8).i(days(t.toLocalDate(), 1900)).i((int) ticks);
                }
                else
                    out.b(4).s(days(t.toLocalDate(), 1900)).s(t.getHour() * 60 + t.getMinute());
                break;
            }
            case 0x2A:
            {
                LocalDateTime t = ((java.sql.Timestamp) v).toLocalDateTime();
                out.b(timeBytes(scale) + 3);
                time(out, t.toLocalTime(), scale);
                date(out, t.toLocalDate());
                break;
            }
            case 0x2B:
            {
                OffsetDateTime t = (OffsetDateTime) v;
                LocalDateTime utc = t.withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime();
                out.b(timeBytes(scale) + 5);
                time(out, utc.toLocalTime(), scale);
                date(out, utc.toLocalDate());
                out.s(t.getOffset().getTotalSeconds() / 60);
                break;
            }
            case 0x24:
            {
                UUID u = (UUID) v;
                byte[] b = java.nio.ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
                int[] order = { 3, 2, 1, 0, 5, 4, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15 };
                out.b(16);
                for (int i : order)
                    out.b(b[i]);
                break;
            }
            case 0xA7:
            {
                byte[] b = v.toString().getBytes(CP1252);
                out.s(b.length).bytes(b);
                break;
            }
            case 0xEF:
                out.s(2 * v.toString().length()).utf16(v.toString());
                break;
            case 0xE7:
            {
                String s = v instanceof java.sql.Clob ? ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length()) : v.toString();
                if (length != 0xFFFF)
                    out.s(2 * s.length()).utf16(s);
                else
                    plp(out, s.getBytes(StandardCharsets.UTF_16LE));
                break;
            }
            case 0xA5:
            case 0xAD:
            {
                byte[] b = v instanceof java.sql.Blob ? ((java.sql.Blob) v).getBytes(1, (int) ((java.sql.Blob) v).length()) : (byte[]) v;
                if (length != 0xFFFF)
                    out.s(b.length).bytes(b);
                else
                    plp(out, b);
                break;
            }
            default:
                throw new IllegalStateException("type " + tds);
            }
        }

        private static void plp(TdsStandIn.Out out, byte[] b) throws IOException
        {
            out.l(b.length);
            if (b.length > 0)
                out.i(b.length).bytes(b);
            out.i(0);
        }
    }
}
