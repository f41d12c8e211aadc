/*
 * Holds a column value as a String and, on demand, converts it into bytes that are cached in a
 * reusable buffer. convertStream builds the cache in one of two ways: with a charset converter it
 * encodes the text, and without one it parses the string as hex digits, two per byte.
 * writeParameterData then sends the cached bytes if they exist, or the string otherwise. Any
 * change of value (setObject, populate, finishConversion) resets the cache, so convertStream must
 * run again after each change. setNull(true) always throws.
 */
package com.wm.jdbc.db2.data;

import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.HexBaseData;

import java.sql.SQLException;
import java.util.Arrays;

public class DB2DataHexString extends HexBaseData implements DB2Data
{
    // ---------------------------------------------------
    // STATE
    // ---------------------------------------------------

    private static  String   revision = "$Revision: #2 $";
   
    /**
     * -1 means no bytes are cached, and getLength reports -1 until convertStream has run.
     */
    private int          bytesLength = -1;
    /**
     * Grows only and is reused across values, so bytes past bytesLength may be left over from an
     * earlier value.
     */
    private byte[]     hexBuffer = DrdaConstants2.EMPTY_BYTES;

    //-----------------------------------------------------------------------
    // CONSTRUCTOR
    //-----------------------------------------------------------------------

    /**
     * Construct a hex string column.
     */
    public DB2DataHexString( BaseConnection connection )
    {
        initialize( connection );
    }

    //-----------------------------------------------------------------------
    //  OVERRIDABLE METHODS OVERRIDDEN
    //-----------------------------------------------------------------------
    
    private  final   void  clearCache() { bytesLength = -1; }
    
    /**
     *  Finish conversion on a column.
     */
    public  void    finishConversion() throws SQLException { bytesLength = -1; }
    
    /**
     *  Set an object directly.
     */
    @Override
    public  final    void    setObject( int parameterType, Object object ) throws SQLException
    {
        // The cache must be dropped before the value changes, or writeParameterData would send the
        // bytes of the old value.
        clearCache();
        super.setObject( parameterType, object );
    }
    
    /**
     * As part of cursor-wrapping, copy an existing object into this one.
     */
    @Override
    public final  void  populate( BaseData wrappee ) throws SQLException
    {
        // Same reason as in setObject: copied-in content invalidates the cached bytes.
        clearCache();
        super.populate( wrappee );
    }

    //----------------------------------------------------------------------------------------
    // DB2Data INTERFACE - FUNCTIONS INTROSPECTABLE TO CONNECTION
    //----------------------------------------------------------------------------------------

    /**
     *  Read a column from a row fetched into a stream.
     */
    public  void    readRowData( DrdaRequest request, DrdaStream stream, ColumnDescriptor column ) 
        throws SQLException, DataException
    {      value = column.dataType.readString( stream, column ); }

    /**
     *  Read a column from a stream.
     */
    public  void    readParameterData( DrdaRequest request, DrdaStream stream, ColumnDescriptor column ) 
        throws SQLException, DataException
    {
        value = column.dataType.readString( stream, column );
        // When the descriptor's target is a different object, the value just read is forwarded to
        // it as well.
        if ( column.target.getData() != this ) { column.target.setString( value ); }
    }

    /**
     *  Write a value onto a transport buffer.
     */
    public  final  void    writeParameterData( DrdaRequest mediator, DssBuffer buffer, ColumnDescriptor column )
        throws SQLException, DataException
    {
        if ( !DrdaDataType.writeBoolean( buffer, isNull ) )
        {
            // The cached bytes are used only when convertStream has run since the last change, and
            // only the first bytesLength bytes of the larger buffer are sent.
            if ( bytesLength != -1 ) { column.dataType.writeBytes( mediator, buffer, column, hexBuffer, 0, bytesLength ); }
            else { column.dataType.writeString( mediator, buffer, column, value ); }
        }
    }
    
    /**
     *  Return the current length of the column.
     */
    public  final int     getLength() throws SQLException    {   return bytesLength;  }

    /**
     *  Return the forced length of the column.
     */
    public  final int     convertStream( CharsetConverter converter ) throws SQLException
    {
        // A cached result is returned as is, so repeated calls do no extra work until the cache is
        // cleared.
        if ( bytesLength == -1 )
        {
            // A null value caches a length of 0, and hexBuffer is left untouched.
            if ( value == null ) { return (bytesLength = 0); }
            if ( converter != null )
            {
                // This is a worst-case size: for example, 4 characters at up to 3 bytes each need
                // 12 bytes, and encode reports how many bytes it actually used.
                int calculatedLength = value.length() * converter.maxBytesPerChar();

                if (hexBuffer.length < calculatedLength) { hexBuffer = new byte[calculatedLength]; }
                
                // A DataException is turned into an SQLException through the connection's
                // exception factory, and bytesLength stays -1.
                try {   bytesLength = converter.encode( value, hexBuffer, 0 ); }
                catch (DataException ce) { throw ((ConnectionBase) connection.impl).exceptionFactory.toSQLException(ce); }
            }
            else
            {
                // Without a converter, the text must be an even count of hex digits, two per
                // output byte.
                if ( (value.length() % 2) != 0 )
                {
                    throw new SQLException( "Invalid hex string - string contains odd number of digits" );
                }
                // For example, "1A2F" has 4 digits and gives 2 bytes; it is set before parsing,
                // which is why a bad digit later has to reset it.
                bytesLength = (value.length() / 2);

                if ( hexBuffer.length < bytesLength ) { hexBuffer = new byte[bytesLength]; }
                // the digits are accumulated into the buffer, so clear what an earlier value left there
                Arrays.fill( hexBuffer, 0, bytesLength, (byte) 0 );
                // bufPos advances once per pair of digits, so it always stays below bytesLength.
                for ( int i = 0, bufPos = 0; i < value.length(); i++ )
                {
                    char currDigit = value.charAt( i );
                    if ( ( ( currDigit >= 'A' ) && ( currDigit <= 'F' ) ) || ( ( currDigit >= 'a' ) && ( currDigit <= 'f' ) ) )
                    {
                        // The low four bits of 'A'/'a' are 1, so adding 9 gives 10; 'F'/'f' give 6
                        // + 9 = 15. Upper and lower case therefore parse the same.
                        hexBuffer[bufPos] += ( currDigit & 0x0F ) + 9;
                    }
                    else if ( ( currDigit >= '0' ) && ( currDigit <= '9' ) )
                    {
                        // The digits '0' to '9' are 0x30 to 0x39, so their low four bits are the
                        // digit value.
                        hexBuffer[bufPos] += ( currDigit & 0x0F );
                    }
                    else
                    {
                        // Without this reset, bytesLength from the length step would leave a
                        // half-filled buffer looking like valid cached bytes.
                        clearCache();
                        throw new SQLException( "Invalid hex string - string contains invalid hex character" );
                    }
                    
                    // An even index is the high digit and is shifted up four bits, and the
                    // following odd digit is added below it. For "1A": 1 becomes 0x10, then adding
                    // 10 gives 0x1A, and bufPos moves to 1.
                    if ( (i % 2) == 0 )     { hexBuffer[bufPos] <<= 4; }
                    else    { bufPos++; }
                }
            }
        }
        return bytesLength;
    }

    /**
     *  Return true if an object is reusuable.
     */
    public  final boolean    isReusable() { return false; }

    /**
     *  Set the null indicator on an object.
     */
    public  void    setNull( boolean value ) throws SQLException
    {
        // Passing false is accepted and changes nothing.
        if ( value ) { throw DrdaDataType.unsupportedConversion( this.getClass().toString(), "null" ); }
    }

    /**
     *  Return true if the column matches a JDBC type.
     */
    @Override
    public  final boolean    matchesType( int jdbcType ) { return ( jdbcType == type ) || (jdbcType == 10); }
    
    /**
     *  Get a column as a String.
     */
    @Override
    public  final String    getString() throws SQLException  { return value; }
    
}
