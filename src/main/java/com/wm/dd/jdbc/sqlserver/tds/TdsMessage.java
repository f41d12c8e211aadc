/*
 * Sends a request over a TdsConnection and reads the server's answer one token at a time, keeping
 * the state of that one answer: the current columns, the current row's NULL bitmap, the row count
 * and the errors. Subclasses supply send; callers then call startResponse, walk the answer with
 * nextResult, nextRow and readColumn, and call release to read whatever is left. Column values are
 * decoded only when asked for, through data objects the connection creates from each column's
 * TYPE_INFO. Login acknowledgements and environment changes write into the shared connection and
 * its writer, and ERROR tokens are held until the DONE that ends the whole answer.
 */
package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.dd.jdbc.sqlserver.SQLServerImplConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.sqlserverutil.UtilException;
import com.wm.jdbc.sqlserver.ColumnValueSource;
import com.wm.jdbc.sqlserver.DataValue;
import com.wm.jdbc.sqlserver.RequestContext;
import com.wm.jdbc.sqlserver.TdsPacketWriter;
import com.wm.jdbc.sqlserver.TdsReader;
import com.wm.jdbc.sqlserver.TokenHandler;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.List;

/**
 * A message to the server and the reading of its answer, token by token: COLMETADATA describes
 * the columns of a result, ROW and NBCROW carry its rows (NBCROW with a bitmap of NULL columns),
 * DONE, DONEPROC and DONEINPROC end a statement with its row count, ERROR becomes an SQLException,
 * INFO a warning.
 */
public abstract class TdsMessage
{
    private static String footprint = "$Revision: #1 $";

    public TdsReader reader;
    public TdsConnection context;
    public TdsParser parser;
    /**
     * Descriptions of the current result's columns, replaced by each COLMETADATA that has columns;
     * row reading depends on them.
     */
    public DataValue[] columns;
    /**
     * One bit per column of the current row, set when that column is NULL; sized by the last
     * COLMETADATA.
     */
    public byte[] nullBitmap;
    /**
     * Index, counted from 0, of the next column of the current row not yet read from the stream.
     */
    public int currentColumn;
    /**
     * The same connection as context; both are set from the one constructor argument.
     */
    protected TdsConnection channel;
    protected TdsPacketWriter writer;
    protected int packetType;

    /**
     * The count of the last DONE that carried one, or -1.
     */
    public long rowCount = -1;
    public int returnStatus;
    /**
     * The output parameters of a procedure call, as the server sent them.
     */
    public final java.util.List<DataValue> returnValues = new java.util.ArrayList<DataValue>();
    /**
     * Between the columns of a result and the DONE that ends its rows.
     */
    protected boolean rowsPending;
    /**
     * True between a ROW or NBCROW token and the moment all of that row's bytes have been read or
     * skipped.
     */
    protected boolean onRow;
    /**
     * True once the last DONE of the answer has been read.
     */
    protected boolean complete = true;
    /**
     * Set by a DONE that acknowledges an Attention; at the end of the answer it becomes error
     * 6208.
     */
    protected boolean canceled;
    /**
     * The first ERROR of the answer, with any later ones chained to it by setNextException.
     */
    private SQLException errors;

    public TdsMessage(TdsConnection channel, TdsReader reader, TdsPacketWriter writer, int packetType)
    {
        this.channel = channel;
        this.context = channel;
        this.parser = channel.parser;
        this.reader = reader;
        this.writer = writer;
        this.packetType = packetType;
    }

    public abstract void send(RequestContext context) throws SQLException;

    /**
     * Makes ready to read the answer to what was just sent.
     */
    public void startResponse()
    {
        // Resets every per-answer field, so that nothing from the previous answer leaks into this
        // one.
        reader.nextMessage();
        complete = false;
        rowsPending = false;
        onRow = false;
        canceled = false;
        columns = null;
        rowCount = -1;
        errors = null;
        returnValues.clear();
    }

    /**
     * Reads up to the next result: true when the columns of a result set have been read; false
     * at an update count (in rowCount) or, with rowCount -1, at the end of the answer.
     */
    public boolean nextResult(List<SQLWarning> warnings) throws SQLException
    {
        if (rowsPending)
            skipRemainingRows(warnings);
        while (!complete)
        {
            int token = nextToken(warnings);
            // A COLMETADATA sent with the 0xFFFF count leaves columns untouched, so a result is
            // reported only when column descriptions are present.
            if (token == 0x81 && columns != null)
            {
                rowsPending = true;
                return true;
            }
            // A DONE without a row count, such as one ending a statement that returned nothing, is
            // passed over.
            if (isDone(token) && rowCount != -1)
                return false;
        }
        // Reaching the end of the answer always reports no update count.
        rowCount = -1;
        return false;
    }

    /**
     * Moves to the next row of the current result; false after its last row.
     */
    public boolean nextRow(List<SQLWarning> warnings) throws SQLException
    {
        // Consumes the unread columns of the previous row before the next token is read.
        skipColumns();
        while (rowsPending)
        {
            int token = nextToken(warnings);
            // Other tokens met between rows, such as INFO, are handled by nextToken and reading
            // goes on.
            if (token == 0xD1 || token == 0xD2)
                return true;
            if (isDone(token))
                rowsPending = false;
        }
        return false;
    }

    public void skipRemainingRows(List<SQLWarning> warnings) throws SQLException
    {
        while (nextRow(warnings))
            ;
    }

    /**
     * Reads the columns of the current row up to column (counted from 1) and returns its
     * description, whose streamValue holds the value. Columns already read are not read again.
     */
    public DataValue readColumn(int column, int textPtrExtent) throws SQLException
    {
        // Columns are read strictly in order; asking for column 3 when currentColumn is 0 decodes
        // columns 0, 1 and 2, and asking later for column 2 returns the value already held.
        while (currentColumn < column)
        {
            DataValue value = columns[currentColumn];
            // Starts from the column's own data object again, because a typeInfo read below can
            // replace streamValue with another value.
            value.streamValue = (BaseData) value.listener;
            if (isNullColumn(currentColumn))
                value.streamValue.setNull();
            else if (value.typeInfo != null)
                value.streamValue = value.typeInfo.getValue(this, textPtrExtent);
            else
                value.listener.onToken(this);
            currentColumn++;
        }
        return columns[column - 1];
    }

    boolean isNullColumn(int column)
    {
        // Column 10, for example, is bit 2 (mask 4) of byte 1.
        return (nullBitmap[column >> 3] & (1 << (column & 7))) != 0;
    }

    private void skipColumns() throws SQLException
    {
        if (!onRow)
            return;
        for (; currentColumn < columns.length; currentColumn++)
        {
            // NULL columns have no bytes in the row, so only the others need their data skipped by
            // onEnd.
            if (!isNullColumn(currentColumn))
                columns[currentColumn].listener.onEnd(this);
        }
        onRow = false;
    }

    /**
     * Reads the rest of the answer, so that the connection is ready for the next message, and
     * throws the errors it held.
     */
    public void release() throws SQLException
    {
        while (!complete)
        {
            // Passing null for warnings drops any INFO messages found while draining.
            if (rowsPending)
                skipRemainingRows(null);
            else
                nextToken(null);
        }
        throwErrors();
    }

    private void throwErrors() throws SQLException
    {
        SQLException e = errors;
        // Cleared before throwing so that the same error is not thrown twice.
        errors = null;
        if (e != null)
            throw e;
    }

    private static boolean isDone(int token)
    {
        return token == 0xFD || token == 0xFE || token == 0xFF;
    }

    /**
     * Reads and handles one token and returns its type.
     */
    protected int nextToken(List<SQLWarning> warnings) throws SQLException
    {
        try
        {
            int token = reader.readUnsignedByte();
            switch (token)
            {
            case 0x81:
                readColumnMetadata();
                break;
            case 0xD1:
                // A ROW token carries no bitmap, so every column is marked not NULL.
                java.util.Arrays.fill(nullBitmap, (byte) 0);
                currentColumn = 0;
                onRow = true;
                break;
            case 0xD2:
                reader.readBytes(nullBitmap, 0, nullBitmap.length);
                currentColumn = 0;
                onRow = true;
                break;
            case 0xFD:
            case 0xFE:
            case 0xFF:
                readDone();
                break;
            case 0xAA:
            case 0xAB:
                readMessage(token, warnings);
                break;
            case 0xE3:
                readEnvChange();
                break;
            case 0xAD:
                readLoginAck();
                break;
            case 0x79:
                returnStatus = reader.readInt();
                break;
            case 0xAC:
                readReturnValue();
                break;
            case 0xA4:
            case 0xA5:
            case 0xA9:
                // Tokens of these three types are skipped by their two-byte length without being
                // read.
                reader.skip(reader.readUnsignedShort());
                break;
            default:
                throw new UtilException("Unexpected token 0x" + Integer.toHexString(token) + " received from the server.");
            }
            return token;
        }
        catch (UtilException e)
        {
            // A stream that cannot be parsed ends the answer here and sets the connection's status
            // to 1 before the exception is wrapped.
            complete = true;
            channel.connection.implConnection.status = 1;
            throw channel.exceptionFactory.wrapException(e);
        }
    }

    private void readDone() throws UtilException, SQLException
    {
        int status = reader.readUnsignedShort();
        // The second field is read and ignored.
        reader.readUnsignedShort();
        // The count takes 8 bytes from TDS 7.2 on (version 3) and 4 bytes before that.
        long count = channel.getTdsVersion() >= 3 ? reader.readLong() : reader.readInt();
        // Bit 0x10 says whether the count is valid; otherwise rowCount becomes -1, which
        // nextResult treats as no update count.
        rowCount = (status & 0x10) != 0 ? count : -1;
        if ((status & 0x20) != 0)
        {
            canceled = true;
            channel.attentionPending = false;
        }
        // Bit 0x01 means more of the answer follows, so only a DONE without it completes the
        // answer.
        if ((status & 0x01) != 0)
            return;
        complete = true;
        rowsPending = false;
        if (errors == null && canceled)
            errors = channel.exceptionFactory.createExceptionWithState(6208, "HY008");
        // The errors held are thrown here, at the final DONE, not at the ERROR token itself.
        throwErrors();
    }

    private String readText(int charCount) throws UtilException
    {
        // Lengths on the wire count UTF-16 characters, so a count of 5 reads 10 bytes.
        return new String(reader.readBytes(charCount * 2, false), java.nio.charset.StandardCharsets.UTF_16LE);
    }

    /**
     * An ERROR is kept to be thrown at the end of its statement; an INFO becomes a warning. The
     * SQLSTATE is S followed by the server's state number.
     */
    private void readMessage(int token, List<SQLWarning> warnings) throws UtilException
    {
        // The leading token length and the severity byte are read and ignored; the server and
        // procedure names are read only to move past them.
        reader.readUnsignedShort();
        int number = reader.readInt();
        int state = reader.readUnsignedByte();
        reader.readUnsignedByte();
        String text = readText(reader.readUnsignedShort());
        readText(reader.readUnsignedByte());
        readText(reader.readUnsignedByte());
        // The line number takes 4 bytes from version 3 on and 2 bytes before that.
        if (channel.getTdsVersion() >= 3)
            reader.readInt();
        else
            reader.readUnsignedShort();
        // State 1, for example, gives SQLSTATE S0001.
        String sqlState = String.format("S%04d", state);
        if (token == 0xAB)
        {
            if (warnings != null)
                warnings.add(new SQLWarning(text, sqlState, number));
        }
        else if (errors == null)
            errors = new SQLException(text, sqlState, number);
        else
            errors.setNextException(new SQLException(text, sqlState, number));
    }

    private void readEnvChange() throws UtilException
    {
        int length = reader.readUnsignedShort();
        int type = reader.readUnsignedByte();
        // The length covers the type byte just read; what this method consumes is then subtracted,
        // and the rest, such as the old value, is skipped at the end.
        length--;
        switch (type)
        {
        case 1:
        case 4:
        {
            int n = reader.readUnsignedByte();
            String value = readText(n);
            // For a change to a 6-character database name with a 6-character old name, length is
            // 27: after the type byte 26 remain, 13 are read here, and the last 13 are skipped.
            length -= 1 + 2 * n;
            if (type == 1)
                channel.database = value;
            else if (channel.writer != null)
                channel.writer.setPacketSize(Integer.parseInt(value), true);
            break;
        }
        case 7:
        {
            int n = reader.readUnsignedByte();
            byte[] collation = reader.readBytes(n, false);
            length -= 1 + n;
            // Only a 5-byte value is decoded; other lengths leave the default collation unchanged.
            if (n == 5)
                parser.defaultCollation = parser.collationFor(parser.decodeCollation(collation));
            break;
        }
        case 8:
        case 9:
        case 10:
        {
            int n = reader.readUnsignedByte();
            byte[] descriptor = reader.readBytes(n, false);
            length -= 1 + n;
            long id = 0;
            // The descriptor is read least significant byte first, so descriptor[0] ends up in the
            // low byte of id.
            for (int i = n - 1; i >= 0; i--)
                id = (id << 8) | (descriptor[i] & 0xFF);
            if (channel.writer != null)
                channel.writer.setTransactionId(type == 8 ? id : 0);
            break;
        }
        default:
            break;
        }
        reader.skip(length);
    }

    private void readLoginAck() throws UtilException
    {
        reader.readUnsignedShort();
        reader.readUnsignedByte();
        int version = 0;
        // The four version bytes are assembled most significant first.
        for (int i = 0; i < 4; i++)
            version = (version << 8) | reader.readUnsignedByte();
        readText(reader.readUnsignedByte());
        channel.majorVersion = reader.readUnsignedByte();
        reader.skip(3);
        // A version of 0x730B0003 gives 4, 0x72090002 gives 3, and anything below 0x72090002 gives
        // 2.
        channel.tdsVersion = version >= 0x730A0003 ? 4 : version >= 0x72090002 ? 3 : 2;
        if (channel.writer != null)
            channel.writer.setTdsVersion(channel.tdsVersion);
    }

    /**
     * An output parameter: read through a value of its type and kept in returnValues.
     */
    private void readReturnValue() throws UtilException, SQLException
    {
        // The ordinal and the status byte are read and ignored, and the parameter name is read
        // only to move past it.
        reader.readUnsignedShort();
        readText(reader.readUnsignedByte());
        reader.readUnsignedByte();
        DataValue value = readColumnInfo();
        // The value comes straight after the type, so it is read now through the data object's own
        // handler.
        value.listener.onToken(this);
        returnValues.add(value);
    }

    private DataValue readColumnInfo() throws UtilException, SQLException
    {
        // The user type takes 4 bytes from version 3 on and 2 bytes before that; it is not kept.
        if (channel.getTdsVersion() >= 3)
            reader.readInt();
        else
            reader.readUnsignedShort();
        DataValue value = new DataValue(channel.connection);
        value.flags = reader.readUnsignedShort();
        int tdsType = reader.readUnsignedByte();
        int id = readTypeInfo(tdsType, value);
        BaseData data = channel.connection.implConnection.createData(id, value);
        value.streamValue = data;
        // One object both reads the value from the stream and holds it afterwards.
        value.listener = (TokenHandler) data;
        if (data instanceof ColumnValueSource)
            value.typeInfo = (ColumnValueSource) data;
        return value;
    }

    private void readColumnMetadata() throws UtilException, SQLException
    {
        int count = reader.readUnsignedShort();
        // The 0xFFFF count means no metadata, and the previous columns stay in place.
        if (count == 0xFFFF)
            return;
        columns = new DataValue[count];
        for (int i = 0; i < count; i++)
        {
            DataValue value = readColumnInfo();
            // The column name is kept as raw UTF-16LE bytes; its length byte counts characters.
            value.rawValue = reader.readBytes(reader.readUnsignedByte() * 2, false);
            columns[i] = value;
        }
        // 10 columns, for example, need 2 bitmap bytes.
        nullBitmap = new byte[(count + 7) / 8];
        // Nothing is readable until a ROW or NBCROW token sets currentColumn back to 0.
        currentColumn = count;
        onRow = false;
    }

    private void readCollation(DataValue value, boolean unicode) throws UtilException
    {
        byte[] collation = reader.readBytes(5, false);
        try
        {
            value.collation = parser.collationFor(parser.decodeCollation(collation));
        }
        catch (UtilException e)
        {
            // Only Unicode types can do without their own collation; they fall back to the
            // connection's default one.
            if (!unicode)
                throw e;
            value.collation = parser.defaultCollation;
        }
    }

    /**
     * Reads the TYPE_INFO of a column of type tdsType into value and returns the type id of the
     * data that decodes it.
     */
    private int readTypeInfo(int tdsType, DataValue value) throws UtilException
    {
        // Used only for the time and datetimeoffset cases, whose reported JDBC type depends on the
        // connection's settings.
        SQLServerImplConnection impl = (SQLServerImplConnection) channel.connection.implConnection;
        int length;
        switch (tdsType)
        {
        case 0x30:
            return describe(value, Types.TINYINT, 3, 0, 55);
        case 0x32:
            return describe(value, Types.BIT, 1, 0, 71);
        case 0x34:
            return describe(value, Types.SMALLINT, 5, 0, 57);
        case 0x38:
            return describe(value, Types.INTEGER, 10, 0, 51);
        case 0x7F:
            return describe(value, Types.BIGINT, 19, 0, 59);
        case 0x3B:
            return describe(value, Types.REAL, 7, 0, 61);
        case 0x3E:
            return describe(value, Types.DOUBLE, 15, 0, 63);
        case 0x7A:
            return describe(value, Types.DECIMAL, 10, 4, 65);
        case 0x3C:
            return describe(value, Types.DECIMAL, 19, 4, 67);
        case 0x3D:
            return describe(value, Types.TIMESTAMP, 23, 3, 152);
        case 0x3A:
            return describe(value, Types.TIMESTAMP, 16, 0, 153);
        case 0x28:
            return describe(value, Types.DATE, 10, 0, 162);
        case 0x26:
            // The length byte picks the width: 8 gives BIGINT, 4 INTEGER, 1 TINYINT, anything else
            // SMALLINT.
            length = reader.readUnsignedByte();
            if (length == 8)
                return describe(value, Types.BIGINT, 19, 0, 60);
            if (length == 4)
                return describe(value, Types.INTEGER, 10, 0, 52);
            return describe(value, length == 1 ? Types.TINYINT : Types.SMALLINT, length == 1 ? 3 : 5, 0, 58);
        case 0x68:
            reader.readUnsignedByte();
            return describe(value, Types.BIT, 1, 0, 72);
        case 0x6D:
            length = reader.readUnsignedByte();
            return length == 4 ? describe(value, Types.REAL, 7, 0, 62) : describe(value, Types.DOUBLE, 15, 0, 64);
        case 0x6E:
            length = reader.readUnsignedByte();
            return length == 4 ? describe(value, Types.DECIMAL, 10, 4, 66) : describe(value, Types.DECIMAL, 19, 4, 68);
        case 0x6F:
            length = reader.readUnsignedByte();
            return describe(value, Types.TIMESTAMP, length == 4 ? 16 : 23, length == 4 ? 0 : 3, 165);
        case 0x24:
            reader.readUnsignedByte();
            return describe(value, Types.CHAR, 36, 0, 151);
        case 0x37:
        case 0x3F:
        case 0x6A:
        case 0x6C:
        {
            // The length byte is dropped; precision and scale follow, and the precision is kept as
            // the length too.
            reader.readUnsignedByte();
            int precision = reader.readUnsignedByte();
            int scale = reader.readUnsignedByte();
            value.length = precision;
            return describe(value, tdsType == 0x6C || tdsType == 0x3F ? Types.NUMERIC : Types.DECIMAL, precision, scale, 159);
        }
        case 0x29:
        {
            int scale = reader.readUnsignedByte();
            // Precision is 8 plus the scale and its separator when there is a scale: scale 7 gives
            // 16, scale 0 gives 8.
            return impl.mapTimeType ? describe(value, Types.TIME, 8 + (scale > 0 ? scale + 1 : 0), scale, 160)
                : describe(value, Types.VARCHAR, 8 + (scale > 0 ? scale + 1 : 0), scale, 161);
        }
        case 0x2A:
        {
            int scale = reader.readUnsignedByte();
            // Scale 7 gives a precision of 27, scale 0 gives 19.
            return describe(value, Types.TIMESTAMP, 19 + (scale > 0 ? scale + 1 : 0), scale, 166);
        }
        case 0x2B:
        {
            int scale = reader.readUnsignedByte();
            // Scale 7 gives 34, scale 0 gives 26; the connection's setting decides between
            // TIMESTAMP and VARCHAR.
            return impl.mapDateTimeOffsetType ? describe(value, Types.TIMESTAMP, 26 + (scale > 0 ? scale + 1 : 0), scale, 167)
                : describe(value, Types.VARCHAR, 26 + (scale > 0 ? scale + 1 : 0), scale, 168);
        }
        case 0xA7:
        case 0xAF:
            value.length = reader.readUnsignedShort();
            readCollation(value, false);
            // A length of 0xFFFF marks a value of unlimited size.
            if (value.length == 0xFFFF)
                return describe(value, Types.LONGVARCHAR, Integer.MAX_VALUE, 0, 76);
            return describe(value, tdsType == 0xA7 ? Types.VARCHAR : Types.CHAR, value.length, 0, tdsType == 0xA7 ? 53 : 54);
        case 0xE7:
        case 0xEF:
            value.length = reader.readUnsignedShort();
            readCollation(value, true);
            if (value.length == 0xFFFF)
                return describe(value, Types.LONGNVARCHAR, 1073741823, 0, 77);
            if (tdsType == 0xEF)
            {
                // As in sql_variant, an nchar's length is given in characters.
                value.length /= 2;
                return describe(value, Types.NCHAR, value.length, 0, 70);
            }
            // Here the length stays in bytes and only the precision is halved: a length of 100
            // gives precision 50.
            return describe(value, Types.NVARCHAR, value.length / 2, 0, 69);
        case 0xA5:
        case 0xAD:
            value.length = reader.readUnsignedShort();
            if (value.length == 0xFFFF)
                return describe(value, Types.LONGVARBINARY, Integer.MAX_VALUE, 0, 78);
            return describe(value, tdsType == 0xA5 ? Types.VARBINARY : Types.BINARY, value.length, 0, tdsType == 0xA5 ? 164 : 163);
        case 0x25:
        case 0x2D:
            value.length = reader.readUnsignedByte();
            return describe(value, tdsType == 0x25 ? Types.VARBINARY : Types.BINARY, value.length, 0, 158);
        case 0x23:
        case 0x63:
            // These types carry a 4-byte length, then a collation, then a table name that is
            // skipped.
            value.length = reader.readInt();
            readCollation(value, tdsType == 0x63);
            skipTableName();
            return tdsType == 0x23 ? describe(value, Types.LONGVARCHAR, Integer.MAX_VALUE, 0, 73)
                : describe(value, Types.LONGNVARCHAR, 1073741823, 0, 74);
        case 0x22:
            value.length = reader.readInt();
            skipTableName();
            return describe(value, Types.LONGVARBINARY, Integer.MAX_VALUE, 0, 75);
        case 0x62:
            value.length = reader.readInt();
            // Only the 4-byte length is read; the reported precision is 8000 whatever the length
            // is.
            return describe(value, Types.VARCHAR, 8000, 0, 169);
        case 0xF1:
            // When the first byte is 1, three names follow and are read only to move past them;
            // either way the column is treated as unlimited Unicode text with the same id as 0xE7
            // at 0xFFFF.
            if (reader.readUnsignedByte() == 1)
            {
                readText(reader.readUnsignedByte());
                readText(reader.readUnsignedByte());
                readText(reader.readUnsignedShort());
            }
            value.length = 0xFFFF;
            return describe(value, Types.LONGNVARCHAR, 1073741823, 0, 77);
        default:
            throw new UtilException("Unsupported data type 0x" + Integer.toHexString(tdsType) + " received from the server.");
        }
    }

    private void skipTableName() throws UtilException
    {
        // One byte gives the number of name parts; each part has a two-byte character count.
        for (int parts = reader.readUnsignedByte(); parts > 0; parts--)
            readText(reader.readUnsignedShort());
    }

    private static int describe(DataValue value, int jdbcType, int precision, int scale, int dataType)
    {
        // Returns the given type id, which the caller passes to createData to build the data
        // object that decodes the column.
        value.jdbcType = (byte) jdbcType;
        value.precision = precision;
        value.scale = scale;
        return dataType;
    }
}
