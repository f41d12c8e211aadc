/*
 * Reads a character column value and decodes it with the column's own collation rather than the
 * parser's default. onToken reads a value with an unsigned 16-bit length prefix, where 65535 means
 * NULL. onEnd skips such a value, and onTokenAt reads a value whose byte count the caller
 * supplies, as SqlVariantData does for its inner value.
 */
package com.wm.dd.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.ColumnMetadata;
import com.wm.dd.jdbc.sqlserverbase.StringData;
import com.wm.dd.sqlserverutil.UtilException;
import com.wm.jdbc.sqlserver.TdsReader;
import com.wm.jdbc.sqlserver.TokenHandler;

import java.sql.SQLException;

public class CollatedTextData extends StringData implements TokenHandler {
  com.wm.dd.sqlserverutil.Collation collation;

  /**
   * The declared length and the collation come from the column metadata, and the collation lookup
   * uses the connection's properties.
   */
  CollatedTextData(BaseConnection driverconnection, ColumnMetadata dmdx) {
    super(driverconnection,53,dmdx.getLength());
    collation = dmdx.getCollation(driverconnection.getConnectionProperties());
  }

  public CollatedTextData(BaseConnection driverconnection, int columnordinal, com.wm.dd.sqlserverutil.Collation collation) {
    super(driverconnection,53,columnordinal);
    this.collation = collation;
  }

  public void onToken(TdsMessage tdsmessage) throws SQLException {
    try {
      TdsReader tdsreader = tdsmessage.reader;
      int i = tdsreader.readUnsignedShort();
      // a length of 65535 marks a NULL value
      if( i == 65535) {
        ((StringData)this).isNull = true;
      }
      else {
        // readCharData decodes with the reader's converter, so the column's collation is set only
        // for this read and the parser's default is restored for later columns.
        tdsreader.converter = collation;
        ((StringData)this).value = tdsreader.readCharData(i,((StringData)this).connection);
        tdsreader.converter = tdsmessage.parser.defaultCollation;

        ((StringData)this).isNull = false;

      }
    } catch(UtilException wsee) {
      throw ((StringData)this).connection.getErrorHandler().wrapException(wsee);
    }
  }

  public void onEnd(TdsMessage tdsmessage) throws SQLException {
    try {
      TdsReader tdsreader = tdsmessage.reader;
      int i = tdsreader.readUnsignedShort();
      if(i != 65535)  {
        // Skips exactly the prefixed byte count; a NULL marker has no bytes after it, so nothing
        // is skipped.
        tdsreader.skip(i);
      }
      else {
      }
      return ;
    } catch( UtilException wsee) {
      throw ((StringData)this).connection.getErrorHandler().wrapException(wsee);
    }
  }

  /**
   * The second argument is used as the number of bytes to read, not as an ordinal; there is no
   * length prefix or NULL marker at this point, so the value always ends up non-NULL.
   */
  public void onTokenAt(TdsMessage tdsmessage, int columnordinal)  throws SQLException {
    try {
      TdsReader tdsreader = tdsmessage.reader;
      tdsreader.converter = collation;
      ((StringData)this).value = tdsreader.readCharData(columnordinal,((StringData)this).connection);
      tdsreader.converter = tdsmessage.parser.defaultCollation;
      ((StringData)this).isNull = false;
    } catch( UtilException wsee) {
      throw ((StringData)this).connection.getErrorHandler().wrapException(wsee);
    }
  }
}
