/*
 * Holds a character column value as an in-memory ClobBuffer rather than a locator, decoding
 * database bytes through a CharsetConverter taken from the statement, the source object or the
 * connection. Packet reads go through unmarshal or readData and then hand the reader to the
 * ProtocolStep set by setSource, while readValue takes an explicit byte count. getString builds a
 * String from the buffer and caches it in cachedValue with cacheState 10, and unmarshal, readValue
 * and readFrom set cacheState back to -1 to drop it.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.DataInputReader;
import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.BaseClobData;
import com.wm.driver.jdbc.oraclebase.BaseData;
import com.wm.driver.jdbc.oraclebase.ClobBuffer;
import com.wm.driver.jdbc.oraclebase.ConnectionState;
import com.wm.driver.jdbc.oraclebase.DataReader;
import com.wm.driver.jdbc.oraclebase.DataWriter;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.StatementContext;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;

import java.io.Reader;
import java.sql.SQLException;

public class ClobAccessor extends BaseClobData implements DataAccessor
{
    private static String footprint = "$Revision: #4 $";
    ProtocolStep source;
    CharsetConverter charConverter;
    /**
     * Holds the full String last built by getString; it is valid only while cacheState is 10.
     */
    Object cachedValue;
    int cacheState;

    public ClobAccessor(ClobAccessor original)
    {
        super(original.socket, original.protocolHandler);
        charConverter = original.charConverter;
        try {
        copyFrom(original);
        } catch(Exception e) {}
    }
    public ClobAccessor(OracleImplConnection conn, StatementContext statement)
    {
        super(((ConnectionState) conn).socket, 163);
        // The converter comes from the statement here; readFrom later replaces it with the
        // connection's database converter.
        charConverter = statement.getCharConverter(null);
    }

    @Override
    public boolean isClobLocator()
    {
        return false;
    }
    
    public void setSource(ProtocolStep source)
    {
        this.source = source;
    }
    
    public void unmarshal(PacketReader in) throws NetException, SQLException
    {
        // The buffer is created on first use and emptied on later rows, so each row's characters
        // start at the beginning.
        if(super.clobData == null)
            super.clobData = new ClobBuffer(Integer.MAX_VALUE, socket.getErrorMessages());
        else
            super.clobData.truncate(0);

        try { 
            in.readClob(super.clobData, charConverter);
        }
        catch(Exception e2){ throw socket.getErrorMessages().wrapException(e2); }

        // A zero-length CLOB reads as NULL; the cache is cleared after source.execute so a string
        // cached for the previous row is not returned for this one.
        isNull = (super.clobData.length() == 0);
        source.execute(in);
        
        cachedValue = null;
        cacheState = -1;
    }
    
    public void readData(PacketReader in) throws NetException, SQLException
    {
        this.unmarshal(in);
    }
    
    public void readValue(DataStream in, int len) throws NetException, SQLException
    {
        if(super.clobData == null)
            super.clobData = new ClobBuffer(Integer.MAX_VALUE, socket.getErrorMessages());
        else
            super.clobData.truncate(0);
        
        // long values are streamed instead of being read into memory at once
        if((len >4000) && (in instanceof DataInputReader))
        {
            // Example: len 4000 is decoded in memory below, while len 4001 from a DataInputReader
            // is streamed; in this branch len only picks the path and the converter's reader over
            // the raw input supplies the characters.
            Reader reader=charConverter.getReader(((DataInputReader)in).input);
            super.clobData.load(reader);
        }
        else 
        {
            // Exactly len bytes are read and decoded in one piece, then appended to the emptied
            // buffer.
            byte[] str = new byte[len];
            in.readBytes(str, 0, len);
            String loc = charConverter.decode(str, 0, len);
            super.clobData.write(super.clobData.length(), loc.toCharArray());
        }
        
        isNull = (super.clobData.length() == 0);
        cachedValue = null;
        cacheState = -1;
    }
    
    public void unmarshalExtended(ExtendedPacketReader in) throws NetException, SQLException
    {
        in.readHeader();
        source.execute(in);
    }

    public void reset() {}
   
    @Override
    public void copyFrom(BaseData ld) throws SQLException
    {
        super.copyFrom(ld);
        // Only the converter is taken over here, and only from a non-null value with the same type
        // code 163 this class passes to its superclass.
        if(!isNull && ld.getType() == 163)
            this.charConverter = ((ClobAccessor)ld).charConverter;
    }
    
    @Override
    public void writeTo(DataWriter p) throws SQLException
    {
        p.writeNullFlag(isNull);

        // Writes the null flag, then the characters only when non-null; readFrom expects this
        // order.
        if(!isNull) p.writeChars(super.clobData.getContents());
    }
    
    @Override
    public void readFrom(DataReader s) throws SQLException
    {
        cachedValue = null;
        cacheState = -1;
        isNull = s.readNullFlag();

        if(!isNull)
        {
            Reader r = s.readCharacterStream();
            if(super.clobData == null)
                super.clobData = new ClobBuffer(Integer.MAX_VALUE, socket.getErrorMessages());
            else
                super.clobData.truncate(0);

            super.clobData.load(r);
        }

        dirty = false;
        cachedObject = null;
        
        // After a load, decoding switches to the connection's database converter whatever
        // converter was set before.
        charConverter = ((OracleImplConnection)socket.implConnection).databaseConverter;
    }

    
    @Override
    public BaseData copy() throws SQLException
    {
        return new ClobAccessor(this);
    }
    
    @Override
    public String getString(int maxLength_, ErrorMessages em) throws SQLException
    {
        if(isNull)
            return null;
        
        int maxLength = maxLength_ & Integer.MAX_VALUE; // the sign bit is masked off, so -1 means no limit
        // Only an unlimited request builds and caches the full string; for example -1 masks to
        // Integer.MAX_VALUE and takes this branch, while 20 stays 20 and goes to the bounded one.
        if(maxLength == Integer.MAX_VALUE)
        {
            // get string value
            if(cacheState == 10)
                return (String)cachedValue;
            
            long blobLength = super.clobData.length(); //number of chars
            // A length of Integer.MAX_VALUE or more cannot fit a char array, so error 6024 is
            // raised instead.
            if(blobLength >= Integer.MAX_VALUE)
                throw em.createException(6024);

            char[] hybrid = new char[(int)blobLength];

            super.clobData.read(hybrid, 0, 1, hybrid.length);

            String value = new String(hybrid);
            cachedValue = value;
            cacheState = 10;

            return value;
        }
        else
        {
            // A bounded request reuses a cached full string and cuts it, so cached "abcdef" with
            // maxLength 3 gives "abc"; a string built on this path is not cached because it may be
            // cut.
            if(cacheState == 10)
            {
                String value = (String)cachedValue;
                if(maxLength < value.length())
                    value = value.substring(0, maxLength);
                
                return value;
            }
            
            long blobLength = super.clobData.length(); //number of chars
            if(blobLength >= Integer.MAX_VALUE)
                throw em.createException(6024);

            char[] hybrid = new char[(int)blobLength];

            super.clobData.read(hybrid, 0, 1, hybrid.length);

            String value = new String(hybrid);

            if(maxLength < value.length())
                value = value.substring(0, maxLength);
            return value;
        }
    }
    
    @Override
    public byte[] getBytes(int maxLength, CharsetConverter pin, ErrorMessages em) throws SQLException {
      if (isNull) {
         return null;
      } else {
         try {
            // The bytes come from the full string converted with a null converter; with maxLength
            // 4 and 10 bytes only the first 4 are kept, and -1 keeps all of them.
            byte[] bytes = stringToBytes(getString(-1, em), null, em);
            if (maxLength != -1 && bytes.length > maxLength) {
               byte[] truncated = new byte[maxLength];
               System.arraycopy(bytes, 0, truncated, 0, maxLength);
               bytes = truncated;
            }

            return bytes;
         } catch (Exception e) {
            // SQLExceptions pass through unchanged; any other failure is reported as error 6024.
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw em.createException(6024);
            }
         }
      }
   }
}
