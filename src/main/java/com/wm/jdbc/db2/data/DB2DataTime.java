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
import com.wm.jdbc.db2base.ByteData;
import com.wm.jdbc.db2base.ExceptionFactory;
import com.wm.jdbc.db2base.TimestampValue;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Time column kept in data as 8 bytes: digit pairs at 0-1, 3-4 and 6-7 for hours, minutes and
 * seconds, with separator byte 46 at 2 and 5. Readers use only the low four bits of each digit
 * byte.
 */
public class DB2DataTime extends ByteData implements DB2Data
{
    //-----------------------------state------------------------------------

    private static String revision = "$Revision: #2 $";
   
    private char[] charBuffer = DrdaConstants2.EMPTY_CHARS;

    //-----------------------------------------------------------------------
    // construction
    //-----------------------------------------------------------------------
    //
    public DB2DataTime ( BaseConnection connection )
    {
        super( connection, 152, 8 );
    }
    
    //-----------------------------------------------------------------------
    // BaseColumn BEHAVIOR
    //-----------------------------------------------------------------------
    public void finishConversion() throws SQLException {}

    /**
     * Always writes 8 bytes at offset and returns 8; length is ignored. Hours, minutes and seconds
     * index the digit tables directly.
     */
    public  static  int formatTime( TimestampValue ts, byte[] buffer, int offset, int length )
    {
        int hours = ts.getHour();
        int minutes = ts.getMinute();
        int seconds = ts.getSecond();
        
        buffer[ offset++ ] = DrdaConstants2.TENS_DIGITS[ hours ];
        buffer[ offset++ ] = DrdaConstants2.ONES_DIGITS[ hours ];
        buffer[ offset++ ] = 46;
        buffer[ offset++ ] = DrdaConstants2.TENS_DIGITS[ minutes ];
        buffer[ offset++ ] = DrdaConstants2.ONES_DIGITS[ minutes ];
        buffer[ offset++ ] = 46;
        buffer[ offset++ ] = DrdaConstants2.TENS_DIGITS[ seconds ];
        buffer[ offset++ ] = DrdaConstants2.ONES_DIGITS[ seconds ];
        
        return 8;
    }

    /**
     * "13.05.09" gives 13, 5 and 9. Without a calendar the deprecated Time(int,int,int) uses the
     * default time zone; with one, the caller's calendar is cleared and overwritten.
     */
    private  final  Time    toTime( Calendar cal )
    {
        int hour, minute, second;

        hour = ((data[ 0 ] & 0x0F) * 10) + (data[ 1 ] & 0x0F);
        minute = ((data[ 3 ] & 0x0F) * 10) + (data[ 4 ] & 0x0F);
        second = ((data[ 6 ] & 0x0F) * 10) + (data[ 7 ] & 0x0F);

        if ( cal == null )  { return new Time( hour, minute, second ); }
        else
        {
            cal.clear();
            cal.set( Calendar.HOUR_OF_DAY, hour );
            cal.set( Calendar.MINUTE, minute );
            cal.set( Calendar.SECOND, second );
            return new Time( cal.getTimeInMillis() );
        }
    }
    
    /**
     * Separator bytes are skipped unchecked and length is ignored; 8 bytes must be readable from
     * offset.
     */
    public  final  static  TimestampValue     parseTime( Calendar cal, byte[] buffer, int offset, int length  )
        throws SQLException
    {
        int hour, minute, second;

        hour = ((buffer[ offset++ ] & 0x0F) * 10) + (buffer[ offset++ ] & 0x0F);
        offset++;
        minute = ((buffer[ offset++ ] & 0x0F) * 10) + (buffer[ offset++ ] & 0x0F);
        offset++;
        second = ((buffer[ offset++ ] & 0x0F) * 10) + (buffer[ offset++ ] & 0x0F);
        
        int day_offset = 1;                 // 1 for normal times
        // Only exactly 24:00:00 gets day 0 instead of 1; any other time, including hour 24 with
        // non-zero minutes, keeps day 1.
        if ((hour==24) && (minute==0) && (second==0)) { day_offset = 0; }

        TimestampValue ts = new TimestampValue
            ( 1970, Calendar.JANUARY, day_offset, hour, minute, second, 0, cal );

        return ts;
    }

    private  final  String    toTimeString() throws SQLException
    {
        // Reused and only grown. Separators always come out as ':' whatever byte is stored, and
        // OR-ing 0x30 onto each low nibble gives an ASCII digit.
        if ( charBuffer.length < Math.max( length, 8 ) ) { charBuffer = new char[ Math.max( length, 8 ) ]; }

        charBuffer[ 0 ] =  (char) ( (data[ 0 ] & 0x0F) | 0x30 );
        charBuffer[ 1 ] =  (char) ( (data[ 1 ] & 0x0F) | 0x30 );
        charBuffer[ 2 ] =  ':';
        charBuffer[ 3 ] =  (char) ( (data[ 3 ] & 0x0F) | 0x30 );
        charBuffer[ 4 ] =  (char) ( (data[ 4 ] & 0x0F) | 0x30 );
        charBuffer[ 5 ] =  ':';
        charBuffer[ 6 ] =  (char) ( (data[ 6 ] & 0x0F) | 0x30 );
        charBuffer[ 7 ] =  (char) ( (data[ 7 ] & 0x0F) | 0x30 );

        return new String( charBuffer, 0, length );
    }

    //----------------------------------------------------------------------------------------
    // COLUMN BEHAVIOR
    //----------------------------------------------------------------------------------------

    /**
     *  Get a column as a Time.
     */
    @Override
    public  Time  getTime( int jdbcOutParameterType, ExceptionFactory context ) throws SQLException
    {
        if ( isNull ) { return null; }
        else { return toTime( null ); }
    }

    /**
     *  Get a column as a Time.
     */
    @Override
    public  Time  getTime( int jdbcOutParameterType, Calendar cal, ExceptionFactory context ) throws SQLException
    {
        if ( isNull ) { return null; }
        else { return toTime( cal ); }
    }

    /**
     *  Get a column as a Timestamp.
     */
    @Override
    public  TimestampValue  getDateTime( int jdbcOutParameterType, ExceptionFactory context ) throws SQLException
    {
        if ( isNull ) { return null; }
        else { return parseTime( null, data, 0, length ); }
    }

    /**
     *  Get a column as a Timestamp.
     */
    @Override
    public  TimestampValue  getDateTime( int jdbcOutParameterType, Calendar cal, ExceptionFactory context ) throws SQLException
    {
        if ( isNull ) { return null; }
        else { return parseTime( cal, data, 0, length ); }
    }

    /**
     *  Get a column as an Object.
     */
    @Override
    public  Object    getObject() throws SQLException
    {
        if ( isNull ) { return null; }
        else { return toTime( null ); }
    }

    /**
     *  Get a column as a String.
     */
    @Override
    public  String    getString( int jdbcOutParameterType, ExceptionFactory context ) throws SQLException
    {
        if ( isNull ) { return null; }
        else { return toTimeString(); }
    }

    /**
     *  Get a column as a array of bytes.
     */
    @Override
    public  byte[]    getBytes( int jdbcOutParameterType, CharsetConverter converter, ExceptionFactory context ) throws SQLException
    {
        if ( isNull ) { return null; }
        else
        {
            int resultLength = length;
            // A jdbcOutParameterType other than -1 that is below length truncates the copy: 5
            // returns only the first five bytes, hours and minutes.
            if ( (jdbcOutParameterType != -1) && (jdbcOutParameterType < length) ) { resultLength = jdbcOutParameterType; }

            byte[] result = new byte[ resultLength ];
            System.arraycopy( data, 0, result, 0, resultLength );

            return result;
        }
    }

    //----------------------------------------------------------------------------------------
    // DB2Data INTERFACE - FUNCTIONS INTROSPECTABLE TO CONNECTION
    //----------------------------------------------------------------------------------------

    /**
     *  Set an Object.
     */
    @Override
    public  final void   setObject
        ( int jdbcType, Object ejbParameter ) throws SQLException
    {
        // Checked before any state changes, so a mismatched type leaves the column untouched.
        if ( !matchesType( jdbcType ) ) { throw new SQLException( "It is a development-time error to specify this type to 'setData' on this BaseData object.", "HY000" ); }

        // Reset on every set, including one that makes the column null.
        dirty = false;
        cursor = null;

        // a null object makes the column null
        if ( ejbParameter == null )    {  isNull = true; }

        // otherwise, convert the object to the correct type
        else
        {
            isNull = false;
            int hour = 0;
            int minute = 0;
            int second = 0;

            if ( ejbParameter instanceof byte[] )
            {
                byte[]  bytes = (byte[]) ejbParameter;
                // data only grows; a shorter array leaves old bytes past length.
                if ( bytes.length > data.length ) { data = new byte[ bytes.length ]; }

                System.arraycopy( bytes, 0, data, 0, bytes.length );
                // Raw bytes are stored without checking their layout, so length need not be 8.
                length = bytes.length;
            }
            else
            {
                // An object that is not a Timestamp, Time or String leaves hour, minute and second at zero.
                if ( ejbParameter instanceof Timestamp )
                {
                    Timestamp    ts = (Timestamp) ejbParameter;
                    hour = ts.getHours();
                    minute = ts.getMinutes();
                    second = ts.getSeconds();
                }
                else if ( ejbParameter instanceof Time )
                {
                    Time    time = (Time) ejbParameter;
                    hour = time.getHours();
                    minute = time.getMinutes();
                    second = time.getSeconds();
                }
                else if ( ejbParameter instanceof String )
                {
                    Time    time = Time.valueOf( ((String) ejbParameter).trim() );
                    hour = time.getHours();
                    minute = time.getMinutes();
                    second = time.getSeconds();
                }

                // Written in place, so data must already hold at least 8 bytes.
                byte[]  bytes = data;
                bytes[ 0 ] = DrdaConstants2.TENS_DIGITS[ hour ];
                bytes[ 1 ] = DrdaConstants2.ONES_DIGITS[ hour ];
                bytes[ 2 ] = 46;
                bytes[ 3 ] = DrdaConstants2.TENS_DIGITS[ minute ];
                bytes[ 4 ] = DrdaConstants2.ONES_DIGITS[ minute ];
                bytes[ 5 ] = 46;
                bytes[ 6 ] = DrdaConstants2.TENS_DIGITS[ second ];
                bytes[ 7 ] = DrdaConstants2.ONES_DIGITS[ second ];

                length = 8;
            }
        }
    }
    
    //----------------------------------------------------------------------------------------
    // DB2Data INTERFACE - FUNCTIONS INTROSPECTABLE TO CONNECTION
    //----------------------------------------------------------------------------------------

    /**
     *  Read a column from a row fetched into a stream.
     */
    public  void    readRowData( DrdaRequest request, DrdaStream stream, ColumnDescriptor column )  
        throws SQLException, DataException
    {
        // The stream fills data directly, up to column.length bytes, and the count read becomes
        // length.
        length = stream.readBytes( data, 0, column.length );
    }

    /**
     *  Read a column from a stream.
     */
    public  void    readParameterData( DrdaRequest request, DrdaStream stream, ColumnDescriptor column )  
        throws SQLException, DataException
    {
        // Data type 35 delivers raw bytes; every other type arrives as a timestamp and is
        // reformatted.
        if ( ((DrdaDataType) column.dataType).drdaType == 35 )
        {
            length = column.dataType.readBytes( stream, column, data, 0, column.length );
            if ( column.target.getData() != this )
            {
                byte[]  bytes = data;
                
                // data may be larger than the data read; the target then gets an exact-length
                // copy, otherwise data itself is passed.
                if ( bytes.length != length )
                {
                    bytes = new byte[ length ];
                    System.arraycopy( data, 0, bytes, 0, length );
                }
                
                column.target.setBytes( bytes, type );
            }
        }
        else
        {
            TimestampValue      ts = column.dataType.readTimestamp( stream, column );
            // When the target is this object the timestamp is formatted back into data; length
            // keeps its previous data.
            if ( column.target.getData() != this ) { column.target.setTimestamp( ts ); }
            else { formatTime( ts, data, 0, length ); }
        }
    }


    /**
     *  Write a data onto a transport buffer.
     */
    public  final  void    writeParameterData( DrdaRequest mediator, DssBuffer buffer, ColumnDescriptor column )
        throws SQLException, DataException
    {
        if ( !DrdaDataType.writeBoolean( buffer, isNull ) )
        {
            // Types 34 and 35 send the stored bytes unchanged; every other type parses them into a
            // timestamp first.
            if ( (35 != ((DrdaDataType) column.dataType).drdaType) && (34 != ((DrdaDataType) column.dataType).drdaType) )
            {
                column.dataType.writeTimestamp
                    (mediator, buffer, column, parseTime( null, data, 0, length ) );
            }
            else  { column.dataType.writeBytes( mediator, buffer, column, data, 0, length); }
        }
    }

    /**
     *  Return the current length of the column.
     */
    public  final  int     getLength() throws SQLException    {    return length;   }

    /**
     *  Return the forced length of the column.
     */
    public  final int     convertStream( CharsetConverter converter ) throws SQLException    {    return length;  }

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
    public  final boolean    matchesType( int jdbcType ) { return ( jdbcType == type ) || (jdbcType == 12 ); }
    
}
