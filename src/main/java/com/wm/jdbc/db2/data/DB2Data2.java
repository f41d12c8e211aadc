/*
 * Declares the contract for a DB2 column value that goes beyond DB2Data. It covers nullability,
 * long, byte and byte-array access, the DRDA statement it reads from, a dirty flag, a stream
 * wrapper and a LOB locator, and the charset converter used for its characters. It also covers
 * sending the value onto a DSS buffer, reading or writing its content in chunks, and making copies
 * or clearing it. Only the signatures appear here, so call order and state rules belong to the
 * implementing classes.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.EncodingState;

import com.wm.dd.db2util.LobBuffer;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStatement;
import com.wm.jdbc.db2.drda.DssBuffer;

import java.sql.SQLException;

public abstract interface DB2Data2 extends DB2Data
{
    public abstract void setNullable( boolean nullable );
    
    public abstract boolean isNull2();

    public abstract void setLong( long value );

    public abstract long getLong();

    public abstract void setByte( byte value );

    public abstract byte getByte();

    public abstract byte[] getBytes();

    public abstract void setBytes( byte[] bytes ) throws SQLException;

    public abstract void setDrdaSource( DrdaStatement stmt ) 
            throws SQLException;

    public abstract void setDirty( boolean isDirty );

    public abstract ByteBufferStream getWrapper() throws SQLException;

    public abstract void setWrapper( ByteBufferStream wrapper )
            throws SQLException;

    public abstract LobBuffer getLobLocator() throws SQLException;

    public abstract void setLobLocator( LobBuffer locator ) throws SQLException;

    public abstract CharsetConverter getConverter();

    /**
     * The converter the value's characters are encoded with when it is sent.
     */
    public abstract void setConverter( CharsetConverter converter );

    /**
     * The caller supplies the request, the target buffer and the column descriptor, plus a code
     * point and flag bits that reach the implementation unchanged.
     */
    public abstract void writeTo( DrdaRequest mediator, DssBuffer buffer,
            ColumnDescriptor column, short funcpt, int flags )
            throws SQLException, com.wm.dd.db2util.DataException;

    /**
     * The offset is a long so that a position past the int range can still be named, while each
     * call fills only len entries starting at start in the caller's array.
     */
    public abstract int readBytes( long offset, byte[] buffer, int start, int len )
            throws com.wm.dd.db2util.DataException, SQLException;

    public abstract int readChars( long offset, char[] buffer, int start, int len )
            throws com.wm.dd.db2util.DataException, SQLException;

   public abstract int writeBytes( EncodingState output, byte[] buffer, int start, int len, boolean asBinary )
           throws com.wm.dd.db2util.DataException, SQLException;

   public abstract DB2Data2 copy();
   
   public abstract void clear();
   
}
