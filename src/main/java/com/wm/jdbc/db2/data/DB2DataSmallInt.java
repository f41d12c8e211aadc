package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.ShortBaseData;

import java.sql.SQLException;

/**
 * Fixed-length 16-bit integer column; its length is always 2 bytes whatever the value.
 */
public class DB2DataSmallInt extends ShortBaseData implements DB2Data
{
    //-----------------------------state------------------------------------

    private static String revision = "$Revision: #1 $";
   
    //-----------------------------------------------------------------------
    // construction
    //-----------------------------------------------------------------------
    //
    public DB2DataSmallInt ( BaseConnection connection )
    {
        super( connection, 54 );
    }
    
    //-----------------------------------------------------------------------
    // BaseColumn BEHAVIOR
    //-----------------------------------------------------------------------
    public void finishConversion() throws SQLException {}

    //----------------------------------------------------------------------------------------
    // DB2Data INTERFACE
    //----------------------------------------------------------------------------------------

    /**
     *  Read a column from a row fetched into a stream.
     */
    public  void    readRowData( DrdaRequest request, DrdaStream stream, ColumnDescriptor column )  
        throws SQLException, DataException
    {
        // A fetched row is read straight off the stream as a short; the column's data type is not
        // consulted here.
        value = stream.readShortValue();
    }

    /**
     *  Read a column from a stream.
     */
    public  void    readParameterData( DrdaRequest request, DrdaStream stream, ColumnDescriptor column ) 
        throws SQLException, DataException
    {
        // Parameter values go through the column's data type, which turns the wire form into a
        // short.
        value = column.dataType.readShort( stream, column );
        // The target is updated only when it does not hold this object, so the value is never set
        // back onto itself.
        if ( column.target.getData() != this ) { column.target.setShort( value ); }
    }

    /**
     *  Write a value onto a transport buffer.
     */
    public  final  void    writeParameterData( DrdaRequest mediator, DssBuffer buffer, ColumnDescriptor column )
        throws SQLException, DataException
    {
        // The short follows only when writeBoolean, given the buffer and the null flag, returns
        // false.
        if ( !DrdaDataType.writeBoolean( buffer, isNull ) )  { column.dataType.writeShort( mediator, buffer, column, value ); }
    }
    
    /**
     *  Return the current length of the column.
     */
    public  final  int     getLength() throws SQLException
    {
        return 2;
    }

    /**
     *  Return the forced length of the column.
     */
    public  final int     convertStream( CharsetConverter converter ) throws SQLException {    return 2; }

    /**
     *  Return true if an object is reusuable.
     */
    public  final boolean    isReusable() { return false; }

    /**
     *  Set the null indicator on an object.
     */
    public  void    setNull( boolean value ) throws SQLException
    {
        // Only setNull(false) is accepted, and it changes nothing; setNull(true) always throws.
        if ( value ) { throw DrdaDataType.unsupportedConversion( this.getClass().toString(), "null" ); }
    }

    /**
     *  Return true if the column matches a JDBC type.
     */
    @Override
    public  final boolean    matchesType( int jdbcType ) { return ( jdbcType == type ) || (jdbcType == 3 ); }
    
}
