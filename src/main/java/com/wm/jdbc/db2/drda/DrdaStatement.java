package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.BlobData;
import com.wm.jdbc.db2.data.ClobData;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2DataVarBinary;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseData;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * A statement of the driver's package: the names that address its section (RDB, collection,
 * package, encoded once into their bytes), the package's consistency token and the section
 * number.
 */
public class DrdaStatement extends DrdaRequest
{
    private static String footprint = "$Revision: #1 $";

    public String rdbName;
    public String collectionId = "NULLID";
    public String packageId;
    public byte[] rdbNameBytes;
    public byte[] collectionIdBytes;
    public byte[] packageIdBytes;
    public byte[] consistencyToken = new byte[8];
    public boolean namesEncoded;
    public int sectionNumber;
    /**
     * What the describe of the prepared statement told of each column of its result, and the
     * columns as the query's descriptor gives their types.
     */
    public String[] names;
    public int[] precisions;
    public int[] scales;
    public long[] lengths;
    public ColumnDescriptor[] columns;
    public byte[] queryInstance;
    /**
     * The SQL text prepared in the section.
     */
    public String preparedSql;
    public boolean queryOpen;
    public boolean queryEnded;
    private static final int blockSize = 32767;

    public DrdaStatement(DrdaConnection connection, int fetchSize, int resultSetType, int resultSetConcurrency, int holdability)
    {
        super(connection);
        this.fetchSize = fetchSize;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.holdability = holdability;
        packageId = new String(DrdaConstants.pkgBytes, java.nio.charset.StandardCharsets.US_ASCII);
    }

    /**
     * Encodes the three names in the identifier CCSID, each blank-padded to 18 bytes.
     */
    public void encodeNames(DrdaConnection context, DssBuffer buffer) throws DataException
    {
        rdbNameBytes = pad(context, rdbName);
        collectionIdBytes = pad(context, collectionId);
        packageIdBytes = pad(context, packageId);
        namesEncoded = true;
    }

    private static byte[] pad(DrdaConnection context, String name) throws DataException
    {
        byte[] bytes = context.ccsid500Converter.encode(name == null ? "" : name);
        byte[] padded = new byte[Math.max(18, bytes.length)];
        java.util.Arrays.fill(padded, (byte) 0x40);
        System.arraycopy(bytes, 0, padded, 0, bytes.length);
        return padded;
    }

    /**
     * Prepares the statement in the section with its describe (PRPSQLSTT, RTNSQLDA); answers
     * the number of columns of its result, 0 for a statement without one.
     */
    public int prepare(String sql) throws SQLException
    {
        try
        {
            names = null;
            beginDss(1, false);
            int command = dssBuffer.beginObject((short) PRPSQLSTT);
            dssBuffer.writeStatementParams(this, true, false);
            writeParam(RTNSQLDA, new byte[] { (byte) 0xF1 });
            dssBuffer.finishObject(command);
            writeStatementText(sql);
            send();
            readReply(null);
            return names == null ? 0 : names.length;
        }
        catch (DataException e)
        {
            throw connection.exceptionFactory.toSQLException(e);
        }
    }

    /**
     * Runs the prepared statement of the section (EXCSQLSTT); answers the rows it changed.
     */
    public int execute(Object[] values, int[] types) throws SQLException
    {
        return command(EXCSQLSTT, null, values, types);
    }

    /**
     * Opens the query of the prepared section (OPNQRY) and reads its first rows into rows.
     */
    public void open(List<BaseData[]> rows, Object[] values, int[] types) throws SQLException
    {
        queryEnded = false;
        queryOpen = true;
        command(OPNQRY, rows, values, types);
    }

    /**
     * Reads the query's next rows (CNTQRY) into rows.
     */
    public void fetch(List<BaseData[]> rows) throws SQLException
    {
        command(CNTQRY, rows, null, null);
    }

    /**
     * Closes the query (CLSQRY) unless the server has ended it.
     */
    public void closeQuery() throws SQLException
    {
        if (queryOpen && !queryEnded)
            command(CLSQRY, null, null, null);
        queryOpen = false;
    }

    /**
     * Commits (RDBCMM) or rolls back (RDBRLLBCK) the unit of work.
     */
    public void endUnitOfWork(boolean commit) throws SQLException
    {
        try
        {
            beginDss(1, false);
            dssBuffer.finishObject(dssBuffer.beginObject((short) (commit ? RDBCMM : RDBRLLBCK)));
            send();
            readReply(null);
        }
        catch (DataException e)
        {
            throw connection.exceptionFactory.toSQLException(e);
        }
    }

    private int command(int codePoint, List<BaseData[]> rows, Object[] values, int[] types) throws SQLException
    {
        try
        {
            beginDss(1, false);
            int command = dssBuffer.beginObject((short) codePoint);
            dssBuffer.writeStatementParams(this, false, false);
            if (codePoint == OPNQRY || codePoint == CNTQRY)
            {
                int at = dssBuffer.beginObject((short) QRYBLKSZ);
                dssBuffer.writeInt(blockSize);
                dssBuffer.finishObject(at);
                if (fetchSize > 0)
                {
                    at = dssBuffer.beginObject((short) QRYROWSET);
                    dssBuffer.writeInt(fetchSize);
                    dssBuffer.finishObject(at);
                }
            }
            if (codePoint == CNTQRY || codePoint == CLSQRY)
                writeParam(QRYINSID, queryInstance);
            dssBuffer.finishObject(command);
            if (values != null && values.length > 0)
                writeParameters(values, types);
            send();
            readReply(rows);
            return rowCount;
        }
        catch (DataException e)
        {
            throw connection.exceptionFactory.toSQLException(e);
        }
    }

    /**
     * The SQLDTA object of the parameters: their FD:OCA descriptor (FDODSC), each parameter in the
     * nullable form of the type its value or its JDBC type gives, then their data (FDODTA), each
     * value after its null indicator, written by its type.
     */
    private void writeParameters(Object[] values, int[] types) throws DataException, SQLException
    {
        // Only the LOB parameters written below go out as EXTDTA, not columns queued by a read.
        extendedData.clear();
        ColumnDescriptor[] parameters = new ColumnDescriptor[values.length];
        byte[] triplets = new byte[3 * values.length];
        for (int i = 0; i < values.length; i++)
        {
            parameters[i] = describeParameter(values[i], types[i]);
            // A VARCHAR or VARBINARY measures its value to choose between itself and a LOB, a CLOB
            // to choose between itself and VARCHAR.
            DrdaDataType type = parameters[i].dataType;
            DB2Data measured = null;
            if (values[i] instanceof String && (type.drdaType == 50 || type.drdaType == 202))
            {
                measured = type.readValue(parameters[i]);
                ((BaseData) measured).setString((String) values[i]);
            }
            else if (values[i] instanceof byte[] && type.drdaType == 40)
            {
                DB2DataVarBinary bytes = (DB2DataVarBinary) type.readValue(parameters[i]);
                bytes.buffer = (byte[]) values[i];
                bytes.length = bytes.buffer.length;
                measured = bytes;
            }
            type.writeValue(this, parameters[i], measured, triplets, 3 * i, measured != null);
        }
        beginDss(3, true);
        int sqldta = dssBuffer.beginObject((short) 0x2412);
        int at = dssBuffer.beginObject((short) 0x0010);
        dssBuffer.writeByte(3 + triplets.length);
        dssBuffer.writeBytes(DrdaConstants.versionBytes);
        dssBuffer.writeBytes(triplets);
        dssBuffer.writeBytes(DrdaConstants.initBytes);
        dssBuffer.finishObject(at);
        at = dssBuffer.beginObject((short) 0x147A);
        dssBuffer.writeByte(0);
        for (int i = 0; i < values.length; i++)
            if (!DrdaDataType.writeBoolean(dssBuffer, values[i] == null))
                writeParameter(parameters[i], values[i]);
        dssBuffer.finishObject(at);
        dssBuffer.finishObject(sqldta);
        // The values of the LOBs follow as EXTDTA objects, each in a DSS of its own written by
        // its type, chained to the next with the same correlation id.
        for (int i = 0; i < extendedData.size(); i++)
        {
            if (dssStart >= 0)
            {
                dssBuffer.writeChainedLength(dssStart);
                dssBuffer.buffer[dssStart + 3] |= 0x50;
                dssStart = -1;
            }
            ColumnDescriptor column = extendedData.get(i);
            column.value.writeTo(this, dssBuffer, column, (short) (i < extendedData.size() - 1 ? 0x50 : 0), correlation);
        }
        extendedData.clear();
        extendedDataPending = false;
    }

    /**
     * The column a parameter goes out as: by its value's class, or for NULL by its JDBC type. The
     * type is the one without a null indicator; the descriptor gives the nullable form, as
     * nullable and isNull ask the type's writeValue for.
     */
    private ColumnDescriptor describeParameter(Object value, int type)
    {
        int code = 50;
        int precision = 0;
        int scale = 0;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte || value == null && (type == java.sql.Types.INTEGER || type == java.sql.Types.SMALLINT))
            code = 2;
        else if (value instanceof Long || value == null && type == java.sql.Types.BIGINT)
            code = 22;
        else if (value instanceof Double || value instanceof Float || value == null && (type == java.sql.Types.DOUBLE || type == java.sql.Types.REAL || type == java.sql.Types.FLOAT))
            code = 10;
        else if (value instanceof java.math.BigDecimal || value == null && (type == java.sql.Types.DECIMAL || type == java.sql.Types.NUMERIC))
        {
            code = 14;
            java.math.BigDecimal decimal = value == null ? java.math.BigDecimal.ZERO : (java.math.BigDecimal) value;
            scale = Math.max(decimal.scale(), 0);
            precision = Math.max(decimal.precision(), scale + 1);
        }
        else if (value instanceof java.sql.Timestamp || value == null && type == java.sql.Types.TIMESTAMP)
            code = 36;
        else if (value instanceof java.sql.Date || value == null && type == java.sql.Types.DATE)
            code = 32;
        else if (value instanceof java.sql.Time || value == null && type == java.sql.Types.TIME)
            code = 34;
        else if (value instanceof java.util.Date)
            code = 36;
        else if (type == java.sql.Types.BLOB)
            code = 200;
        else if (type == java.sql.Types.CLOB)
            code = 202;
        else if (value instanceof byte[] || value == null && (type == java.sql.Types.BINARY || type == java.sql.Types.VARBINARY))
            code = 40;
        DrdaDataType dataType = connection.getDataType(code);
        ColumnDescriptor column = new ColumnDescriptor(dataType);
        column.isNull = true;
        // A LOB takes the length layout its type's scale names (a flag byte and eight bytes).
        dataType.initIndicators(column, dataType.isLobType ? dataType.scale : dataType.precision, precision, scale, 0);
        column.nullable = true;
        column.typeChanged = true;
        return column;
    }

    private void writeParameter(ColumnDescriptor column, Object value) throws DataException, SQLException
    {
        DrdaDataType type = column.dataType;
        if (value instanceof Number && !(value instanceof java.math.BigDecimal))
        {
            Number number = (Number) value;
            if (type.drdaType == 2)
                type.writeInt(this, dssBuffer, column, number.intValue());
            else if (type.drdaType == 22)
                type.writeLong(this, dssBuffer, column, number.longValue());
            else
                type.writeDouble(this, dssBuffer, column, number.doubleValue());
        }
        else if (value instanceof java.math.BigDecimal)
            type.writeDecimal(this, dssBuffer, column, (java.math.BigDecimal) value);
        else if (value instanceof java.util.Date)
        {
            java.time.LocalDateTime t = value instanceof java.sql.Timestamp ? ((java.sql.Timestamp) value).toLocalDateTime()
                : value instanceof java.sql.Time ? ((java.sql.Time) value).toLocalTime().atDate(java.time.LocalDate.of(1970, 1, 1))
                : value instanceof java.sql.Date ? ((java.sql.Date) value).toLocalDate().atStartOfDay()
                : new java.sql.Timestamp(((java.util.Date) value).getTime()).toLocalDateTime();
            com.wm.jdbc.db2base.TimestampValue timestamp = new com.wm.jdbc.db2base.TimestampValue(t.getYear(), t.getMonthValue() - 1,
                t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(), t.getNano(), null);
            // A TIME, like a DATE, writes its value in writeDate.
            if (type.drdaType == 36)
                type.writeTimestamp(this, dssBuffer, column, timestamp);
            else
                type.writeDate(this, dssBuffer, column, timestamp);
        }
        else if (value instanceof byte[])
            type.writeBytes(this, dssBuffer, column, (byte[]) value, 0, ((byte[]) value).length);
        else
            type.writeString(this, dssBuffer, column, value.toString());
    }

    /**
     * The SQLSTT object: the text as a nullable mixed string with a four-byte length, then a
     * null single-byte string.
     */
    private void writeStatementText(String sql) throws DataException
    {
        beginDss(3, true);
        int at = dssBuffer.beginObject((short) SQLSTT);
        byte[] text = connection.clientCcsidMixedConverter.encode(sql);
        dssBuffer.writeByte(0);
        dssBuffer.writeInt(text.length);
        dssBuffer.writeBytes(text);
        dssBuffer.writeByte(0xFF);
        dssBuffer.finishObject(at);
    }

    /**
     * Reads the objects of a reply: the SQLCA of SQLCARD and SQLDARD with the describe, the query
     * instance, the descriptor and the rows of a query. A failed SQLCA fails once the whole reply
     * is read.
     */
    private void readReply(List<BaseData[]> rows) throws DataException, SQLException
    {
        SQLException error = null;
        rowCount = 0;
        for (int codePoint; (codePoint = nextObject()) != 0;)
        {
            switch (codePoint)
            {
            case SQLCARD:
            case SQLDARD:
                if (readSqlca() < 0 && error == null)
                    error = sqlError();
                if (sqlCode == 100)
                    queryEnded = true;
                if (codePoint == SQLDARD)
                    readDescribe();
                else
                    stream.readByte();                  // SQLDIAGGRP
                break;
            case 0x2205:                                // OPNQRYRM
                queryInstance = readParams(objectLength).get(QRYINSID);
                break;
            case 0x220B:                                // ENDQRYRM
                queryEnded = true;
                stream.skipBytes(objectLength);
                break;
            case QRYDSC:
                readDescriptor(objectLength);
                break;
            case QRYDTA:
                readRows(rows);
                break;
            default:
                stream.skipBytes(objectLength);
            }
        }
        if (error != null)
            throw error;
    }

    /**
     * The SQLDHGRP and the SQLDAGRP of each column after the SQLCA of an SQLDARD.
     */
    private void readDescribe() throws DataException, SQLException
    {
        stream.readByte();                              // SQLDHGRP
        int count = stream.readShortValue();
        names = new String[count];
        precisions = new int[count];
        scales = new int[count];
        lengths = new long[count];
        for (int i = 0; i < count; i++)
        {
            precisions[i] = stream.readShortValue();
            scales[i] = stream.readShortValue();
            lengths[i] = stream.readLongValue();
            stream.readShortValue();                    // SQLTYPE
            stream.readShortValue();                    // SQLCCSID
            if (stream.readByte() == 0)                 // SQLDOPTGRP
            {
                stream.readShortValue();                // SQLUNNAMED
                names[i] = stream.readStringWithConverter(stream.readShort(), connection.serverConverter);
                for (int skip = 0; skip < 5; skip++)    // the single-byte name, labels, comments
                    stream.skipBytes(stream.readShort());
                stream.readByte();                      // SQLUDTGRP
                stream.readByte();                      // SQLDXGRP
            }
        }
    }

    /**
     * The FD:OCA descriptor of a query: each column's type and length in the triplet of its row
     * group (0x76 0xD0); other triplets are skipped.
     */
    private void readDescriptor(int length) throws DataException, SQLException
    {
        java.util.List<ColumnDescriptor> found = new java.util.ArrayList<ColumnDescriptor>();
        while (length > 0)
        {
            int tripletLength = stream.readUnsignedByteAsInt();
            int type = stream.readUnsignedByteAsInt();
            int id = stream.readUnsignedByteAsInt();
            length -= tripletLength;
            if (type != 0x76 || id != 0xD0)
            {
                stream.skipBytes(tripletLength - 3);
                continue;
            }
            for (int n = (tripletLength - 3) / 3; n > 0; n--)
            {
                int code = stream.readUnsignedByteAsInt();
                int columnLength = stream.readShort() & 0xFFFF;
                int i = found.size();
                DrdaDataType dataType = connection.getDataType(code);
                ColumnDescriptor column = new ColumnDescriptor(dataType);
                dataType.initIndicators(column, columnLength, precisions[i], scales[i], lengths[i]);
                column.nullable = (code & 1) == 1;
                found.add(column);
            }
        }
        columns = found.toArray(new ColumnDescriptor[found.size()]);
    }

    /**
     * The rows of a QRYDTA: each an SQLCA indicator, the row's group indicator and its columns.
     */
    private void readRows(List<BaseData[]> rows) throws DataException, SQLException
    {
        while (stream.remaining() > 0 || stream.continued)
        {
            if (readSqlca() == 100)
                queryEnded = true;
            else if (sqlCode < 0)
                throw sqlError();
            if (stream.readByte() != 0)
                continue;
            BaseData[] row = new BaseData[columns.length];
            for (int i = 0; i < columns.length; i++)
            {
                com.wm.jdbc.db2.data.DB2Data value = columns[i].dataType.readValue(columns[i]);
                value.readRowData(this, stream, columns[i]);
                row[i] = (BaseData) value;
            }
            rows.add(row);
        }
    }

    /**
     * The statements that read a LOB by its locator, one for BLOBs and one for CLOBs: a piece of
     * the value from a position, no more than one row of a block holds.
     */
    private DrdaStatement blobReader;
    private DrdaStatement clobReader;
    private static final int blobPiece = 32000;
    private static final int clobPiece = 10000;
    /**
     * The piece last read by locator, and the next position (1-based) of each locator's value,
     * moved as its BlobData or ClobData moves its own.
     */
    private BaseData lobPiece;
    private final java.util.Map<String, Long> lobPositions = new java.util.HashMap<String, Long>();

    private static String key(byte[] locator)
    {
        return java.util.Arrays.toString(locator);
    }

    private long lobPosition(byte[] locator, boolean reset)
    {
        Long position = lobPositions.get(key(locator));
        return reset || position == null ? 1L : position;
    }

    private void moveLob(byte[] locator, long count, boolean reset)
    {
        lobPositions.put(key(locator), lobPosition(locator, reset) + count);
    }

    /**
     * Reads the piece of the value of the locator at the position, through the reader statement
     * prepared for the kind of LOB.
     */
    private void requestPiece(byte[] locator, long position, int length, boolean characters) throws SQLException
    {
        DrdaStatement reader = characters ? clobReader : blobReader;
        if (reader == null)
        {
            reader = new DrdaStatement(connection, 0, resultSetType, resultSetConcurrency, holdability);
            reader.rdbName = rdbName;
            reader.prepare("VALUES SUBSTR(CAST(? AS " + (characters ? "CLOB" : "BLOB") + " LOCATOR), ?, ?)");
            if (characters)
                clobReader = reader;
            else
                blobReader = reader;
        }
        List<BaseData[]> rows = new java.util.ArrayList<BaseData[]>();
        reader.open(rows, new Object[] { locator, position, Math.min(length, characters ? clobPiece : blobPiece) },
            new int[] { java.sql.Types.VARBINARY, java.sql.Types.BIGINT, java.sql.Types.INTEGER });
        reader.closeQuery();
        lobPiece = rows.isEmpty() ? null : rows.get(0)[0];
    }

    /**
     * The bytes or characters of the piece last read; null past the end of the value.
     */
    private byte[] pieceBytes() throws SQLException
    {
        byte[] piece = lobPiece == null || lobPiece.isNull() ? null : lobPiece.getBytes(-1, null, connection.exceptionFactory);
        return piece == null || piece.length == 0 ? null : piece;
    }

    private String pieceChars() throws SQLException
    {
        String piece = lobPiece == null ? null : lobPiece.getString(-1, connection.exceptionFactory);
        return piece == null || piece.isEmpty() ? null : piece;
    }

    /**
     * Reads the value of a BLOB by its locator into the BLOB, from the position (0-based) to its
     * end; the locator's next position stays the one after position, where the caller's is.
     */
    public void fetchLob(BlobData data, long position, boolean reset, boolean inline) throws SQLException
    {
        try
        {
            long at = position;
            for (byte[] piece; ; at += piece.length)
            {
                requestPiece(data.getToken(), at + 1, blobPiece, false);
                if ((piece = pieceBytes()) == null)
                    break;
                data.writeAt(at, piece, 0, piece.length);
            }
            moveLob(data.getToken(), position, true);
        }
        catch (DataException e)
        {
            throw connection.exceptionFactory.toSQLException(e);
        }
    }

    public void requestLob(byte[] locator, int length, boolean inline, boolean reset) throws DataException, SQLException
    {
        moveLob(locator, 0, reset);
        requestPiece(locator, lobPosition(locator, false), length, false);
    }

    /**
     * Copies the piece requestLob read into target; answers the bytes copied, -1 past the end.
     */
    public int readLobData(BlobData data, boolean inline, boolean reset, byte[] target, Object converter, int offset, int length) throws SQLException
    {
        byte[] piece = pieceBytes();
        if (piece == null)
            return -1;
        int n = Math.min(length, piece.length);
        System.arraycopy(piece, 0, target, offset, n);
        moveLob(data.getToken(), n, reset);
        return n;
    }

    public void skipLob(BlobData data, long count, boolean reset) throws DataException, SQLException
    {
        moveLob(data.getToken(), count, reset);
    }

    public void advance(ClobData data, long count, boolean reset) throws DataException, SQLException
    {
        moveLob(data.getBytes(), count, reset);
    }

    public void readLob(byte[] locator, int length, boolean inline, boolean reset) throws DataException, SQLException
    {
        moveLob(locator, 0, reset);
        requestPiece(locator, lobPosition(locator, false), length, true);
    }

    /**
     * Copies the characters of the piece readLob read into target; answers the characters
     * copied, -1 past the end.
     */
    public int readLobChars(ClobData data, boolean inline, boolean reset, Object converter, char[] target, int offset, int length) throws SQLException
    {
        String piece = pieceChars();
        if (piece == null)
            return -1;
        int n = Math.min(length, piece.length());
        piece.getChars(0, n, target, offset);
        moveLob(data.getBytes(), n, reset);
        return n;
    }

    /**
     * Reads the value of a CLOB by its locator into its buffer, from the position count (0-based)
     * to its end; the locator's next position stays the one after count, where the caller's is.
     */
    public void bufferLob(ClobData data, int count, boolean inline, boolean reset) throws SQLException
    {
        com.wm.dd.db2util.LobBuffer buffer = new com.wm.dd.db2util.LobBuffer();
        long at = count;
        for (String piece; ; at += piece.length())
        {
            requestPiece(data.getBytes(), at + 1, clobPiece, true);
            if ((piece = pieceChars()) == null)
                break;
            buffer.writeChars(at, piece.toCharArray(), 0, piece.length());
        }
        moveLob(data.getBytes(), count, true);
        data.setLobLocator(buffer);
    }
}
