/*
 * Stands for a SQL NULL that never carries data: its typed getters return null for object results
 * and zero or false for primitives, as JDBC does for NULL columns. Reading it consumes no value
 * bytes. unmarshal and writeData skip a marker only when the handler is ProtocolStep.connect, and
 * then run the handler, so setHandler must come first.
 */
package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.DriverTimestamp;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

/**
 * Value that is always null.
 */
public class NullValue
    extends Value
    implements DataAccessor
{
    private static String footprint = "$Revision: #1 $";
    ProtocolStep handler;
    boolean useHeader;

    public NullValue(OracleImplConnection con) {
        typeCode = 151;
        context = con.baseConnection;
        isNull = true;
    }
    public void setHandler(ProtocolStep h)
    { handler = h;
      // useHeader is computed only here, so the marker-skip choice follows the last handler set,
      // and any step other than connect leaves it false.
      useHeader = handler == ProtocolStep.connect;
    }

    public void unmarshal(PacketReader in)
        throws NetException, SQLException
    {
        if (useHeader)
            in.skipMarker();
        handler.execute(in);
    }

    /**
     * Consumes nothing from the stream, unlike unmarshal, which may skip a marker and always runs
     * the handler.
     */
    public void unmarshalLobArray(PacketReader in)
        throws NetException, SQLException
    {
    }

    /**
     * Ignores length and leaves the stream position untouched.
     */
    public void unmarshalBytes(DataStream in, int length)
        throws NetException, SQLException
    {
    }

    public void writeData(ExtendedPacketReader in)
        throws NetException, SQLException
    {
        if (useHeader)
            in.skipMarker();
        handler.execute(in);
    }
    public void reset() {
    }

    @Override
    public Value duplicate()
        throws SQLException
    {
        // Returns the same instance instead of a copy; handler and useHeader are then shared, so a
        // later setHandler through either reference changes both.
        return this;
    }

    @Override
    public String getString(int column, ErrorMessages errors)
        throws SQLException
    {
        // The object getters here return null and the numeric ones zero, without touching errors,
        // so reading a NULL never raises an exception.
        return null;
    }

    @Override
    public BigDecimal getBigDecimal(ErrorMessages errors)
        throws SQLException
    {
        return null;
    }

    @Override
    public boolean getBoolean(ErrorMessages errors)
        throws SQLException
    {
        return false;
    }

    @Override
    public byte getByte(ErrorMessages errors)
        throws SQLException
    {
        return 0;
    }

    @Override
    public byte[] getBytes(int column,
                           CharsetConverter cs,
                           ErrorMessages errors)
        throws SQLException
    {
        return null;
    }

    @Override
    public short getShort(ErrorMessages errors)
        throws SQLException
    {
        return 0;
    }

    @Override
    public int getInt(ErrorMessages errors)
        throws SQLException
    {
        return 0;
    }

    @Override
    public long getLong(ErrorMessages errors)
        throws SQLException
    {
        return 0L;
    }

    @Override
    public float getFloat(ErrorMessages errors)
        throws SQLException
    {
        return 0.0f;
    }

    @Override
    public double getDouble(ErrorMessages errors)
        throws SQLException
    {
        return 0.0;
    }

    @Override
    public Date getDate(int column, ErrorMessages errors)
        throws SQLException
    {
        return null;
    }

    @Override
    public Time getTime(int column, ErrorMessages errors)
        throws SQLException
    {
        return null;
    }

    @Override
    public DriverTimestamp getTimestamp(int column, ErrorMessages errors)
        throws SQLException
    {
        return null;
    }
}
