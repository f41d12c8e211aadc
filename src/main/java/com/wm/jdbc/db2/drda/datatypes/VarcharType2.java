/*
 * Moves VARCHAR column values between Java and the DRDA wire as text. Reads decode with the column
 * descriptor's converter. Every write, including numbers, booleans, decimals and date-time values,
 * becomes a string encoded with the client mixed converter and framed by a short length prefix.
 * reconfigure swaps in another connection data type when the column carries the flag or one of two
 * listed CCSIDs. writeValue either writes a three-byte descriptor, or, for values over the
 * platform limit or of unmeasured length, moves the column to connection data type 207 and
 * delegates to it.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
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

public class VarcharType2 extends BaseTimestampType
{
  private static String revision = "$Revision: #2 $";
  /**
   * Scratch space for DoubleFormatter, grown to 32 chars on first use and then reused.
   */
  private char[] charBuffer4 = DrdaConstants2.EMPTY_CHARS;
  
  public VarcharType2(DrdaConnection paramDrdaConnection)
  {
    super(paramDrdaConnection, (short)62, 448, "VARCHAR", 12);
    
    this.isVaryingLength = true;
    this.isVaryingLength = true;
    // scale is the largest length writeValue keeps on this type; for example on z/OS a 33000-byte
    // value exceeds 32704 and is redirected.
    if (this.context.isIseries()) {
      this.scale = 32740;
    } else if (this.context.isZos()) {
      this.scale = 32704;
    } else {
      this.scale = 32672;
    }
    this.precision = 32767;
    // formatter and formatPattern follow the graphic CCSID, while format and converter follow the
    // client mixed CCSID; the write methods here encode only with converter.
    this.formatPattern = this.context.ccsidGraphicName;
    this.formatter = this.context.ccsidGraphicConverter;
    this.format = this.context.clientCcsidMixedName;
    this.converter = this.context.clientCcsidMixedConverter;
  }
  
  @Override
  public DrdaDataType reconfigure(boolean paramBoolean, int paramInt1, int paramInt2)
  {
    // The flag wins over the CCSID. With it set, type 40 is returned, the same number the bit-data
    // type passes to its base constructor. CCSID 1200 or 1386 gives type 56, and anything else
    // keeps this type.
    if (paramBoolean) {
      return this.context.getDataType(40);
    }
    if ((paramInt2 == 1200) || (paramInt2 == 1386)) {
      return this.context.getDataType(56);
    }
    return this;
  }
  
  @Override
  public DB2Data readValue(ColumnDescriptor paramColumnDescriptor)
  {
    // Always a string holder sized to the column length, whatever the encoding.
    return new DB2DataString(((ConnectionBase)this.context.baseConnection).driver, paramColumnDescriptor.length);
  }
  
  @Override
  public final int readChars(DrdaStream paramDrdaStream, ColumnDescriptor paramColumnDescriptor, char[] paramArrayOfChar, int paramInt1, int paramInt2)
    throws DataException, SQLException
  {
    // Decodes with the descriptor's converter, which may differ from the converter this type
    // writes with.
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
    // Overflow is judged on encoded bytes after encoding, so a string under 32767 chars can still
    // fail under a multi-byte encoding.
    if (j > this.precision) {
      throw createOverflowException();
    }
    paramDssBuffer.position = i;
    paramDssBuffer.putLength(j);
    paramDssBuffer.position += j;
  }
  
  @Override
  public final String readString(DrdaStream paramDrdaStream, ColumnDescriptor paramColumnDescriptor)
    throws DataException, SQLException
  {
    // Reads exactly the wire length and decodes it with the descriptor's converter.
    return paramDrdaStream.readStringWithConverter(paramDrdaStream.readLength(), paramColumnDescriptor.converter);
  }
  
  @Override
  public final void writeString(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, String paramString)
    throws DataException, SQLException
  {
    // reserve the length prefix, encode, then fill in the encoded length
    int i = paramDssBuffer.position;
    paramDssBuffer.writeShort(0);
    int j = paramDssBuffer.writeEncodedString(paramString, this.converter);
    // The encoded bytes are already in the buffer when this throws.
    if (j > this.precision) {
      throw createOverflowException();
    }
    paramDssBuffer.position = i;
    paramDssBuffer.putLength(j);
    paramDssBuffer.position += j;
  }
  
  @Override
  public final int readBytes(DrdaStream paramDrdaStream, ColumnDescriptor paramColumnDescriptor, byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    throws DataException, SQLException
  {
    // Raw bytes bypass any conversion; the full wire length is copied starting at paramInt1 and
    // returned.
    int s = paramDrdaStream.readLength();
    
    paramDrdaStream.readBytes(paramArrayOfByte, paramInt1, s);
    return s;
  }
  
  @Override
  public final void writeBytes(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    throws DataException, SQLException
  {
    // Raw writes skip the converter and are capped at 32767 bytes.
    if (paramInt2 > this.precision) {
      throw createOverflowException();
    }
    paramDssBuffer.writeShort(paramInt2);
    paramDssBuffer.writeBytesRange(paramArrayOfByte, paramInt1, paramInt2);
  }
  
  @Override
  public final void writeDate(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, TimestampValue paramTimestampValue)
    throws SQLException, DataException
  {
    // Keeps only the first ten characters of the value's string form; substring throws if that
    // form is shorter.
    writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, paramTimestampValue.toString().substring(0, 10));
  }
  
  @Override
  public final void writeTime(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, TimestampValue paramTimestampValue)
    throws SQLException, DataException
  {
    // Time text comes from TimestampValue's own time formatter rather than a slice of toString.
    writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, paramTimestampValue.toTimeString());
  }
  
  @Override
  public final void writeTimestamp(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, TimestampValue paramTimestampValue)
    throws SQLException, DataException
  {
    writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, paramTimestampValue.toString());
  }
  
  @Override
  public final void writeBoolean(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, boolean paramBoolean)
    throws SQLException, DataException
  {
    // "false" needs five characters, so shorter columns get a single letter: length 1 sends "t" or
    // "f", while length 5 sends the full word.
    if (paramColumnDescriptor.length < 5) {
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, paramBoolean ? "t" : "f");
    } else {
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Boolean.toString(paramBoolean));
    }
  }
  
  @Override
  public final void writeByte(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, byte paramByte)
    throws SQLException, DataException
  {
    // Numbers are sent as their decimal text; for example -7 becomes the two characters "-7".
    writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Byte.toString(paramByte));
  }
  
  @Override
  public final void writeShort(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, short paramShort)
    throws SQLException, DataException
  {
    writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Short.toString(paramShort));
  }
  
  @Override
  public final void writeInt(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, int paramInt)
    throws SQLException, DataException
  {
    writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Integer.toString(paramInt));
  }
  
  @Override
  public final void writeLong(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, long paramLong)
    throws SQLException, DataException
  {
    writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Long.toString(paramLong));
  }
  
  @Override
  public final void writeFloat(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, float paramFloat)
    throws SQLException, DataException
  {
    writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Float.toString(paramFloat));
  }
  
  @Override
  public final void writeDouble(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, double paramDouble)
    throws SQLException, DataException
  {
    // The driver setting chooses Java's own double text or DoubleFormatter, which writes into
    // charBuffer4 once it holds at least 32 chars.
    if (((ConnectionBase)this.context.baseConnection).driver.useJavaDoubleFormat())
    {
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, Double.toString(paramDouble));
    }
    else
    {
      if (this.charBuffer4.length < 32) {
        this.charBuffer4 = new char[32];
      }
      writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, DoubleFormatter.format(paramDouble, this.charBuffer4));
    }
  }
  
  @Override
  public final void writeDecimal(DrdaRequest paramDrdaRequest, DssBuffer paramDssBuffer, ColumnDescriptor paramColumnDescriptor, BigDecimal paramBigDecimal)
    throws SQLException, DataException
  {
    // BigDecimal.toString may use exponent notation, for example 1E+3, and that text is sent as
    // is.
    writeString(paramDrdaRequest, paramDssBuffer, paramColumnDescriptor, paramBigDecimal.toString());
  }
  
  @Override
  public final boolean writeValue(DrdaRequest paramDrdaRequest, ColumnDescriptor paramColumnDescriptor, DB2Data paramDB2Data, byte[] paramArrayOfByte, int paramInt, boolean paramBoolean)
    throws DataException, SQLException
  {
    // Only a present, non-NULL value with paramBoolean set is checked for redirection; anything
    // else gets this type's descriptor.
    if ((paramBoolean) && (paramDB2Data != null) && (!paramDB2Data.isNull()))
    {
      boolean bool = false;
      int i = paramDB2Data.getLength();
      // -1 marks an unmeasured stream. It is redirected unmeasured when LOBs are supported, the
      // data is reusable and the request is not a cursor. Otherwise convertStream encodes it with
      // the client converter and returns its length.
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
        // extendedDataPending is raised before the switch. The descriptor then refers to type 207,
        // which is sized with its own scale and writes the descriptor bytes itself, so true is
        // returned.
        paramDrdaRequest.extendedDataPending = true;
        paramColumnDescriptor.dataType = ((DrdaProtocol)paramDrdaRequest).connection.getDataType(207);
        paramColumnDescriptor.dataType.initIndicators(paramColumnDescriptor, paramColumnDescriptor.dataType.scale, 0, 0, i);
        paramColumnDescriptor.dataType.writeValue(paramDrdaRequest, paramColumnDescriptor, paramDB2Data, paramArrayOfByte, paramInt, paramBoolean);
        
        return true;
      }
    }
    // The type code, plus 1 for a nullable column when null indicators are on, then the scale high
    // byte first; on iSeries 32740 becomes 0x7F, 0xE4.
    paramArrayOfByte[paramInt] = ((byte)(((DrdaDataType)paramColumnDescriptor.dataType).drdaType + ((!this.noNullIndicator) && (paramColumnDescriptor.nullable) ? 1 : 0)));
    paramArrayOfByte[(paramInt + 1)] = ((byte)(paramColumnDescriptor.dataType.scale >> 8 & 0xFF));
    paramArrayOfByte[(paramInt + 2)] = ((byte)(paramColumnDescriptor.dataType.scale & 0xFF));
    
    // false means the descriptor bytes were written here by this type.
    return false;
  }
}
