/*
 * Holds the raw locator bytes of a LOB and derives its charset form, charset id, maximum character
 * size and data layout from fixed offsets in those bytes. Each derived field uses -1 for "not yet
 * computed", is filled on first use and then cached; setData and rebind reset these caches. write
 * and read move the locator through MessageWriter and MessageReader in a fixed order. length and
 * getChars ask the connection about the LOB, and send passes bytes to the server using the
 * connection's shared LOB request.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.ErrorPacket;
import com.wm.dd.jdbc.oracle.net8.ExecuteRequest;
import com.wm.dd.jdbc.oracle.net8.MessageChannel;
import com.wm.driver.jdbc.oraclebase.MessageReader;
import com.wm.driver.jdbc.oraclebase.MessageWriter;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.LobDescriptor;

import java.sql.SQLException;

public class LobLocator
{
  private static String footprint = "$Revision: #10 $";
  /**
   * Built only when isValid accepts the bytes; otherwise it stays null.
   */
  public LobDescriptor dataLob = null;

  
  private byte[] data;

  
  private int dataLength;

  
  /**
   * When true, computeLayout stops early and leaves dataStart at 0.
   */
  private boolean hasChecksum;
  
  /**
   * When false, the charset getters return 0 and write omits the three charset fields.
   */
  private boolean hasExtended;
  
  /**
   * Holds -1 until getCharsetForm picks a value from 1 to 4.
   */
  private int formatType;
  
  private int charsetId;
  
  private int charsetMaxLength;
  
  CharsetConverter charsetInfo;
  
  /**
   * dataStart and dataEnd hold -1 until computeLayout runs; computeLayout sets dataStart to at
   * least 0.
   */
  private int dataStart;
  
  private int dataEnd;
  
  OracleImplConnection connection;

  
  LobLocator(OracleImplConnection connection) {
    this.connection = connection;
  }
  
  /**
   * The byte array is copied only when it has bytes; dataLob is shared, and charsetInfo is left
   * null so getCharset resolves it again.
   */
  LobLocator(LobLocator other) {
    this.dataLength = other.dataLength;
    if (this.dataLength > 0) {
      this.data = new byte[this.dataLength];
      System.arraycopy(other.data, 0, this.data, 0, this.dataLength);
    } 
    this.connection = other.connection;
    this.hasChecksum = other.hasChecksum;
    this.hasExtended = other.hasExtended;
    this.formatType = other.formatType;
    this.charsetId = other.charsetId;
    this.charsetMaxLength = other.charsetMaxLength;
    this.dataStart = other.dataStart;
    this.dataEnd = other.dataEnd;
    this.dataLob = other.dataLob;
  }

  
  /**
   * With copy false, the caller's array is used directly, so later changes to it show through
   * here.
   */
  LobLocator(byte[] bytes, boolean copy, boolean hasExtended, boolean hasChecksum, OracleImplConnection connection) {
    this.dataLength = bytes.length;
    if (copy && this.dataLength > 0) {
      this.data = new byte[this.dataLength];
      System.arraycopy(bytes, 0, this.data, 0, this.dataLength);
    } else {
      this.data = bytes;
    } 
    this.connection = connection;
    this.hasExtended = hasExtended;
    this.hasChecksum = hasChecksum;
    this.dataStart = -1;
    this.dataEnd = -1;
    this.formatType = -1;
    this.charsetId = -1;
    this.charsetMaxLength = -1;
    if (isValid(bytes, connection.serverVersion)) {
      this.dataLob = new LobDescriptor(this.data, this.dataLength);
    }
  }
  
  /**
   * Uses only the first length bytes of the caller's array, without copying; isValid still checks
   * the array from its start.
   */
  LobLocator(byte[] bytes, int length, boolean hasExtended, boolean hasChecksum, OracleImplConnection connection) {
    this.data = bytes;
    this.dataLength = length;
    this.connection = connection;
    this.hasExtended = hasExtended;
    this.hasChecksum = hasChecksum;
    this.dataStart = -1;
    this.dataEnd = -1;
    this.formatType = -1;
    this.charsetId = -1;
    this.charsetMaxLength = -1;
    if (isValid(bytes, connection.serverVersion)) {
      this.dataLob = new LobDescriptor(this.data, this.dataLength);
    }
  }
  
  /**
   * Tests whether byte 7 equals 0x80 (-128 as a signed byte); this needs at least 8 bytes.
   */
  public boolean isEndOfRow() {
    return (this.data[7] == -128);
  }
  
  /**
   * The field order must match read: length, bytes, start, end, extended flag, then form, id and
   * max length. The form and id are fetched before the max length, which depends on them.
   */
  public void write(MessageWriter output) throws SQLException {
    output.writeInt(this.dataLength);
    output.writeBytes(this.data, 0, this.dataLength);
    output.writeInt(getDataStart());
    output.writeInt(getDataEnd());
    output.writeBoolean(this.hasExtended);
    
    if (this.hasExtended) {
      output.writeInt(getCharsetForm());
      output.writeInt(getCharsetId());
      output.writeInt(getCharsetMaxLength());
    } 
  }
  
  /**
   * The array is reused only when its length already matches; dataLob and charsetInfo are not
   * refreshed.
   */
  public void read(MessageReader input) throws SQLException {
    this.dataLength = input.readInt();
    if (this.data == null || this.data.length != this.dataLength) {
      this.data = new byte[this.dataLength];
    }
    input.readBytes(this.data, 0, this.dataLength);
    this.dataStart = input.readInt();
    this.dataEnd = input.readInt();
    
    if (input.readBoolean()) {
      this.hasExtended = true;
      this.formatType = input.readInt();
      this.charsetId = input.readInt();
      this.charsetMaxLength = input.readInt();
    } else {
      this.hasExtended = false;
      this.formatType = -1;
      this.charsetId = -1;
      this.charsetMaxLength = -1;
    } 
  }
  
  final LobLocator copy() {
    return new LobLocator(this);
  }
  
  /**
   * When the other locator has no bytes, this one keeps its own old array while taking the other's
   * length of 0.
   */
  final void copyFrom(LobLocator other) {
    this.dataLength = other.dataLength;
    if (this.dataLength > 0) {
      this.data = new byte[this.dataLength];
      System.arraycopy(other.data, 0, this.data, 0, this.dataLength);
    } 
    this.connection = other.connection;
    this.hasChecksum = other.hasChecksum;
    this.hasExtended = other.hasExtended;
    this.formatType = other.formatType;
    this.charsetId = other.charsetId;
    this.charsetMaxLength = other.charsetMaxLength;
    this.dataStart = other.dataStart;
    this.dataEnd = other.dataEnd;
    this.dataLob = other.dataLob;
  }
  /**
   * Resets only the layout cache; dataLength and the charset caches keep their values.
   */
  final void setData(byte[] bytes) {
    this.data = bytes;
    this.dataStart = -1;
    this.dataEnd = -1;
  }
  final byte[] getData() {
    return this.data;
  }
  final int getDataLength() {
    return this.dataLength;
  }
  final int getDataStart() {
    if (this.dataStart == -1) {
      computeLayout();
    }
    return this.dataStart;
  }
  /**
   * Checks dataStart rather than dataEnd because computeLayout sets dataStart first, and it is
   * never -1 afterwards.
   */
  final int getDataEnd() {
    if (this.dataStart == -1) {
      computeLayout();
    }
    return this.dataEnd;
  }
  
  /**
   * Only form 4 resolves a converter, chosen by comparing the cached charsetId field with the
   * national id. Other forms return whatever is cached, possibly null.
   */
  public CharsetConverter getCharset() {
    if (this.charsetInfo != null || this.formatType != 4) {
      return this.charsetInfo;
    }
    if (this.charsetId == this.connection.nationalCharsetId) {
      this.charsetInfo = this.connection.nationalConverter;
    } else {
      this.charsetInfo = this.connection.databaseConverter;
    } 
    return this.charsetInfo;
  }
  
  /**
   * Reads a two-byte big-endian id at offsets 20 and 21 when bit 0 of byte 7 is set, else at 32
   * and 33. For example, bytes 0x03 and 0x69 give 768 + 105 = 873.
   */
  public int getCharsetId() {
    if (!this.hasExtended) {
      return 0;
    }
    if (this.charsetId == -1) {
      if ((this.data[7] & 0x1) == 1) {
        this.charsetId = ((this.data[20] & 0xFF) << 8) + (this.data[21] & 0xFF);
      } else {
        this.charsetId = ((this.data[32] & 0xFF) << 8) + (this.data[33] & 0xFF);
      } 
    }
    return this.charsetId;
  }
  
  public void setCharsetId(int charsetId) {
    this.charsetId = charsetId;
  }
  
  /**
   * When the top bit of byte 6 is set, servers reporting exactly 801070000 or 801060000 choose
   * form 1 or 2 by charsetMode 256. Other servers below 1000000000 get form 3, and newer ones
   * choose by bit 0x40 of byte 7. A clear top bit gives form 4.
   */
  public int getCharsetForm() {
    if (!this.hasExtended) {
      return 0;
    }
    if (this.formatType == -1) {
      if ((this.data[6] & 0xFFFFFF80) == -128) {

        
        if (this.connection.serverVersion == 801070000L || this.connection.serverVersion == 801060000L) {

          
          if (this.connection.charsetMode == 256) {
            this.formatType = 1;
          } else {
            this.formatType = 2;
          } 
        } else if (this.connection.serverVersion < 1000000000L) {
          this.formatType = 3;
        }
        else if ((this.data[7] & 0x40) == 64) {
          this.formatType = 1;
        } else {
          this.formatType = 2;
        }
      
      } else {
        this.formatType = 4;
      } 
    }
    return this.formatType;
  }
  
  /**
   * Relies on formatType and charsetId already being filled in: form 4 takes the converter's
   * maximum character size and sets charsetInfo as a side effect, form 3 gives 3, and every other
   * form gives 2.
   */
  public int getCharsetMaxLength() {
    if (!this.hasExtended) {
      return 0;
    }
    if (this.charsetMaxLength == -1) {
      if (this.formatType == 4) {
        
        if (this.charsetId == this.connection.nationalCharsetId) {
          this.charsetInfo = this.connection.nationalConverter;
        } else {
          this.charsetInfo = this.connection.databaseConverter;
        } 
        this.charsetMaxLength = this.charsetInfo.getMaxCharSize();
      
      }
      else if (this.formatType == 3) {
        this.charsetMaxLength = 3;
      } else {
        this.charsetMaxLength = 2;
      } 
    }
    return this.charsetMaxLength;
  }
  
  // Locates the embedded length field; dataStart stays 0 when the layout is not recognized.
  protected void computeLayout() {
    this.dataStart = 0;
    
    // A form-4 LOB whose charset is neither the database nor the national one keeps dataStart at
    // 0.
    if (getCharsetForm() == 4) {
      getCharsetId();
      if (this.charsetId != this.connection.databaseCharsetId && this.charsetId != this.connection.nationalCharsetId) {
        return;
      }
    } 
    if (this.hasChecksum) {
      return;
    }
    
    if (this.dataLength <= 86) {
      return;
    }
    
    int i;
    
    // In the end-of-row layout, byte 92 decides the layout: 33 stops here, 0 puts the length at
    // 93, and any other value puts it at 94. dataEnd is then the length offset plus 2.
    if (isEndOfRow()) {
      
      byte b1 = this.data[92];
      if (b1 == 33) {
        return;
      }

      
      if (b1 == 0) {
        i = 93;
      } else {
        i = 94;
      } 
      
      this.dataEnd = i + 2;
    }
    else {
      
      i = 94;
      this.dataEnd = 101;
    } 
    
    // The layout is accepted only if the byte at dataEnd is 1 and the stored length equals the
    // bytes after dataEnd. For example, with dataLength 120 and dataEnd 101, the value must be 18.
    if (this.data[this.dataEnd] != 1) {
      return;
    }
    
    int j = (this.data[i] << 8) + (this.data[i + 1] & 0xFF);
    if (j != this.dataLength - this.dataEnd - 1) {
      return;
    }
  
    this.dataStart = j;
  }
  
  /**
   * Rejects null, arrays shorter than 6 bytes, and arrays with bit 0x04 set in byte 5. Below
   * version 1100000000 everything else passes, while newer versions also need the top bit of byte
   * 4.
   */
  public static boolean isValid(byte[] bytes, long version) {
    if (bytes == null || bytes.length < 6) {
      return false;
    }

    
    if ((bytes[5] & 0x4) == 4) {
      return false;
    }

    
    if (version < 1100000000L)
    {
      return true;
    }
    
    if ((bytes[4] & 0x80) != 128)
    {
      
      return false;
    }
    
    return true;
  }
  /**
   * Reuses the connection's shared LOB request and response objects with request code 273. A
   * SQLException from the exchange is caught and ignored, so the method returns normally in that
   * case.
   */
  public static void send(byte[] bytes, OracleImplConnection connection) {
    ExecuteRequest request = connection.getLobRequest();
    ErrorPacket response = connection.getLobResponse();

    request.setParams(273, connection, bytes, bytes.length);
    MessageChannel channel = connection.transport;
    
    try {
      channel.write(request);
      channel.flush();
      channel.resetBuffers();
      
      connection.processResponse(request, response);
    }
    catch (SQLException exception) {}
  }

  /**
   * Set once the server freed the LOB; a value then makes a new locator.
   */
  boolean released;
  /**
   * Set only by the owner constructors and rebind.
   */
  LobValue owner;

  LobLocator(LobData lobData, OracleImplConnection connection, LobValue owner) {
    this(lobData.getLocatorData(), connection, owner);
  }

  /**
   * Always copies the bytes, with extended charset fields on and no checksum.
   */
  LobLocator(byte[] locatorData, OracleImplConnection connection, LobValue owner) {
    this(locatorData, true, true, false, connection);
    this.owner = owner;
  }

  /**
   * Points the locator at another value's LOB.
   */
  void rebind(LobData lobData, LobValue owner) {
    byte[] bytes = lobData.getLocatorData();
    this.dataLength = bytes.length;
    // Cloning keeps later changes to the caller's array out of this locator; the charset caches
    // are cleared and dataLob is rebuilt, or nulled, to match the new bytes.
    setData(bytes.clone());
    this.formatType = -1;
    this.charsetId = -1;
    this.charsetMaxLength = -1;
    this.charsetInfo = null;
    this.dataLob = isValid(this.data, this.connection.serverVersion) ? new LobDescriptor(this.data, this.dataLength) : null;
    this.owner = owner;
  }

  /**
   * The length of the LOB in characters, asked of the server.
   */
  public long length() throws SQLException {
    return this.connection.lobLength(getLocatorBytes());
  }

  /**
   * Reads count characters from position (counted from 1) into chars at offset; answers how many
   * there were.
   */
  public int getChars(char[] chars, int offset, long position, int count) throws SQLException {
    // Decodes form 1 as UTF-16LE and other forms as UTF-16BE. Form 4 uses the resolved converter
    // and falls back to UTF-8 when there is none. getCharsetId runs first so that getCharset
    // compares a real id, and the return value is the decoded length, which can differ from count.
    byte[] bytes = this.connection.lobRead(getLocatorBytes(), position, count);
    String text;
    switch (getCharsetForm()) {
    case 1:
      text = new String(bytes, java.nio.charset.StandardCharsets.UTF_16LE);
      break;
    case 4:
      getCharsetId();
      text = new String(bytes, 0, bytes.length, java.nio.charset.StandardCharsets.UTF_8);
      if (getCharset() != null) {
        try {
          text = getCharset().decode(bytes, 0, bytes.length);
        } catch (com.wm.dd.oracleutil.NetException e) {
          throw this.connection.errorMessages.wrapException(e);
        }
      }
      break;
    default:
      text = new String(bytes, java.nio.charset.StandardCharsets.UTF_16BE);
    }
    text.getChars(0, text.length(), chars, offset);
    return text.length();
  }

  /**
   * Trims to dataLength because the array can be longer when it was passed in with an explicit
   * length.
   */
  private byte[] getLocatorBytes() {
    return java.util.Arrays.copyOf(this.data, this.dataLength);
  }
}
