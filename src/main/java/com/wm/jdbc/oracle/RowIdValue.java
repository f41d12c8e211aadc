/*
 * Holds a row identifier as four numbers (object id, file, block, row) and converts it between two
 * wire formats and an 18-character base-64 text. readFrom and writeTo exchange an int marker plus
 * four longs, while unmarshal reads a packed byte layout that writeData skips over. getString
 * builds the text through encodeRowId and encode and caches the full string in cached; readFrom,
 * unmarshal and copyFrom clear that cache. setHandler must be called before unmarshal or
 * writeData, because both pass the reader on to that handler.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.ConnectionState;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.MessageReader;
import com.wm.driver.jdbc.oraclebase.MessageWriter;
import com.wm.driver.jdbc.oraclebase.Value;

public class RowIdValue extends Value implements DataAccessor {

    private static String footprint = "$Revision: #2 $";
    ProtocolStep stream;
    
    Object cached;
    /**
     * A value of 10 means cached holds the untruncated getString result, and -1 means nothing is
     * cached.
     */
    int cacheKind;

    long dataObjectId;
    long fileNumber;
    long blockNumber;
    long rowNumber;

    byte[] encoded;

  /**
   * The cache and the encoded buffer are not copied, so the copy rebuilds its text on first use.
   */
  public RowIdValue (RowIdValue from) {
    typeCode = from.typeCode;
    isNull = from.isNull;
    context = from.context;
    dataObjectId = from.dataObjectId;
    fileNumber = from.fileNumber;
    blockNumber = from.blockNumber;
    rowNumber = from.rowNumber;
  }  
  
  public RowIdValue (OracleImplConnection caller, DataDescriptor type) {
    this.typeCode = 167;
    context = ((ConnectionState)caller).baseConnection;
    isNull = true;
  }

  /**
   * NULL is written as the single int -1; otherwise 0 comes before the four longs, in the order
   * readFrom reads them.
   */
  @Override
  public void writeTo(MessageWriter buffer) throws java.sql.SQLException {
    if (isNull) {
      buffer.writeInt(-1);
    }
    else {
      buffer.writeInt(0);
      buffer.writeLong(dataObjectId);
      buffer.writeLong(fileNumber);
      buffer.writeLong(blockNumber);
      buffer.writeLong(rowNumber);
    }
  }

  @Override
  public void readFrom(MessageReader input) throws java.sql.SQLException {
    cached = null;
    cacheKind = -1;
    // Any marker other than -1 counts as a present value.
    if (input.readInt() == -1) {
      isNull = true;
    }
    else {
      isNull = false;
      dataObjectId = input.readLong();
      fileNumber = input.readLong();
      blockNumber = input.readLong();
      rowNumber = input.readLong();
    }
  }

  public void setHandler(ProtocolStep s) {
      stream = s;
  }

  /**
   * After a length byte come a 4-byte object id, a 2-byte file, a second length byte that is
   * discarded, a 4-byte block and a 2-byte row. A zero first byte means NULL and keeps the old
   * numbers.
   */
  public void unmarshal(PacketReader stream) 
    throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
      
      int length = stream.readUnsignedByte();
      if (length == 0) {
          isNull = true;
      }
      else {
          dataObjectId = stream.readUnsignedInt();
          fileNumber = stream.readUnsignedShort();
          length = stream.readUnsignedByte();
          blockNumber = stream.readUnsignedInt();
          rowNumber = stream.readUnsignedShort();
          // A row id whose four parts are all zero is also treated as NULL.
          if (dataObjectId != 0 || fileNumber != 0 || blockNumber != 0 || rowNumber != 0) {
              isNull = false;
          }
          else {
              isNull = true;
          }
      }
      this.stream.execute(stream);
      cached = null;
      cacheKind = -1;
  }
  
  public void readNetAgain(PacketReader stream) 
    throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
      unmarshal(stream);
  }
  
  public void unmarshalBytes(DataStream stream, int length) 
    throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
  }

    /**
     * Steps over a row id in the same layout that unmarshal reads, without changing this value.
     */
    public void writeData(ExtendedPacketReader stream) 
        throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
        if (stream.readUnsignedByte() != 0) {
            stream.skipUnsignedInt();
            stream.skipUnsignedShort();
            stream.skipUnsignedByte(); // length
            stream.skipUnsignedInt();
            stream.skipUnsignedShort();
        }
        this.stream.execute(stream);
    }

    public void reset() {
    }  

    @Override
    public void copyFrom(Value from) throws java.sql.SQLException { 
        super.copyFrom(from);
        cached = null;
        cacheKind = -1;
        // isNull is checked after super.copyFrom has run; from must be a RowIdValue, or the cast
        // throws ClassCastException.
        if (!isNull) {
            dataObjectId = ((RowIdValue) from).dataObjectId;
            fileNumber = ((RowIdValue) from).fileNumber;
            blockNumber = ((RowIdValue) from).blockNumber;
            rowNumber = ((RowIdValue) from).rowNumber;
        }
    }

    @Override
    public Value duplicate() throws java.sql.SQLException {
        return new RowIdValue(this);
    }
  
    final void encodeRowId() {
        if (encoded == null)
            encoded = new byte [18];
        encode(dataObjectId, fileNumber, blockNumber, rowNumber, encoded, 0);
    }

    @Override
    public String getString(int maxSize, ErrorMessages em) 
        throws java.sql.SQLException {

        if (isNull) return null;
        String r;
        // the high bit is ignored; Integer.MAX_VALUE means no limit
        maxSize &= 2147483647;
        // Only unlimited requests fill the cache; getObject always takes this path because -1
        // masks to Integer.MAX_VALUE.
        if (maxSize == 2147483647) {
            if (cacheKind == 10) 
                return (String) cached;
            else {
                encodeRowId();
                r = new String(encoded, 0, encoded.length);
                cached = r;
                cacheKind = 10;
                return r;
            }
        }
        // A limited request may reuse the cached full string, but it never stores its own
        // truncated result.
        if (cacheKind == 10) 
            r = (String) cached;
        else {
            encodeRowId();
            r = new String(encoded, 0, encoded.length);
        }
        if (maxSize < r.length()) 
            r = r.substring(0, maxSize);
        return r;
    }
    
    @Override
    public Object getObject(int length, int targetSQLType, int scale, BaseConnection connection, ErrorMessages errors) throws java.sql.SQLException {
        return getString(-1, context.getErrorMessages());
    }

  /**
   * Writes 6 digits for the object id, 3 for the file, 6 for the block and 3 for the row, so to
   * needs room for index + 18 bytes.
   */
  public static void encode(long data, long file, long block, long row, byte[] to, int index) {
    index = encodeChars(to, data, 6, index);
    index = encodeChars(to, file, 3, index);
    index = encodeChars(to, block, 6, index);
    index = encodeChars(to, row, 3, index);
  }
  
  static byte[] ALPHABET = {
    'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 
    'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 
    'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 
    'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
    '+', '/'};

 // Writes count base-64 digits of x, most significant first, and returns the next index
 private static int encodeChars(byte[] buffer, long x, int count, int index) {
    // Digits are filled from the right using the 64-entry ALPHABET: for x = 65 and count 3 it
    // writes 'B' (65 & 63 = 1), then 'B' (1), then 'A' (0), giving ABB.
    int r = index + count;
    for (; count > 0; count--) {
      buffer[index + count - 1] = ALPHABET[((int) x) & 63];
      // The mask keeps 26 bits after the shift, so only the low 32 bits of x ever reach a digit,
      // and any digits beyond count are dropped.
      x = x >>> 6 & 67108863;
    }
    return r;
  }
  
}
