/*
 * Holds one sql_variant column value: it parses the variant's type byte and property bytes from a
 * TDS token, then delegates the value itself to an inner data object chosen by that type. onToken
 * reads the total length, type and properties and has the inner object read the remaining bytes,
 * while onEnd skips a whole value. createInnerData builds the inner object and passes this
 * instance as its metadata. Getters forward to the inner data unless the value is NULL. populate,
 * writeTo and readFrom copy or serialise the wrapper fields first and the inner value after them.
 */
package com.wm.dd.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserver.tds.TdsParser;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.ColumnMetadata;
import com.wm.dd.jdbc.sqlserverbase.DataReader;
import com.wm.dd.jdbc.sqlserverbase.DataWriter;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.sqlserverutil.UtilException;
import com.wm.jdbc.sqlserver.TdsReader;
import com.wm.jdbc.sqlserver.TokenHandler;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Properties;

public class SqlVariantData extends BaseData implements TokenHandler, ColumnMetadata {
  byte variantType;
  /**
   * Reported through getLength; it is set from the property bytes of the types that carry a
   * length.
   */
  int baseLength;
  /**
   * Reported through getScale; it is set from a property byte for the types that carry one.
   */
  int propertyValue;
  /**
   * The raw five collation bytes as read, kept so writeTo can serialise them and readFrom can
   * rebuild the collation from them.
   */
  byte collationBytes[] = new byte[5];
  com.wm.dd.sqlserverutil.Collation collation;
  /**
   * Holds the actual value; it is null whenever this variant is NULL.
   */
  BaseData innerData;

  public SqlVariantData(BaseConnection driverconnection) {
    super.connection = driverconnection;
    super.type = 169;
  }

  public void onToken(TdsMessage tdsmessage) throws SQLException {
    try {
      TdsReader tdsreader = tdsmessage.reader;
      int i = tdsreader.readInt();
      // a total length of 0 marks a NULL value
      if(i == 0) {
        super.isNull = true;
        innerData = null;
      } else {
        int l;
        super.isNull = false;
        // The type byte is followed by a count of property bytes, and those properties come before
        // the value.
        variantType = tdsreader.readByte();
        short propertyLength = tdsreader.readUnsignedByte();
        switch(variantType) {
          case -91:
          case -83:
          case 37:
          case 45:
            // These types carry only a two-byte length as their property.
            l = tdsreader.readUnsignedShort();
            baseLength = l;
            break;

          case -89:
          case -81:
          case -25:
          case -17:
          case 39:
          case 47:
            // These types carry five collation bytes, which are resolved to a collation through
            // the parser, followed by a two-byte length.
            tdsreader.readBytes(collationBytes, 0, 5);
            TdsParser tdsparser = tdsmessage.parser;
            collation = tdsparser.collationFor(tdsparser.decodeCollation(collationBytes));
            l = tdsreader.readUnsignedShort();
            // Type -17 stores half the length read, so 200 becomes 100; the other types keep the
            // length as read.
            baseLength = variantType != -17 ? l : l / 2;
            break;

          case -15:
          case 34:
          case 35:
          case 38:
          case 55:
          case 63:
          case 98:
          case 99:
          case 104:
          case 109:
          case 110:
          case 111:
            // These types are flagged by a failing debug assertion.
            com.wm.dd.sqlserverutil.DebugAssert.check("Unexpected sql_variant type.", false);
            break;

          case 36:
          case 40:
          case 48:
          case 50:
          case 52:
          case 56:
          case 58:
          case 59:
          case 60:
          case 61:
          case 62:
          case 122:
          case 127:
            // These types are expected to carry no property bytes, and the assertion checks that
            // propertyLength is zero.
            com.wm.dd.sqlserverutil.DebugAssert.check("Unexpected sql_variant property", propertyLength == 0);
            break;

          case 41:
          case 42:
          case 43:
            // These types carry one property byte, which is kept as the scale.
            propertyValue = tdsreader.readUnsignedByte();
            break;

          case 106:
          case 108:
            // These types carry two property bytes: the first becomes the length and the second
            // the scale.
            baseLength = tdsreader.readUnsignedByte();
            propertyValue = tdsreader.readUnsignedByte();
            break;

          default:
            break;
        }
        // The inner object is built from the type just parsed and then reads i - (2 +
        // propertyLength) bytes; for example, a total of 12 with 2 property bytes leaves 8 bytes
        // of value.
        innerData = createInnerData();
        // the value follows the type byte, the property length byte and the properties
        ((TokenHandler) (innerData)).onTokenAt(tdsmessage, i - (2 + propertyLength));
      }
    } catch(UtilException wsee) {
      throw super.connection.getErrorHandler().wrapException(wsee);
    }
  }

  /**
   * Skips a whole variant by its total length; a zero length, meaning NULL, has nothing after it.
   */
  public void onEnd(TdsMessage tdsmessage) throws SQLException {
    try{
      TdsReader tdsreader = tdsmessage.reader;
      int i = tdsreader.readInt();
      if(i != 0) {
        tdsreader.skip(i);
      }
      return;
    } catch(UtilException wsee) {
      throw super.connection.getErrorHandler().wrapException(wsee);
    }
  }

  public void onTokenAt(TdsMessage tdsmessage, int columnordinal)  throws SQLException {
    throw new SQLException("It is a development-time error to call 'readVariantData' on this BaseData object.", "HY000");
  }

  /**
   * Maps the variant type byte to the driver's data type code and asks the connection to build
   * matching data. This object, which implements ColumnMetadata, is passed as the second argument,
   * so the length, scale and collation parsed here are what its getLength, getScale and
   * getCollation report.
   */
  final BaseData createInnerData() {
    int dataType = 0;
    switch(variantType) {
      case -91:
      case 37:
        dataType = 164;
        break;

      case -89:
      case 39:
        dataType = 53;
        break;

      case -83:
      case 45:
        dataType = 163;
        break;

      case -81:
      case 47:
        dataType = 54;
        break;

      case -25:
        dataType = 69;
        break;

      case -17:
        dataType = 70;
        break;

      case 36:
        dataType = 151;
        break;

      case 40:
        dataType = 162;
        break;

      case 41:
        // The mapping for this type, and for type 43 below, depends on a flag on the SQL Server
        // connection.
        dataType = ((SQLServerImplConnection) super.connection.implConnection).mapTimeType?160:161;
        break;

      case 42:
        dataType = 166;
        break;

      case 43:
        dataType = ((SQLServerImplConnection) super.connection.implConnection).mapDateTimeOffsetType?167:168;
        break;

      case 48:
        dataType = 55;
        break;

      case 50:
        dataType = 71;
        break;

      case 52:
        dataType = 57;
        break;

      case 56:
        dataType = 51;
        break;

      case 58:
        dataType = 153;
        break;

      case 59:
        dataType = 61;
        break;

      case 60:
        dataType = 67;
        break;

      case 61:
        dataType = 152;
        break;

      case 62:
        dataType = 63;
        break;

      case 106:
      case 108:
        dataType = 159;
        break;

      case 122:
        dataType = 65;
        break;

      case 127:
        dataType = 59;
        break;

      default:
        com.wm.dd.sqlserverutil.DebugAssert.check("Unexpected sql_variant type.", false);
        break;
    }
    return super.connection.implConnection.createData(dataType, this);
  }

  @Override
  public void setNull(int i) throws SQLException {
    // Both overloads clear innerData together with the flag, so the getters take their NULL branch
    // instead of reading an old inner value.
    super.isNull = true;
    innerData = null;
  }

  @Override
  public void setNull() {
    super.isNull = true;
    innerData = null;
  }

  public int getScale() {
    return propertyValue;
  }

  public int getFlags() {
    return 0;
  }

  public int getLength() {
    return baseLength;
  }

  public com.wm.dd.sqlserverutil.Collation getCollation(Properties properties) {
    return collation;
  }

  @Override
  public BigDecimal getBigDecimal(ErrorHandler errorhandler) throws SQLException {
    // Each getter returns its type's default for NULL, which is null, false or zero, and otherwise
    // delegates to the inner data.
    return super.isNull?null:innerData.getBigDecimal(errorhandler);
  }

  @Override
  public boolean getBoolean(ErrorHandler errorhandler) throws SQLException {
    return super.isNull?false:innerData.getBoolean(errorhandler);
  }

  @Override
  public byte getByte(ErrorHandler errorhandler) throws SQLException {
    return super.isNull?0:innerData.getByte(errorhandler);
  }

  @Override
  public byte[] getBytes(int i, com.wm.dd.sqlserverutil.Collation collation, ErrorHandler errorhandler) throws SQLException {
    return super.isNull?null:innerData.getBytes(i,collation,errorhandler);
  }

  @Override
  public Reader getCharacterStream(int i, BaseConnection driverconnection, ErrorHandler errorhandler) throws SQLException {
    return super.isNull?null:innerData.getCharacterStream(i, driverconnection, errorhandler);
  }

  @Override
  public Reader getCharacterStream(int i, BaseConnection driverconnection, ErrorHandler errorhandler,boolean bGetReaderCall) throws SQLException {
    return super.isNull?null:innerData.getCharacterStream(i, driverconnection, errorhandler, bGetReaderCall);
  }

  @Override
  public InputStream getBinaryStream(int i, BaseConnection driverconnection, ErrorHandler errorhandler) throws SQLException {
    return super.isNull?null:innerData.getBinaryStream(i, driverconnection, errorhandler);
  }

  @Override
  public InputStream getBinaryStream(int i, BaseConnection driverconnection, ErrorHandler errorhandler, boolean bGetReaderCall) throws SQLException {
    return super.isNull?null:innerData.getBinaryStream(i, driverconnection, errorhandler, bGetReaderCall);
  }

  @Override
  public short getShort(ErrorHandler errorhandler) throws SQLException {
    return super.isNull?0:innerData.getShort(errorhandler);
  }

  @Override
  public int getInt(ErrorHandler errorhandler) throws SQLException {
    return super.isNull?0:innerData.getInt(errorhandler);
  }

  @Override
  public long getLong(ErrorHandler errorhandler) throws SQLException {
    return super.isNull?0L:innerData.getLong(errorhandler);
  }

  @Override
  public float getFloat(ErrorHandler errorhandler) throws SQLException {
    return super.isNull?0F:innerData.getFloat(errorhandler);
  }

  @Override
  public double getDouble(ErrorHandler errorhandler) throws SQLException {
    return super.isNull?0.0D:innerData.getDouble(errorhandler);
  }

  @Override
  public String getString(int i, ErrorHandler errorhandler) throws SQLException {
    return super.isNull?null:innerData.getString(i, errorhandler);
  }

  @Override
  public Date getDate(int i, ErrorHandler errorhandler) throws SQLException {
    return super.isNull? null : innerData.getDate(i,errorhandler);
  }

  @Override
  public Date getDate( int i, Calendar calendar, ErrorHandler errorhandler) throws SQLException {
    return super.isNull?null:innerData.getDate(i,calendar,errorhandler);
  }

  @Override
  public Time getTime(int i, ErrorHandler errorhandler) throws SQLException {
    return super.isNull?null:innerData.getTime(i, errorhandler);
  }

  @Override
  public Time getTime(int i, Calendar calendar, ErrorHandler errorhandler) throws SQLException {
    return super.isNull?null:innerData.getTime(i, calendar, errorhandler);
  }

  @Override
  public Timestamp getTimestamp(int i, ErrorHandler errorhandler) throws SQLException {
    return super.isNull?null:innerData.getTimestamp(i, errorhandler);
  }

  @Override
  public Timestamp getTimestamp(int i, Calendar calendar, ErrorHandler errorhandler) throws SQLException{
    return super.isNull?null:innerData.getTimestamp(i, calendar, errorhandler);
  }

  @Override
  public BaseData copy() throws SQLException {
    // A copy is a new instance on the same connection, populated from this one.
    SqlVariantData sqlvariantdata = new SqlVariantData(super.connection);
    sqlvariantdata.populate(this);
    return sqlvariantdata;
  }

  @Override
  public void populate(BaseData dd) throws SQLException {
    super.populate(dd);
    // Variant fields are copied only when the value is non-NULL after the base populate; a
    // non-NULL source that is not a SqlVariantData fails with HY000.
    if(!super.isNull)
      if(dd instanceof SqlVariantData) {
        SqlVariantData sqlvariantdata = (SqlVariantData)dd;
        System.arraycopy(sqlvariantdata.collationBytes, 0, collationBytes, 0, 5);
        baseLength = sqlvariantdata.baseLength;
        propertyValue = sqlvariantdata.propertyValue;
        variantType = sqlvariantdata.variantType;
        collation = sqlvariantdata.collation;
        // A new inner object is created for the copied type and filled from the source's inner
        // data, so the two instances do not share an inner object.
        innerData = createInnerData();
        innerData.populate(sqlvariantdata.innerData);
      }
      else {
        throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
      }
  }

  @Override
  public void writeTo(DataWriter writer) throws SQLException {
    // The order is the NULL flag, then for non-NULL values the type byte, five collation bytes,
    // length, scale and the inner value; readFrom reads them back in exactly this order.
    writer.writeBoolean( super.isNull);
    if(!super.isNull) {
      writer.writeByte(variantType);
      writer.writeBytes(collationBytes, 0, 5);
      writer.writeInt( baseLength);
      writer.writeInt( propertyValue);
      innerData.writeTo(writer);
    }
  }

  @Override
  public void readFrom(DataReader dd) throws SQLException {
    super.isNull = dd.readBoolean();
    if(super.isNull) {
      innerData = null;
    } else {
      variantType = dd.readByte();
      dd.readBytes(collationBytes, 0, 5);
      baseLength = dd.readInt();
      propertyValue = dd.readInt();

      SQLServerImplConnection sqlserverconnection = (SQLServerImplConnection)super.connection.implConnection;
      try {

        TdsParser parser = sqlserverconnection.parser;
        // The collation object itself is not serialised, so it is rebuilt from the raw bytes
        // through the connection's parser before the inner data is created.
        collation = parser.collationFor( parser.decodeCollation(collationBytes));
      } catch(UtilException wsee) {
        throw super.connection.getErrorHandler().wrapException(wsee);
      }

      innerData = createInnerData();
      // The inner object is created from the restored type first, so it can read its own
      // serialised part, which follows the wrapper fields.
      innerData.readFrom(dd);
    }
  }


  @Override
  public Object getObject() throws SQLException {
    // Returns null for NULL; otherwise it returns whatever object the inner data produces.
    return super.isNull?null:innerData.getObject();
  }

}
