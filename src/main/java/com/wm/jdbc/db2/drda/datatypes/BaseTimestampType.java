/*
 * Writes parameter values for timestamp-like DRDA types as a two-byte length prefix followed by
 * the raw value bytes, and rejects any value longer than the type's precision with an overflow
 * exception. Byte arrays and buffer streams know their length in advance, so the prefix is written
 * first. A plain InputStream does not, so writeStream writes a zero placeholder and patches it
 * once the stream is drained. writeValue fills a three-byte descriptor entry with the type code
 * and scale instead of data.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public abstract class BaseTimestampType extends DrdaDataType {
    private static String revision = "$Revision: #4 $";
    
    
    public BaseTimestampType(DrdaConnection drdaconnection, short word0, int i, String s, int j) {
        super(drdaconnection, word0, i, s, j);
        isNull = true;
    }

    
    @Override
    public void writeBytes(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, byte abyte0[], int i, int j) throws DataException, SQLException {
        // Only the upper bound is checked; shorter values are accepted and the prefix records
        // their actual length j.
        if(j > precision)
            throw createOverflowException();
        dssbuffer.writeShort(j);
        dssbuffer.writeBytesRange(abyte0, i, j);
    }

    @Override
    public void writeStream(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, InputStream inputstream) throws SQLException, DataException {
        int j = 0;
        try {
            // Reserves the two-byte prefix plus precision + 1 data bytes, the most the loop below
            // can read, so reading straight into the backing array cannot run past it.
            dssbuffer.ensureCapacity(precision + 3);
            if(inputstream.markSupported())
                inputstream.mark(0x7fffffff);
            // Remembers where the prefix goes, because the real length is known only after the
            // stream is read.
            int pos = dssbuffer.position;
            dssbuffer.writeShort(0);
 
            // Reading one byte past precision is how overflow is detected: with precision 26, a
            // 26-byte stream stops at -1 with j = 26 and is accepted, while a 27-byte stream fills
            // j to 27 == ll and is rejected.
            int ll = precision + 1;
            do {
                // Reads bypass the buffer's write helpers, so position and length are advanced by
                // hand below.
                int l = inputstream.read(dssbuffer.buffer, dssbuffer.position, ll - j);
                if(l == -1)
                    break;
                j += l;
                dssbuffer.position += l;
                dssbuffer.length += l;
                if(j >= ll)
                    break;
            } while(true);
            if(j == ll)
                throw createOverflowException();

            //rewrite length
            dssbuffer.position = pos;
            dssbuffer.writeShortNoCheck(j);
            // Steps forward over the j data bytes so that position again points past the value.
            dssbuffer.position += j;
        }
        catch(IOException ioexception) {
            // I/O failures from the caller's stream become SQLExceptions through the connection's
            // exception factory.
            ConnectionBase connectionbase = (ConnectionBase)context.baseConnection;
            throw connectionbase.exceptionFactory.toSQLException(ioexception);
        }
    }

    
    @Override
    public void writeBufferStream(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, ByteBufferStream bytebufferstream) throws SQLException, DataException {
        // The stream's long length is narrowed to int before the precision check, and the copy
        // always starts at offset 0 of the stream.
        int i = (int)bytebufferstream.length();
        if(i > precision)
            throw createOverflowException();
        dssbuffer.ensureCapacity(2 + i);
        dssbuffer.writeShort(i);
        bytebufferstream.read(0L, dssbuffer.buffer, dssbuffer.position, i);
        dssbuffer.position += i;
        dssbuffer.length += i;
    }

    
    @Override
    public void writeBufferedStream(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, ByteBufferStream bytebufferstream) throws SQLException, DataException {
        // Follows the same steps as writeBufferStream: check, reserve 2 + i bytes, write the
        // prefix, copy from offset 0, then advance position and length.
        int i = (int)bytebufferstream.length();
        if(i > precision)
            throw createOverflowException();
        dssbuffer.ensureCapacity(2 + i);
        dssbuffer.writeShort(i);
        bytebufferstream.read(0L, dssbuffer.buffer, dssbuffer.position, i);
        dssbuffer.position += i;
        dssbuffer.length += i;
    }

    
    @Override
    public boolean writeValue(DrdaRequest drdarequest, ColumnDescriptor columndescriptor, DB2Data db2data, byte abyte0[], int i, boolean flag)
            throws DataException, SQLException {
        abyte0[i] = (byte)((DrdaDataType)columndescriptor.dataType).drdaType;
        // A nullable column without the no-null-indicator setting uses the next type code, so T
        // becomes T + 1.
        if(!noNullIndicator && columndescriptor.nullable)
            abyte0[i]++;
        // The scale is stored as a big-endian short, so scale 26 is written as 0x00 then 0x1A.
        abyte0[i + 1] = (byte)(columndescriptor.dataType.scale >> 8 & 0xff);
        abyte0[i + 2] = (byte)(columndescriptor.dataType.scale & 0xff);
        return false;
    }

}
