/*
 * Holds a variable-length character column value as raw bytes in data and dataLength and decodes
 * it through a CharsetConverter. Network reads come through unmarshal, unmarshalBuffered or
 * unmarshalBytes; the first two, like writeData, then run the handler step, so setHandler has to
 * be called before them. The last decoded String or BigDecimal is kept in cachedValue, tagged by
 * cachedType, and every path that brings new bytes except unmarshalBytes resets the tag to -1. The
 * numeric, boolean, date and time getters all decode the full string first and parse it, turning
 * non-SQL failures into error 6024.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.BindInfo;
import com.wm.driver.jdbc.oraclebase.ByteArrayAccessor;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.DefinitionInfo;
import com.wm.driver.jdbc.oraclebase.DriverTimestamp;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.MessageReader;
import com.wm.driver.jdbc.oraclebase.Value;

import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public class VarcharValue extends ByteArrayAccessor
  implements DataAccessor
{
  private static String footprint = "$Revision: #1 $";
  CharsetConverter converter;
  /**
   * Run after the bytes of each network read, and by writeData; it is never null-checked here.
   */
  ProtocolStep handler;
  Object cachedValue;
  /**
   * -1 means nothing is cached. 10 tags a cached String and 8 a cached BigDecimal. A copy made by
   * the copy constructor starts at 0, which matches neither tag.
   */
  int cachedType;
  /**
   * A one-element holder lets readGrowable hand back a different, larger array in place of data.
   */
  byte[][] byteHolder = new byte[1][];

  public VarcharValue(VarcharValue paramVarcharValue)
  {
    // The copy gets its own buffer of the same capacity, and only the first dataLength bytes are
    // copied into it.
    super(paramVarcharValue.context, paramVarcharValue.typeCode, paramVarcharValue.data.length);

    this.dataLength = paramVarcharValue.dataLength;
    if (this.dataLength > 0)
    {
      System.arraycopy(paramVarcharValue.data, 0, this.data, 0, paramVarcharValue.dataLength);
    }

    this.isNull = paramVarcharValue.isNull;
    this.converter = paramVarcharValue.converter;
  }

  public VarcharValue(OracleImplConnection paramOracleImplConnection, DataDescriptor paramColumnDescriptor, int paramInt)
  {
    super(paramOracleImplConnection.baseConnection, 155, paramInt);

    this.converter = paramColumnDescriptor.getCharset(null);
  }

  public VarcharValue(OracleImplConnection paramOracleImplConnection, DataDescriptor paramColumnDescriptor)
  {
    // The buffer capacity comes from the column's maximum length, while the other constructor
    // takes it as an argument.
    super(paramOracleImplConnection.baseConnection, 155, paramColumnDescriptor.getMaxLength());

    this.converter = paramColumnDescriptor.getCharset(null);
  }

  @Override
  public void bindTo(BindInfo paramBindInfo)
    throws SQLException
  {
    super.bindTo(paramBindInfo);

    // The bind is marked national only when this value uses the very converter object the
    // connection holds as its national converter.
    if (this.converter == ((OracleImplConnection)this.context.implConnection).nationalConverter)
      paramBindInfo.setNational(true);
    else
      paramBindInfo.setNational(false);
  }

  @Override
  public void readDefinition(DefinitionInfo paramDefinitionInfo)
    throws SQLException
  {
    this.cachedValue = null;
    this.cachedType = -1;
    super.readDefinition(paramDefinitionInfo);

    boolean bool = paramDefinitionInfo.isNational();

    // A converter already set, for example from the column descriptor, is kept; otherwise the
    // national flag picks the national or database converter.
    if (this.converter == null)
      this.converter = (bool ? ((OracleImplConnection)this.context.implConnection).nationalConverter : ((OracleImplConnection)this.context.implConnection).databaseConverter);
  }

  public void setHandler(ProtocolStep paramProtocolStep)
  {
    this.handler = paramProtocolStep;
  }

  public void unmarshal(PacketReader paramPacketReader)
    throws NetException, SQLException
  {
    // Reads into the fixed buffer, at most data.length bytes; a negative result is what marks the
    // value as null below.
    this.dataLength = paramPacketReader.readChunkedBytes(this.data, 0, this.data.length);
    // The handler runs only after the bytes are read, so the reader is positioned past this value.
    this.handler.execute(paramPacketReader);

    this.isNull = (this.dataLength < 0);

    this.cachedValue = null;
    this.cachedType = -1;
  }

  public void unmarshalBuffered(PacketReader paramPacketReader)
    throws NetException, SQLException
  {
    // the reader may replace the buffer with a larger one
    this.byteHolder[0] = this.data;
    // As in unmarshal, the cache is cleared for the new row.
    this.cachedValue = null;
    this.cachedType = -1;
    // readGrowable returns the length and may have swapped the array, so data is reloaded from the
    // holder next.
    this.dataLength = paramPacketReader.readGrowable(this.byteHolder);
    this.data = this.byteHolder[0];

    this.handler.execute(paramPacketReader);

    this.isNull = (this.dataLength < 0);
  }

  public void unmarshalBytes(DataStream paramDataStream, int paramInt)
    throws NetException, SQLException
  {
    // The caller supplies the length. Here a length of 0 also counts as null, unlike unmarshal
    // where only a negative length does.
    paramDataStream.readBytes(this.data, 0, paramInt);

    this.dataLength = paramInt;
    this.isNull = (this.dataLength <= 0);
  }

  public void writeData(ExtendedPacketReader paramExtendedPacketReader)
    throws NetException, SQLException
  {
    // The chunk is skipped without being stored, so data keeps its previous bytes.
    paramExtendedPacketReader.skipChunk();
    this.handler.execute(paramExtendedPacketReader);
  }

  public void reset()
  {
  }

  @Override
  public void setString(String paramString)
  {
    // The buffer grows only when the encoded form is longer and never shrinks. For example, a
    // 30-byte encoding into a 20-byte buffer allocates 30 bytes, while a later 5-byte string
    // reuses them.
    byte[] arrayOfByte = this.converter.encode(paramString);
    if (arrayOfByte.length > this.data.length)
      this.data = new byte[arrayOfByte.length];
    System.arraycopy(arrayOfByte, 0, this.data, 0, arrayOfByte.length);
    this.dataLength = arrayOfByte.length;
    this.isNull = false;
    this.cachedValue = null;
    this.cachedType = -1;
  }

  /**
   * A spooled row brings new bytes, so the decoded value of the last one is dropped.
   */
  @Override
  public void readFrom(MessageReader paramMessageReader)
    throws SQLException
  {
    this.cachedValue = null;
    this.cachedType = -1;
    super.readFrom(paramMessageReader);
  }

  @Override
  public void copyFrom(Value paramColumnValue)
    throws SQLException
  {
    super.copyFrom(paramColumnValue);
    this.cachedValue = null;
    this.cachedType = -1;

    // The converter is copied only from a source carrying type code 155, the code this class
    // passes to its parent. Other sources keep the current converter.
    if (paramColumnValue.getTypeCode() == 155)
      this.converter = ((VarcharValue)paramColumnValue).converter;
  }

  @Override
  public Value duplicate()
    throws SQLException
  {
    return new VarcharValue(this);
  }

  @Override
  public String getString(int paramInt, ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return null;
    }
    String str = null;

    paramInt &= 2147483647;

    // Only a full-length request, which -1 becomes after masking, stores the decoded String in the
    // cache; shorter requests use the cache if present but never fill it.
    if (paramInt == 2147483647)
    {
      if (this.cachedType == 10) {
        return (String)this.cachedValue;
      }
      try
      {
        str = this.converter.decode(this.data, 0, this.dataLength);
        this.cachedValue = str;
        this.cachedType = 10;
      } catch (NetException localNetException1) {
        throw paramErrorMessages.wrapException(localNetException1);
      }

    }
    else if (this.cachedType == 10) {
      str = (String)this.cachedValue;
    } else {
      try {
        str = this.converter.decode(this.data, 0, this.dataLength);
      } catch (NetException localNetException2) {
        throw paramErrorMessages.wrapException(localNetException2);
      }
    }

    // Truncation works on the decoded characters, so a 12-character value asked for with 5 returns
    // its first 5.
    if (paramInt < str.length()) {
      return str.substring(0, paramInt);
    }
    return str;
  }

  @Override
  public BigDecimal getBigDecimal(ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return null;
    }
    // After this caches a BigDecimal, the String cached by the getString call below is replaced,
    // so the next getString decodes again.
    if (this.cachedType == 8) {
      return (BigDecimal)this.cachedValue;
    }
    String str = null;
    try {
      str = getString(-1, paramErrorMessages);
      // Surrounding whitespace is trimmed first, so " 12.50 " parses to 12.50.
      BigDecimal localBigDecimal = new BigDecimal(str.trim());
      this.cachedValue = localBigDecimal;
      this.cachedType = 8;
      return localBigDecimal;
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public boolean getBoolean(ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return false;
    }
    String str = getString(-1, paramErrorMessages).trim();

    // Matching ignores case after trimming, so " T " is true and "0" is false; any other text
    // raises error 6024.
    if ((str.equalsIgnoreCase("true")) || (str.equalsIgnoreCase("t")) || (str.equalsIgnoreCase("1")))
    {
      return true;
    }if ((str.equalsIgnoreCase("false")) || (str.equalsIgnoreCase("f")) || (str.equalsIgnoreCase("0")))
    {
      return false;
    }
    throw paramErrorMessages.createException(6024);
  }

  @Override
  public byte getByte(ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return 0;
    }
    String str = null;
    try {
      str = getString(-1, paramErrorMessages);
      return Byte.parseByte(str.trim());
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public byte[] getBytes(int paramInt, CharsetConverter paramCharsetConverter, ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return null;
    }
    String str = getString(-1, paramErrorMessages);

    // The decoded string is re-encoded, then cut to paramInt bytes when a limit is given, so 10
    // bytes with a limit of 4 keep the first 4.
    byte[] arrayOfByte = toBytes(str, null, paramErrorMessages);

    if ((paramInt != -1) && (arrayOfByte.length > paramInt))
    {
      byte[] arrayOfByte2 = new byte[paramInt];
      System.arraycopy(arrayOfByte, 0, arrayOfByte2, 0, paramInt);
      arrayOfByte = arrayOfByte2;
    }
    return arrayOfByte;
  }

  @Override
  public short getShort(ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return 0;
    }
    String str = null;
    try {
      str = getString(-1, paramErrorMessages);
      return Short.parseShort(str.trim());
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public int getInt(ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return 0;
    }
    String str = null;
    try {
      str = getString(-1, paramErrorMessages);
      return Integer.parseInt(str.trim());
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public long getLong(ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return 0L;
    }
    String str = null;
    try {
      str = getString(-1, paramErrorMessages);
      // The trimmed text goes to parseLong, and anything it cannot parse ends as error 6024.
      return parseLong(str.trim());
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public float getFloat(ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return 0.0F;
    }
    String str = null;
    try {
      str = getString(-1, paramErrorMessages);
      return Float.valueOf(str.trim()).floatValue();
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public double getDouble(ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return 0.0D;
    }
    String str = null;
    try {
      str = getString(-1, paramErrorMessages);
      // Unlike the other parsers here, the string is passed untrimmed.
      return parseDouble(str);
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public Date getDate(int paramInt, ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return null;
    }
    String str = null;
    try {
      str = getString(-1, paramErrorMessages);
      // Date.valueOf accepts only the yyyy-[m]m-[d]d form, so any other layout ends as error 6024.
      return Date.valueOf(str.trim());
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public Time getTime(int paramInt, ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return null;
    }
    String str = null;
    try {
      str = getString(-1, paramErrorMessages);
      // Time.valueOf needs hh:mm:ss, and any other layout becomes error 6024.
      return Time.valueOf(str.trim());
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public DriverTimestamp getTimestamp(int paramInt, ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return null;
    }
    String str = getString(-1, paramErrorMessages);
    // Any mode other than -9999 parses through DriverTimestamp.parse with this value's context,
    // outside the try, so its exceptions are not mapped to 6024.
    if (paramInt != -9999)
    {
      return DriverTimestamp.parse(str, this.context);
    }
    try
    {
      return DriverTimestamp.valueOf(str.trim());
    }
    catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public InputStream getBinaryStream(int paramInt, BaseConnection paramBaseConnection, ErrorMessages paramErrorMessages, boolean paramBoolean)
    throws SQLException
  {
    if (this.isNull) {
      return null;
    }
    try
    {
      // The stream reads the current data array directly over its first dataLength bytes, and the
      // converter turns it into an ASCII stream.
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(this.data, 0, this.dataLength);

      return this.converter.toAsciiStream(localByteArrayInputStream);
    } catch (NetException localNetException) {
    }
    throw paramErrorMessages.createException(6024);
  }

  @Override
  public Reader getCharacterStream(int paramInt, BaseConnection paramBaseConnection, ErrorMessages paramErrorMessages, boolean paramBoolean)
    throws SQLException
  {
    if (this.isNull) {
      return null;
    }
    try
    {
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(this.data, 0, this.dataLength);

      // A NetException from building the reader falls through to error 6024.
      return this.converter.toReader(localByteArrayInputStream);
    } catch (NetException localNetException) {
    }
    throw paramErrorMessages.createException(6024);
  }

  @Override
  public Object getObject(int paramInt1, int paramInt2, int paramInt3, BaseConnection paramBaseConnection, ErrorMessages paramErrorMessages)
    throws SQLException
  {
    // Type code -999 returns a fresh copy of the raw bytes; the null check here covers only this
    // branch, and every other type code goes to the parent.
    if (paramInt1 == -999)
    {
      if (this.isNull) {
        return null;
      }
      byte[] arrayOfByte = new byte[this.dataLength];
      System.arraycopy(this.data, 0, arrayOfByte, 0, this.dataLength);
      return arrayOfByte;
    }

    return super.getObject(paramInt1, paramInt2, paramInt3, paramBaseConnection, paramErrorMessages);
  }
}
