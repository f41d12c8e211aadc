/*
 * Maps DB2 VARGRAPHIC columns onto the DRDA wire format, where the two-byte length prefix counts
 * double-byte characters rather than bytes. Reads therefore double the prefix to get a byte count,
 * and byte-level writes halve their byte count to form it, while string and char writes send their
 * character count. Numbers, booleans and date-time values are turned into strings and go through
 * writeString. Stream writes reserve the prefix, copy the data and then patch the prefix in place.
 * writeValue builds the column descriptor and moves values longer than twice the precision to data
 * type 205.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.ByteBufferStream;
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

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;

public class VargraphicType
extends BaseTimestampType
{
private static String revision = "$Revision: #2 $";

/**
 * Reused DoubleFormatter buffer, grown from the shared empty array to 32 chars on first
 * writeDouble.
 */
private char[] charBuffer3 = DrdaConstants2.EMPTY_CHARS;

public VargraphicType(DrdaConnection connection)
{
  // 12 and -9 are the java.sql.Types codes VARCHAR and NVARCHAR, chosen by the connection's
  // graphicAsChar setting.
  super(connection, (short)56, 464, "VARGRAPHIC", connection.graphicAsChar ? 12 : -9);
  isGraphicType = true;
  isVaryingLength = true;
  isLobType = false;
  // scale, sent in the descriptor, depends on the platform. precision is the character cap the
  // write methods check, and twice it (32766 bytes) is the limit writeValue uses.
  if(context.isIseries())
  {
    scale = 16369;
  }
  else
  {
    scale = 16336;
  }
  precision = 16383;
  // Encoding uses the client converter, while reads decode with the converter on the column
  // descriptor.
  formatPattern = context.ccsidDoubleName;
  formatter = context.ccsidDoubleConverter;
  format = context.clientCcsidName;
  converter = context.clientConverter;
}

@Override
public DB2Data readValue(ColumnDescriptor cd)
{
  return new DB2DataString(((ConnectionBase)context.baseConnection).driver, cd.length);
}

@Override
public final int readChars(DrdaStream drdaStream, ColumnDescriptor columnDescriptor, char[] cArray, int offset, int length)
throws com.wm.dd.db2util.DataException, SQLException
{
  // The prefix counts double-byte characters, so a prefix of 5 means 10 bytes are decoded; the
  // length argument is ignored.
  int newLength = drdaStream.readShort() << 1;
  return drdaStream.readChars(cArray, offset, newLength, columnDescriptor.converter);
}

@Override
public final void writeChars(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, char[] cArray, int offset, int length)
throws com.wm.dd.db2util.DataException, SQLException
{
  // Here both length and the prefix are char counts, unlike the byte-based writes below.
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
  int newLength = drdaStream.readShort() << 1;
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
  dssBuffer.writeShort(string.length());
  dssBuffer.writeEncodedString(string, converter);
}

@Override
public final int readBytes(DrdaStream drdaStream, ColumnDescriptor columnDescriptor, byte[] bArray, int startIndex, int length)
throws com.wm.dd.db2util.DataException, SQLException
{
  // Returns the byte count, twice the prefix, not the number of characters.
  int newLength = drdaStream.readShort() << 1;
  drdaStream.readBytes(bArray, startIndex, newLength);
  return newLength;
}

@Override
public final void writeBytes(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, byte[] bArray, int startIndex, int length)
throws com.wm.dd.db2util.DataException, SQLException
{
  // Limits are in bytes, at most 32766. The prefix is half the byte count, so 10 bytes write a
  // prefix of 5.
  if(length > (precision << 1))
  {
    throw createOverflowException();
  }
  dssBuffer.writeShort(length >> 1);
  dssBuffer.writeBytesRange(bArray, startIndex, length);
}

@Override
public final void writePadded(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, byte[] bArray, int startIndex, int length)
throws com.wm.dd.db2util.DataException, SQLException
{
  // Same layout as writeBytes: the bytes are sent as given with a halved prefix, and no padding is
  // added here.
  if(length > (precision << 1))
  {
    throw createOverflowException();
  }
  dssBuffer.writeShort(length >> 1);
  dssBuffer.writeBytesRange(bArray, startIndex, length);
}

@Override
public final void writeStream(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, InputStream inputStream)
throws SQLException, com.wm.dd.db2util.DataException
{
  try
  {
    // Reserves room for the prefix plus one byte more than the largest legal value up front. This
    // is what lets the reads go straight into dssBuffer.buffer and writeShortNoCheck skip its
    // capacity check.
    dssBuffer.ensureCapacity(((precision << 1) + 1) + 2);
    if(inputStream.markSupported())
    {
      // Marks the start with an unbounded read limit when the stream supports it.
      inputStream.mark(Integer.MAX_VALUE);
    }
    // Remembers where the prefix goes and writes a zero placeholder, since the length is known
    // only after reading.
    int oldPosition = dssBuffer.position;
    dssBuffer.writeShort(0);
    // Asks for one byte beyond the 32766-byte maximum, so reaching 32767 proves the stream is too
    // long without reading all of it.
    int limit = (precision << 1) + 1;
    int length = 0;
    do
    {
      // read may return fewer bytes than requested, so the loop runs until end of stream or the
      // limit. position and length are advanced by hand because the stream writes straight into
      // the backing array.
      int amount = inputStream.read(dssBuffer.buffer, dssBuffer.position, limit - length);
      if(amount == -1)
      {
        break; // exit do...while(...)
      }
      length += amount;
      dssBuffer.position += amount;
      dssBuffer.length += amount;
    }
    while(length < limit);
    if(length == limit)
    {
      throw createOverflowException();
    }
    // Goes back to patch the placeholder with the character count, then moves past the data; for
    // example, 200 bytes read give a prefix of 100.
    dssBuffer.position = oldPosition;
    dssBuffer.writeShortNoCheck(length >> 1);
    dssBuffer.position += length;
  }
  catch(IOException ioe)
  {
    // An IOException from the stream is turned into an SQLException by the connection's exception
    // factory.
    throw ((ConnectionBase)context.baseConnection).exceptionFactory.toSQLException(ioe);
  }
}

@Override
public void writeBufferStream(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, ByteBufferStream byteBufferStream)
throws SQLException, com.wm.dd.db2util.DataException
{
  // The whole stream is copied from offset 0 in one read. The check is on characters, so 32766
  // bytes (16383 chars) pass and 32768 bytes (16384 chars) fail.
  int length = (int)byteBufferStream.length();
  if((length >> 1) > precision)
  {
    throw createOverflowException();
  }
  // Capacity covers prefix and data because read fills dssBuffer.buffer directly, which is also
  // why position and length are advanced by hand afterwards.
  dssBuffer.ensureCapacity(length + 2);
  dssBuffer.writeShort(length >> 1);
  byteBufferStream.read(0L, dssBuffer.buffer, dssBuffer.position, length);
  dssBuffer.position += length;
  dssBuffer.length += length;
}

@Override
public void writeBufferedStream(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, ByteBufferStream byteBufferStream)
throws SQLException, com.wm.dd.db2util.DataException
{
  // Same steps and limits as writeBufferStream.
  int length = (int)byteBufferStream.length();
  if((length >> 1) > precision)
  {
    throw createOverflowException();
  }
  dssBuffer.ensureCapacity(length + 2);
  dssBuffer.writeShort(length >> 1);
  byteBufferStream.read(0L, dssBuffer.buffer, dssBuffer.position, length);
  dssBuffer.position += length;
  dssBuffer.length += length;
}

@Override
public final void writeDate(DrdaRequest drdaRequest, DssBuffer dssBuffer, ColumnDescriptor columnDescriptor, TimestampValue timestampValue)
throws SQLException, com.wm.dd.db2util.DataException
{
  // Keeps the first ten characters of the timestamp's string form and sends them as a string.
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
  // Below version 5 the descriptor gets "t" or "f"; otherwise "true" or "false".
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
  // The driver setting picks Java's double text or DoubleFormatter writing into the reused buffer.
  if(((ConnectionBase)context.baseConnection).driver.useJavaDoubleFormat())
  {
    writeString(drdaRequest, dssBuffer, columnDescriptor, Double.toString(x));
  }
  else
  {
    if(charBuffer3.length < 32)
    {
      charBuffer3 = new char[32];
    }
    writeString(drdaRequest, dssBuffer, columnDescriptor, DoubleFormatter.format(x, charBuffer3));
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
  // Writes the three descriptor bytes and returns false, or moves an oversized value to type 205
  // and returns true. Without writeData, or for a null value, only the descriptor is written.
  int newLength = 0;
  boolean useLob = false;
  if(writeData)
  {
    if(db2Data != null && !db2Data.isNull())
    {
      newLength = db2Data.getLength();
      // An unknown length (-1) becomes a LOB only if LOBs are supported, the data can be reread
      // and the request is not a cursor; otherwise convertStream converts it and reports the
      // length.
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
      if(useLob || newLength > (precision << 1))
      {
        // The limit is twice the precision (32766 bytes), not scale. A 32768-byte value, for
        // example, takes this path, and type 205 then writes the descriptor itself.
        drdaRequest.extendedDataPending = true;
        columnDescriptor.dataType = ((DrdaProtocol) drdaRequest).connection.getDataType(205);
        columnDescriptor.dataType.initIndicators(columnDescriptor, columnDescriptor.dataType.scale, 0, 0, newLength);
        columnDescriptor.dataType.writeValue(drdaRequest, columnDescriptor, db2Data, bArray, startIndex, writeData);
        return true;
      }
    }
  }
  // Type code plus one for a nullable column unless noNullIndicator is set, then scale big-endian:
  // scale 16336 (0x3FD0) yields 0x3F then 0xD0.
  bArray[startIndex] = (byte)(((DrdaDataType)columnDescriptor.dataType).drdaType + (noNullIndicator || !columnDescriptor.nullable ? 0 : 1));
  bArray[startIndex + 1] = (byte)(columnDescriptor.dataType.scale >> 8 & 0xFF);
  bArray[startIndex + 2] = (byte)(columnDescriptor.dataType.scale & 0xFF);
  return false;
}
}
