/*
 * Maps DB2 VARCHAR columns onto the DRDA wire format for one connection. Values are read and
 * written as a two-byte length prefix followed by the data, and numbers, booleans and date-time
 * values are first turned into strings and sent through writeString. The constructor sets
 * per-platform limits that the rest of the class depends on. precision caps what the write methods
 * accept, while scale is both the length sent in the column descriptor and the size above which
 * writeValue hands the value to another data type. reconfigure picks a different type object by
 * locator use or CCSID.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2DataString;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaCursor;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.DoubleFormatter;
import com.wm.jdbc.db2base.TimestampValue;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

public class VarcharType
extends BaseTimestampType
{
private static String revision = "$Revision: #3 $";

/**
 * Scratch space for DoubleFormatter, kept on the instance so repeated writeDouble calls reuse it;
 * it starts as the shared empty array and is grown to 32 chars on first use.
 */
private char[] charBuffer2 = DrdaConstants2.EMPTY_CHARS;

public VarcharType(DrdaConnection connection)
{
  super(connection, (short)50, 448, "VARCHAR", Types.VARCHAR);
  isVaryingLength = true;
  isLobType = false;
  // scale depends on the server platform and is the largest byte length writeValue keeps inline;
  // anything longer is moved to data type 202.
  if(context.isIseries())
  {
    scale = 32740;
  }
  else if(context.isZos())
  {
    scale = 32700;
  }
  else
  {
    scale = 32672;
  }
  // precision caps the lengths the write methods accept and is larger than every scale above, so
  // those checks and the switch in writeValue use different limits.
  precision = 32767;
  // converter is the single-byte CCSID converter the write methods encode with, while the read
  // methods decode with the converter on the column descriptor.
  formatPattern = context.ccsidSbcsName;
  formatter = context.ccsidSbcsConverter;
  format = context.unusedFieldTwo;
  converter = context.ccsidSbcsConverter;
}

@Override
public DrdaDataType reconfigure(boolean useLocator, int length, int ccsid)
{
  // A locator request wins over any CCSID and returns type 40.
  if(useLocator)
  {
    return context.getDataType(40);
  }
  // CCSIDs 943, 1386 and 1208 share type 62 and 1200 maps to type 56; every other CCSID keeps this
  // instance unchanged.
  switch(ccsid)
  {
  case 943: 
  case 1386: 
    return context.getDataType(62);

  
  case 1208: 
    return context.getDataType(62);

  case 1200: 
    return context.getDataType(56);

  default: 
    return this;
  }
}

@Override
public DB2Data readValue(ColumnDescriptor cd)
{
  // Creates an empty string holder sized from the descriptor's length; nothing is read from the
  // stream here.
  return new DB2DataString(((ConnectionBase)context.baseConnection).driver, cd.length);
}

@Override
public final int readChars(DrdaStream drdaStream, ColumnDescriptor columnDescriptor, char[] cArray, int offset, int length)
throws com.wm.dd.db2util.DataException, SQLException
{
  // The caller's length is ignored: the two-byte prefix on the wire decides how many bytes are
  // converted, so cArray must already have room from offset for the decoded text.
  int newLength = drdaStream.readShort();
  return drdaStream.readChars(cArray, offset, newLength, columnDescriptor.converter);
}

@Override
public final void writeChars(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, char[] cArray, int offset, int length)
throws com.wm.dd.db2util.DataException, SQLException
{
  // The check counts chars, not encoded bytes, and the prefix written below is this same char
  // count.
  if(length > precision)
  {
    throw createOverflowException();
  }
  dssBuffer.writeShort(length);
  dssBuffer.writeEncodedChars(cArray, offset, length, converter);
}

@Override
public final String readString(DrdaStream drdaStream, ColumnDescriptor columnDescriptor)
throws com.wm.dd.db2util.DataException, SQLException
{
  int newLength = drdaStream.readShort();
  return drdaStream.readStringWithConverter(newLength, columnDescriptor.converter);
}

@Override
public final void writeString(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, String string)
throws com.wm.dd.db2util.DataException, SQLException
{
  if(string.length() > precision)
  {
    throw createOverflowException();
  }
  // The prefix counts the encoded bytes, which the reader takes: more than the characters in a
  // multi-byte CCSID.
  dssBuffer.writeShortLengthStringWith(string, converter);
}

@Override
public final int readBytes(DrdaStream drdaStream, ColumnDescriptor columnDescriptor, byte[] bArray, int startIndex, int length)
throws com.wm.dd.db2util.DataException, SQLException
{
  // The prefix, not the length argument, gives both the byte count copied and the value returned.
  short newLength = drdaStream.readShort();
  drdaStream.readBytes(bArray, startIndex, newLength);
  return newLength;
}

@Override
public final void writeBytes(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, byte[] bArray, int startIndex, int length)
throws com.wm.dd.db2util.DataException, SQLException
{
  if(length > precision)
  {
    throw createOverflowException();
  }
  dssBuffer.writeShort(length);
  dssBuffer.writeBytesRange(bArray, startIndex, length);
}

@Override
public final void writeDate(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, TimestampValue timestampValue)
throws SQLException, com.wm.dd.db2util.DataException
{
  // Keeps only the first ten characters of the timestamp's string form; the result then passes
  // through writeString and its precision check like any other string.
  String aString = timestampValue.toString().substring(0, 10);
  writeString(drdaRequest, dssBuffer, columnDescriptor, aString);
}

@Override
public final void writeTime(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, TimestampValue timestampValue)
throws SQLException, com.wm.dd.db2util.DataException
{
  String aString = timestampValue.toTimeString();
  
  writeString(drdaRequest, dssBuffer, columnDescriptor, aString);
}

@Override
public final void writeTimestamp(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, TimestampValue timestampValue)
throws SQLException, com.wm.dd.db2util.DataException
{
  String aString = timestampValue.toString();
  writeString(drdaRequest, dssBuffer, columnDescriptor, aString);
}

@Override
public final void writeBoolean(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, boolean flag)
throws SQLException, com.wm.dd.db2util.DataException
{
  // Descriptors with a version below 5 get the one-letter forms "t" or "f"; later ones get "true"
  // or "false".
  if(columnDescriptor.version < 5)
  {
    writeString(drdaRequest, dssBuffer, columnDescriptor, (flag ? "t" : "f"));
  }
  else
  {
    writeString(drdaRequest, dssBuffer, columnDescriptor, Boolean.toString(flag));
  }
}

@Override
public final void writeByte(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, byte x)
throws SQLException, com.wm.dd.db2util.DataException
{
  writeString(drdaRequest, dssBuffer, columnDescriptor, Byte.toString(x));
}

@Override
public final void writeShort(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, short x)
throws SQLException, com.wm.dd.db2util.DataException
{
  writeString(drdaRequest, dssBuffer, columnDescriptor, Short.toString(x));
}

@Override
public final void writeInt(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, int x)
throws SQLException, com.wm.dd.db2util.DataException
{
  writeString(drdaRequest, dssBuffer, columnDescriptor, Integer.toString(x));
}

@Override
public final void writeLong(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, long x)
throws SQLException, com.wm.dd.db2util.DataException
{
  writeString(drdaRequest, dssBuffer, columnDescriptor, Long.toString(x));
}

@Override
public final void writeFloat(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, float x)
throws SQLException, com.wm.dd.db2util.DataException
{
  writeString(drdaRequest, dssBuffer, columnDescriptor, Float.toString(x));
}

@Override
public final void writeDouble(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, double x)
throws SQLException, com.wm.dd.db2util.DataException
{
  // The driver setting chooses between Java's own double text and DoubleFormatter, which writes
  // into the reused buffer.
  if(((ConnectionBase)context.baseConnection).driver.useJavaDoubleFormat())
  {
    writeString(drdaRequest, dssBuffer, columnDescriptor, Double.toString(x));
  }
  else
  {
    if(charBuffer2.length < 32)
    {
      charBuffer2 = new char[32];
    }
    writeString(drdaRequest, dssBuffer, columnDescriptor, DoubleFormatter.format(x, charBuffer2));
  }
}

@Override
public final void writeDecimal(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, BigDecimal bigDecimal)
throws SQLException, com.wm.dd.db2util.DataException
{
  writeString(drdaRequest, dssBuffer, columnDescriptor, bigDecimal.toString());
}

@Override
public boolean writeValue(DrdaRequest drdaRequest, ColumnDescriptor columnDescriptor, DB2Data db2Data, byte[] bArray, int startIndex, boolean writeData)
throws com.wm.dd.db2util.DataException, SQLException
{
  // Fills the three descriptor bytes at startIndex and returns false. When writeData is set and
  // the value is too long for inline VARCHAR, it instead switches the column to type 202, lets
  // that type write the descriptor and returns true. With writeData false or a null value, only
  // the descriptor is written.
  int newLength = 0;
  boolean useLob = false;
  if(writeData)
  {
    if(db2Data != null && !db2Data.isNull())
    {
      newLength = db2Data.getLength();
      // A length of -1 means the length is not yet known. The value goes as a LOB only when the
      // connection supports LOBs, the data can be reread and the request is not a cursor;
      // otherwise convertStream converts it and reports the length.
      if(newLength == -1)
      {
        if(context.supportsLobs && db2Data.isReusable() && !(drdaRequest instanceof DrdaCursor))
        {
          useLob = true;
        }
        else
        {
          newLength = db2Data.convertStream(converter);
        }
      }
      // value does not fit: switch the column to a LOB type and let it describe itself
      if(useLob || newLength > scale)
      {
        // The replacement type stays on the descriptor and receives the same arguments, so it
        // writes the descriptor bytes itself. On z/OS, for example, a 32701-byte value exceeds
        // scale 32700 and takes this path.
        drdaRequest.extendedDataPending = true;
        columnDescriptor.dataType = ((DrdaProtocol) drdaRequest).connection.getDataType(202);
        columnDescriptor.dataType.initIndicators(columnDescriptor, columnDescriptor.dataType.scale, 0, 0, newLength);
        columnDescriptor.dataType.writeValue(drdaRequest, columnDescriptor, db2Data, bArray, startIndex, writeData);
        return true;
      }
    }
  }
  // The first byte is the type code plus one for a nullable column unless noNullIndicator is set.
  // The next two hold scale big-endian, so scale 32672 (0x7FA0) gives 0x7F then 0xA0.
  bArray[startIndex] = (byte)(((DrdaDataType)columnDescriptor.dataType).drdaType + (noNullIndicator || !columnDescriptor.nullable ? 0 : 1));
  bArray[startIndex + 1] = (byte)(columnDescriptor.dataType.scale >> 8 & 0xFF);
  bArray[startIndex + 2] = (byte)(columnDescriptor.dataType.scale & 0xFF);
  return false;
}
}
