/*
 * Reads a chunked character column value from a TDS token and decodes it with the column's
 * collation, either into a CharacterBuffer held by this object or into a separate character stream
 * object. A value is a long total length, where -1 means NULL, followed by int-length-prefixed
 * chunks that end with a zero length. onToken materialises the text, onEnd reads past a value
 * without keeping it, and getValue chooses between those behaviours by ordinal.
 */
package com.wm.dd.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.CharacterBuffer;
import com.wm.dd.jdbc.sqlserverbase.LobData;
import com.wm.dd.sqlserverutil.UtilException;
import com.wm.jdbc.sqlserver.ColumnValueSource;
import com.wm.jdbc.sqlserver.TdsReader;
import com.wm.jdbc.sqlserver.TokenHandler;

import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

public class CharPlpData extends LobData implements TokenHandler, ColumnValueSource {
  final com.wm.dd.sqlserverutil.Collation collation;

  public CharPlpData(BaseConnection driverconnection, com.wm.dd.sqlserverutil.Collation collation) {
    super(driverconnection,76);
    this.collation = collation;
  }

  public void onToken(TdsMessage tdsmessage) throws SQLException {
    try {
      TdsReader tdsreader = tdsmessage.reader;
      // finish is called before anything of the new value is read from the token.
      finish();
      long l = tdsreader.readLong();
      // a length of -1 marks a NULL value
      if(l == -1L) {
        ((LobData)this).isNull = true;
      } else {
        ((LobData)this).isNull = false;
        if(((LobData)this).buffer == null) {
          // With no configured socket buffer size (-1) the buffer starts at 2048 characters' worth
          // of capacity; otherwise it takes the socket buffer size, and an existing buffer is
          // cleared instead of replaced.
          int i = socketBufferSize == -1?2048:socketBufferSize;
          ((LobData)this).buffer = new CharacterBuffer(i,((LobData)this).connection.getErrorHandler());
        } else {
          ((LobData)this).buffer.clear();
        }

        ((LobData)this).reuseBuffer = true;
        // Encoding type 1 decodes each length-prefixed chunk through the collation using a
        // 16384-byte scratch array from the message context; any other encoding opens one binary
        // stream over the total length and loads it through a Reader made by the collation.
        if(collation.getEncodingType() == 1) {
          // decode chunk by chunk until a zero chunk length
          byte abyte0[] = tdsmessage.context.getByteBuffer(16384);
          int j = tdsreader.readInt();
          while(j != 0)  {
            ((LobData)this).buffer.appendChunk(tdsreader,collation,j,abyte0);
            j = tdsreader.readInt();
          }
        } else {
          InputStream inputstream = tdsreader.getBinaryStream((int)l,true);
          Reader reader = collation.createReader(inputstream);
          ((LobData)this).buffer.load(reader);
        }
      }
      return ;
    } catch(UtilException wsee) {
      throw ((LobData)this).connection.getErrorHandler().wrapException(wsee);
    }
  }

  public BaseData getValue(TdsMessage tdsmessage, int columnordinal)  throws SQLException {
    // Ordinal 20 reads the text into this object's buffer and returns this object; other ordinals
    // return new character stream data that reads from the token.
    if(columnordinal == 20) {
      onToken(tdsmessage);
      return this;
    }

    try {
      TdsReader tdsreader = tdsmessage.reader;
      BaseData streamData = ((LobData)this).connection.implConnection.createCharacterStreamData();
      long l = tdsreader.readLong();
      if(l == -1L) {
        streamData.setNull();
      }
      else {
        // getTextStream decodes with the reader's converter, so the column's collation is set for
        // this call and the parser's default collation is restored afterwards for the columns that
        // follow.
        tdsreader.converter = collation;
        Reader textstream = tdsreader.getTextStream((int)l,true);
        streamData.setCharacterStream(textstream);
        tdsreader.converter = tdsmessage.parser.defaultCollation;
      }
      return streamData;
    } catch(UtilException wsee) {
      throw ((LobData)this).connection.getErrorHandler().wrapException(wsee);
    }
  }

  /**
   * Reads past one value and discards it: after the total length, chunks are skipped until a zero
   * chunk length.
   */
  public void onEnd(TdsMessage tdsmessage) throws SQLException {
    try {
      TdsReader tdsreader = tdsmessage.reader;
      long l = tdsreader.readLong();
      if( l == -1L  ) {
      } else {
        int i = tdsreader.readInt();
        while(i != 0) {
          tdsreader.skip(i);
          i = tdsreader.readInt();
        }
      }
      return;
    } catch(UtilException wsee) {
      throw ((LobData)this).connection.getErrorHandler().wrapException(wsee);
    }
  }

  public void onTokenAt(TdsMessage tdsmessage, int columnordinal)  throws SQLException {
    throw new SQLException("It is a development-time error to call \'readVariantData\' on this BaseData object.", "HY000");
  }

  @Override
  public boolean isStreamData() { return true; }

}
