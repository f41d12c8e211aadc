/*
 * One connection of the DRDA stand-in (a stand-in for a DB2 server, which can't be had here).
 */
package stubs.drda;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads each chain of request DSSs, answers its commands in order with one reply DSS per reply
 * object, chained, and runs the SQL on its own H2 connection, committed only by RDBCMM. DDM
 * strings are in CCSID 500; data, SQLCA and descriptors in CCSID 1208 and big-endian numbers
 * (QTDSQLASC). Statements live in the section their PKGNAMCSN names.
 */
class DrdaSession implements Runnable
{
    static final Charset EBCDIC = Charset.forName("Cp500");
    static final int EXCSAT = 0x1041, ACCSEC = 0x106D, SECCHK = 0x106E, ACCRDB = 0x2001,
        EXCSQLSTT = 0x200B, OPNQRY = 0x200C, PRPSQLSTT = 0x200D, RDBCMM = 0x200E, RDBRLLBCK = 0x200F,
        CLSQRY = 0x2005, CNTQRY = 0x2006, SQLSTT = 0x2414, SQLCARD = 0x2408, SQLDARD = 0x2411, QRYDSC = 0x241A,
        QRYDTA = 0x241B, SQLDTA = 0x2412, PKGNAMCSN = 0x2113, QRYBLKSZ = 0x2114, QRYROWSET = 0x2156, SVRCOD = 0x1149;

    /** A request object: its code point and bytes, and its DSS's correlation id. */
    static class DdmObject
    {
        int codePoint;
        byte[] data;
        int correlation;
    }

    /** What a section holds: the prepared statement, its columns' FD:OCA types and the open query. */
    static class Section
    {
        PreparedStatement statement;
        int[] codes;
        ResultSet rows;
        boolean ended;
        int instance;
        /**
         * BLOB or CLOB for the statement that reads a piece of a LOB by its locator.
         */
        String locator;
    }

    private final DrdaStandIn standIn;
    private final Socket socket;
    private DataInputStream in;
    private Connection database;
    private final Map<Integer, Section> sections = new HashMap<Integer, Section>();
    private int queries;
    private final List<byte[]> reply = new ArrayList<byte[]>();
    private int correlation;
    private int token;
    /**
     * The LOB values the rows sent by locator, by locator.
     */
    private final Map<Long, Object> locators = new HashMap<Long, Object>();
    /**
     * Set by an interrupt request naming this session; the query being fetched then ends.
     */
    volatile boolean interrupted;

    DrdaSession(DrdaStandIn standIn, Socket socket)
    {
        this.standIn = standIn;
        this.socket = socket;
    }

    public void run()
    {
        try (Socket s = socket)
        {
            in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            for (List<DdmObject> request; (request = readChain()) != null;)
            {
                answer(request);
                for (int i = 0; i < reply.size(); i++)
                {
                    byte[] dss = reply.get(i);
                    if (i < reply.size() - 1)
                        dss[3] |= 0x40;
                    out.write(dss);
                }
                out.flush();
                reply.clear();
            }
        }
        catch (IOException | SQLException e)
        {
            // the driver went away
        }
        finally
        {
            standIn.sessions.remove(token);
            try
            {
                if (database != null)
                    database.close();
            }
            catch (SQLException e)
            {
            }
        }
    }

    /**
     * The objects of a chain of DSSs, a continued DSS joined first; null at the end of the input.
     */
    private List<DdmObject> readChain() throws IOException
    {
        List<DdmObject> objects = new ArrayList<DdmObject>();
        boolean chained = true;
        while (chained)
        {
            int length;
            try
            {
                length = in.readUnsignedShort();
            }
            catch (java.io.EOFException e)
            {
                return null;
            }
            in.readUnsignedByte();
            int format = in.readUnsignedByte();
            int id = in.readUnsignedShort();
            chained = (format & 0x40) != 0;
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            boolean continued = (length & 0x8000) != 0;
            payload.write(in.readNBytes((length & 0x7FFF) - 6));
            while (continued)
            {
                int piece = in.readUnsignedShort();
                continued = (piece & 0x8000) != 0;
                payload.write(in.readNBytes((piece & 0x7FFF) - 2));
            }
            byte[] data = payload.toByteArray();
            for (int at = 0; at < data.length;)
            {
                int objectLength = (data[at] & 0xFF) << 8 | data[at + 1] & 0xFF;
                DdmObject object = new DdmObject();
                object.codePoint = (data[at + 2] & 0xFF) << 8 | data[at + 3] & 0xFF;
                object.correlation = id;
                int start = at + 4;
                if (objectLength == 0x8008)
                {
                    objectLength = ((data[start] & 0xFF) << 24 | (data[start + 1] & 0xFF) << 16 | (data[start + 2] & 0xFF) << 8 | data[start + 3] & 0xFF) + 4;
                    start += 4;
                    at += 4;
                }
                // The driver gives a CLOB in a mixed CCSID the length of its characters at their
                // widest; the DSS ends where its data does.
                object.data = java.util.Arrays.copyOfRange(data, start, Math.min(at + objectLength, data.length));
                at += objectLength;
                objects.add(object);
            }
        }
        return objects;
    }

    /** The parameters of a command, by code point. */
    static Map<Integer, byte[]> params(byte[] data)
    {
        Map<Integer, byte[]> params = new HashMap<Integer, byte[]>();
        for (int at = 0; at + 4 <= data.length;)
        {
            int length = (data[at] & 0xFF) << 8 | data[at + 1] & 0xFF;
            int codePoint = (data[at + 2] & 0xFF) << 8 | data[at + 3] & 0xFF;
            params.put(codePoint, java.util.Arrays.copyOfRange(data, at + 4, at + length));
            at += length;
        }
        return params;
    }

    static int number(byte[] value)
    {
        int number = 0;
        for (int i = 0; value != null && i < value.length; i++)
            number = number << 8 | value[i] & 0xFF;
        return number;
    }

    private void answer(List<DdmObject> request) throws IOException, SQLException
    {
        for (int i = 0; i < request.size(); i++)
        {
            DdmObject command = request.get(i);
            correlation = command.correlation;
            Map<Integer, byte[]> params = params(command.data);
            Section section = sections.get(number(params.get(PKGNAMCSN)) & 0xFFFF);
            switch (command.codePoint)
            {
            case EXCSAT:
                replyMessage(0x1443, text(0x1147, "QDB2/6000"), text(0x115A, "SQL10050"), text(0x115E, "DRDA stand-in"), text(0x116D, "standin"));
                break;
            case ACCSEC:
                replyMessage(0x14AC, param(0x11A2, new byte[] { 0, 3 }));
                break;
            case SECCHK:
                String user = new String(params.get(0x11A0), EBCDIC);
                String password = new String(params.get(0x11A1), EBCDIC);
                // Only the one user and password the DrdaStandIn was made with are accepted, and
                // each accepted login opens its own H2 connection; a DB2 server checks users with
                // its own authentication.
                if (!user.equals(standIn.user) || !password.equals(standIn.password))
                {
                    replyMessage(0x1219, param(SVRCOD, new byte[] { 0, 8 }), param(0x11A4, new byte[] { 0x0F }));
                    return;
                }
                replyMessage(0x1219, param(SVRCOD, new byte[] { 0, 0 }), param(0x11A4, new byte[] { 0 }));
                database = DriverManager.getConnection(standIn.url);
                database.setAutoCommit(false);
                break;
            case ACCRDB:
                ByteArrayOutputStream ccsids = new ByteArrayOutputStream();
                ccsids.write(param(0x119C, new byte[] { 0x04, (byte) 0xB8 }));
                ccsids.write(param(0x119D, new byte[] { 0x04, (byte) 0xB0 }));
                ccsids.write(param(0x119E, new byte[] { 0x04, (byte) 0xB8 }));
                token = standIn.tokens.incrementAndGet();
                standIn.sessions.put(token, this);
                replyMessage(0x2201, param(SVRCOD, new byte[] { 0, 0 }), text(0x112E, "SQL10050"), text(0x002F, "QTDSQLASC"), param(0x0035, ccsids.toByteArray()),
                    param(0x2103, java.nio.ByteBuffer.allocate(8).putInt(4, token).array()));
                break;
            case 0x2003:                                        // INTRRDBRQS: interrupt the session its RDBINTTKN names
                // Unlike a DB2 server, which interrupts the request it is running, this only sets
                // a flag that block reads. A statement already running in H2 therefore runs to its
                // end, and its query is ended at the next block of rows. open clears the flag, so
                // an interrupt that comes before a query opens has no effect on it.
                DrdaSession target = standIn.sessions.get((int) java.nio.ByteBuffer.wrap(params.get(0x2103)).getLong());
                if (target != null)
                    target.interrupted = true;
                replyMessage(0x2210, param(SVRCOD, new byte[] { 0, 0 }));
                break;
            case PRPSQLSTT:
                prepare(number(params.get(PKGNAMCSN)) & 0xFFFF, statementText(request.get(++i)));
                break;
            case EXCSQLSTT:
            case OPNQRY:
                if (i + 1 < request.size() && request.get(i + 1).codePoint == SQLDTA)
                    try
                    {
                        byte[] sqldta = request.get(++i).data;
                        List<byte[]> extdta = new ArrayList<byte[]>();
                        while (i + 1 < request.size() && request.get(i + 1).codePoint == 0x146C)
                            extdta.add(request.get(++i).data);
                        List<Object> values = values(sqldta, extdta);
                        if (section.locator != null)
                            values = List.of(piece(values));
                        for (int v = 0; v < values.size(); v++)
                            section.statement.setObject(v + 1, values.get(v));
                    }
                    catch (SQLException e)
                    {
                        replyObject(SQLCARD, error(e), new byte[] { (byte) 0xFF });
                        break;
                    }
                if (command.codePoint == EXCSQLSTT)
                    execute(section);
                else
                    open(section, params);
                break;
            case CNTQRY:
                block(section, params);
                break;
            case CLSQRY:
                if (section != null && section.rows != null)
                    section.rows.close();
                replyObject(SQLCARD, sqlca(0, "00000", 0, null), new byte[] { (byte) 0xFF });
                break;
            case RDBCMM:
            case RDBRLLBCK:
                try
                {
                    if (command.codePoint == RDBCMM)
                        database.commit();
                    else
                        database.rollback();
                    replyMessage(0x220C, param(SVRCOD, new byte[] { 0, 4 }), param(0x2115, new byte[] { 1 }));
                    replyObject(SQLCARD, sqlca(0, "00000", 0, null), new byte[] { (byte) 0xFF });
                }
                catch (SQLException e)
                {
                    replyObject(SQLCARD, error(e), new byte[] { (byte) 0xFF });
                }
                break;
            default:
                replyMessage(0x1250, param(SVRCOD, new byte[] { 0, 8 }), param(0x0010, new byte[] { (byte) (command.codePoint >> 8), (byte) command.codePoint }));
            }
        }
    }

    /** The text of an SQLSTT: a nullable mixed string with a four-byte length, then a null single-byte one. */
    static String statementText(DdmObject sqlstt)
    {
        byte[] d = sqlstt.data;
        int length = (d[1] & 0xFF) << 24 | (d[2] & 0xFF) << 16 | (d[3] & 0xFF) << 8 | d[4] & 0xFF;
        return new String(d, 5, length, StandardCharsets.UTF_8);
    }

    /**
     * Binds the parameters of an SQLDTA: the FD:OCA descriptor (FDODSC) gives each one's type and
     * length, the data (FDODTA) its null indicator and value.
     */
    static List<Object> values(byte[] sqldta, List<byte[]> extdta) throws SQLException
    {
        List<Object> values = new ArrayList<Object>();
        Map<Integer, byte[]> params = params(sqldta);
        byte[] descriptor = params.get(0x0010);
        java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(params.get(0x147A));
        data.get();                                             // the row's group indicator
        for (int at = 0; at < descriptor.length; at += descriptor[at] & 0xFF)
        {
            if ((descriptor[at + 1] & 0xFF) != 0x76)
                continue;
            for (int t = at + 3; t < at + (descriptor[at] & 0xFF); t += 3)
            {
                int code = descriptor[t] & 0xFF;
                int length = (descriptor[t + 1] & 0xFF) << 8 | descriptor[t + 2] & 0xFF;
                if ((code & 1) == 1 && data.get() != 0)
                {
                    values.add(null);
                    continue;
                }
                switch (code & ~1)
                {
                case 0x02: values.add(data.getInt()); break;
                case 0x04: values.add(data.getShort()); break;
                case 0x16: values.add(data.getLong()); break;
                case 0x0A:
                case 0x0C: values.add(length == 4 ? data.getFloat() : data.getDouble()); break;
                case 0x0E:
                    byte[] packed = new byte[(length >> 8) / 2 + 1];
                    data.get(packed);
                    values.add(unpacked(packed, length & 0xFF));
                    break;
                case 0x20: values.add(ascii(data, 10)); break;
                case 0x22: values.add(ascii(data, 8).replace('.', ':')); break;
                case 0x24:
                    String stamp = ascii(data, length == 0 ? 26 : length);
                    values.add(stamp.substring(0, 10) + " " + stamp.substring(11, 19).replace('.', ':') + stamp.substring(19, Math.min(stamp.length(), 29)));
                    break;
                case 0xC8:
                case 0xCA:
                    // a flag byte and the eight-byte length; the value follows as the next EXTDTA,
                    // after its own flag byte, unless its length is 0
                    data.get();
                    byte[] lob = data.getLong() == 0 ? new byte[1] : extdta.remove(0);
                    lob = java.util.Arrays.copyOfRange(lob, 1, lob.length);
                    values.add((code & ~1) == 0xC8 ? lob : new String(lob, StandardCharsets.UTF_8));
                    break;
                case 0x26: case 0x28:
                    byte[] bytes = new byte[data.getShort() & 0xFFFF];
                    data.get(bytes);
                    values.add(bytes);
                    break;
                default:
                    byte[] text = new byte[data.getShort() & 0xFFFF];
                    data.get(text);
                    values.add(new String(text, StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /**
     * The piece a locator statement asks for: its locator's value from a position (1-based), at
     * most a length.
     */
    private Object piece(List<Object> values)
    {
        Object value = locators.get(java.nio.ByteBuffer.wrap((byte[]) values.get(0)).getLong());
        int from = (int) Math.min(((Number) values.get(1)).longValue() - 1, value instanceof byte[] ? ((byte[]) value).length : ((String) value).length());
        int count = ((Number) values.get(2)).intValue();
        if (value instanceof byte[])
            return java.util.Arrays.copyOfRange((byte[]) value, from, Math.min(from + count, ((byte[]) value).length));
        return ((String) value).substring(from, Math.min(from + count, ((String) value).length()));
    }

    static String ascii(java.nio.ByteBuffer data, int length)
    {
        byte[] bytes = new byte[length];
        data.get(bytes);
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    static BigDecimal unpacked(byte[] packed, int scale)
    {
        StringBuilder digits = new StringBuilder();
        for (byte b : packed)
            digits.append(String.format("%02X", b & 0xFF));
        char sign = digits.charAt(digits.length() - 1);
        BigDecimal value = new BigDecimal(new java.math.BigInteger(digits.substring(0, digits.length() - 1)), scale);
        return sign == 'D' || sign == 'B' ? value.negate() : value;
    }

    /** EXCSQLSTT: the section's statement runs; its SQLCARD counts the rows it changed. */
    private void execute(Section section) throws IOException
    {
        try
        {
            int count = section.statement.executeUpdate();
            replyObject(SQLCARD, sqlca(0, "00000", count, null), new byte[] { (byte) 0xFF });
        }
        catch (SQLException e)
        {
            replyObject(SQLCARD, error(e), new byte[] { (byte) 0xFF });
        }
    }

    /** PRPSQLSTT: the statement prepared in its section, and its result described in an SQLDARD. */
    private void prepare(int number, String sql) throws IOException
    {
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        try
        {
            Section section = new Section();
            java.util.regex.Matcher locator = java.util.regex.Pattern.compile("CAST\\(\\? AS (BLOB|CLOB) LOCATOR\\)").matcher(sql);
            if (locator.find())
            {
                // H2 has no locators: the piece is cut here and handed to H2 as the one parameter.
                section.locator = locator.group(1);
                sql = section.locator.equals("BLOB") ? "SELECT CAST(? AS VARBINARY(32672))" : "SELECT CAST(? AS VARCHAR(32672))";
            }
            // Apart from the locator statement, the statement text goes to H2 unchanged, so only
            // SQL that H2 accepts runs here; a DB2 server would parse it as DB2 SQL.
            section.statement = database.prepareStatement(sql);
            Section replaced = sections.put(number, section);
            if (replaced != null)
                replaced.statement.close();
            ResultSetMetaData meta = section.statement.getMetaData();
            int count = meta == null ? 0 : meta.getColumnCount();
            section.codes = new int[count];
            d.write(sqlca(0, "00000", 0, null));
            d.write(0xFF);                                      // SQLDHGRP
            d.write(count >> 8);
            d.write(count);
            for (int i = 1; i <= count; i++)
            {
                int type = meta.getColumnType(i);
                int precision = Math.min(meta.getPrecision(i), 32672);
                int scale = meta.getScale(i);
                int code;
                int sqlType;
                long length;
                // DECFLOAT (H2's type of SUM(DOUBLE) and DOUBLE + 0.5) has no scale: it goes as DOUBLE
                if (meta.getColumnTypeName(i).equals("DECFLOAT"))
                    type = Types.DOUBLE;
                switch (type)
                {
                case Types.INTEGER: code = 0x03; sqlType = 497; length = 4; break;
                case Types.SMALLINT: case Types.TINYINT: case Types.BOOLEAN: code = 0x05; sqlType = 501; length = 2; break;
                case Types.BIGINT: code = 0x17; sqlType = 493; length = 8; break;
                case Types.REAL: code = 0x0D; sqlType = 481; length = 4; break;
                case Types.FLOAT: case Types.DOUBLE: code = 0x0B; sqlType = 481; length = 8; break;
                case Types.DECIMAL: case Types.NUMERIC: code = 0x0F; sqlType = 485; length = precision << 8 | scale; break;
                case Types.DATE: code = 0x21; sqlType = 385; length = 10; break;
                case Types.TIME: code = 0x23; sqlType = 389; length = 8; break;
                case Types.TIMESTAMP: code = 0x25; sqlType = 393; length = 26; break;
                case Types.BINARY: case Types.VARBINARY: code = 0x29; sqlType = 909; length = precision; break;
                case Types.BLOB: code = 0xC9; sqlType = 961; length = 0x8009; break;     // by locator
                case Types.CLOB: code = 0xCB; sqlType = 965; length = 0x8009; break;
                default: code = 0x33; sqlType = 449; length = precision;   // character data, and what else H2 gives as text
                }
                section.codes[i - 1] = code << 16 | (int) length;
                DataBuffer g = new DataBuffer();
                g.writeShort(precision);
                g.writeShort(scale);
                g.writeLong(length);
                g.writeShort(sqlType);
                g.writeShort(1208);
                g.write(0);                                     // SQLDOPTGRP
                g.writeShort(0);
                g.writeText(meta.getColumnLabel(i));
                for (int skip = 0; skip < 5; skip++)
                    g.writeShort(0);
                g.write(0xFF);                                  // SQLUDTGRP
                g.write(0xFF);                                  // SQLDXGRP
                d.write(g.toByteArray());
            }
        }
        catch (SQLException e)
        {
            d.reset();
            d.write(error(e));
            d.write(new byte[] { (byte) 0xFF, 0, 0 });
        }
        replyObject(SQLDARD, d.toByteArray());
    }

    /** OPNQRY: the query's instance, its FD:OCA descriptor and the first block of rows. */
    private void open(Section section, Map<Integer, byte[]> params) throws IOException
    {
        try
        {
            // an interrupt ends only a query that was open when it came
            interrupted = false;
            section.rows = section.statement.executeQuery();
            section.ended = false;
            section.instance = ++queries;
            byte[] instance = new byte[8];
            instance[7] = (byte) section.instance;
            replyMessage(0x2205, param(SVRCOD, new byte[] { 0, 0 }), param(0x2102, new byte[] { 0x24, 0x17 }), param(0x215B, instance));
            ByteArrayOutputStream descriptor = new ByteArrayOutputStream();
            for (int from = 0; from < section.codes.length; from += 84)
            {
                int n = Math.min(84, section.codes.length - from);
                descriptor.write(3 + 3 * n);
                descriptor.write(0x76);
                descriptor.write(0xD0);
                for (int i = from; i < from + n; i++)
                {
                    descriptor.write(section.codes[i] >> 16);
                    descriptor.write(section.codes[i] >> 8);
                    descriptor.write(section.codes[i]);
                }
            }
            descriptor.write(new byte[] { 6, 0x71, (byte) 0xE4, (byte) 0xD0, 0, 1, 6, 0x71, (byte) 0xF0, (byte) 0xE0, 0, 0 });
            replyObject(QRYDSC, descriptor.toByteArray());
            block(section, params);
        }
        catch (SQLException e)
        {
            replyMessage(0x2212, param(SVRCOD, new byte[] { 0, 8 }));
            replyObject(SQLCARD, error(e), new byte[] { (byte) 0xFF });
        }
    }

    /**
     * A QRYDTA of the next rows, as many as QRYROWSET asks for (all that fit when it is absent)
     * within the block size; the last one is followed by ENDQRYRM and SQLCODE 100.
     */
    private void block(Section section, Map<Integer, byte[]> params) throws IOException
    {
        int size = Math.min(Math.max(number(params.get(QRYBLKSZ)), 512), 32000);
        int rowset = params.containsKey(QRYROWSET) ? number(params.get(QRYROWSET)) : Integer.MAX_VALUE;
        DataBuffer rows = new DataBuffer();
        try
        {
            if (interrupted)
            {
                interrupted = false;
                section.rows.close();
                section.ended = true;
                replyObject(SQLCARD, sqlca(-952, "57014", 0, "Processing was cancelled due to an interrupt."), new byte[] { (byte) 0xFF });
                return;
            }
            int count = 0;
            while (count < rowset && rows.size() < size - 1024)
            {
                if (!section.rows.next())
                {
                    section.ended = true;
                    break;
                }
                rows.write(0xFF);                               // the row's SQLCA
                rows.write(0);                                  // its data group
                for (int i = 0; i < section.codes.length; i++)
                    writeValue(rows, section.rows, i + 1, section.codes[i]);
                count++;
            }
            replyObject(QRYDTA, rows.toByteArray());
            if (section.ended)
            {
                section.rows.close();
                replyMessage(0x220B, param(SVRCOD, new byte[] { 0, 4 }));
                replyObject(SQLCARD, sqlca(100, "02000", 0, null), new byte[] { (byte) 0xFF });
            }
        }
        catch (SQLException e)
        {
            replyObject(SQLCARD, error(e), new byte[] { (byte) 0xFF });
        }
    }

    /** A column value in its FD:OCA type: the null indicator, then the value. */
    private void writeValue(DataBuffer out, ResultSet rows, int column, int code) throws SQLException, IOException
    {
        Object value = rows.getObject(column);
        if (value == null)
        {
            out.write(0xFF);
            return;
        }
        out.write(0);
        int length = code & 0xFFFF;
        switch (code >> 16)
        {
        case 0x03: out.writeInt(rows.getInt(column)); break;
        case 0x05: out.writeShort(rows.getShort(column)); break;
        case 0x17: out.writeLong(rows.getLong(column)); break;
        case 0x0D: out.writeFloat(rows.getFloat(column)); break;
        case 0x0B: out.writeDouble(rows.getDouble(column)); break;
        case 0x0F: out.write(packed(rows.getBigDecimal(column), length >> 8, length & 0xFF)); break;
        case 0x21: out.write(rows.getDate(column).toString().getBytes(StandardCharsets.US_ASCII)); break;
        case 0x23: out.write(rows.getTime(column).toString().replace(':', '.').getBytes(StandardCharsets.US_ASCII)); break;
        case 0x25:
            String t = rows.getTimestamp(column).toLocalDateTime().toString();
            String text = String.format("%s-%s.%s.%s.%-6s", t.substring(0, 10), t.substring(11, 13), t.substring(14, 16),
                t.length() > 16 ? t.substring(17, 19) : "00", t.length() > 20 ? t.substring(20) : "").replace(' ', '0');
            out.write(text.substring(0, 26).getBytes(StandardCharsets.US_ASCII));
            break;
        case 0xC9:
        case 0xCB:
            // flag 3: the eight-byte length (bytes, or characters) and, unless it is 0, the value's
            // locator
            Object lob = code >> 16 == 0xC9 ? rows.getBytes(column) : rows.getString(column);
            long lobLength = lob instanceof byte[] ? ((byte[]) lob).length : ((String) lob).length();
            out.write(3);
            out.writeLong(lobLength);
            if (lobLength == 0)
                break;
            // A locator here is one more than the number of LOB values sent so far in the session,
            // and it stays valid for the whole session, whereas DB2 frees LOB locators at the end
            // of the unit of work.
            long locator = locators.size() + 1;
            locators.put(locator, lob);
            out.writeLong(locator);
            break;
        case 0x29:
            byte[] bytes = rows.getBytes(column);
            out.writeShort(bytes.length);
            out.write(bytes);
            break;
        default:
            out.writeText(rows.getString(column));
        }
    }

    /** A decimal as packed digits: precision digits, two a byte, then the sign nibble (C or D). */
    static byte[] packed(BigDecimal value, int precision, int scale)
    {
        String digits = value.setScale(scale, java.math.RoundingMode.HALF_UP).unscaledValue().abs().toString();
        int count = precision / 2 * 2 + 1;
        StringBuilder nibbles = new StringBuilder();
        for (int i = digits.length(); i < count; i++)
            nibbles.append('0');
        nibbles.append(digits).append(value.signum() < 0 ? 'D' : 'C');
        byte[] packed = new byte[nibbles.length() / 2];
        for (int i = 0; i < packed.length; i++)
            packed[i] = (byte) Integer.parseInt(nibbles.substring(2 * i, 2 * i + 2), 16);
        return packed;
    }

    /** An SQLCA group: SQLCODE, SQLSTATE, the procedure, the row count in SQLERRD3 and the message tokens. */
    static byte[] sqlca(int code, String state, int rows, String message) throws IOException
    {
        DataBuffer d = new DataBuffer();
        if (code == 0 && rows == 0 && message == null)
        {
            d.write(0xFF);
            return d.toByteArray();
        }
        d.write(0);
        d.writeInt(code);
        d.write((state + "00000").substring(0, 5).getBytes(StandardCharsets.US_ASCII));
        d.write("SQLSTAND".getBytes(StandardCharsets.US_ASCII));
        d.write(0);                                             // SQLCAXGRP
        for (int i = 1; i <= 6; i++)
            d.writeInt(i == 3 ? rows : 0);
        d.write("           ".getBytes(StandardCharsets.US_ASCII));
        d.writeText("STANDIN");
        d.writeText(message == null ? "" : message);
        d.writeShort(0);
        return d.toByteArray();
    }

    /** The SQLCA of an H2 failure: its error code as a negative SQLCODE, its SQLSTATE and message. */
    static byte[] error(SQLException e) throws IOException
    {
        String message = e.getMessage() == null ? "" : e.getMessage();
        // The SQLCODE is H2's error code negated and the message is H2's text, cut to 1000
        // characters, not a DB2 SQLCODE with DB2 message tokens; sqlca also puts the same fixed
        // eight characters in every SQLCA.
        return sqlca(-Math.abs(e.getErrorCode()), e.getSQLState() == null ? "HY000" : e.getSQLState(), 0, message.length() > 1000 ? message.substring(0, 1000) : message);
    }

    static byte[] param(int codePoint, byte[] value)
    {
        byte[] p = new byte[value.length + 4];
        p[0] = (byte) (p.length >> 8);
        p[1] = (byte) p.length;
        p[2] = (byte) (codePoint >> 8);
        p[3] = (byte) codePoint;
        System.arraycopy(value, 0, p, 4, value.length);
        return p;
    }

    static byte[] text(int codePoint, String value)
    {
        return param(codePoint, value.getBytes(EBCDIC));
    }

    private void replyMessage(int codePoint, byte[]... params) throws IOException
    {
        dss(2, codePoint, params);
    }

    private void replyObject(int codePoint, byte[]... parts) throws IOException
    {
        dss(3, codePoint, parts);
    }

    /** A reply DSS of the type given holding one object. */
    private void dss(int type, int codePoint, byte[]... parts) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts)
            body.write(part);
        ByteArrayOutputStream dss = new ByteArrayOutputStream();
        dss.write(new byte[] { 0, 0, (byte) 0xD0, (byte) type, (byte) (correlation >> 8), (byte) correlation });
        if (body.size() + 4 <= 0x7FFF)
            dss.write(new byte[] { (byte) (body.size() + 4 >> 8), (byte) (body.size() + 4), (byte) (codePoint >> 8), (byte) codePoint });
        else
        {
            // an extended length: 0x8008, then the bytes of the object's data in four bytes
            dss.write(new byte[] { (byte) 0x80, 0x08, (byte) (codePoint >> 8), (byte) codePoint });
            dss.write(java.nio.ByteBuffer.allocate(4).putInt(body.size()).array());
        }
        body.writeTo(dss);
        byte[] all = dss.toByteArray();
        if (all.length <= 0x7FFF)
        {
            all[0] = (byte) (all.length >> 8);
            all[1] = (byte) all.length;
            reply.add(all);
            return;
        }
        // A continued DSS: the first segment 0x7FFF bytes long, each further one with a two-byte
        // header counting itself, the high bit set while another follows.
        ByteArrayOutputStream segments = new ByteArrayOutputStream();
        all[0] = (byte) 0xFF;
        all[1] = (byte) 0xFF;
        segments.write(all, 0, 0x7FFF);
        for (int at = 0x7FFF; at < all.length; at += 0x7FFD)
        {
            int piece = Math.min(0x7FFD, all.length - at);
            int header = piece + 2 | (at + piece < all.length ? 0x8000 : 0);
            segments.write(header >> 8);
            segments.write(header);
            segments.write(all, at, piece);
        }
        reply.add(segments.toByteArray());
    }

    /** Big-endian numbers, and text as a two-byte length and its UTF-8 bytes. */
    static class DataBuffer extends ByteArrayOutputStream
    {
        private final java.io.DataOutputStream data = new java.io.DataOutputStream(this);

        void writeShort(int v) throws IOException { data.writeShort(v); }
        void writeInt(int v) throws IOException { data.writeInt(v); }
        void writeLong(long v) throws IOException { data.writeLong(v); }
        void writeFloat(float v) throws IOException { data.writeFloat(v); }
        void writeDouble(double v) throws IOException { data.writeDouble(v); }

        void writeText(String text) throws IOException
        {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            data.writeShort(bytes.length);
            data.write(bytes);
        }
    }
}
