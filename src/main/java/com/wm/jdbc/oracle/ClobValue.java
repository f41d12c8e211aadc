/*
 * Holds one character LOB column value and hands it out as a String, a Clob, a locator or a
 * stream. getString decodes inline bytes directly by charset form, or reads characters through a
 * lazily built readLocator when no inline bytes are present. getClob, getLocator and getObject
 * share clobLocator, building a new one when there is none or it was released and rebinding it
 * otherwise, and register any lobReference with the connection. The stream getters open the Clob's
 * stream and wrap it in a length-limited reader or input stream.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.DefinitionInfo;
import com.wm.driver.jdbc.oraclebase.DriverClob;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.LengthLimitedInputStream;
import com.wm.driver.jdbc.oraclebase.LengthLimitedReader;
import com.wm.driver.jdbc.oraclebase.Value;

import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

public class ClobValue extends LobValue
{
  private static String footprint = "$Revision: #9 $";

  /**
   * Used only by getString for data that is not inline; cleared whenever new data is unmarshalled
   * or a definition is read, so it never points at an earlier row's LOB.
   */
  LobLocator readLocator;
  /**
   * Shared by every method that returns a Clob or locator, and reused across calls unless it is
   * null or already released.
   */
  LobLocator clobLocator;
  /**
   * Taken from the column descriptor; the copy constructor shares the same converter object.
   */
  CharsetConverter converter;

  public ClobValue(ClobValue paramClobValue)
  {
    super(paramClobValue);

    this.converter = paramClobValue.converter;
  }

  public ClobValue(OracleImplConnection paramOracleImplConnection, DataDescriptor paramColumnDescriptor)
  {
    super(171, paramOracleImplConnection, paramColumnDescriptor);

    this.converter = paramColumnDescriptor.getCharset(null);
  }

  @Override
  public boolean isClob()
  {
    return true;
  }

  @Override
  public void unmarshal(PacketReader paramPacketReader)
    throws NetException, SQLException
  {
    super.unmarshal(paramPacketReader);
    this.readLocator = null;
  }

  @Override
  public void readDefinition(DefinitionInfo paramDefinitionInfo)
    throws SQLException
  {
    super.readDefinition(paramDefinitionInfo);
    this.readLocator = null;
  }

  @Override
  public Value duplicate() throws SQLException
  {
    return new ClobValue(this);
  }

  @Override
  public String getString(int paramInt, ErrorMessages paramErrorMessages) throws SQLException {
    if (this.isNull)
      return null;
    // The LOB data must be loaded before its inline length or charset form can be checked.
    loadLobData();
    int i = this.lobData.getInlineLength();

    // Masking clears the sign bit, so a request of -1 becomes Integer.MAX_VALUE and nothing is
    // truncated, while 20 stays 20.
    paramInt &= 2147483647;

    // inline data is decoded directly, otherwise it is read through a locator
    if (i > 0) {
      String str = null;

      // Charset form 1 decodes as UTF-16LE and form 2 as UTF-16BE; form 4 uses the column's
      // converter. In every case the text starts one byte past the buffer offset and spans the
      // inline length.
      switch (this.lobData.getCharsetForm()) {
      case 1:
        try {
          str = new String(this.lobData.getBuffer(), this.lobData.getOffset() + 1, i, "UTF-16LE");
          break;
        }
        catch (Exception localException1) {
          throw paramErrorMessages.wrapException(localException1);
        }

      case 2:
        try {
          str = new String(this.lobData.getBuffer(), this.lobData.getOffset() + 1, i, "UTF-16BE");
          break;
        }
        catch (Exception localException2) {
          throw paramErrorMessages.wrapException(localException2);
        }

      case 4:
        try {
          str = this.converter.decode(this.lobData.getBuffer(), this.lobData.getOffset() + 1, i);
          break;
        }
        catch (NetException localNetException) {
          throw paramErrorMessages.wrapException(localNetException);
        }
      }
      // The decoded text is cut to the requested number of characters, for example a 50-character
      // value asked for with 10 returns its first 10.
      if (paramInt < str.length()) {
        return str.substring(0, paramInt);
      }
      return str;
    }if (this.readLocator == null) {
      this.readLocator = new LobLocator(this.lobData, (OracleImplConnection)this.context.implConnection, this);
    }

    // The locator length is narrowed to int before it is compared with the request.
    int j = (int)this.readLocator.length();

    if (j == 0) {
      return CharsetConverter.EMPTY_STRING;
    }

    // Only as many characters as were asked for are read, so a 1000-character LOB asked for with
    // 100 fills a 100-char array.
    if (paramInt < j) {
      j = paramInt;
    }
    char[] arrayOfChar = new char[j];

    if (j > 0) {
      // The read starts at position 1 of the LOB and fills the array from index 0.
      this.readLocator.getChars(arrayOfChar, 0, 1L, j);
    }

    String str = new String(arrayOfChar);
    return str;
  }

  @Override
  public Clob getClob(BaseConnection paramBaseConnection, ErrorMessages paramErrorMessages) throws SQLException {
    if (this.isNull) {
      return null;
    }
    OracleImplConnection localOracleImplConnection = (OracleImplConnection)paramBaseConnection.implConnection;
    loadLobData();

    // The reference is registered with the connection of the caller's BaseConnection before the
    // Clob is built.
    if (null != this.lobData.lobReference) {
      localOracleImplConnection.registerLob(this.lobData.lobReference);
    }

    // A live locator is rebound to the current lobData instead of being replaced, so the same
    // object can serve several rows.
    if ((this.clobLocator == null) || (this.clobLocator.released))
    {
      this.clobLocator = new LobLocator(this.lobData.getLocatorData(), localOracleImplConnection, this);
    }
    else
      this.clobLocator.rebind(this.lobData, this);
    return new DriverClob(this.clobLocator, paramBaseConnection, paramErrorMessages);
  }

  @Override
  public Object getLocator() throws SQLException {
    if (this.isNull)
      return null;
    loadLobData();

    // Same reuse rule as getClob, but the connection comes from this value's own context.
    if ((this.clobLocator == null) || (this.clobLocator.released))
      this.clobLocator = new LobLocator(this.lobData.getLocatorData(), (OracleImplConnection)this.context.implConnection, this);
    else {
      this.clobLocator.rebind(this.lobData, this);
    }
    OracleImplConnection localOracleImplConnection = (OracleImplConnection)this.context.implConnection;

    if (null != this.lobData.lobReference) {
      localOracleImplConnection.registerLob(this.lobData.lobReference);
    }
    return this.clobLocator;
  }

  @Override
  public Object getObject(int paramInt1, int paramInt2, int paramInt3, BaseConnection paramBaseConnection, ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return null;
    }
    loadLobData();

    // Type code 10 takes the plain getString path and creates no locator.
    if (paramInt1 == 10) {
      return getString(paramInt2, paramErrorMessages);
    }

    if ((this.clobLocator == null) || (this.clobLocator.released))
    {
      this.clobLocator = new LobLocator(this.lobData.getLocatorData(), (OracleImplConnection)paramBaseConnection.implConnection, this);
    }
    else
    {
      this.clobLocator.rebind(this.lobData, this);
    }

    OracleImplConnection localOracleImplConnection = (OracleImplConnection)paramBaseConnection.implConnection;

    if (null != this.lobData.lobReference) {
      localOracleImplConnection.registerLob(this.lobData.lobReference);
    }

    return new DriverClob(this.clobLocator, paramBaseConnection, paramErrorMessages);
  }

  @Override
  public Reader getCharacterStream3(int paramInt, BaseConnection paramBaseConnection, ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull)
      return null;
    Reader localReader = null;
    LengthLimitedReader localLengthLimitedReader = null;
    try
    {
      Clob localClob = getClob(paramBaseConnection, paramErrorMessages);
      localReader = localClob.getCharacterStream();

      // Wrapping happens only when limitStreamLength is set. A length of -1 leaves the wrapper's
      // limit at -1; any other length is halved into maxLength, so 200 gives 100.
      if ((this.limitStreamLength) && (localReader != null))
      {
        if (!(localReader instanceof LengthLimitedReader)) {
          localReader = new LengthLimitedReader(localReader, -1, paramBaseConnection, paramErrorMessages);
        }

        if (paramInt != -1) {
          ((LengthLimitedReader)localReader).maxLength = paramInt / 2;
        }
      }

      return localReader;
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      // Any exception other than SQLException is replaced by error 6024 and its cause is not
      // passed on.
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public Reader getCharacterStream(int paramInt, BaseConnection paramBaseConnection, ErrorMessages paramErrorMessages, boolean paramBoolean)
    throws SQLException
  {
    if (this.isNull)
      return null;
    Reader localReader = null;
    LengthLimitedReader localLengthLimitedReader = null;
    try
    {
      Clob localClob = getClob(paramBaseConnection, paramErrorMessages);
      // A DriverClob opens its stream with the caller's flag; any other Clob falls back to
      // getCharacterStream.
      if ((localClob instanceof DriverClob))
        localReader = ((DriverClob)localClob).openCharacterStream(paramBoolean);
      else {
        localReader = localClob.getCharacterStream();
      }
      if ((this.limitStreamLength) && (localReader != null))
      {
        if (!(localReader instanceof LengthLimitedReader)) {
          localReader = new LengthLimitedReader(localReader, -1, paramBaseConnection, paramErrorMessages);
        }

        if (paramInt != -1) {
          ((LengthLimitedReader)localReader).maxLength = paramInt / 2;
        }
      }

      return localReader;
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }

  @Override
  public InputStream getAsciiStream2(int paramInt, BaseConnection paramBaseConnection, ErrorMessages paramErrorMessages)
    throws SQLException
  {
    if (this.isNull) {
      return null;
    }
    InputStream localInputStream = null;
    try {
      Clob localClob = getClob(paramBaseConnection, paramErrorMessages);
      localInputStream = localClob.getAsciiStream();
      // Unlike the character streams, the ASCII stream is wrapped whatever limitStreamLength says,
      // and the byte limit is the given length unchanged.
      if (localInputStream != null)
      {
        if (!(localInputStream instanceof LengthLimitedInputStream)) {
          localInputStream = new LengthLimitedInputStream(localInputStream, -1, paramBaseConnection, paramErrorMessages);
        }

        if (paramInt != -1) {
          ((LengthLimitedInputStream)localInputStream).byteLimit = paramInt;
        }

      }

      return localInputStream;
    } catch (Exception localException) {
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
    if (this.isNull)
      return null;
    InputStream localInputStream = null;
    LengthLimitedInputStream localLengthLimitedInputStream = null;
    try
    {
      Clob localClob = getClob(paramBaseConnection, paramErrorMessages);
      // A DriverClob opens its ASCII stream with the caller's flag; otherwise the plain
      // getAsciiStream is used.
      if ((localClob instanceof DriverClob))
        localInputStream = ((DriverClob)localClob).openAsciiStream(paramBoolean);
      else {
        localInputStream = localClob.getAsciiStream();
      }
      if (localInputStream != null)
      {
        if (!(localInputStream instanceof LengthLimitedInputStream)) {
          localInputStream = new LengthLimitedInputStream(localInputStream, -1, paramBaseConnection, paramErrorMessages);
        }

        if (paramInt != -1) {
          ((LengthLimitedInputStream)localInputStream).byteLimit = paramInt;
        }

      }

      return localInputStream;
    } catch (Exception localException) {
      if ((localException instanceof SQLException)) {
        throw ((SQLException)localException);
      }
      throw paramErrorMessages.createException(6024);
    }
  }
}
