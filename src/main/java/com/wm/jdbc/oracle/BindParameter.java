/*
 * Describes one bind variable and carries its value both ways. initialize or copyFrom set the
 * type, sizes, precision, scale and charset, and writeValue sends the outgoing value to a
 * PacketWriter. Depending on dataType, that value comes from a string, a BaseParameter accessor, a
 * byte slice or a locator. bindValues reads returned values from a PacketReader into Value objects
 * made by the connection, and getValueCount and getFirstValue read them back. Through
 * DataDescriptor it reports size, row count, charset, precision, scale and a SQL type mapped from
 * dataType.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketWriter;
import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.BaseParameter;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.Debug;
import com.wm.dd.oracleutil.Locator;
import com.wm.dd.oracleutil.NetException;
import com.wm.dd.oracleutil.StringUtil;

import java.sql.SQLException;
import java.util.Properties;

public class BindParameter
  implements DataDescriptor
{
  public int getSize() {
    return this.size;
  }
  /**
   * A flagOverride of -1 means no override is active; position is a long, filled from an int by
   * initialize and written as a long for types 112 and 113.
   */
  private static String footprint = "$Revision: #15 $"; public int dataType; public int maxLength; public int size; public long position; public int flags; private int flagOverride; public int scale;
  public int getRowCount() {
    return this.rowCount;
  } public int precision; public CharsetConverter charset; public byte[] bytes; public int byteCount; public int offset; public boolean nullFlag; public Locator locator; public String stringValue; public BaseParameter accessor; public ColumnDefinition[] rowDescriptors;
  public int getMaxLength() {
    return this.maxLength;
  } public TypeInfo typeInfo; public int rowCount; Value[] valueAccessors;
  public CharsetConverter getCharset(Properties properties) {
    return this.charset;
  }
  { this.flags = 32;
    this.flagOverride = -1; }
  
  /**
   * Clears accessor, stringValue and the flag override so a reused object keeps no earlier value
   * source; bytes, offset, byteCount, nullFlag and locator are left as they were.
   */
  public void initialize(int dataType, int maxLength, int size, int position, int scale, int precision, TypeInfo typeInfo, CharsetConverter charset) {
    this.dataType = dataType;
    this.maxLength = maxLength;
    this.size = size;
    this.position = position;
    this.scale = scale;
    this.precision = precision;
    this.typeInfo = typeInfo;
    this.charset = charset;
    
    this.accessor = null;
    this.stringValue = null;
    this.flagOverride = -1;
  }
  
  // Uses the override flags when set, else the default flags.
  public boolean hasFlagSet() {
    if (this.flagOverride == -1) {
      return ((this.flags & 0x10) != 0);
    }
    return ((this.flagOverride & 0x10) != 0);
  }
  
  /**
   * Stores the whole mask, which then replaces flags in hasFlagSet; passing -1 turns the override
   * off again.
   */
  public void setFlag(int flag) {
    this.flagOverride = flag;
  }
  
  /**
   * Copies the description and the value source, sharing the accessor and typeInfo references;
   * bytes, offset, byteCount, locator, rowCount, valueAccessors and status are not copied.
   */
  public void copyFrom(BindParameter other) {
    this.dataType = other.dataType;
    this.maxLength = other.maxLength;
    this.size = other.size;
    this.position = other.position;
    this.scale = other.scale;
    this.precision = other.precision;
    this.charset = other.charset;
    this.flags = other.flags;
    this.flagOverride = other.flagOverride;
    this.accessor = other.accessor;
    this.stringValue = other.stringValue;
    this.typeInfo = other.typeInfo;
    this.nullFlag = other.nullFlag;
  }
  
  public int getValueCount() {
    if (this.valueAccessors == null) {
      return 0;
    }
    return this.valueAccessors.length;
  }
  
  /**
   * Requires bindValues to have run first, since valueAccessors stays null until then.
   */
  public Value getFirstValue() {
    return this.valueAccessors[0];
  }
  
  /**
   * Only ever grows the buffer: asking for 10 bytes when 16 are held keeps the old array, and a
   * new array does not keep the old contents.
   */
  public void ensureBuffer(int length) {
    if (this.bytes == null || length > this.bytes.length) {
      this.bytes = new byte[length];
    }
  }
  
  /**
   * A count of 0 still yields one null Value, so getValueCount returns 1 and getFirstValue has
   * something to return.
   */
  public void bindValues(int count, PacketReader reader, OracleImplConnection connection) throws NetException, SQLException {
    if (count == 0) {
      this.valueAccessors = new Value[1];
      
      Value value = connection.createValue(this.dataType, this, 1);
      value.setNull();
      
      this.valueAccessors[0] = value;
      
      return;
    } 
    this.valueAccessors = new Value[count];
    
    for (int i = 0; i < count; i++) {
      
      Value value = connection.createValue(this.dataType, this, 1);
      
      // Values with type code 172 are given this bind's typeInfo before unmarshal runs, so they
      // are set up before any bytes are read.
      if (value.getTypeCode() == 172) {
        ((XmlClobValue)value).setDescriptor(this.typeInfo);
      }
      DataAccessor dataAccessor = (DataAccessor)value;
      // Each value reads its own bytes from the reader in turn, so the values land in the same
      // order the reply carries them.
      dataAccessor.setHandler(ProtocolStep.noOp);
      dataAccessor.unmarshal(reader);
      this.valueAccessors[i] = value;
    } 
  }
  
  /**
   * For string types the source is chosen in this order: stringValue, then accessor, then bytes. A
   * null byte array writes a single zero byte, and any exception is turned into NetException 1030.
   */
  public void writeValue(PacketWriter writer) throws NetException {
    try {
      switch (this.dataType) {
        case 1:
        case 8:
          if (this.stringValue != null) {
            String str = this.stringValue;
            writer.writeChars(StringUtil.getChars(str), StringUtil.getOffset(str), str.length(), this.charset);
            return;
          } 
          if (this.accessor != null) {
            // An accessor whose value has type code 10 is sent by its string directly; any other
            // accessor is first converted with the connection's conversion context.
            if (this.accessor.getValue().getTypeCode() == 10) {
              String str = this.accessor.getString();
              writer.writeChars(StringUtil.getChars(str), StringUtil.getOffset(str), str.length(), this.charset);
              return;
            } 
            BaseConnection baseConnection = this.accessor.getConnection();
            writer.writeString(this.accessor.convertToString(-1, baseConnection, baseConnection.getConversionContext()), this.charset);
            return;
          } 
          if (this.bytes == null) {
            writer.writeByte((byte)0);
            return;
          } 
          writer.writeBytes(this.bytes, this.offset, this.byteCount);
          return;
        
        // These types write nothing special here and fall through to the shared byte-slice write
        // after the switch.
        case 6:
        case 12:
        case 96:
        case 100:
        case 101:
        case 102:
        case 180:
        case 181:
        case 231:
          break;
        
        // Raw types send the accessor's bytes as converted through the connection; without an
        // accessor they send the byte slice or a single zero byte.
        case 23:
        case 24:
          if (this.accessor != null) {
            BaseConnection baseConnection = this.accessor.getConnection();
            writer.writeRaw(this.accessor.convertToBytes(-1, baseConnection, baseConnection.getConversionContext()));
            return;
          } 
          if (this.bytes == null) {
            writer.writeByte((byte)0);
            return;
          } 
          writer.writeBytes(this.bytes, this.offset, this.byteCount);
          return;

        // Writes flags 4, then byteCount as the length (or 0 without a locator), then two 1 bytes,
        // then the locator's bytes if there is one.
        case 109:
          writer.writeFlags(4);
          if (this.locator != null) {
            writer.writeLength(this.byteCount);
          } else {
            writer.writeByte((byte)0);
          } 
          writer.writeByte((byte)1);
          writer.writeByte((byte)1);
          if (this.locator != null) {
            writer.writeRaw(this.locator.getBytes());
          }
          return;

        // Sends the position as a long first, then breaks out to the shared byte-slice write.
        case 112:
        case 113:
          writer.writeLong(this.position);
          break;

        // An unlisted type fails the debug assertion and writes nothing.
        default:
          Debug.assertTrue("Unexpected data type", false);
          return;
      } 

      if (this.bytes == null) {
        writer.writeByte((byte)0);
      } else {
        writer.writeBytes(this.bytes, this.offset, this.byteCount);
      } 
      return;
    
    }
    catch (Exception exception) {
      throw new NetException(1030);
    } 
  }

  public int getSqlType() {
    return OracleImplConnection.toSqlType(this.dataType);
  }

  public int getPrecision() {
    return this.precision;
  }

  public int getScale() {
    return this.scale;
  }

  /**
   * The status the server gave the bind in its reply (ResultMessage).
   */
  public void setStatus(byte status) {
    this.status = status;
  }

  public byte status;
}
