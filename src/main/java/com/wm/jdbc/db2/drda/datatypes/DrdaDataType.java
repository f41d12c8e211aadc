/*
 * Defines the common base for DRDA column types: each subclass sets the public descriptive flags
 * and sizes and overrides the typed read and write hooks it handles, while every hook left alone
 * throws a driver exception built by the connection's exception factory. Instances hold the
 * connection, the text converters and a reusable char buffer, and the lob writers depend on that
 * state having been set up by the subclass. writeLob and writeLobStream put a value into a
 * DssBuffer either as one object or as a chain of segments. They choose by the value's reported
 * size, the connection's extendedLength flag and its protocolVersion. Static helpers pack
 * big-endian numbers and booleans into byte arrays and create the generic exceptions.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2base.ColumnMetadata;
import com.wm.jdbc.db2base.TimestampValue;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Base class of the DRDA datatypes. Every read and write operation that a
 * subclass does not support fails with an exception.
 */
public abstract class DrdaDataType
        implements DataTypeMarker {


    private static String revision = "$Revision: #5 $";

    /**
     * Protocol type code taken from the constructor's short argument; DrdaDateType's writeValue
     * adds 1 to it for a nullable column, so its code 32 is sent as 33.
     */
    public int drdaType;
    public int maxLength;
    public String sqlTypeName;

    // Flags describing this type.
    public boolean isCharType = false;
    public boolean isBinaryType = false;
    public boolean isNumericType = false;
    public boolean isDateTimeType = false;
    public boolean isLobType = false;
    public boolean isGraphicType = false;
    public boolean isLocatorType = false;
    public boolean isVaryingLength = false;
    public boolean isReadable = true;
    public boolean isFixedLengthLob = false;

    /**
     * Default size of the length indicator; nothing in this class reads it, so any use is up to
     * subclasses or callers.
     */
    public int lengthIndicatorSize = 4;

    public boolean isUnicode = false;

    public boolean isXmlType = false;

    /**
     * Whether the type is sent without the null indicator byte (its non-nullable FD:OCA code).
     */
    public boolean noNullIndicator = false;
    public boolean signed = true;
    public boolean caseSensitive = false;
    public int searchable = 3;
    /**
     * Whether a value of the type can be sent as a parameter.
     */
    public boolean sendable = true;
    /**
     * Whether getObject gives the value as a String.
     */
    public boolean preferString = true;
    /**
     * Whether a value carries its length before it.
     */
    public boolean hasLength = false;
    public int charSize = 0;
    public boolean hasDescriptor = false;
    public boolean isStreamable = false;

    /**
     * Connection the type belongs to; the exception helpers call its exceptionFactory and the lob
     * writers read its extendedLength and protocolVersion, so it must not be null when those run.
     */
    protected com.wm.jdbc.db2.drda.DrdaConnection context;

    public int precision;
    public int scale;
    public int displaySize;

    public String formatPattern;
    public com.wm.dd.db2util.CharsetConverter formatter;
    public String format;
    /**
     * Encoder used by writeLob to turn characters into bytes; it stays null unless a subclass
     * assigns it, and writeLob needs it set.
     */
    public com.wm.dd.db2util.CharsetConverter converter;

    /**
     * Set to false by the constructor; no method in this class changes it afterwards.
     */
    public boolean isNull;

    // buffer used to read lobs as chars
    protected char[] charBuffer = com.wm.jdbc.db2.drda.DrdaConstants2.EMPTY_CHARS;

    protected int jdbcType;
    /**
     * Resolved once in the constructor from jdbcType through DrdaConstants2.jdbcTypeName and
     * returned unchanged by getJdbcTypeName.
     */
    protected String jdbcTypeName;

    /**
     * Initialize a DrdaDataType object.
     *
     * @param context   Connection associated with this object
     * @param drdaType  protocol datatype value
     * @param length    maximum length of a value of this type
     * @param sqlTypeName The name of the type
     * @param jdbcType The value to return from getJdbcType()
     */
    public DrdaDataType(com.wm.jdbc.db2.drda.DrdaConnection context, short drdaType, int length, String sqlTypeName, int jdbcType) {

        // Only stores the arguments; the format and converter fields start as null, so a subclass
        // that handles text must assign them, as DrdaDateType does from the connection.
        this.context = context;
        this.drdaType = drdaType;
        this.maxLength = length;
        this.sqlTypeName = sqlTypeName;
        this.jdbcType = jdbcType;
        jdbcTypeName = com.wm.jdbc.db2.drda.DrdaConstants2.jdbcTypeName(jdbcType);
        isNull = false;
        formatPattern = null;
        formatter = null;
        format = null;
        converter = null;
    }

    /**
     * Default indicator layout: the given length becomes the column's length, maxLength and
     * valueLength, and both offsets are reset to 0 whatever nullOffset, lengthOffset and
     * valueOffset were passed; for length 10 all three lengths end up 10.
     */
    public void initIndicators(com.wm.jdbc.db2.drda.ColumnDescriptor cd, int length, int nullOffset, int lengthOffset, long valueOffset) {
        cd.length = length;
        cd.maxLength = length;
        cd.nullOffset = 0;
        cd.lengthOffset = 0;
        cd.valueLength = length;
    }

    /**
     * Subclasses may return a differently configured type; by default the
     * type itself is returned.
     *
     * @return this type
     */
    public DrdaDataType reconfigure(boolean isUTF16, int lengthOffset, int valueOffset) {
        // Returns the same instance, so the arguments have no effect here; callers must keep the
        // returned type, since a subclass may hand back another.
        return this;
    }


    /**
     * Each subclass supplies the holder object for a column value of its type.
     */
    public abstract com.wm.jdbc.db2.data.DB2Data readValue(com.wm.jdbc.db2.drda.ColumnDescriptor cd);

    public void readInto(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DrdaStream stream, com.wm.jdbc.db2.drda.ColumnDescriptor cd, com.wm.jdbc.db2.data.DB2Data2 out)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        // Default for the typed hooks in this class: nothing is read or written, and the exception
        // from checkNotClosed (driver code 6008) is thrown instead.
        throw checkNotClosed();
    }

    public void writeInto(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, com.wm.jdbc.db2.data.DB2Data2 dda)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();

    }

    public void writeLobValue(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, com.wm.jdbc.db2.data.DB2Data2 value, short firstCP, int secondCP)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public void writeStream(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, InputStream stream)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public void writeBufferStream(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, com.wm.dd.db2util.ByteBufferStream data)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public void writeBufferedStream(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, com.wm.dd.db2util.ByteBufferStream data)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    // READING WRITING DATATYPES

    public String readString(com.wm.jdbc.db2.drda.DrdaStream stream, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public void writeString(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out,
                            com.wm.jdbc.db2.drda.ColumnDescriptor cd, String string)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public int readChars(com.wm.jdbc.db2.drda.DrdaStream in, com.wm.jdbc.db2.drda.ColumnDescriptor cd, char[] buffer, int logicalOffset, int lengthInChars)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public void writeChars(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, char[] data, int logicalOffset, int charLength)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public int readBytes(com.wm.jdbc.db2.drda.DrdaStream in, com.wm.jdbc.db2.drda.ColumnDescriptor cd, byte[] buffer, int byteOffset, int byteLength)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public void writeBytes(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, byte[] bytes, int logicalOffset, int byteLength)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    /**
     * Read a date field into a TimestampValue.
     */
    public TimestampValue readDate(com.wm.jdbc.db2.drda.DrdaStream in, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    /**
     * Write a date field from a TimestampValue.
     */
    public void writeDate(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, TimestampValue datetime)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    /**
     * Read a time-only field into a TimestampValue.
     */
    public TimestampValue readTime(com.wm.jdbc.db2.drda.DrdaStream in, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    /**
     * Write a timestamp field from a TimestampValue.
     */
    public void writeTimestamp(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, TimestampValue timestamp)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    /**
     * Read a timestamp field into a TimestampValue.
     */
    public TimestampValue readTimestamp(com.wm.jdbc.db2.drda.DrdaStream in, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    /**
     * Write a time-only field from a TimestampValue.
     */
    public void writeTime(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, TimestampValue time)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public BigDecimal readDecimal(com.wm.jdbc.db2.drda.DrdaStream in, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public void writeDecimal(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, BigDecimal decimal)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public double readDouble(com.wm.jdbc.db2.drda.DrdaStream in,
                             com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    /**
     * Write a double
     *
     * @param req the request
     * @param out buffer to write into
     * @param cd  see ColumnDescriptor
     */
    public void writeDouble(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out,
                            com.wm.jdbc.db2.drda.ColumnDescriptor cd, double v)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public float readFloat(com.wm.jdbc.db2.drda.DrdaStream in, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public void writeFloat(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out,
                           com.wm.jdbc.db2.drda.ColumnDescriptor cd, float v)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public long readLong(com.wm.jdbc.db2.drda.DrdaStream stream, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public void writeLong(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out,
                          com.wm.jdbc.db2.drda.ColumnDescriptor cd, long v)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    /**
     * Read an int.
     *
     * @param stream The stream to read from.
     * @param cd     see ColumnDescriptor
     */
    public int readInt(com.wm.jdbc.db2.drda.DrdaStream stream, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    /**
     * Write an int.
     *
     * @param req the request
     * @param out buffer to write into
     * @param cd  see ColumnDescriptor
     */
    public void writeInt(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out,
                         com.wm.jdbc.db2.drda.ColumnDescriptor cd, int v)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public short readShort(com.wm.jdbc.db2.drda.DrdaStream stream, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public void writeShort(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out,
                           com.wm.jdbc.db2.drda.ColumnDescriptor cd, short v)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public byte readByte(com.wm.jdbc.db2.drda.DrdaStream stream, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        // Unlike the other hooks, readByte by default throws the exception from
        // createUnsupportedException, driver code 6024.
        throw createUnsupportedException();
    }

    /**
     * Write a one-byte integer.
     *
     * @param req the request
     * @param out buffer to write into
     * @param cd  see ColumnDescriptor
     */
    public void writeByte(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out,
                          com.wm.jdbc.db2.drda.ColumnDescriptor cd, byte v)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public boolean readBoolean(com.wm.jdbc.db2.drda.DrdaStream stream, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    /**
     * Write a boolean value.
     *
     * @param req the request
     * @param out buffer to write into
     * @param cd  see ColumnDescriptor
     */
    public void writeBoolean(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out,
                             com.wm.jdbc.db2.drda.ColumnDescriptor cd, boolean v)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    public void writePadded(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, byte[] padBytes, int padOffset, int padLength)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        throw checkNotClosed();
    }

    /**
     * Writes the single byte 0xff to the request's dssBuffer; req must be a DrdaProtocol or the
     * cast throws ClassCastException, and cd is not used.
     */
    public void sendNullIndicator(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.ColumnDescriptor cd) throws com.wm.dd.db2util.DataException {
        ((com.wm.jdbc.db2.drda.DrdaProtocol) req).dssBuffer.writeByte(0xff);
    }

    /**
     * Reads a two byte big-endian length at the given offset and
     * re-initializes the indicators of the column with it.
     */
    public void readLength(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.ColumnDescriptor cd, byte[] bytes, int length)
            throws com.wm.dd.db2util.DataException,
                   SQLException {
        // Combines the high byte at index length with the low byte after it: bytes 0x01 and 0x2C
        // give 256 + 44 = 300, which becomes the column's length.
        cd.length = ((( int) ((bytes[length]) & (0xFF)) << 8) | ( int) ((bytes[length + 1]) & (0xFF)));
        // The call goes through cd.dataType, so the column's own initIndicators override runs rather
        // than this class's.
        cd.dataType.initIndicators(cd, cd.length, 0, 0, 0);
        // Marks the column as holding a value, clearing any earlier null state.
        cd.wasNull = false;

    }

    /**
     * Implementations write the column's descriptor into lengthArray starting at lengthOffset;
     * DrdaDateType's version writes three bytes and returns false.
     */
    public abstract boolean writeValue(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.ColumnDescriptor cd, com.wm.jdbc.db2.data.DB2Data rec, byte[] lengthArray, int lengthOffset, boolean nullValue)
            throws com.wm.dd.db2util.DataException,
                   SQLException;

    /**
     * Builds, but does not throw, the exception with driver code 6008; the hooks throw what it
     * returns, so each call yields a new exception object.
     */
    public SQLException checkNotClosed() {
        return context.exceptionFactory.createException(6008);
    }

    public SQLException createUnsupportedException() {
        return context.exceptionFactory.createException(6024);
    }

    /**
     * Builds an exception with code -302, SQLState 22001 and no message arguments, through the
     * connection's factory.
     */
    protected SQLException createOverflowException() {
        return context.exceptionFactory.createException(-302, (String[]) null, "22001", -302);
    }

    /**
     * Creates a plain SQLException with SQLState HY000 without going through any connection, so
     * static code can use it; for INTEGER and DATE the message reads "Internal Error: unsupported
     * conversion between INTEGER and DATE."
     */
    public static SQLException unsupportedConversion(String typeName1, String typeName2) {
        String m = "Internal Error: unsupported conversion between "+typeName1+" and "+typeName2+".";
        SQLException sqle = new SQLException(m, "HY000");
        return sqle;
    }

    /**
     * Consumes exactly one byte from the stream; any value other than 0, not only 0xff, counts as
     * true.
     */
    public static boolean isNonZero(com.wm.jdbc.db2.drda.DrdaStream stream)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        return (stream.readByte() != 0);
    }

    /**
     * Writes 0xff for true and 0x00 for false and returns the value passed in, so a caller can
     * write and test it in one expression.
     */
    public static boolean writeBoolean(com.wm.jdbc.db2.drda.DssBuffer out, boolean value)
            throws com.wm.dd.db2util.DataException {
        out.writeByte(value ? 0xff : 0x00);
        return value;
    }

    /**
     * Prints the stack trace at creation time, before anything throws it, and leaves the SQLState
     * null.
     */
    public static SQLException internalError(String message) {
        SQLException e = new SQLException("Internal Error: " + message);
        e.printStackTrace();
        return e;
    }

    // MISCELLANEOUS BUFFER-STUFFING METHODS

    protected static int writeBooleanByte(boolean b, byte bytes[], int offset, int length) {
        // Stores 1 or 0, unlike writeBoolean above, which writes 0xff or 0x00. Each packing helper
        // ignores its length argument, relies only on the array's own bounds check, and returns
        // the number of bytes it stored so the caller can advance its offset.
        bytes[offset] = b ? ( byte)1 : ( byte)0;
        return 1;
    }

    protected static int writeByte(byte b, byte bytes[], int offset, int length) {
        bytes[offset] = b;
        return 1;
    }

    protected static int writeShort(short s, byte bytes[], int offset, int length) {
        // Big-endian: the short 0x1234 is stored as 0x12 then 0x34.
        bytes[offset++] = ( byte)( s >>> 8);
        bytes[offset++] = ( byte)( s);
        return 2;
    }

    protected static int writeInt(int i, byte bytes[], int offset, int length) {
        // Most significant byte first; 0x01020304 becomes 01 02 03 04.
        bytes[offset++] = ( byte)( i >>> 24);
        bytes[offset++] = ( byte)( i >>> 16);
        bytes[offset++] = ( byte)( i >>> 8);
        bytes[offset++] = ( byte)( i);
        return 4;
    }

    protected static int writeLong(long l, byte bytes[], int offset, int length) {
        // Same big-endian order across eight bytes, shifting from 56 down to 0.
        bytes[offset++] = ( byte)( l >>> 56);
        bytes[offset++] = ( byte)( l >>> 48);
        bytes[offset++] = ( byte)( l >>> 40);
        bytes[offset++] = ( byte)( l >>> 32);
        bytes[offset++] = ( byte)( l >>> 24);
        bytes[offset++] = ( byte)( l >>> 16);
        bytes[offset++] = ( byte)( l >>> 8);
        bytes[offset++] = ( byte)( l);
        return 8;
    }

    protected static int writeFloat(float f, byte bytes[], int offset, int length) {
        // Stores the IEEE 754 bit pattern as an int: 1.0f has bits 0x3F800000 and becomes 3F 80 00
        // 00.
        return writeInt(Float.floatToIntBits(f), bytes, offset, length);
    }

    protected static int writeDouble(double d, byte bytes[], int offset, int length) {
        // Stores the IEEE 754 bit pattern through writeLong: 1.0 becomes 3F F0 followed by six
        // zero bytes.
        return writeLong(Double.doubleToLongBits(d), bytes, offset, length);
    }


    /**
     * @param cd column
     * @return the JDBC type
     */
    public int getJdbcType(ColumnMetadata cd) {

        // The column argument is ignored; the value fixed at construction is returned for every
        // column.
        return jdbcType;
    }

    /**
     * @param cd column
     * @return the JDBC type name
     */
    public String getJdbcTypeName(ColumnMetadata cd)
    {
        return jdbcTypeName;
    }

    /**
     * Give a chance for a data type to determine its own precision
     */
    public int resolvePrecision(ColumnMetadata cd, int currentPrecision)
    {
        // The default keeps the precision the caller already worked out; resolveScale below does
        // the same for scale.
        return currentPrecision;
    }

    /**
     * Give a chance for a data type to determine its own scale
     */
    public int resolveScale(ColumnMetadata cd, int currentScale)
    {
        return currentScale;
    }

    // largest value written in a single object
    private static final int MAX_VCM_LEN = 32753;
    /**
     * Data budget of the first segment in the chunked lob path, before the total-size and null
     * indicator bytes are taken off.
     */
    private static final int MAX_NON_LOB_DATA_SIZE = 32757;
    /**
     * Data budget of each continuation segment in the chunked lob path.
     */
    private static final int MAX_NON_LOB_CHUNK_SIZE = 32765;

    /**
     * Writes a character lob. A value that fits (or any value when extended
     * lengths are used) is converted and written as one object; otherwise
     * it is encoded in chunks over continued DSS segments.
     */
    final void writeLob(com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.data.DB2Data2 rec, short cp1, int cp2) throws SQLException ,
            com.wm.dd.db2util.DataException {

        // Size of the request's length field passed to beginRequest: 3 by default, 4 with extended
        // lengths.
        int dssLengthSize = 3;
        if (context.extendedLength) {
            dssLengthSize = 4;
        }

        // An unknown size (-1) takes the chunked path, and so does 0 unless extended lengths are
        // on.
        long dataSize = rec.getLong();

        // The returned position is where the segment length goes; later steps either finish it
        // there or overwrite it for chaining.
        int dssLengthLocation = out.beginRequest((short) dssLengthSize, cp1, cp2);
        // && binds tighter than ||. With extended lengths every value of known size goes out as
        // one object whatever its size. Otherwise only sizes 1 to 32753 do.
        if (dataSize > 0L && dataSize <= MAX_VCM_LEN || context.extendedLength && dataSize != -1L) {
            // With extended lengths a size of 0 also reaches here, giving an object with no data
            // bytes.
            int length = (int) dataSize;
            int lenLocation = out.beginObject((short) 5228);

            // From protocol version 7 the data is preceded by one indicator byte, 0 for a null
            // value and 255 otherwise.
            if (context.protocolVersion >= 7) {
                if (rec != null && rec.isNull())
                    out.writeByte(0);
                else
                    out.writeByte(255);
            }
            // read everything as chars and convert them to bytes
            if (charBuffer.length < length)
                charBuffer = new char[length];

            // Reads up to length chars from position 0 of the value; the count actually read, not
            // dataSize, decides how many chars are encoded.
            int count = rec.readChars(0L, charBuffer, 0, length);
            // Reserves the worst case before encoding straight into out.buffer: 100 chars with a
            // converter giving at most 3 bytes per char reserve 300 bytes.
            out.ensureCapacity(count * converter.maxBytesPerChar());
            int written = converter.encode(charBuffer, 0, count, out.buffer, out.position);
            // Both position and length must move by the encoded size, because encode wrote into
            // the array directly rather than through the buffer's write methods.
            out.position += written;
            out.length += written;
            out.finishObject(lenLocation);
            // Extended lengths close the segment with finishDss; otherwise writeChainedLength
            // fills in the length at dssLengthLocation.
            if (context.extendedLength)
                out.finishDss(dssLengthLocation);
            else
                out.writeChainedLength(dssLengthLocation);
            return;
        }

        // Chunked path: goes back to the length field reserved by beginRequest, stores 65535 there
        // without a capacity check, then returns to the write position.
        int nextByte = out.position;
        out.position = dssLengthLocation;
        out.writeShortNoCheck(65535);
        out.position = nextByte;
        // A known size adds a 4-byte total after the object header, dataSize + 1, so 40000 bytes
        // give 40001; a zero or unknown size writes the header alone.
        if (dataSize > 0L) {
            out.writeShort(32776);
            out.writeShort(5228);
            out.writeInt((int) dataSize + 1);
        } else {
            out.writeShort(32772);
            out.writeShort(5228);
        }
        if (context.protocolVersion >= 7) {
            if (rec != null && rec.isNull())
                out.writeByte(0);
            else
                out.writeByte(255);
        }
        // The first segment's budget shrinks with those extras: 32757 - 4 for a known size - 1 for
        // the indicator byte leaves 32752 on protocol 7.
        int maxChunkSize = MAX_NON_LOB_DATA_SIZE;
        if (dataSize > 0L) {
            maxChunkSize -= 4;
        }
        if (context.protocolVersion >= 7) {
            maxChunkSize--;
        }
        // Reserves 524287 bytes at once; the loop below writes into out.buffer directly and makes
        // no capacity call of its own.
        out.ensureCapacity(524287);
        // One encoding state is kept across every writeBytes call for this value, and first is
        // true only on the initial call.
        com.wm.dd.db2util.EncodingState encodingState = converter.createEncodingState();
        int remaining = maxChunkSize;
        int sent = 0;
        boolean first = true;
        while (true) {
            int bytesRead = rec.writeBytes(encodingState, out.buffer, out.position, remaining, first);
            first = false;
            // A return of -1 ends the value: the current segment's length is chained and nothing
            // more is written.
            if (bytesRead == -1) {
                out.writeChainedLength(dssLengthLocation);
                return;
            }
            out.position += bytesRead;
            out.length += bytesRead;
            remaining -= bytesRead;
            // When the budget is used up exactly, finishChunk closes the segment, a new 65535
            // length field goes at the current position, and later segments get 32765 bytes; with
            // a first budget of 32752, a 50000-byte value fills one segment and puts the other
            // 17248 bytes in the next.
            if (remaining == 0) {
                // segment is full, continue in a new one
                out.finishChunk();
                dssLengthLocation = out.position;
                out.writeShort(65535);
                remaining = MAX_NON_LOB_CHUNK_SIZE;
            }
        }
    }

    /**
     * Writes a binary lob, as one object when it fits (or when extended
     * lengths are used), otherwise in chunks over continued DSS segments.
     */
    final void writeLobStream(com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.data.DB2Data2 rec, short cp1, int cp2) throws SQLException, com.wm.dd.db2util.DataException {
        // Follows the same layout as writeLob for raw bytes: no converter is involved, and data is
        // copied with readBytes.
        int dssLengthSize = 3;
        if (context.extendedLength) {
            dssLengthSize = 4;
        }

        long dataSize = rec.getLong();

        int dssLengthLocation = out.beginRequest((short) dssLengthSize, cp1, cp2);
        // Unlike writeLob, extended lengths send every size down this path, including -1 and 0.
        if (dataSize > 0L && dataSize <= MAX_VCM_LEN || (context.extendedLength)) {
            int length = (int) dataSize;
            // An unknown size is resolved first: convertStream is called with a null converter and
            // its return value is used as the length.
            if (length == -1) {
                length = rec.convertStream((com.wm.dd.db2util.CharsetConverter) null);
            }
            int lenLocation = out.beginObject((short) 5228);
            if (context.protocolVersion >= 7) {
                if (rec != null && rec.isNull())
                    out.writeByte(0);
                else
                    out.writeByte(255);
            }
            // Ensures room for the whole value, since readBytes below copies straight into
            // out.buffer.
            out.ensureCapacity(length);
            // write out this lob in one chunk
            int bytesRead = rec.readBytes(0L, out.buffer, out.position, length);
            // Advances by the count readBytes returned, which may be below length.
            out.position += bytesRead;
            out.length += bytesRead;
            out.finishObject(lenLocation);
            if (context.extendedLength) {
                out.finishDss(dssLengthLocation);
            } else {
                out.writeChainedLength(dssLengthLocation);
            }
            return;
        }

        // Same chunked layout as writeLob: length field set to 65535, a 4-byte total for a known
        // size, the indicator byte from protocol 7, then a first budget of at most 32757.
        int nextByte = out.position;
        out.position = dssLengthLocation;
        out.writeShortNoCheck(65535);
        out.position = nextByte;
        if (dataSize > 0L) {
            out.writeShort(32776);
            out.writeShort(5228);
            out.writeInt((int) dataSize + 1);
        } else {
            out.writeShort(32772);
            out.writeShort(5228);
        }
        if (context.protocolVersion >= 7) {
            if (rec != null && rec.isNull())
                out.writeByte(0);
            else
                out.writeByte(255);
        }
        int maxChunkSize = MAX_NON_LOB_DATA_SIZE;
        if (dataSize > 0L) {
            maxChunkSize -= 4;
        }
        if (context.protocolVersion >= 7) {
            maxChunkSize--;
        }
        out.ensureCapacity(524287);
        // Position within the value of the next read; it grows by each count returned.
        long dataOffset = 0L;
        while (true) {
            int bytesRead = rec.readBytes(dataOffset, out.buffer, out.position, maxChunkSize);
            if (bytesRead > 0) {
                out.position += bytesRead;
                out.length += bytesRead;
                dataOffset += (long) bytesRead;
            }
            // Stops on a short read or once dataOffset reaches a known size. On protocol 7 with
            // 50000 bytes, the first read fills 32752 so a new segment starts, and the second
            // returns 17248 < 32765 and ends the chain. For a size of -1 only a short read stops,
            // so a value that is an exact multiple of the budget ends with one more read returning
            // 0.
            if (bytesRead < maxChunkSize || dataSize == dataOffset) {
                out.writeChainedLength(dssLengthLocation);
                return;
            }
            // segment is full, continue in a new one
            out.finishChunk();
            // The next length field starts where the data stopped, and every later segment gets
            // 32765 bytes.
            dssLengthLocation = out.position;
            out.writeShort(65535);
            maxChunkSize = MAX_NON_LOB_CHUNK_SIZE;
        }
    }
}
