/*
 * Holds a decimal value as raw wire bytes in the inherited data array, together with length and
 * scale, and decodes it only when a getter asks. readRowData and readParameterData refill data,
 * length and scale from a ColumnDescriptor. Each getter passes those bytes through the
 * connection's decimalConverter, and the integral getters range-check the BigDecimal before
 * narrowing it. writeParameterData sends the same bytes back through the column's data type, and
 * only NullableDB2DataNumeric can actually be set to null.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.ByteData;
import com.wm.jdbc.db2base.ExceptionFactory;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;

import java.math.BigDecimal;
import java.sql.SQLException;

/*
 	This class handles all the numeric variants that are represented by BigDecimal and then converted to byte,short,int,long,float,
 	double,String as needed.
 */
public class DB2DataNumeric extends ByteData
	implements DB2Data {
	
	private static String revision = "$Revision: #1 $";

	/**
	 * These bounds let the integral getters throw on a value out of range instead of letting the
	 * narrowing wrap around.
	 */
	public static final BigDecimal MIN_BYTE=new BigDecimal(Byte.MIN_VALUE);
	public static final BigDecimal MAX_BYTE=new BigDecimal(Byte.MAX_VALUE);
	public static final BigDecimal MIN_SHORT=new BigDecimal(Short.MIN_VALUE);
	public static final BigDecimal MAX_SHORT=new BigDecimal(Short.MAX_VALUE);
	public static final BigDecimal MIN_INT=new BigDecimal(Integer.MIN_VALUE);
	public static final BigDecimal MAX_INT=new BigDecimal(Integer.MAX_VALUE);
	public static final BigDecimal MIN_LONG=new BigDecimal(Long.MIN_VALUE);
	public static final BigDecimal MAX_LONG=new BigDecimal(Long.MAX_VALUE);
	
	/**
	 * Digits after the decimal point, overwritten from the ColumnDescriptor on every read so that
	 * the bytes decode with the current column's scale.
	 */
	int scale;
	
	DrdaConnection drdaConnection;
	
	public DB2DataNumeric(BaseConnection connection, int length, int scale)
	{
		super(connection,157,length);
		// The connection's impl must be a DB2ImplConnection, or this cast throws
		// ClassCastException; the decimalConverter reached through it serves every getter.
		this.drdaConnection = ((DB2ImplConnection) connection.impl).drdaConnection;
		this.scale = scale;
	}
	
	public void finishConversion() throws SQLException {}

	@Override
	public final byte[] getBytes() throws SQLException {
		// Copies only the first length bytes, so the caller gets an array sized to the value
		// rather than to the whole buffer.
		byte[] bytes = new byte[this.length];
		System.arraycopy(this.data,0,bytes,0,this.length);
		return bytes;
	}
	
	@Override
	public final boolean getBoolean(ExceptionFactory cal) throws SQLException
	{
		if (this.isNull) return false;
		// Any non-zero value counts as true, fractions included: 0.001 gives a doubleValue of
		// 0.001, so the result is true.
		return drdaConnection.decimalConverter.toBigDecimal(data,0,length,this.scale).doubleValue()!=0;
	}
	
	@Override
	public final byte getByte(ExceptionFactory cal) throws SQLException {
		if (this.isNull) return (byte)0;
		BigDecimal bd = drdaConnection.decimalConverter.toBigDecimal(data,0,length,this.scale);
		// The range is checked on the exact value before truncation: -128.5 is below MIN_BYTE and
		// throws 6104, while 12.7 passes and byteValue drops the fraction to give 12.
		if (bd.compareTo(MAX_BYTE) > 0 || bd.compareTo(MIN_BYTE) < 0)
			throw cal.createException(6104);
		return bd.byteValue();
	}
	
	@Override
	public final short getShort(ExceptionFactory cal) throws SQLException {
		if (this.isNull) return (short)0;
		BigDecimal bd = drdaConnection.decimalConverter.toBigDecimal(data,0,length,this.scale);
		if (bd.compareTo(MAX_SHORT) > 0 || bd.compareTo(MIN_SHORT) < 0)
			throw cal.createException(6104);
		return bd.shortValue();
	}
	
	@Override
	public final int getInt(ExceptionFactory cal) throws SQLException {
		if (this.isNull) return 0;
		BigDecimal bd = drdaConnection.decimalConverter.toBigDecimal(data,0,length,this.scale);
		if (bd.compareTo(MAX_INT) > 0 || bd.compareTo(MIN_INT) < 0)
			throw cal.createException(6104);
		return bd.intValue();
	}
	
	@Override
	public final long getLong(ExceptionFactory cal) throws SQLException {
		if (this.isNull) return (long)0;
		BigDecimal bd = drdaConnection.decimalConverter.toBigDecimal(data,0,length,this.scale);
		if (bd.compareTo(MAX_LONG) > 0 || bd.compareTo(MIN_LONG) < 0)
			throw cal.createException(6104);
		return bd.longValue();
	}

	@Override
	public final float getFloat(ExceptionFactory cal) throws SQLException {
		if (this.isNull) return (float)0;
		return drdaConnection.decimalConverter.toBigDecimal(data,0,length,this.scale).floatValue();
	}

	@Override
	public final double getDouble(ExceptionFactory cal) throws SQLException {
		if (this.isNull) return (double)0;
		return drdaConnection.decimalConverter.toBigDecimal(data,0,length,this.scale).doubleValue();
	}

	@Override
	public final BigDecimal getBigDecimal(ExceptionFactory cal) throws SQLException {
		if (isNull()) return null;
		return drdaConnection.decimalConverter.toBigDecimal(data,0,length,this.scale);
	}

	@Override
	public final String getString(int maxLength, ExceptionFactory cal) throws SQLException {
		if (isNull()) return null;
		String s = drdaConnection.decimalConverter.toText(data,0,length,this.scale);
		// A maxLength of -1 means no limit; otherwise "123.45" with a maxLength of 4 is cut to
		// "123.".
		if (maxLength != -1 && s.length() > maxLength) //truncate to maxLength
		{
			return s.substring(0,maxLength);
		}
		return s;
	}
	
	@Override
	public final Object getObject() throws SQLException {
		if (this.isNull) return null;
		return drdaConnection.decimalConverter.toBigDecimal(data,0,length,this.scale);
	}

	public void readRowData(DrdaRequest stream2, DrdaStream stream,
		ColumnDescriptor cd) throws SQLException, DataException 
	{
		this.scale = cd.scale;
		// readBytes returns the count of bytes it stored, and that count bounds every later
		// decode.
		this.length = cd.dataType.readBytes(stream,cd,data,0,cd.length);
	}

	public void readParameterData(
		DrdaRequest stream2,
		DrdaStream stream,
		ColumnDescriptor cd)
		throws SQLException, DataException 
	{
		this.scale = cd.scale;
		this.length = cd.dataType.readBytes(stream,cd,data,0,cd.length);
		// If the target holds another data object, the value goes to it as exactly length bytes:
		// data itself when its size already matches, otherwise a trimmed copy.
		if (cd.target.getData() != this)
		{
			byte[] chars =
				(data.length == this.length ? data : new byte[this.length]);
			if (chars != data)
				System.arraycopy(data,0,chars,0,this.length);
			cd.target.setBytes(chars, this.type);
		}
	}

	public final void writeParameterData(DrdaRequest stream2,
		DssBuffer buffer, ColumnDescriptor cd) throws SQLException, DataException 
	{
		// writeBoolean receives the null flag; when it returns true nothing more is written,
		// otherwise the first length bytes of data follow.
		if (DrdaDataType.writeBoolean(buffer,this.isNull))
			return; //no more processing if it was set to null.
		
		cd.dataType.writeBytes(stream2,buffer,cd,data,0,this.length);
	}
	
	public final int getLength() throws SQLException {
		return length;
	}
	
	public final int convertStream(CharsetConverter converter) throws SQLException {
		return this.length;
	}
	
	public final boolean isReusable() {
		return false;
	}
	
	public void setNull(boolean isNull)
		throws SQLException {
		// Asking for null raises an unsupported-conversion error that names this class; false is
		// accepted and leaves isNull unchanged.
		if (isNull)
		{
			throw DrdaDataType.unsupportedConversion(
				this.getClass().toString(),
				"null");
		}
		//otherwise ignored
	}
}
