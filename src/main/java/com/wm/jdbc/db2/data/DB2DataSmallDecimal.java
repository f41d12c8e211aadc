package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.DecimalBaseData;

import java.sql.SQLException;

/**
 * Decimal column on DecimalBaseData; unlike the integer columns, no type code is passed to a
 * superclass constructor.
 */
public class DB2DataSmallDecimal extends DecimalBaseData implements DB2Data
{
    //-----------------------------state------------------------------------

    private static String revision = "$Revision: #1 $";
   
    //-----------------------------------------------------------------------
    // construction
    //-----------------------------------------------------------------------
    //
    public DB2DataSmallDecimal ( BaseConnection connection )
    {
        // The base state is set up through initialize, so this must run before any other method
        // touches the column.
        initialize( connection );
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
    { throw DrdaDataType.internalError( "readRowData not yet implemented on DB2DataSmallDecimal" ); }

    /**
     *  Read a column from a stream.
     */
    public  void    readParameterData( DrdaRequest request, DrdaStream stream, ColumnDescriptor column )  
        throws SQLException, DataException
    { throw DrdaDataType.internalError( "readParameterData not yet implemented on DB2DataSmallDecimal" ); }

    /**
     *  Write a value onto a transport buffer.
     */
    public  final  void    writeParameterData( DrdaRequest mediator, DssBuffer buffer, ColumnDescriptor column )
        throws SQLException, DataException
    {
        if ( !DrdaDataType.writeBoolean( buffer, isNull ) )  { throw DrdaDataType.internalError( "writeParameterData not yet implemented on DB2DataSmallDecimal" ); }
    }
    
    /**
     *  Return the current length of the column.
     */
    public  final  int     getLength() throws SQLException  { throw DrdaDataType.internalError( "getBinaryLength not yet implemented on DB2DataSmallDecimal" ); }

    /**
     *  Return the forced length of the column.
     */
    public  final int     convertStream( CharsetConverter converter ) throws SQLException
    { throw DrdaDataType.internalError( "getBinaryLengthForced not yet implemented on DB2DataSmallDecimal" ); }

    /**
     *  Return true if an object is reusuable.
     */
    public  final boolean    isReusable() { return false; }

    /**
     *  Set the null indicator on an object.
     */
    public  void    setNull( boolean value ) throws SQLException
    { throw DrdaDataType.internalError( "setNull not yet implemented on DB2DataSmallDecimal" ); }

    /**
     *  Return true if the column matches a JDBC type.
     */
    @Override
    public  final boolean    matchesType( int jdbcType ) { return ( jdbcType == type ) || (jdbcType == 21 ); }
    
}
