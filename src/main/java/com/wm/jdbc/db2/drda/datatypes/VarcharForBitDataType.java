/*
 * Moves VARCHAR FOR BIT DATA column values between Java and the DRDA wire. Values are read
 * length-prefixed from a DrdaStream and written into a DssBuffer behind a short length prefix.
 * Whether the connection supplied a character converter decides the mode. Without one, numbers and
 * booleans go out in the binary form made by inherited helpers, and strings are refused. With one,
 * everything is sent as encoded text. writeValue either writes a three-byte column descriptor, or
 * switches the column to connection data type 200 and delegates to it. Both scratch buffers are
 * reused across calls on one instance.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2DataString;
import com.wm.jdbc.db2.data.DB2DataVarBinary;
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

import java.math.BigDecimal;
import java.sql.SQLException;

public class VarcharForBitDataType
  extends BaseTimestampType
{
  private static String revision = "$Revision: #1 $";
  /**
   * Scratch space for DoubleFormatter; starts as the shared empty array and is replaced by a
   * 32-char array on the first formatted double, then reused.
   */
  private char[] charBuffer7 = DrdaConstants2.EMPTY_CHARS;
  /**
   * Scratch space for the binary primitive writes and for readBoolean when a value spans stream
   * buffers; the constructor's 8 bytes hold the largest fixed-size write (long or double), and
   * readBoolean may grow it but nothing shrinks it.
   */
  private byte[] byteBuffer;
  
  public VarcharForBitDataType(DrdaConnection paramDrdaConnection)
  {
    super(paramDrdaConnection, (short)40, 448, "VARCHAR FOR BIT DATA", -3);
    
    this.isVaryingLength = true;
    // scale is the largest length writeValue keeps on this type; longer values are redirected.
    // Example: off iSeries and z/OS the limit is 32672, so a 40000-byte value is redirected and a
    // 30000-byte one is not.
    if (this.context.isIseries()) {
      this.scale = 32704;
    } else if (this.context.isZos()) {
      this.scale = 32700;
    } else {
      this.scale = 32672;
    }
    // precision caps the byte count of any single write at 32767, the largest signed short;
    // exceeding it throws an overflow exception.
    this.precision = 32767;
    this.formatPattern = this.context.ccsidSbcsName;
    this.formatter = this.context.ccsidMixedConverter;
    this.format = this.context.ccsidSbcsName;
    this.converter = this.context.ccsidMixedConverter;
    // Formatter and converter both come from the same connection field, so a null formatter means
    // binary mode; with a converter the reported JDBC type becomes 1 instead of the constructor's
    // -3.
    this.isBinaryType = (this.formatter == null);
    if (!this.isBinaryType) {
      this.jdbcType = 1;
    }
    this.byteBuffer = new byte[8];
  }
  
  @Override
  public final void initIndicators(ColumnDescriptor paramColumnDescriptor, int paramInt1, int paramInt2, int paramInt3, long paramLong)
  {
    // Records the declared length and sets byteLength to twice it, for example 100 gives 200;
    // precision and scale end up 0.
    paramColumnDescriptor.length = paramInt1;
    paramColumnDescriptor.precision = paramInt1;
    paramColumnDescriptor.precision = 0;
    paramColumnDescriptor.scale = 0;
    paramColumnDescriptor.byteLength = (paramInt1 << 1);
  }
  
  @Override
  public DB2Data readValue(ColumnDescriptor paramColumnDescriptor)
  {
    // Chooses the holder by mode: a binary holder when no formatter exists, otherwise a string
    // holder, both sized to the column length.
    if (this.formatter == null) {
      return new DB2DataVarBinary(((ConnectionBase)this.context.baseConnection).driver, paramColumnDescriptor.length);
    }
    return new DB2DataString(((ConnectionBase)this.context.baseConnection).driver, paramColumnDescriptor.length);
  }
  
  @Override
  public final boolean readBoolean(DrdaStream paramDrdaStream, ColumnDescriptor paramColumnDescriptor)
    throws SQLException, DataException
  {
    int s = paramDrdaStream.readLength();
    
    byte[] arrayOfByte;
    int j;
    // The fast path scans the bytes in place in the stream's own buffer and advances past them;
    // otherwise the value is copied into byteBuffer, which is enlarged when the value is longer.
    // Example: bytes 00 00 01 give true, an empty value gives false.
    if (paramDrdaStream.getAvailable() >= s)
    {
      arrayOfByte = paramDrdaStream.getCurrentBuffer();
      j = paramDrdaStream.getCurrentPos();
      paramDrdaStream.advance(s);
    }
    else
    {
      if (this.byteBuffer.length < s) {
        this.byteBuffer = new byte[s];
      }
      arrayOfByte = this.byteBuffer;
      paramDrdaStream.readBytes(arrayOfByte, 0, s);
      j = 0;
    }
    // true if any byte of the value is non-zero
    for (int i = 0; i < s; i++) {
      if (arrayOfByte[(j + i)] != 0) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public final int readBytes(DrdaStream paramDrdaStream, ColumnDescriptor paramColumnDescriptor, byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    throws DataException, SQLException
  {
    // Copies the full wire length to the destination starting at paramInt1 and returns it; the
    // destination must have room for that many bytes.
    int s = paramDrdaStream.readLength();
    
    paramDrdaStream.readBytes(paramArrayOfByte, paramInt1, s);
    return s;
  }
  
  @Override
  public final void writeBytes(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    throws DataException, SQLException
  {
    // Example: 5 bytes go out as a prefix of 5 followed by the bytes; 40000 bytes throw before
    // anything is written.
    if (paramInt2 > this.precision) {
      throw createOverflowException();
    }
    paramDssBuffer.writeShort(paramInt2);
    paramDssBuffer.writeBytesRange(paramArrayOfByte, paramInt1, paramInt2);
  }
  
  @Override
  public final int readChars(DrdaStream paramDrdaStream, ColumnDescriptor paramColumnDescriptor, char[] paramArrayOfChar, int paramInt1, int paramInt2)
    throws DataException, SQLException
  {
    // Decodes with the descriptor's converter, not this type's; the count decoded is the wire
    // length.
    return paramDrdaStream.readChars(paramArrayOfChar, paramInt1, paramDrdaStream.readLength(), paramColumnDescriptor.converter);
  }
  
  @Override
  public final void writeChars(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, char[] paramArrayOfChar, int paramInt1, int paramInt2)
    throws DataException, SQLException
  {
    // reserve the length prefix, encode, then fill in the encoded length
    int i = paramDssBuffer.position;
    paramDssBuffer.writeShort(0);
    int j = paramDssBuffer.writeEncodedChars(paramArrayOfChar, paramInt1, paramInt2, this.converter);
    // The limit applies to encoded bytes, not chars, and is checked only after encoding, so the
    // bytes are already in the buffer when the overflow exception is thrown.
    if (j > this.precision) {
      throw createOverflowException();
    }
    paramDssBuffer.position = i;
    paramDssBuffer.putLength(j);
    paramDssBuffer.position += j;
  }
  
  @Override
  public final String readString(DrdaStream paramDrdaStream, ColumnDescriptor paramColumnDescriptor)
    throws SQLException, DataException
  {
    // Binary columns have no converter on their descriptor and cannot be read as a String.
    if (paramColumnDescriptor.converter == null) {
      throw createUnsupportedException();
    }
    return paramDrdaStream.readStringWithConverter(paramDrdaStream.readLength(), paramColumnDescriptor.converter);
  }
  
  @Override
  public final void writeString(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, String paramString)
    throws SQLException, DataException
  {
    // Checked against this type's converter, so in binary mode every write that routes through
    // here fails with the unsupported exception.
    if (this.converter == null) {
      throw createUnsupportedException();
    }
    // reserve the length prefix, encode, then fill in the encoded length
    int i = paramDssBuffer.position;
    paramDssBuffer.writeShort(0);
    int j = paramDssBuffer.writeEncodedString(paramString, this.converter);
    if (j > this.precision) {
      throw createOverflowException();
    }
    paramDssBuffer.position = i;
    paramDssBuffer.putLength(j);
    paramDssBuffer.position += j;
  }
  
  @Override
  public final void writeBoolean(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, boolean paramBoolean)
    throws SQLException, DataException
  {
    // With a converter and a column shorter than 5, one letter is sent because "false" needs 5
    // characters; for example length 4 sends "f".
    if (this.converter == null)
    {
      int i = writeBooleanByte(paramBoolean, this.byteBuffer, 0, 1);
      writeBytes(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, this.byteBuffer, 0, i);
    }
    else if (paramColumnDescriptor.length < 5)
    {
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, paramBoolean ? "t" : "f");
    }
    else
    {
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Boolean.toString(paramBoolean));
    }
  }
  
  @Override
  public final void writeByte(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, byte paramByte)
    throws SQLException, DataException
  {
    if (this.converter == null)
    {
      // Binary mode writes the value's fixed-size binary form from the inherited helper through
      // writeBytes; text mode sends its decimal string.
      int i = writeByte(paramByte, this.byteBuffer, 0, 1);
      writeBytes(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, this.byteBuffer, 0, i);
    }
    else
    {
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Byte.toString(paramByte));
    }
  }
  
  @Override
  public final void writeShort(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, short paramShort)
    throws SQLException, DataException
  {
    if (this.converter == null)
    {
      int i = writeShort(paramShort, this.byteBuffer, 0, 2);
      writeBytes(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, this.byteBuffer, 0, i);
    }
    else
    {
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Short.toString(paramShort));
    }
  }
  
  @Override
  public final void writeInt(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, int paramInt)
    throws SQLException, DataException
  {
    if (this.converter == null)
    {
      int i = writeInt(paramInt, this.byteBuffer, 0, 4);
      writeBytes(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, this.byteBuffer, 0, i);
    }
    else
    {
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Integer.toString(paramInt));
    }
  }
  
  @Override
  public final void writeLong(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, long paramLong)
    throws SQLException, DataException
  {
    if (this.converter == null)
    {
      // Uses all 8 bytes of the constructor-sized byteBuffer.
      int i = writeLong(paramLong, this.byteBuffer, 0, 8);
      writeBytes(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, this.byteBuffer, 0, i);
    }
    else
    {
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Long.toString(paramLong));
    }
  }
  
  @Override
  public final void writeFloat(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, float paramFloat)
    throws SQLException, DataException
  {
    if (this.converter == null)
    {
      int i = writeFloat(paramFloat, this.byteBuffer, 0, 4);
      writeBytes(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, this.byteBuffer, 0, i);
    }
    else
    {
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Float.toString(paramFloat));
    }
  }
  
  @Override
  public final void writeDouble(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, double paramDouble)
    throws SQLException, DataException
  {
    if (this.converter == null)
    {
      int i = writeDouble(paramDouble, this.byteBuffer, 0, 8);
      writeBytes(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, this.byteBuffer, 0, i);
    }
    else if (((ConnectionBase)this.context.baseConnection).driver.useJavaDoubleFormat())
    {
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Double.toString(paramDouble));
    }
    else
    {
      if (this.charBuffer7.length < 32) {
        this.charBuffer7 = new char[32];
      }
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, DoubleFormatter.format(paramDouble, this.charBuffer7));
    }
  }
  
  @Override
  public final void writeDecimal(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, BigDecimal paramBigDecimal)
    throws SQLException, DataException
  {
    // Always goes through writeString, so in binary mode a decimal is refused with the unsupported
    // exception.
    writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, paramBigDecimal.toString());
  }
  
  @Override
  public boolean writeValue(DrdaRequest paramDrdaRequest, ColumnDescriptor paramColumnDescriptor, DB2Data paramDB2Data, byte[] paramArrayOfByte, int paramInt, boolean paramBoolean)
    throws DataException, SQLException
  {
    // Redirection is considered only when paramBoolean is set and the value exists and is not SQL
    // NULL; in every other case the descriptor is written for this type.
    if ((paramBoolean) && (paramDB2Data != null) && (!paramDB2Data.isNull()))
    {
      boolean bool = false;
      int i = paramDB2Data.getLength();
      // A length of -1 means unmeasured. With LOB support, reusable data and a request that is not
      // a cursor, the value is redirected unmeasured. Otherwise convertStream encodes it with this
      // type's converter and returns the length that is compared against scale.
      if (i == -1)
      {
        if ((this.context.supportsLobs) && (paramDB2Data.isReusable()) && (!(paramDrdaRequest instanceof DrdaCursor)))
        {
          bool = true;
        }
        else
        {
          i = paramDB2Data.convertStream(this.converter);
        }
      }
      // value does not fit this type: hand it over to the replacement type
      if ((bool) || (i > this.scale))
      {
        // A true return tells the caller that type 200 has written the descriptor bytes. The
        // replacement is initialised with its own scale before it is called.
        paramDrdaRequest.extendedDataPending = true;
        paramColumnDescriptor.dataType = ((DrdaProtocol)paramDrdaRequest).connection.getDataType(200);
        // Passes the measured length, or -1 when the stream was left unmeasured; from here on the
        // descriptor refers to type 200, not this type.
        paramColumnDescriptor.dataType.initIndicators(paramColumnDescriptor, paramColumnDescriptor.dataType.scale, 0, 0, i);
        paramColumnDescriptor.dataType.writeValue(paramDrdaRequest, paramColumnDescriptor, paramDB2Data, paramArrayOfByte, paramInt, paramBoolean);
        
        return true;
      }
    }
    // Descriptor bytes: the type code, plus 1 when the column is nullable and null indicators are
    // on, then scale as two bytes, high byte first. Example: scale 32672 gives 0x7F, 0xA0.
    paramArrayOfByte[paramInt] = ((byte)(((DrdaDataType)paramColumnDescriptor.dataType).drdaType + ((!this.noNullIndicator) && (paramColumnDescriptor.nullable) ? 1 : 0)));
    paramArrayOfByte[(paramInt + 1)] = ((byte)(paramColumnDescriptor.dataType.scale >> 8 & 0xFF));
    paramArrayOfByte[(paramInt + 2)] = ((byte)(paramColumnDescriptor.dataType.scale & 0xFF));
    
    // false tells the caller that this type wrote the descriptor itself.
    return false;
  }
}
