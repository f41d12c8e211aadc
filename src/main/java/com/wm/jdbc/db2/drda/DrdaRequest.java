package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.IUtilCacheableArgs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request being built and its reply being read. The values of the columns queued by
 * sendColumn, sendNullableColumn and sendNonNullColumn follow the parameter data as EXTDTA
 * objects; read gives the reply's bytes to a stream that has run out of its own.
 */
public class DrdaRequest extends DrdaProtocol implements IUtilCacheableArgs
{
    private static String footprint = "$Revision: #1 $";

    public boolean extendedDataPending;
    public boolean lobRequired;
    /**
     * The stream the reply is read from.
     */
    public DrdaStream stream;
    /**
     * The columns whose values go out as EXTDTA, in order; each writes its own null flag, so the
     * three send methods queue alike.
     */
    public final List<ColumnDescriptor> extendedData = new ArrayList<ColumnDescriptor>();

    // The DDM code points of the commands, objects and replies the driver sends and reads.
    public static final int EXCSAT = 0x1041, ACCSEC = 0x106D, SECCHK = 0x106E, ACCRDB = 0x2001,
        EXCSQLSTT = 0x200B, OPNQRY = 0x200C, PRPSQLSTT = 0x200D, RDBCMM = 0x200E,
        RDBRLLBCK = 0x200F, CLSQRY = 0x2005, CNTQRY = 0x2006, SQLSTT = 0x2414, SQLCARD = 0x2408,
        SQLDARD = 0x2411, QRYDSC = 0x241A, QRYDTA = 0x241B, SECCHKRM = 0x1219, ACCRDBRM = 0x2201,
        EXCSATRD = 0x1443, ACCSECRD = 0x14AC, SVRCOD = 0x1149, SECMEC = 0x11A2, SECCHKCD = 0x11A4,
        RDBNAM = 0x2110, SRVCLSNM = 0x1147, SRVRLSLV = 0x115A, PRDID = 0x112E, TYPDEFNAM = 0x002F,
        TYPDEFOVR = 0x0035, CCSIDSBC = 0x119C, CCSIDDBC = 0x119D, CCSIDMBC = 0x119E,
        QRYBLKSZ = 0x2114, QRYROWSET = 0x2156, QRYINSID = 0x215B, RTNSQLDA = 0x2116;

    public int dssStart = -1;
    public short correlation;
    /**
     * The bytes of the reply object being read, after its four-byte header.
     */
    public int objectLength;
    /**
     * What the last SQLCA said: its SQLCODE, SQLSTATE, message tokens and the rows it counted.
     */
    public int sqlCode;
    public String sqlState;
    public String sqlMessage;
    public int rowCount;

    public DrdaRequest(DrdaConnection connection)
    {
        super(connection);
    }

    /**
     * Starts a DSS of the given type (1 a command, 3 an object) in the request; the DSS before it
     * is chained to it, with the same correlation id when sameCommand says it carries its
     * command's objects.
     */
    public void beginDss(int type, boolean sameCommand) throws DataException
    {
        if (dssBuffer == null)
            dssBuffer = new DssBuffer(connection, connection.ccsid500Converter);
        if (dssStart >= 0)
        {
            dssBuffer.writeChainedLength(dssStart);
            dssBuffer.buffer[dssStart + 3] |= sameCommand ? 0x50 : 0x40;
        }
        if (!sameCommand)
            correlation++;
        dssStart = dssBuffer.beginRequest((short) 0, (short) type, correlation);
    }

    /**
     * A parameter: its length, code point and bytes.
     */
    public void writeParam(int codePoint, byte[] value) throws DataException
    {
        int at = dssBuffer.beginObject((short) codePoint);
        dssBuffer.writeBytes(value);
        dssBuffer.finishObject(at);
    }

    /**
     * A character parameter in the DDM's own CCSID (500).
     */
    public void writeParam(int codePoint, String value) throws DataException
    {
        writeParam(codePoint, connection.ccsid500Converter.encode(value));
    }

    public void writeShortParam(int codePoint, int value) throws DataException
    {
        writeParam(codePoint, new byte[] { (byte) (value >> 8), (byte) value });
    }

    /**
     * Sends the request and starts reading its reply.
     */
    public void send() throws SQLException
    {
        try
        {
            if (dssStart >= 0)
                dssBuffer.writeChainedLength(dssStart);
            dssStart = -1;
            dssBuffer.flush();
            stream = connection.protocolHandler;
            stream.readFirstChunk();
        }
        catch (DataException e)
        {
            throw connection.exceptionFactory.createException(e, "08S01");
        }
    }

    /**
     * The code point of the reply's next object, 0 once the reply has ended; objectLength gives
     * its size.
     */
    public int nextObject() throws DataException, SQLException
    {
        if (stream.isChainEnd())
            return 0;
        int codePoint = stream.readDssHeader();
        objectLength = stream.objectLength == 0x8008 ? stream.extendedLength : stream.objectLength - 4;
        return codePoint;
    }

    /**
     * The parameters of a reply message of length bytes, by code point; nested ones (TYPDEFOVR)
     * are read into the same map.
     */
    public Map<Integer, byte[]> readParams(int length) throws DataException, SQLException
    {
        Map<Integer, byte[]> params = new HashMap<Integer, byte[]>();
        while (length > 0)
        {
            int paramLength = stream.readShort() & 0xFFFF;
            int codePoint = stream.readShort() & 0xFFFF;
            length -= paramLength;
            if (codePoint == TYPDEFOVR)
            {
                params.putAll(readParams(paramLength - 4));
                continue;
            }
            byte[] value = new byte[paramLength - 4];
            stream.readBytes(value, 0, value.length);
            params.put(codePoint, value);
        }
        return params;
    }

    /**
     * A character parameter of a reply, in the DDM's CCSID; null when the reply has none.
     */
    public String text(Map<Integer, byte[]> params, int codePoint) throws DataException
    {
        byte[] value = params.get(codePoint);
        return value == null ? null : connection.ccsid500Converter.decode(value, 0, value.length).trim();
    }

    public static int number(Map<Integer, byte[]> params, int codePoint)
    {
        byte[] value = params.get(codePoint);
        int number = 0;
        for (int i = 0; value != null && i < value.length; i++)
            number = number << 8 | value[i] & 0xFF;
        return number;
    }

    /**
     * Reads an SQLCA group into sqlCode, sqlState, sqlMessage and rowCount; a null SQLCA is
     * success. Answers the SQLCODE.
     */
    public int readSqlca() throws DataException, SQLException
    {
        sqlCode = 0;
        sqlState = "00000";
        sqlMessage = null;
        rowCount = 0;
        if (stream.readByte() == (byte) 0xFF)
            return 0;
        sqlCode = stream.readIntValue();
        sqlState = stream.readStringWithConverter(5, connection.serverConverter);
        stream.skipBytes(8);                            // SQLERRPROC
        if (stream.readByte() == 0)                     // SQLCAXGRP
        {
            stream.readIntValue();
            stream.readIntValue();
            rowCount = stream.readIntValue();           // SQLERRD3
            stream.skipBytes(12 + 11);                  // SQLERRD4-6, SQLWARN0-A
            stream.skipBytes(stream.readShort());       // SQLRDBNAME
            sqlMessage = stream.readStringWithConverter(stream.readShort(), connection.serverConverter);
            stream.skipBytes(stream.readShort());
        }
        return sqlCode;
    }

    /**
     * The exception of the last SQLCA: the server's message with its SQLSTATE and SQLCODE.
     */
    public SQLException sqlError()
    {
        String text = sqlMessage == null || sqlMessage.length() == 0 ? "The server failed the statement." : sqlMessage;
        return new SQLException(text + " (SQLCODE " + sqlCode + ", SQLSTATE " + sqlState + ")", sqlState, sqlCode);
    }

    public void sendColumn(ColumnDescriptor column)
    {
        queue(column);
    }

    public void sendNullableColumn(ColumnDescriptor column)
    {
        queue(column);
    }

    public void sendNonNullColumn(ColumnDescriptor column)
    {
        queue(column);
    }

    private void queue(ColumnDescriptor column)
    {
        extendedData.add(column);
        extendedDataPending = true;
    }

    /**
     * Reads up to length bytes of the reply into buffer; answers the bytes read.
     */
    public int read(byte[] buffer, int offset, int length, int readMode) throws DataException, SQLException
    {
        return stream.readBytes(buffer, offset, length);
    }
}
