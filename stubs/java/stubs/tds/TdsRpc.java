/*
 * Part of the stand-in for SQL Server (see TdsStandIn): procedure calls, by RPC request or by exec
 * in a SQL batch.
 */
package stubs.tds;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a procedure: sp_executesql runs its SQL on H2 with the values bound to @P1, @P2, ...; the
 * system procedures answer from H2's INFORMATION_SCHEMA; any other name runs the H2 routine of
 * that name (CREATE ALIAS). Each call ends with RETURNSTATUS (a routine's INTEGER value, else 0)
 * and DONEPROC.
 */
final class TdsRpc
{
    /**
     * The SQL Server name of an H2 type, for the expression t of DATA_TYPE.
     */
    static String typeName(String t)
    {
        return "CASE " + t + " WHEN 'INTEGER' THEN 'int' WHEN 'BIGINT' THEN 'bigint' WHEN 'SMALLINT' THEN 'smallint'"
            + " WHEN 'TINYINT' THEN 'tinyint' WHEN 'BOOLEAN' THEN 'bit' WHEN 'DOUBLE PRECISION' THEN 'float' WHEN 'REAL' THEN 'real'"
            + " WHEN 'DECIMAL' THEN 'decimal' WHEN 'NUMERIC' THEN 'numeric' WHEN 'DATE' THEN 'date' WHEN 'TIME' THEN 'time'"
            + " WHEN 'TIMESTAMP' THEN 'datetime2' WHEN 'TIMESTAMP WITH TIME ZONE' THEN 'datetimeoffset'"
            + " WHEN 'CHARACTER VARYING' THEN 'nvarchar' WHEN 'CHARACTER' THEN 'nchar' WHEN 'VARCHAR_IGNORECASE' THEN 'varchar'"
            + " WHEN 'BINARY VARYING' THEN 'varbinary' WHEN 'BINARY' THEN 'binary' WHEN 'UUID' THEN 'uniqueidentifier'"
            + " WHEN 'CHARACTER LARGE OBJECT' THEN 'nvarchar' WHEN 'BINARY LARGE OBJECT' THEN 'varbinary' ELSE LOWER(" + t + ") END";
    }

    static String size(String t)
    {
        return "CASE WHEN " + t + ".CHARACTER_MAXIMUM_LENGTH > 8000 THEN -1 ELSE COALESCE(" + t + ".CHARACTER_MAXIMUM_LENGTH, " + t
            + ".NUMERIC_PRECISION, 0) END";
    }

    /**
     * The parameters of a routine after its return value: sys.sp_procedure_params_managed gives,
     * in columns 6, 12 and 16, the kind of parameter (5 return value, 1 input, 2 input and output),
     * its size (-1 for a (max) type) and its type; sp_sproc_columns the kind in column 5 and the
     * type in column 7.
     */
    static final String PROCEDURE_PARAMS = "SELECT PROCEDURE_CATALOG, PROCEDURE_SCHEMA, PROCEDURE_NAME, PARAMETER_NAME,"
        + " ORDINAL_POSITION, PARAMETER_TYPE, IS_RESULT, 0 AS MANAGED_DATA_TYPE, PRECISION, SCALE, 0 AS IS_NULLABLE, SIZE,"
        + " NULL AS COLLATION, NULL AS DEFAULT_VALUE, 0 AS XML_SCHEMA, TYPE_NAME FROM ("
        + "SELECT r.ROUTINE_CATALOG AS PROCEDURE_CATALOG, r.ROUTINE_SCHEMA AS PROCEDURE_SCHEMA, r.ROUTINE_NAME AS PROCEDURE_NAME,"
        + " '@RETURN_VALUE' AS PARAMETER_NAME, 0 AS ORDINAL_POSITION, 5 AS PARAMETER_TYPE, 1 AS IS_RESULT,"
        + " r.NUMERIC_PRECISION AS PRECISION, r.NUMERIC_SCALE AS SCALE, " + size("r") + " AS SIZE, " + typeName("r.DATA_TYPE") + " AS TYPE_NAME"
        + " FROM INFORMATION_SCHEMA.ROUTINES r WHERE UPPER(r.ROUTINE_NAME) LIKE UPPER(?) AND r.ROUTINE_SCHEMA LIKE COALESCE(UPPER(?), '%')"
        + " AND r.DATA_TYPE IS NOT NULL"
        + " UNION ALL SELECT r.ROUTINE_CATALOG, r.ROUTINE_SCHEMA, r.ROUTINE_NAME, '@' || p.PARAMETER_NAME, p.ORDINAL_POSITION,"
        + " CASE p.PARAMETER_MODE WHEN 'IN' THEN 1 ELSE 2 END, 0, p.NUMERIC_PRECISION, p.NUMERIC_SCALE, " + size("p") + ", "
        + typeName("p.DATA_TYPE")
        + " FROM INFORMATION_SCHEMA.PARAMETERS p JOIN INFORMATION_SCHEMA.ROUTINES r ON p.SPECIFIC_NAME = r.SPECIFIC_NAME"
        + " AND p.SPECIFIC_SCHEMA = r.SPECIFIC_SCHEMA WHERE UPPER(r.ROUTINE_NAME) LIKE UPPER(?) AND r.ROUTINE_SCHEMA LIKE COALESCE(UPPER(?), '%')"
        + ") ORDER BY ORDINAL_POSITION";

    static final String SPROC_COLUMNS = "SELECT PROCEDURE_CATALOG AS PROCEDURE_QUALIFIER, PROCEDURE_SCHEMA AS PROCEDURE_OWNER,"
        + " PROCEDURE_NAME || ';1' AS PROCEDURE_NAME, PARAMETER_NAME AS COLUMN_NAME, CAST(PARAMETER_TYPE AS SMALLINT) AS COLUMN_TYPE,"
        + " " + TdsMetaData.odbc("TYPE_NAME") + " AS DATA_TYPE, TYPE_NAME, PRECISION, SIZE AS LENGTH, CAST(SCALE AS SMALLINT) AS SCALE,"
        + " CAST(10 AS SMALLINT) AS RADIX, CAST(1 AS SMALLINT) AS NULLABLE, CAST(NULL AS VARCHAR) AS REMARKS, CAST(NULL AS VARCHAR) AS COLUMN_DEF,"
        + " " + TdsMetaData.odbc("TYPE_NAME") + " AS SQL_DATA_TYPE, CAST(NULL AS SMALLINT) AS SQL_DATETIME_SUB, CAST(NULL AS INT) AS CHAR_OCTET_LENGTH,"
        + " ORDINAL_POSITION, 'YES' AS IS_NULLABLE, CAST(0 AS SMALLINT) AS SS_DATA_TYPE"
        + " FROM (" + PROCEDURE_PARAMS + ") WHERE UPPER(PARAMETER_NAME) LIKE UPPER(?)";

    final TdsSession session;
    Object lastScalar;

    TdsRpc(TdsSession session)
    {
        this.session = session;
    }

    /**
     * Reads one value of an RPC request: its TYPE_INFO, then the value, as a Java object.
     */
    static Object readValue(TdsStandIn.In in)
    {
        int type = in.u8();
        switch (type)
        {
        case 0x26:
        {
            in.u8();
            int length = in.u8();
            if (length == 0)
                return null;
            long n = 0;
            for (int i = 0; i < length; i++)
                n |= (long) in.u8() << (8 * i);
            return length == 8 ? (Object) n : (Object) (int) (length == 4 ? (int) n : length == 2 ? (short) n : n);
        }
        case 0x68:
            in.u8();
            return in.u8() == 0 ? null : (Object) (in.u8() != 0);
        case 0x6D:
        {
            in.u8();
            int length = in.u8();
            if (length == 0)
                return null;
            return length == 4 ? (Object) Float.intBitsToFloat(in.i32()) : (Object) Double.longBitsToDouble(in.i64());
        }
        case 0x6A:
        case 0x6C:
        {
            in.u8();
            in.u8();
            int scale = in.u8();
            int length = in.u8();
            if (length == 0)
                return null;
            int sign = in.u8();
            byte[] magnitude = new byte[length - 1];
            for (int i = 0; i < magnitude.length; i++)
                magnitude[magnitude.length - 1 - i] = in.bytes(1)[0];
            BigDecimal d = new BigDecimal(new BigInteger(1, magnitude), scale);
            return sign == 0 ? d.negate() : d;
        }
        case 0x28:
        {
            if (in.u8() == 0)
                return null;
            return java.sql.Date.valueOf(LocalDate.of(1, 1, 1).plusDays(in.u8() | (in.u8() << 8) | (in.u8() << 16)));
        }
        case 0x29:
        case 0x2A:
        {
            int scale = in.u8();
            int length = in.u8();
            if (length == 0)
                return null;
            int timeBytes = type == 0x29 ? length : length - 3;
            long units = 0;
            for (int i = 0; i < timeBytes; i++)
                units |= (long) in.u8() << (8 * i);
            LocalTime time = LocalTime.ofNanoOfDay(units * (long) Math.pow(10, 9 - scale));
            if (type == 0x29)
                return java.sql.Time.valueOf(time);
            LocalDate date = LocalDate.of(1, 1, 1).plusDays(in.u8() | (in.u8() << 8) | (in.u8() << 16));
            return java.sql.Timestamp.valueOf(LocalDateTime.of(date, time));
        }
        case 0xE7:
        case 0xEF:
        case 0xA7:
        case 0xAF:
        case 0xA5:
        case 0xAD:
        {
            int max = in.u16();
            boolean text = type != 0xA5 && type != 0xAD;
            if (text)
                in.bytes(5);
            byte[] bytes;
            if (max == 0xFFFF)
            {
                long total = in.i64();
                if (total == -1)
                    return null;
                java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
                for (int chunk = in.i32(); chunk != 0; chunk = in.i32())
                    all.writeBytes(in.bytes(chunk));
                bytes = all.toByteArray();
            }
            else
            {
                int length = in.u16();
                if (length == 0xFFFF)
                    return null;
                bytes = in.bytes(length);
            }
            if (!text)
                return bytes;
            return new String(bytes, type == 0xE7 || type == 0xEF ? StandardCharsets.UTF_16LE : TdsSession.CP1252);
        }
        // Any other TYPE_INFO, such as money, datetime, sql_variant or a table-valued parameter,
        // ends the request with this exception, where SQL Server accepts them.
        default:
            throw new IllegalArgumentException("Unsupported parameter type 0x" + Integer.toHexString(type));
        }
    }

    void call(TdsStandIn.Message m) throws IOException
    {
        TdsStandIn.In in = new TdsStandIn.In(m.data, 0);
        in.pos = in.i32();
        int nameLength = in.u16();
        String procedure = nameLength == 0xFFFF ? "#" + in.u16() : in.utf16(nameLength);
        // The option flags, such as recompile or no-metadata, are read and discarded.
        in.u16();
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        while (in.more())
        {
            names.add(in.utf16(in.u8()));
            // The status flags are discarded, so an output (by-reference) parameter is bound as a
            // plain input. No RETURNVALUE token goes back for it, as SQL Server would send; only
            // the cursor procedures send their own.
            in.u8();
            values.add(readValue(in));
        }
        run(procedure, names, values, 0xFF);
        session.out.end();
    }

    /**
     * Runs the procedure with the values, sends its results and ends the call.
     */
    void run(String procedure, List<String> names, List<Object> values, int doneToken) throws IOException
    {
        lastScalar = null;
        try
        {
            if (procedure.equals("#10") || procedure.equalsIgnoreCase("sp_executesql"))
                executeSql(values, doneToken);
            else if (!new TdsCursors(session).call(procedure, names, values) && !system(procedure, values, doneToken))
            {
                StringBuilder sql = new StringBuilder("CALL " + procedure + "(");
                for (int i = 0; i < values.size(); i++)
                    sql.append(i == 0 ? "?" : ", ?");
                execute(sql.append(")").toString(), values, doneToken);
            }
            session.out.b(0x79).i(lastScalar instanceof Integer ? (Integer) lastScalar : 0);
            session.doneProc(0, 0);
        }
        catch (SQLException e)
        {
            // For errors H2 raises, H2's own error code is sent as the error number, so it differs
            // from SQL Server's numbers. Only the first line of the message is sent.
            session.error(e.getErrorCode(), e.getMessage().split("\n")[0]);
            session.doneProc(0x02, 0);
        }
    }

    void execute(String sql, List<Object> values, int doneToken) throws IOException, SQLException
    {
        try (PreparedStatement statement = session.db.prepareStatement(sql))
        {
            for (int i = 0; i < values.size(); i++)
                statement.setObject(i + 1, values.get(i));
            boolean isResultSet = statement.execute();
            session.results(statement, isResultSet, doneToken);
            lastScalar = session.lastScalar;
        }
    }

    /**
     * sp_executesql: its SQL names the parameters @P1, @P2, ..., bound here in the order they
     * appear.
     */
    private void executeSql(List<Object> values, int doneToken) throws IOException, SQLException
    {
        String sql = (String) values.get(0);
        List<Object> bound = new ArrayList<Object>();
        StringBuilder h2 = new StringBuilder();
        Matcher names = Pattern.compile("'(?:[^']|'')*'|@P(\\d+)").matcher(sql);
        int last = 0;
        while (names.find())
        {
            h2.append(sql, last, names.start());
            if (names.group(1) != null)
            {
                h2.append('?');
                // Each @Pn is bound by its number to argument n + 1, so @P1 takes values[2], and
                // the @params declaration in values[1] is never read. SQL Server binds by the
                // names declared there instead; a parameter named other than @Pn reaches H2
                // unchanged.
                bound.add(values.get(1 + Integer.parseInt(names.group(1))));
            }
            else
                h2.append(names.group());
            last = names.end();
        }
        h2.append(sql.substring(last));
        execute(h2.toString(), bound, doneToken);
    }

    /**
     * The system procedures, whose answers come from INFORMATION_SCHEMA (the catalog procedures in
     * TdsMetaData); false for any other name.
     */
    boolean system(String procedure, List<Object> values, int doneToken) throws IOException, SQLException
    {
        String name = procedure.toLowerCase().replaceFirst("^sys\\.", "");
        switch (name)
        {
        case "sp_procedure_params_managed":
        case "sp_sproc_columns":
        {
            Object routine = values.isEmpty() ? null : values.get(0);
            Object schema = values.size() > 1 ? values.get(1) : null;
            List<Object> args = new ArrayList<Object>(List.of(String.valueOf(routine), schema == null ? "%" : schema, String.valueOf(routine),
                schema == null ? "%" : schema));
            if (name.equals("sp_sproc_columns"))
                args.add(values.size() > 3 && values.get(3) != null ? values.get(3) : "%");
            execute(name.equals("sp_sproc_columns") ? SPROC_COLUMNS : PROCEDURE_PARAMS, args, doneToken);
            return true;
        }
        default:
            return new TdsMetaData(this).call(name, values, doneToken);
        }
    }

    static final Pattern EXEC = Pattern.compile("\\s*(?:exec(?:ute)?\\s+)?((?:sys\\.)?sp_\\w+)\\s*(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    static final Pattern USER_EXEC = Pattern.compile("\\s*exec(?:ute)?\\s+([\\w.]+)\\s*(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    static final Pattern ARGUMENT = Pattern.compile("\\s*(?:@\\w+\\s*=\\s*)?('(?:[^']|'')*'|NULL|[-\\w.]+)\\s*,?", Pattern.CASE_INSENSITIVE);

    /**
     * A SQL batch of the form [exec] sp_name args, or exec name args, with literal arguments
     * (named with @name = or in order); false when the text is not a call.
     */
    boolean batch(String sql) throws IOException
    {
        Matcher call = EXEC.matcher(sql);
        if (!call.matches())
        {
            call = USER_EXEC.matcher(sql);
            if (!call.matches())
                return false;
        }
        List<Object> values = new ArrayList<Object>();
        Matcher argument = ARGUMENT.matcher(call.group(2));
        // Only a single call with literal arguments is recognised, and any other batch text
        // returns false. A "@name =" prefix is dropped and its value is taken by position, where
        // SQL Server binds it by name. A literal such as -1.5 fails the integer test and is passed
        // as the string "-1.5".
        while (argument.lookingAt() && argument.end() > argument.regionStart())
        {
            String text = argument.group(1);
            if (text.startsWith("'"))
                values.add(text.substring(1, text.length() - 1).replace("''", "'"));
            else if (text.equalsIgnoreCase("NULL"))
                values.add(null);
            else
                values.add(text.matches("-?\\d+") ? (Object) Long.valueOf(text) : text);
            argument.region(argument.end(), argument.regionEnd());
        }
        run(call.group(1), null, values, 0xFF);
        session.out.end();
        return true;
    }
}
