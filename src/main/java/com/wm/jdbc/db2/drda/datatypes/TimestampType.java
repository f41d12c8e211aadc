/*
 * Encodes and decodes timestamp columns as fixed-layout character strings. The constructor picks
 * the precision and scale from the server version and the context's precision support, and
 * initIndicators derives a column's scale from its character length. Values sent by writeString or
 * writeBytes are first checked position by position. They are then padded or cut to the column
 * length, and any value that fails the check is replaced by zeroTimestamp. writeDate,
 * writeTimestamp and writeTime render a TimestampValue into the scratch array ddaglobal__h and
 * pass it to writeBytes, and readDate reads into that same array, so every call on one instance
 * shares it.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.Db2TimestampData;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.ColumnMetadata;
import com.wm.jdbc.db2base.TimestampValue;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Calendar;

public class TimestampType extends BufferedType {
    private static String revision="$Revision: #2 $";	
 // written in place of input that is not a valid timestamp (x000-00-00-00:00:00.000000000000)
    static byte[] zeroTimestamp = {'x', '0', '0', '0', '-', '0', '0', '-', '0', '0', '-', '0', '0', ':',
                                             '0', '0', ':', '0', '0', '.', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0'};


	/**
	 * Scratch array shared by readDate, writeBytes and the TimestampValue writers. It is allocated
	 * on first use with precision bytes (26 or 32) and reused afterwards.
	 */
	private byte[] ddaglobal__h;
    public TimestampType(DrdaConnection c)
    {
        super(c, (short)36, 392, "TIMESTAMP", 93);
        noNullIndicator = false;

        // Both conditions must hold for the 32-character layout; if either fails, the 26-character
        // layout is used.
        if (context.serverMajorVersion >= 10 && context.supportsTimestampPrecision)
        {
            precision = 32; // up to 12 fractional second digits
            scale = 29;
        }
        else 
        {
	        precision = 26; // up to 6 fractional second digits
	        scale = 26;
		}

		// writeString encodes outgoing strings with this converter, which is the context's
		// single-byte converter.
		formatPattern = context.ccsidSbcsName;
		formatter = context.ccsidSbcsConverter;
		format = context.unusedFieldTwo;
		converter = context.ccsidSbcsConverter;
			
	}

	@Override
	public final void initIndicators(ColumnDescriptor descriptor, int length, int precision, int scale, long length2)
	{
		// Every size field is set from the character length; the precision, scale and length2
		// arguments are not used.
		descriptor.length = length;
		descriptor.precision = length;
		descriptor.byteLength = length;
		descriptor.offset = 0;

        descriptor.displaySize = length;

		// Characters after the 20th are fractional digits, so the scale is length - 20. For
		// example, 26 gives 6 and 32 gives 12, while a 19-character value has no fraction and
		// scale 0.
		if (length == 19)
			descriptor.scale = 0;
		else
			descriptor.scale = length-20;
	}


   	@Override
   	public DB2Data readValue(ColumnDescriptor descriptor)
   	{
   		DB2Data data;

        data = new com.wm.jdbc.db2.data.Db2TimestampData(((ConnectionBase)context.baseConnection).driver);
        
		return data;
	}


	@Override
	public final int readBytes(DrdaStream stream, ColumnDescriptor descriptor, byte[] reader, int offset, int length)
		throws DataException, SQLException
	{
		
                
        // Bytes are copied from the stream as they are, with no validation or padding, and the
        // descriptor is not consulted.
        return stream.readBytes(reader, offset, length);
		
	}
	
	
	@Override
	public final void writeBytes(DrdaRequest request, DssBuffer buffer, ColumnDescriptor descriptor, byte[] writer, int offset, int length)
		throws DataException, SQLException
	{
                 				 
         
       // Input that fails the layout check is never sent. The zero marker goes out instead, at the
       // column length. An empty range passes the check and becomes all '0' bytes.
       if (!isValidBytes(writer , offset , length))            
      {                                 
          buffer.writeBytesRange(zeroTimestamp, 0, descriptor.length); 
      
      } 
      else 
      {
          // A positive diff means the input is shorter than the column and is padded in
          // ddaglobal__h. A negative diff means the input is only cut, by writing fewer bytes.
          int diff = descriptor.length - length;
          if (diff > 0)
          {
              if (ddaglobal__h == null) 
      			ddaglobal__h = new byte[precision];

			// copy the input into the work buffer
      		System.arraycopy(writer, offset, ddaglobal__h, 0, length);

			// Example: a 19-byte value written into a 26-byte column gives diff 7. After the '.'
			// is placed at index 19, diff is 6 and length is 20, and indexes 20 to 25 are filled
			// from zeroTimestamp with '0'.
			if (length == 19 )            
            {
				// The 20th character has to be a '.'
				ddaglobal__h[19] ='.' ;            
				// widen the value by one
				diff--; 
                length++;            
         	}             
                       
          	// Each pad byte is the zeroTimestamp byte at the same index. A 10-byte input, for
          	// example, is extended with '-', digits, ':' and '.' at their places in the layout.
          	for (int i = 0; i < diff; i++) 
				ddaglobal__h[length + i] = (length == 0) ? 0x30 : zeroTimestamp[length + i];
	        
	        // From this point the padded scratch array, starting at index 0 and exactly
	        // descriptor.length long, is what gets written.
	        writer = ddaglobal__h;
	        offset = 0;
			length = descriptor.length;                   
      	}
          else if (diff < 0)
          		length = descriptor.length; 
           
          
          buffer.writeBytesRange(writer, offset, length);   
    	}
    
	} 

	@Override
	public final String readString(DrdaStream stream, ColumnDescriptor descriptor)
		throws DataException, SQLException
	{
		// Decodes descriptor.length bytes with the descriptor's own converter, not the type-wide
		// converter that writeString uses.
		return stream.readStringWithConverter(descriptor.length, descriptor.converter);
	}
		

	@Override
	public final void writeString(DrdaRequest request, DssBuffer buffer, ColumnDescriptor descriptor, String writer)
		throws DataException, SQLException
	{
        // A '.' followed by twelve zeros, which is enough for the widest fraction.
        final String BLANK_NANOSECONDS = ".000000000000";

		int inLen = writer.length();
		
		
		// This is the same layout check as in writeBytes, applied to characters. A string that
		// fails is replaced by the zero marker at the column length and is never passed through
		// the converter.
		if (!isValidChars(writer.toCharArray(), 0, inLen))
		{
			buffer.writeBytesRange(zeroTimestamp, 0, descriptor.length);
	    }
	    else
    	{    
		    int diff = descriptor.length - inLen;
		
			if (diff > 0)
			{
				//widen the string 
				if (inLen == 19)
        			writer += BLANK_NANOSECONDS.substring(0, diff);
        		else if (inLen < 19)
        			writer += new String(zeroTimestamp, inLen, diff, StandardCharsets.US_ASCII);
        		else 
        			writer += BLANK_NANOSECONDS.substring(1, diff+1);                	               		
	    	}
		    else if (diff < 0)
		    {
		        // truncate the input					
				writer = writer.substring(0, descriptor.length);                
		    }

    		// the buffer encodes the string with the column's converter
    		buffer.writeEncodedString(writer, converter);
	    }

    }

	@Override
	public final TimestampValue readDate(DrdaStream stream, ColumnDescriptor descriptor)
		throws DataException, SQLException
	{
		TimestampValue date = null;

		// descriptor.length must not exceed precision, because precision is the size of the
		// scratch array that the stream reads into.
		if (ddaglobal__h == null )
			ddaglobal__h = new byte[precision];

		int bytesRead = stream.readBytes(ddaglobal__h, 0, descriptor.length);
		// Only the bytesRead bytes are parsed, and a null Calendar is passed.
		date = Db2TimestampData.readDateTime((Calendar)null, ddaglobal__h, 0, bytesRead);

		return date;
	}

	@Override
	public final void writeDate(DrdaRequest request, DssBuffer buffer, ColumnDescriptor descriptor, TimestampValue value)
		throws SQLException, DataException
	{
		if (ddaglobal__h == null )
			 			     ddaglobal__h = new byte[precision];

       // The value is rendered with precision as the limit. writeBytes then validates and pads
       // that rendering exactly as it does caller-supplied bytes.
       int bytesWritten = Db2TimestampData.writeDateTime(value, ddaglobal__h, 0, precision);
       
		
		writeBytes(request, buffer, descriptor, ddaglobal__h, 0, bytesWritten);
	}

	@Override
	public final void writeTimestamp(DrdaRequest request, DssBuffer buffer, ColumnDescriptor descriptor, TimestampValue value)
		throws SQLException, DataException
	{
		if (ddaglobal__h == null )
			ddaglobal__h = new byte[precision];

       // Same path as writeDate: the value is rendered into the scratch array, then validated and
       // padded through writeBytes.
       int bytesWritten = Db2TimestampData.writeDateTime(value, ddaglobal__h, 0, precision);
       
		
		writeBytes(request, buffer, descriptor, ddaglobal__h, 0, bytesWritten);
	}

	@Override
	public final void writeTime(DrdaRequest request, DssBuffer buffer, ColumnDescriptor descriptor, TimestampValue value)
		throws SQLException, DataException
	{
		if (ddaglobal__h == null )
			ddaglobal__h = new byte[precision];

       // Same path as writeDate: the value is rendered into the scratch array, then validated and
       // padded through writeBytes.
       int bytesWritten = Db2TimestampData.writeDateTime(value, ddaglobal__h, 0, precision);
       
		
		writeBytes(request, buffer, descriptor, ddaglobal__h, 0, bytesWritten);
	}

   /**
    * Byte counterpart of isValidChars, checking the same separators and digits. The switch tests i
    * itself, so positions are array indexes rather than distances from offset.
    */
   private final boolean isValidBytes(byte [] tdate,int offset,int length)
   {
        boolean ok_so_far = true;
       for (int i = offset; i <(offset+length); i++ )      
		{          
        	switch (i) {          
        		case 4:          
        		case 7:              
        		if (tdate[i] != 0x2d)                   
        			ok_so_far = false; 
        		break; 
        		
        		case 10:                
        		if ((tdate[i] != 0x2d) && (tdate[i] != 0x20))                   
        			ok_so_far = false;                
        		break;           
        		
        		case 13:          
        		case 16:                
        		if ((tdate[i] != 0x3a) && (tdate[i] != 0x2e))                   
        			ok_so_far = false;                
        		break;            

				case 19:                
				if ((tdate[i] != 0x2e) )                   
				 	ok_so_far = false;                
				 break;            

                default: // assorted digits            
                if ((tdate[i] < 0x30) || (tdate[i] > 0x39))               
                    ok_so_far = false;            
            	break;         
			}      
		} 
		return ok_so_far;
	}
	
	/**
	 * Indexes 4 and 7 must be '-', index 10 '-' or ' ', indexes 13 and 16 ':' or '.', and index 19
	 * '.', while every other index must be '0' to '9'. Any failure makes the result false,
	 * although every position is still visited.
	 */
	private final boolean isValidChars(char [] tdate,int offset,int length)
    {      
        boolean ok_so_far = true;              
        for (int i = offset; i <(offset+length); i++ )     
        {          
           switch (i)
           {           
           	case 4:
           	case 7:                
            if (tdate[i] != '-')                    
            	ok_so_far = false;                
            break; 
            
            case 10:                
            if ((tdate[i] != '-') && (tdate[i] != ' '))                   
            	ok_so_far = false;                
            break;            
            
            case 13:            
            case 16:                
            if ((tdate[i] != ':') && (tdate[i] != '.'))                   
            	ok_so_far = false;                
            break;            
            
            case 19:                
            if ((tdate[i] != '.') )                   
            	ok_so_far = false;                
            break;            
            
            default: // assorted digits            
            if ((tdate[i] < '0') || (tdate[i] > '9'))               
            ok_so_far = false;            
            break;        
            }      
        } 
        return ok_so_far;  
    }

    @Override
    public int getJdbcType(ColumnMetadata jdbcType)
    {
        int scale = jdbcType.getScale();

        // A scale of -1 or above 9 is reported as type 12 instead of this type's own code. For
        // example, a scale of 12 reads as type 12.
        if (scale == -1 || scale > 9)
            return 12;
            
        return this.jdbcType;
    }

    @Override
    public String getJdbcTypeName(ColumnMetadata jdbcType)
    {
        int scale = jdbcType.getScale();

        // Uses the same condition as getJdbcType, so the reported type name and code always agree.
        if (scale == -1 || scale > 9)
            return DrdaConstants2.jdbcTypeName(12);

        return jdbcTypeName;
    }


    @Override
    public int resolveScale(ColumnMetadata jdbcType, int scale)
    {
        // Scales above 9 collapse to -1, which getJdbcType and getJdbcTypeName then treat as the
        // type-12 case.
        if (scale > 9)
            return -1;
        else
            return scale;
    }

	

}
