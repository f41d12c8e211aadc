package com.wm.jdbc.db2.data;

import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.ByteData;
import com.wm.jdbc.db2base.ExceptionFactory;
import com.wm.jdbc.db2base.BaseData;
import com.wm.jdbc.db2base.TimestampValue;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A DRDA value cache for timestamps and dates.
 *
 */
public class DateTimeData extends ByteData implements DB2Data
{
    private static String revision = "$Revision: #4 $";

    static final int[] powersOfTen = {0, 1,10,100,1000,10000,100000,1000000,10000000,100000000,1000000000};

    private DrdaConnection drdaState;         // drda state of connection

    // Since this buffer isn't shared outside of this class, we can use a buffer
    // that is longer than the value
    private char[] charBuf = DrdaConstants2.EMPTY_CHARS;

    // ------------------------------------------------------------------------------------

    private Calendar calendar = Calendar.getInstance();
    private int[] scaleOut = new int[1];

    private boolean sendAsDate;

    /**
     * Construct a DateTimeData setup to deal with a specific connection.
     *
     */
    public DateTimeData( BaseConnection conn)
    {
	super( conn, 154, 255);
        DB2ImplConnection ic = (DB2ImplConnection) conn.impl;
	drdaState = ic.drdaConnection;
        sendAsDate = drdaState.sendAsDate;
    }

    /**
     * No conversion is needed for this type.
     *
     */
    public void finishConversion() throws SQLException
    {
    }

    // ------------------------------------------------------------------------------------

    /**
     * Convert contents to a timestamp string.
     *
     */
    private final String toTimestampString() throws SQLException
    {
        try {
            // charBuf starts as the shared blank buffer and only grows, so it can be longer than
            // the value; the String below is cut to length.
            if (charBuf.length < data.length) charBuf = new char[ data.length];
            
            CharsetConverter converter;
            
            // Digits in EBCDIC have a high nibble of 0xF0, so such a first byte selects the CCSID
            // 500 converter; anything else is converted as ASCII.
            if ( (data[ 0] & 0xF0) == 0xF0) { converter = drdaState.ccsid500Converter; }
            else { converter = drdaState.passThroughConverter; }

            converter.decodeInto(
                 data, 0,
                 length, 
                 charBuf, 0
                 );

            // Overwrites the DRDA separators so "YYYY-MM-DD-HH.MM.SS" reads as "YYYY-MM-DD
            // HH:MM:SS", the java.sql.Timestamp text form. This needs length of at least 17.
            charBuf[ 10] = ' ';
            charBuf[ 13] = ':';
            charBuf[ 16] = ':';

            return new String( charBuf, 0, length);
        }
        catch (DataException dds)
        {
            // CharsetConverter failures surface as SQLExceptions through the connection's exception
            // factory.
            BaseConnection cons = (BaseConnection) connection;
            ConnectionBase ic = (ConnectionBase) cons.impl;
            throw ic.exceptionFactory.toSQLException(dds);
        }
    }

    /**
     * Fields sit at fixed positions and are read by their low nibble, so ASCII and EBCDIC digits
     * give the same values. The calendar passed in is cleared, filled and returned; a null
     * calendar gets a fresh Calendar.getInstance(). The fraction digits come back through
     * scaleOut[0].
     */
    public static Calendar parseTimestamp( byte[] data, int offset, int length, Calendar calendar, int[] scaleOut) throws SQLException
    {
        int scale =  0;

        // Timestamp has format
        //
        //  YYYY-MM-DD-HH.MM.SS.NNNNNNNNN followed by a time zone

        int year =  (data[ offset+ 0 ] & 0x0F) * 1000 +
            (data[ offset+ 1 ] & 0x0F) *  100 +
            (data[ offset+ 2 ] & 0x0F) *   10 +
            (data[ offset+ 3 ] & 0x0F);

        int month = (data[ offset+ 5 ] & 0x0F) *   10 +
            (data[ offset+ 6 ] & 0x0F);

        int date =  (data[ offset+ 8 ] & 0x0F) *   10 +
            (data[ offset+ 9 ] & 0x0F);

        int hour =  (data[ offset+ 11] & 0x0F) *   10 +
            (data[ offset+ 12] & 0x0F);

        int minute =(data[ offset+ 14] & 0x0F) *   10 +
            (data[ offset+ 15] & 0x0F);

        int second =(data[ offset+ 17] & 0x0F) *   10 +
            (data[ offset+ 18] & 0x0F);

        // Scans from index 19 for the first ' ', '+' or '-', which marks the time zone. If none is
        // found, typeCode ends equal to length.
        int typeCode = 19;
        byte b;

        for ( ; typeCode < length; typeCode++)
          {
              b = data[ offset+ typeCode];
              
              if ( (b == ' ') || (b == '+') || (b == '-') ) {break;}
          }
        
        // Scan the sub-second stuff
        //  0123456789
        //  .SSSSSSSSS
        //
        int scaleCharsPresent = typeCode - 20;
        
        if ( scaleCharsPresent > 0)
          {
              // Skip '.'
              scale =  (data[ offset+ 20] & 0x0F);
              
              // Digits from index 21 up to the zone marker are appended to the digit at 20.
              for ( int index = 21; index < typeCode; index++)
                {
                    scale = scale * 10 + (data[ offset+ index] & 0x0f);
                }
              
              // Multiplies by 10^(9 - scaleCharsPresent); for 3, powersOfTen[7] is 1000000.
              if (scaleCharsPresent < 9) scale *= powersOfTen[ 10 - scaleCharsPresent];
          }

        // A blank written before the sign belongs to the zone; step over it to the sign.
        if ( (typeCode + 1 < length) && (data[ offset+ typeCode] == ' ') && ( (data[ offset+ typeCode+ 1] == '+') || (data[ offset+ typeCode+ 1] == '-') ) ) typeCode++;

        int timeZoneMinutes = 0;
        int timeZoneHours = 0;

        // The count of characters from the marker to the end picks the zone layout. With 0 no
        // zone is present. With 5, a one-digit hour is read at +1 and minutes at +3,+4. Any other
        // count reads a two-digit hour at +1,+2 and minutes at +4,+5.
        switch (length - typeCode)
          {
            case 0:
                break;

            case 1:
                timeZoneHours =  (data[ typeCode + 1] & 0x0F);
                break;

            case 5:
                timeZoneHours =  (data[ typeCode + 1] & 0x0F);
                timeZoneMinutes = (data[ typeCode + 3] & 0x0F) * 10 + (data[ typeCode + 4] & 0x0F);
                break;

            default:
                timeZoneHours =  (data[ typeCode + 1] & 0x0F) * 10 + (data[ typeCode + 2] & 0x0F);
                timeZoneMinutes = (data[ typeCode + 4] & 0x0F) * 10 + (data[ typeCode + 5] & 0x0F);
                break;
          }

        // Set the timezone in terms of milliseconds
        int timeZoneOffset = timeZoneHours * 60 * 60 * 1000 + timeZoneMinutes * 60 * 1000;

        // Does the delivered timezone need to be inverted?
        switch ( (typeCode < length) ? data[ typeCode] : 0)
          {
            // Only '-' negates the offset; '+' and ' ' leave it positive. For "+05:30" the offset
            // is 5*3600000 + 30*60000 = 19800000 ms.
            case '-': timeZoneOffset = -timeZoneOffset; break;
          }
        
        if (calendar == null) calendar = Calendar.getInstance();
        
        // clear() stops fields from an earlier use, such as MILLISECOND, from leaking in. Calendar
        // months are zero-based, hence month - 1.
        calendar.clear();
        // The fields are set in the calendar's own zone. When the calendar's raw ZONE_OFFSET
        // (which excludes daylight saving) differs from the delivered offset, the time is moved by
        // (calendar offset - delivered). For a +01:00 calendar and "+05:30" that is -16200000 ms.
        calendar.set( year, month - 1, date, hour, minute, second);

        // What is the current timezone of the calendar?
        int calendarTimezone = calendar.get( Calendar.ZONE_OFFSET);

        // No need to munge with the calendar if the timezones are the same or no zone was delivered
        if ( (typeCode < length) && (calendarTimezone != timeZoneOffset) )
          {
              // Remove the current timezone information from the calendar
              calendar.add( Calendar.MILLISECOND, calendarTimezone);

              // Insert the timezone information
              calendar.add( Calendar.MILLISECOND, -timeZoneOffset);
          }

        // The scale goes out through a one-element array because the return value is the calendar.
        scaleOut[ 0] = scale;

        return calendar;
    }

    /**
     * Produces a TimestampValue object from input data.
     *
     */
    public static TimestampValue parseTimestampData( byte[] data, int offset, int length, Calendar calendar, int[] scaleOut) throws SQLException
    {
        // Java evaluates arguments left to right, so scaleOut[0] is read after parseTimestamp has
        // filled it.
        return new TimestampValue( parseTimestamp( data, offset, length, calendar, scaleOut), scaleOut[0] );
    }
    
    // Get the contents as a TimestampValue.
    private final TimestampValue toTimestampData( Calendar calendar) throws SQLException
    {
        // A null calendar makes parseTimestamp build a fresh default calendar, not this.calendar.
        // The instance's scaleOut is overwritten on every call.
        return new TimestampValue( parseTimestamp( data, 0, length, calendar, scaleOut), scaleOut[0] );
    }

    /**
     * Get the contents as a Date object.
     *
     */
    private final Date toDate( Calendar calendar) throws SQLException
    {
        // If no calendar spec'd, just use the default calendar
        if (calendar == null) calendar = this.calendar;
        
        // The result is this.calendar or the caller's calendar, modified in place.
        Calendar result = parseTimestamp( data, 0, length, calendar, scaleOut);
        
        return new Date( result.getTimeInMillis());
    }

    /**
     * Get the contents as a Time object.
     *
     */
    private final Time toTime( Calendar calendar) throws SQLException
    {
        // If no calendar spec'd, just use the default calendar
        if (calendar == null) calendar = this.calendar;
        
        Calendar result = parseTimestamp( data, 0, length, calendar, scaleOut);
        
        return new Time( result.getTimeInMillis());
    }

    // ------------------------------------------------------------------------------------

    /**
     * Format a timestamp data value as bytes.
     *
     */
    public static int formatTimestampBytes( TimestampValue src, byte[] destination, int offset, int destLength, Calendar calendar)
    {
        // The month is passed plus one because formatTimestamp takes a one-based month. The zone
        // is the raw ZONE_OFFSET of the given calendar, which must not be null.
        return formatTimestamp
            (
             src.getYear(), 

             src.getMonth() + 1, 

              src.getDay(),

              src.getHour(),

              src.getMinute(),

              src.getSecond(),

              src.getNanos(), 

              calendar.get( Calendar.ZONE_OFFSET),
              
              destination,
              
              offset,
              
              destLength
            );
    }
    
    /**
     * Writes ASCII "YYYY-MM-DD-HH.MM.SS.NNNNNNNNN +hh:mm" at offset and returns the length to
     * record. Month, day, hour, minute and second index the tensDigits/unitsDigits tables, and the
     * year must have at most four digits.
     */
    private static int formatTimestamp
        (
         int year,
         int oneRelativeMonth,
         int date,
         int hour,
         int minute,
         int second,
         int nanos,
         
         int tzOffset, 
         byte[] destination,
         int offset,
         int destLength
        )
      {
	int nanosVisible = 9;
        // 19 + 1 + 9 + 1 + 6 = 36 bytes for the full form.
        int requiredLength = 19 + 1 + nanosVisible + 1 + 6;  // '.' nanos ' ' '+/-hh:mm'

        if (destLength < requiredLength)
          {
              requiredLength = destLength;
              // A shorter destination drops fraction digits. For example, destLength 32 leaves 32
              // - 27 = 5 digits.
              nanosVisible = requiredLength - 19 - 1 - 6 - 1;
          }

        //  YYYY-MM-DD-HH.MM.SS.NNNNNNNNN +hh:mm
        
        destination[ offset++] = (byte) (year/1000 | 0x30);

        // OR-ing a digit 0-9 with 0x30 gives ASCII '0'-'9'.
        int digits = year % 1000;
        destination[ offset++] = (byte) (digits/100 | 0x30);

        digits = digits % 100;
        destination[ offset++] = (byte) (digits/10 | 0x30);

        digits = digits % 10;
        destination[ offset++] = (byte) (digits | 0x30);
        
        destination[ offset++] = '-';
        destination[ offset++] = DrdaConstants2.TENS_DIGITS[ oneRelativeMonth];
        destination[ offset++] = DrdaConstants2.ONES_DIGITS[ oneRelativeMonth];

        destination[ offset++] = '-';
        destination[ offset++] = DrdaConstants2.TENS_DIGITS[ date];
        destination[ offset++] = DrdaConstants2.ONES_DIGITS[ date];
        
        destination[ offset++] = '-';
        destination[ offset++] = DrdaConstants2.TENS_DIGITS[ hour];
        destination[ offset++] = DrdaConstants2.ONES_DIGITS[ hour];
        
        destination[ offset++] = '.';
        destination[ offset++] = DrdaConstants2.TENS_DIGITS[ minute];
        destination[ offset++] = DrdaConstants2.ONES_DIGITS[ minute];

        destination[ offset++] = '.';
        destination[ offset++] = DrdaConstants2.TENS_DIGITS[ second];
        destination[ offset++] = DrdaConstants2.ONES_DIGITS[ second];

        int firstTzOffset;
        
        if (nanosVisible > 0)
          {
              destination[ offset++] = '.';

              firstTzOffset = offset + nanosVisible;
              // powersOfTen[n] is 10^(n-1). With 9 visible digits the divisor starts at 10^8, so
              // nanos 5000000 is written as "005000000".
              int nextPowerOfScale = powersOfTen[ nanosVisible];

              for ( ; offset < firstTzOffset; offset++)
                {
                    // Leading positions below the current power are written as '0' without
                    // dividing.
                    if (nanos < nextPowerOfScale)
                      {
                          destination[ offset] = '0';
                      }
                    else
                      {
                          destination[ offset] = (byte) (nanos / nextPowerOfScale | 0x30);
                          nanos = nanos % nextPowerOfScale;
                      }

                    nextPowerOfScale = nextPowerOfScale / 10;
                }
          }
        else
          {
              firstTzOffset = offset;
          }
        
        // A blank always separates the seconds, or the fraction, from the zone sign.
        destination[ firstTzOffset] = ' ';
        firstTzOffset++;

        if (tzOffset < 0)
          {
              destination[ firstTzOffset] = '-';
              firstTzOffset++;
              tzOffset = -tzOffset;
          }
        else
          {
              destination[ firstTzOffset] = '+';
              firstTzOffset++;
          }

        // Milliseconds to seconds. For example, 19800000 becomes 19800 s, which is 5 h 30 min and
        // is written as "+05:30". A negative offset was already made positive above, with '-'
        // written.
        tzOffset = tzOffset / 1000;
        int tzMinutes = (tzOffset % 3600) / 60;
        int tzHours = tzOffset / 3600;

        destination[ firstTzOffset++] = (byte) (tzHours/10 | 0x30);
        destination[ firstTzOffset++] = (byte) (tzHours - 10 * (tzHours/10) | 0x30);
        destination[ firstTzOffset++] = ':';
        destination[ firstTzOffset++] = (byte) (tzMinutes/10 | 0x30);
        destination[ firstTzOffset++] = (byte) (tzMinutes - 10 * (tzMinutes/10) | 0x30);

        // This is requiredLength, not necessarily the bytes written; callers store it as length.
        return requiredLength;
    }

    /**
     * Set the contents to a new timestamp data.
     *
     */
    private final void setTimestampData( TimestampValue data) throws SQLException
    {
        int year = data.getYear();

        // A year outside 0..9999 cannot be written in four digits, so it is rejected with SQLSTATE
        // 22007.
        if ( (year < 0) || (year > 9999) )
          {
              throw ((ConnectionBase) connection.impl).exceptionFactory.createException( -180, (String[]) null, "22007", -180);
          }

        // Formats into this.data up to its full capacity, using the zone of this instance's
        // calendar.
        length = formatTimestamp
            (
             year, 

             data.getMonth() + 1, 

             data.getDay(),

             data.getHour(),

             data.getMinute(),

             data.getSecond(),

             data.getNanos(), 

             this.calendar.get( Calendar.ZONE_OFFSET), 

             this.data, 0, this.data.length
             );
    }

    /**
     * Set the contents to a specific timestamp type.
     *
     */
    private final void setTimestamp( Timestamp data) throws SQLException
    {
        // getYear() counts from 1900
        int year = data.getYear() + 1900;

        if ( (year < 0) || (year > 9999) )
          {
              throw ((ConnectionBase) connection.impl).exceptionFactory.createException( -180, (String[]) null, "22007", -180);
          }
        
        // The java.util.Date getters give fields in the default zone; getMonth is zero-based.
        length = formatTimestamp
            (
             year, 

             data.getMonth() + 1, 

             data.getDate(),

             data.getHours(),

             data.getMinutes(),

             data.getSeconds(),

             data.getNanos(), 

             this.calendar.get( Calendar.ZONE_OFFSET), 

             this.data, 0, this.data.length
             );
    }

    // ------------------------------------------------------------------------------------

    /**
     * Set the contents to a specific string value.
     *
     */
    private final void setText( String value)
    {
	// Each char is cast to a byte, keeping only its low 8 bits.
	char[] cvalue = value.toCharArray();
	length = cvalue.length;
	
	// data only grows, so its capacity can exceed length.
	if (data.length < length) data = new byte[ length];
	
	for (int pos = 0; pos < length; pos++) data[ pos] = (byte) cvalue[ pos];
    }
    
    // ------------------------------------------------------------------------------------

    /** 
     * Get the contents as a Timestamp object.
     */
    @Override
    public TimestampValue getDateTime( int type, ExceptionFactory context) throws SQLException 
    {
        if (isNull) return null;
        
        return toTimestampData( (Calendar) null);
    }
    
    // All temporal types define this
    @Override
    public TimestampValue getDateTime( int type, Calendar cal, ExceptionFactory context) throws SQLException 
    {
        if (isNull) return null;
        
        return toTimestampData( cal);
    }
    
    // All temporal types define these
    @Override
    public Date getDate( int type, ExceptionFactory context) throws SQLException 
    {
        if (isNull) return null;
        
        return toDate( (Calendar) null);
    }

    @Override
    public Date getDate( int type, Calendar cal, ExceptionFactory context) throws SQLException 
    {
        if (isNull) return null;
        
        return toDate( cal);
    }

    @Override
    public Time getTime( int type, ExceptionFactory context) throws SQLException 
    {
        if (isNull) return null;
        
        return toTime( (Calendar) null);
    }

    @Override
    public Time getTime( int type, Calendar cal, ExceptionFactory context) throws SQLException 
    {
        if (isNull) return null;
        
        return toTime( cal);
    }

    /**
     * Get the contents as an appropriate Java object.
     */
    @Override
    public Object getObject() throws SQLException
    {
        if (isNull) return null;

        // The connection setting decides whether callers get a TimestampValue or the timestamp
        // string.
        if (sendAsDate) { return toTimestampData( (Calendar) null); }
        else { return toTimestampString(); }
    }

    /**
     * Get the contents in a string format
     *
     */
    @Override
    public final String getString( int type, ExceptionFactory context) throws SQLException
    {
        if (isNull) return null;

        return toTimestampString();
    }

    /**
     * Get the contents as a byte buffer.
     *
     */
    @Override
    public byte[] getBytes( int targetLength, CharsetConverter converter, ExceptionFactory context) throws SQLException
    {
        if (isNull) return null;

        // -1, or a target at least as long as the value, returns the whole value; a shorter target
        // truncates it.
        if ( (targetLength == -1) || (targetLength >= length) )
          {
              targetLength = length;
          }

        byte[] result = new byte[ targetLength];
        System.arraycopy( data, 0, result, 0, targetLength);
            
        return result;
    }

    // ------------------------------------------------------------------------------------
    
    /**
     * Set the contents to a new timestamp data, initialized to a default or specified value.
     *
     */
    @Override
    public final void setObject
        (
         int baseType,
         Object value
        ) throws SQLException 
    {
        // Make sure the correct type is being passed to us.

        if ( !matchesType( baseType ) )
          {
          throw new SQLException( "It is a development-time error to specify this type to 'setData' on this BaseData object.",
          "HY000" );
          }

	// Loading a value resets dirty and drops any wrapper, whatever the branch.
	dirty = false;
        wrapper = null;
	
	if (value == null) isNull = true;
	else
	  {
              isNull = false;
	      
              if (value instanceof Timestamp) { setTimestamp( (Timestamp) value); }
              else if (value instanceof TimestampValue) { setTimestampData( (TimestampValue) value); }
              else if (value instanceof String) { setText( (String) value); }
	      else
		{
		    // Any value not matched above is cast to byte[]; other types throw ClassCastException
		    // here.
		    byte[] byteValue = (byte[]) value;
		    
                    if (byteValue.length > data.length) { data = new byte[ byteValue.length]; }
		    
                    System.arraycopy( byteValue, 0, data, 0, byteValue.length);
		    
                    length = byteValue.length;
		}
	  }
    }

    /**
     * Create a copy of this column.
     *
     */
    @Override
    public final BaseData copy() throws SQLException
    {
        // The copy gets the same capacity but only length bytes are copied. A null copy keeps the
        // constructor's buffer.
        DateTimeData retval = new DateTimeData( connection);
	
	retval.isNull = isNull;
	
	if (! isNull)
	  {
	      retval.data = new byte[ data.length];
	      System.arraycopy( data, 0, retval.data, 0, length);
	      
	      retval.length = length;
	  }
	
	return retval;
    }

    // ------------------------------------------------------------------------------------

    /**
     * Get a value from a ResultSet which was read from a remote location (the server) and
     * read the value from a DRDA stream.
     * 
     */
    public void readRowData( DrdaRequest message, DrdaStream stream, ColumnDescriptor metaData) throws SQLException, DataException
    {
        // readBytes returns the byte count read into data, which must hold metaData.length bytes.
        length = metaData.dataType.readBytes( stream, metaData, data, 0, metaData.length);
    }

    /**
     * Get a value from a parameter set which is about to be set remotely (the server) and
     * read the value from a DRDA stream.
     * 
     */
    public void readParameterData( DrdaRequest message, DrdaStream stream, ColumnDescriptor metaData) throws SQLException, DataException
    {
        DrdaDataType globalDataType = (DrdaDataType) metaData.dataType;

        // drdaType 183 keeps the raw bytes. Any other type is decoded with readDate and
        // reformatted.
        if (globalDataType.drdaType == 183)
          {
              length = metaData.dataType.readBytes( stream, metaData, data, 0, metaData.length);
              
              // The descriptor's value holder gets these bytes only when it is another object. It
              // receives data itself when the capacity equals length, otherwise a copy trimmed to
              // length.
              if (metaData.target.getData() != this)
                {
                    byte[] tempData = data;

                    if (tempData.length != length)
                      {
                          tempData = new byte[ length];
                          System.arraycopy( data, 0, tempData, 0, length);
                      }
                    
                    metaData.target.setBytes( tempData, type);
                }
          }
        else
          {
              TimestampValue value = metaData.dataType.readDate( stream, metaData);
              setTimestampData( value);
              
              if (metaData.target.getData() != this) { metaData.target.setTimestamp( value); }
          }
    }
    
    /**
     * Write a parameter to be set remotely.
     *
     */
    public final void writeParameterData( DrdaRequest message, DssBuffer buffer, ColumnDescriptor metaData) throws SQLException, DataException
    {
        // Value bytes follow the null indicator only when writeBoolean returns false for the
        // isNull passed.
        if (! DrdaDataType.writeBoolean( buffer, isNull) )
          {
              DrdaDataType globalDataType = (DrdaDataType) metaData.dataType;

              // The raw bytes go out unchanged for type 183; other types are reparsed and sent as
              // a timestamp.
              if (globalDataType.drdaType == 183) { metaData.dataType.writeBytes( message, buffer, metaData, data, 0, length); }
              else { metaData.dataType.writeTimestamp( message, buffer, metaData, toTimestampData( (Calendar) null)); }
          }
    }

    /**
     * Get the length of the underlying object.
     *
     */
    public final int getLength() throws SQLException
    {
        return length;
    }

    /**
     * Prepare for conversion. Nothing to prepare for this type; returns the length.
     *
     */
    public final int convertStream( CharsetConverter converter) throws SQLException { return length; }
    
    /**
     * Used to determine if a data can be reused.
     * Always returns false for columns of
     * this class.
     *
     */
    public final boolean isReusable() { return false; }
    
    /**
     *  Null the contents of a data; not supported for output.
     */
    public void setNull( boolean forOutput) throws SQLException 
    {
	// setNull(false) leaves the contents and isNull untouched.
	if (forOutput) 
	  {  throw DrdaDataType.unsupportedConversion(this.getClass().toString(), "null" );  }
    }

    /**
     * Check whether a type code is accepted by this data.
     *
     */
    @Override
    public final boolean matchesType( int baseType)
    {
	// Accepts its own type code and 117.
	return (baseType == type) || (baseType == 117);
    }
    
}
