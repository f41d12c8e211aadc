/*
 * Reads a chunked binary column value from a TDS token, either collecting it into a
 * ChunkedByteBuffer held by this object or handing it back as a separate stream data object. Each
 * value starts with a long total length, where -1 means NULL, and is followed by
 * int-length-prefixed chunks that end with a zero length. onToken collects those chunks, onEnd
 * reads past the same layout without keeping it, and getValue picks between the two reading modes
 * by the ordinal it is given.
 */
package com.wm.dd.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.LongBinaryData;
import com.wm.dd.sqlserverutil.ChunkedByteBuffer;
import com.wm.dd.sqlserverutil.UtilException;
import com.wm.jdbc.sqlserver.ColumnValueSource;
import com.wm.jdbc.sqlserver.TdsReader;
import com.wm.jdbc.sqlserver.TokenHandler;

import java.io.InputStream;
import java.sql.SQLException;

public class BinaryPlpData extends LongBinaryData implements TokenHandler, ColumnValueSource {
  public BinaryPlpData(BaseConnection driverconnection, int columnordinal) {
    super(driverconnection,columnordinal);
  }

  public void onToken(TdsMessage tdsmessage) throws SQLException {
    try {
      TdsReader tdsreader = tdsmessage.reader;
      // A buffer left from an earlier value is dropped when it was marked for reuse but is not
      // itself reusable, so the next branch allocates a fresh one instead of writing into it.
      if(((LongBinaryData)this).reuseBuffer && ((LongBinaryData)this).buffer != null && !((LongBinaryData)this).buffer.reusable) {
        ((LongBinaryData)this).buffer = null;
      }

      ((LongBinaryData)this).reuseBuffer = false;
      long l = tdsreader.readLong();
      // a length of -1 marks a NULL value
      if(l == -1L) {
        ((LongBinaryData)this).isNull = true;
      }
      else {
        ((LongBinaryData)this).isNull = false;
        if(((LongBinaryData)this).buffer == null) {
          // With no configured socket buffer size (-1) the new buffer starts at 2048; otherwise it
          // takes the socket buffer size.
          int i = socketBufferSize == -1?2048:socketBufferSize;
          ((LongBinaryData)this).buffer = new ChunkedByteBuffer(i);
        } else {
          ((LongBinaryData)this).buffer.reset(2);
        }

        // chunks follow until a zero chunk length
        long l1 = 0L;
        for(int j = tdsreader.readInt(); j != 0; j = tdsreader.readInt()) {
          // write returns how many bytes it stored, and adding that to l1 places each chunk right
          // after the previous one; for example, chunks of 8000 and 500 bytes land at offsets 0
          // and 8000.
          int k = ((LongBinaryData)this).buffer.write(l1,tdsreader,j);
          l1 += (long)k;
        }

      }
    } catch(UtilException wsee) {
      throw ((LongBinaryData)this).connection.getErrorHandler().wrapException(wsee);
    }
  }

  /**
   * Reads past one value of the same layout without storing it: after the total length, chunks are
   * skipped until a zero chunk length, leaving the reader at the next value.
   */
  public void onEnd(TdsMessage tdsmessage) throws SQLException {
    try {
      TdsReader tdsreader = tdsmessage.reader;
      long l = tdsreader.readLong();
      if( l == -1L) {
      }
      else {
        for(int j = tdsreader.readInt(); j != 0; j = tdsreader.readInt())  {
          tdsreader.skip(j);
        }
      }
      return ;
    } catch(UtilException wsee) {
      throw ((LongBinaryData)this).connection.getErrorHandler().wrapException(wsee);
    }

  }

  public BaseData getValue(TdsMessage tdsmessage, int columnordinal) throws SQLException {
    // Ordinal 19 reads the whole value into this object's buffer and returns this object; any
    // other ordinal gets new stream data holding an InputStream that the reader opens over the
    // total length.
    if(columnordinal == 19){
      onToken(tdsmessage);
      return this;
    }

    try {
      TdsReader tdsreader = tdsmessage.reader;
      BaseData streamData = ((LongBinaryData)this).connection.implConnection.createBinaryStreamData();
      long l = tdsreader.readLong();
      if(l == -1L) {
        streamData.setNull();
      }
      else {
        InputStream inputstream = tdsreader.getBinaryStream((int)l,true);
        streamData.setBinaryStream(inputstream);
      }

      return streamData;
    } catch (UtilException wsee) {
      throw ((LongBinaryData)this).connection.getErrorHandler().wrapException(wsee);
    }

  }

  public void onTokenAt(TdsMessage tdsmessage, int columnordinal) throws SQLException {
    // Reading a value at a caller-given length is not supported by this class and always fails
    // with SQLState HY000.
    throw new SQLException("It is a development-time error to call \'readVariantData\' on this BaseData object.", "HY000");
  }
}
