/*
 * Handles DECIMAL columns carried as packed decimal bytes, two digits per byte plus a sign nibble,
 * which is why byte length is computed as digits/2+1. Every numeric, boolean and string accessor
 * funnels through readDecimal or writeDecimal, which convert between bytes and BigDecimal with the
 * connection's decimalConverter. readLength and writeValue fill in the column descriptor.
 * readLength takes precision and scale from the described bytes and marks the type changed.
 * writeValue derives precision and scale from the bound value, and it may hand the column to
 * another type handler when the value cannot be held as a DECIMAL.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.JavaVersion;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DecimalValue;
import com.wm.jdbc.db2.data.DoubleValue;
import com.wm.jdbc.db2.data.FloatValue;
import com.wm.jdbc.db2.data.ScaledDecimalValue;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

public class PackedDecimalType extends BufferedType {
  static private String revision = "$Revision: #1 $";

  /**
   * Scratch array shared by readDecimal and readString for values not fully in the stream's
   * current buffer; it grows to the largest length seen and is never shrunk.
   */
  private byte[] decodeBuffer = DrdaConstants2.EMPTY_BYTES;

  public PackedDecimalType(DrdaConnection context)
  {
    super(context,(short) 14,484,
	"DECIMAL",Types.DECIMAL);
    this.scale = 15;
    this.displaySize = 5;
  }

  @Override
  public DrdaDataType reconfigure(boolean useSigned,int sqlType,int sqlLength)
  {
    // Signed requests are served by the handler registered under 16; sqlType and sqlLength are not
    // consulted.
    if (useSigned) {
      return context.getDataType(16);
    }
    return this;
  }

  @Override
  public final void initIndicators(ColumnDescriptor t,int var,int length,
      int scale,long handle)
  {
    int correctedLength = length;
    
    // Here length is a digit count, and precision only grows unless the descriptor is flagged
    // null. For 15 digits the column becomes precision 15, display size 18 and 8 bytes, since 15
    // digits plus a sign fill 16 nibbles.
    if (t.isNull || (t.precision < correctedLength)) {
      t.precision = correctedLength;
      t.displaySize = (correctedLength + 3);
      t.length = t.byteLength = (((correctedLength / 2) + 1));
    }

    t.scale = scale;
    t.scale = scale;
  }

  @Override
  public DB2Data readValue(ColumnDescriptor t)
  {
    return new ScaledDecimalValue(((ConnectionBase)context.baseConnection).driver,
        t.byteLength,t.scale);
  }

  @Override
     public final int readBytes(DrdaStream stream,ColumnDescriptor t,
                         byte[] buffer,int offset,int len) throws DataException,
	SQLException
   {
        return stream.readBytes(buffer,offset,len);
    }

  @Override
  public final void writeBytes(DrdaRequest request, DssBuffer buffer, ColumnDescriptor t, byte[] value,
                        int offset, int length) throws DataException, SQLException
  {
    buffer.writeBytesRange(value, offset, length);
  }

  @Override
  public final boolean readBoolean(DrdaStream drdaStream,ColumnDescriptor t) throws SQLException, DataException
  {
    // longValue drops the fraction first, so 0.5 reads as false.
    return readDecimal(drdaStream,t).longValue() != 0L;
  }

  @Override
  public final void writeBoolean(DrdaRequest request, DssBuffer drdaBuffer,
			ColumnDescriptor t,boolean value) throws DataException, SQLException
  {
    writeDecimal(request,drdaBuffer,t,value ?
	BigDecimal.ONE : BigDecimal.ZERO);
  }

  @Override
  public final byte readByte(DrdaStream drdaStream,ColumnDescriptor t) throws SQLException, DataException
  {
    // BigDecimal narrowing discards the fraction and keeps only low-order bits, so 300 read as a
    // byte gives 44.
    return readDecimal(drdaStream,t).byteValue();
  }

  @Override
  public final void writeByte(DrdaRequest request, DssBuffer drdaBuffer,
			ColumnDescriptor t,byte value) throws DataException, SQLException
  {
    writeDecimal(request,drdaBuffer,t,new BigDecimal(value));
  }

  @Override
  public final short readShort(DrdaStream drdaStream,ColumnDescriptor t) throws SQLException, DataException
  {
    return readDecimal(drdaStream,t).shortValue();
  }

  @Override
  public final void writeShort(DrdaRequest request, DssBuffer drdaBuffer,
			ColumnDescriptor t,short value) throws DataException, SQLException
  {
    writeDecimal(request,drdaBuffer,t,new BigDecimal(value));
  }

  @Override
  public final int readInt(DrdaStream drdaStream,ColumnDescriptor t) throws SQLException, DataException
  {
    return readDecimal(drdaStream,t).intValue();
  }

  @Override
  public final void writeInt(DrdaRequest request, DssBuffer drdaBuffer,
			ColumnDescriptor t,int value) throws DataException, SQLException
  {
    writeDecimal(request,drdaBuffer,t,new BigDecimal(value));
  }

  @Override
  public final long readLong(DrdaStream drdaStream,ColumnDescriptor t) throws SQLException, DataException
  {
    return readDecimal(drdaStream,t).longValue();
  }

  @Override
  public final void writeLong(DrdaRequest request, DssBuffer drdaBuffer,
			ColumnDescriptor t,long value) throws DataException, SQLException
  {
    writeDecimal(request,drdaBuffer,t,new BigDecimal(value));
  }

  @Override
  public final float readFloat(DrdaStream drdaStream,ColumnDescriptor t) throws SQLException, DataException
  {
    return readDecimal(drdaStream,t).floatValue();
  }

  @Override
  public final void writeFloat(DrdaRequest request, DssBuffer drdaBuffer,
			ColumnDescriptor t,float value) throws SQLException, DataException
  {
    writeDecimal(request,drdaBuffer,t,new BigDecimal(value));
  }

  @Override
  public final double readDouble(DrdaStream drdaStream,ColumnDescriptor t) throws DataException, SQLException
  {
    return readDecimal(drdaStream,t).doubleValue();
  }

  @Override
  public final void writeDouble(DrdaRequest request, DssBuffer drdaBuffer,
			ColumnDescriptor t,double value) throws DataException, SQLException
  {
    // new BigDecimal(double) keeps the exact binary value, so 0.1 arrives as a long expansion for
    // the converter to fit to t.precision and t.scale.
    writeDecimal(request,drdaBuffer,t,new BigDecimal(value));
  }

  @Override
  public final BigDecimal readDecimal(DrdaStream drdaStream,ColumnDescriptor t) throws SQLException, DataException
   {
    int length = t.byteLength;
    // Fast path: when the whole value is already in the stream's current buffer, decode it in
    // place and skip past it; otherwise gather it into decodeBuffer first.
    if (drdaStream.getAvailable() >= length) {
      BigDecimal value = context.decimalConverter.toBigDecimal(drdaStream.getCurrentBuffer(),
          drdaStream.getCurrentPos(),length,t.scale);
      drdaStream.advance(length);
      return value;
    }
    if (decodeBuffer.length < length) {
      decodeBuffer = new byte[length];
    }
    drdaStream.readBytes(decodeBuffer,0,length);
    return context.decimalConverter.toBigDecimal(decodeBuffer,0,length,t.scale);
  }

  @Override
  public final void writeDecimal(DrdaRequest request, DssBuffer buffer, ColumnDescriptor t,
			BigDecimal value) throws SQLException, DataException
  {
    byte[] bytes = context.decimalConverter.toBytes(value,t.precision,t.scale);
    buffer.writeBytes(bytes);
  }

  @Override
  public final String readString(DrdaStream drdaStream,ColumnDescriptor t) throws SQLException, DataException
  {
    // Uses t.length rather than byteLength; initIndicators in this class sets the two to the same
    // value.
    int length = t.length;
    if (drdaStream.getAvailable() >= length) {
      String value = context.decimalConverter.toText(drdaStream.getCurrentBuffer(),
          drdaStream.getCurrentPos(),length,t.scale);
      drdaStream.advance(length);
      return value;
    }
    if (decodeBuffer.length < length) {
      decodeBuffer = new byte[length];
    }
    drdaStream.readBytes(decodeBuffer,0,length);
    return context.decimalConverter.toText(decodeBuffer,0,length,t.scale);
  }

  @Override
  public final void writeString(DrdaRequest request, DssBuffer buffer, ColumnDescriptor t,
			String value) throws SQLException, DataException
  {
     // The text must parse as a BigDecimal, so input such as "abc" fails with
     // NumberFormatException before anything is written.
     writeDecimal(request,buffer,t,new BigDecimal(value));
  }

  @Override
   public final void readLength(DrdaRequest request,ColumnDescriptor t,byte[] drdaBuffer,int offset) throws DataException, SQLException
  {
    // Precision is in the first byte and scale in the second; byte length follows as
    // precision/2+1, so precision 7 gives 4 bytes.
    int precision	= drdaBuffer[0+offset];
    int scale		= drdaBuffer[1+offset];

    int length = (precision / 2 + 1);

    // The byte length goes in the var slot and the precision in the length slot, matching
    // initIndicators' parameter order.
    t.dataType.initIndicators(t,length,precision,scale,0);

    // Marks precision and scale as described, which makes writeValue keep them unless null
    // indicators are enabled.
    t.typeChanged = true;
  }

  @Override
  public final boolean writeValue(DrdaRequest request, ColumnDescriptor t,DB2Data data,
      byte[] outBuffer,int offset,boolean useExtendedDescription) throws DataException, SQLException
  {
    // Precision and scale are derived from the value only for columns not described through
    // readLength, or when null indicators are enabled; a null value keeps the defaults of 15
    // digits and scale 5.
    if ((!t.typeChanged) || ((DrdaProtocol)request).nullIndicatorsEnabled) {
      boolean mustUseFloat = false;
      int precision = 0x0F;
      int scale = 0x05;

      if ((data == null) || data.isNull()) {
	// n.b. default values used here
      } else if (data.matchesType(8)) {
        BigDecimal bd = ((DecimalValue)data).getBigDecimalValue();
	String s;
	if (JavaVersion.getRelease() >= 1.5) {
	  s = DrdaConstants2.formatDecimal(bd);
	} else {
	  s = bd.toString();
	}
	// Negative scales, as in 1E+3, are treated as 0.
	if ((scale = bd.scale()) < 0) {
	  scale = 0;
	}
	// Precision counts digits only: for the text "-123.45" with scale 2, 7 characters minus the
	// sign and the point give 5.
	precision = s.length() - (bd.signum() == -1 ? 1 : 0);
	if (scale > 0) {
	  precision--;
	}
	// Values longer than 31 digits are flagged for another handler.
	if (precision > 31) {
	  mustUseFloat = true;
	}
      } else if (data.matchesType(7)) {
	double v = ((DoubleValue)data).getDoubleValue();
	// NaN never equals itself, so it is detected by bit pattern; doubleToLongBits maps every NaN
	// to one pattern.
	if ((v == Double.POSITIVE_INFINITY) ||
	    (v == Double.NEGATIVE_INFINITY) ||
	    (Double.doubleToLongBits(v) == Double.doubleToLongBits(Double.NaN))) {
	  mustUseFloat = true;
	}
      } else if  (data.matchesType(6)) {
	float v = ((FloatValue)data).getFloatValue();
	if ((v == Float.POSITIVE_INFINITY) ||
	    (v == Float.NEGATIVE_INFINITY) ||
	    (Float.floatToIntBits(v) == Float.floatToIntBits(Float.NaN))) {
	  mustUseFloat = true;
	}
      }

      // Also runs for null values, so the defaults 15 and 5 go through the same growth rule.
      initIndicators(t,0,precision,scale,0);

      // values that do not fit a DECIMAL are described with another type handler
      if (useExtendedDescription && mustUseFloat) {
	// Both branches replace t.dataType, so later writes for this column go to the new handler,
	// which is sized with 16 or 8 and then writes the descriptor itself.
	if (context.useExtendedFormat) {
	  t.dataType = ((DrdaProtocol) request).connection.getDataType(187
	      );
	  t.dataType.initIndicators(t,16,0,0,0);
	  t.dataType.writeValue(request,t,data,outBuffer,offset,useExtendedDescription);
	} else {
	  t.dataType = ((DrdaProtocol) request).connection.getDataType(11
	      );
	  t.dataType.initIndicators(t,8,0,0,0);
	  t.dataType.writeValue(request,t,data,outBuffer,offset,useExtendedDescription);
	}
	return true;
      }
    }

    // Unlike BufferedType, the two bytes after the type byte carry precision and scale rather than
    // a length.
    outBuffer[offset] = (byte)((DrdaDataType)t.dataType).drdaType;
    if (!noNullIndicator && t.isNull) {
      ++outBuffer[offset];
    }
    outBuffer[offset+1] = (byte)t.precision;
    outBuffer[offset+2] = (byte)t.scale;
    return false;
  }
}
