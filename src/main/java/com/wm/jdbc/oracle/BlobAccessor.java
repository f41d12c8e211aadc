/*
 * Holds a binary column value in an in-memory BlobBuffer rather than as a locator, and moves it
 * between the wire, other data objects and a DataWriter/DataReader pair. Packet reads go through
 * unmarshal or readData, which then hand the reader to the ProtocolStep given by setSource, while
 * readValue takes an explicit byte count.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.BaseBlobData;
import com.wm.driver.jdbc.oraclebase.BaseData;
import com.wm.driver.jdbc.oraclebase.ConnectionState;
import com.wm.driver.jdbc.oraclebase.DataReader;
import com.wm.driver.jdbc.oraclebase.DataWriter;
import com.wm.driver.jdbc.oraclebase.StatementContext;
import com.wm.dd.oracleutil.BlobBuffer;
import com.wm.dd.oracleutil.NetException;

import java.io.InputStream;
import java.sql.SQLException;

public class BlobAccessor extends BaseBlobData implements DataAccessor
{
    private static String footprint = "$Revision: #1 $";
    /**
     * Next protocol step; unmarshal and unmarshalExtended call it, so setSource must run first or
     * those calls fail on null.
     */
    ProtocolStep source;

    /**
     * Takes the other accessor's socket, handler and null flag; copy then calls copyFrom to bring
     * over the contents.
     */
    public BlobAccessor(BlobAccessor original)
    {
        super(original.socket, original.protocolHandler);
        isNull = original.isNull;
    }

    public BlobAccessor(OracleImplConnection conn, StatementContext statement)
    {
        super(((ConnectionState) conn).socket, 164);
        super.blobData = new BlobBuffer(Integer.MAX_VALUE);
    }
        
    @Override
    public boolean isBlobLocator()
    {
        return false;
    }
        
    public void setSource(ProtocolStep source)
    {
        this.source = source;
    }

    public void unmarshal(PacketReader in) throws NetException, SQLException
    {
        // Cleared first so readBlob fills the buffer from offset 0 with no bytes left from the
        // previous row.
        super.blobData.clear();

        try { in.readBlob(0, super.blobData); }
        catch(Exception e2){ throw socket.getErrorMessages().wrapException(e2); }

        // A zero-length value is treated as NULL, so an empty BLOB and a NULL one read the same.
        isNull = (super.blobData.length() == 0);
        source.execute(in);
    }
        
    public void readData(PacketReader in) throws NetException, SQLException
    {
        this.unmarshal(in);
    }        

    public void readValue(DataStream in, int len) throws NetException, SQLException
    {
        // With len 0 nothing is read, the buffer stays empty and isNull becomes true.
        super.blobData.clear(); 
        byte[] bytes = new byte[len];
        in.readBytes(bytes, 0, len);

        super.blobData.write(super.blobData.length(), bytes);

        isNull = (super.blobData.length() == 0);
    }
   

    public void unmarshalExtended(ExtendedPacketReader in) throws NetException, SQLException
    {
        in.readHeader();
        source.execute(in);
    }

    public void reset() {}

    @Override
    public BaseData copy() throws SQLException
    {
        BlobAccessor c = new BlobAccessor(this);
        c.copyFrom(this);
        return c;
    }

    @Override
    public void copyFrom(BaseData ld) throws SQLException
    {
        super.copyFrom(ld);
        // Contents are copied only from a non-null value carrying the same type code 164 this
        // class passes to its superclass.
        if(!isNull && ld.getType() == 164)
        {
            BlobAccessor t = (BlobAccessor)ld;

            // When no buffer exists one is created; otherwise it is truncated to empty before ld's
            // stream is written at position 0.
            if(super.blobData == null)
                super.blobData = new BlobBuffer(Integer.MAX_VALUE);
            else
            {
                try { super.blobData.truncate(0); }
                catch(NetException e1){ throw socket.getErrorMessages().wrapException(e1); }
            }

            try 
            { 
                super.blobData.writeStream(0, ld.getBinaryStream(-1, socket, socket.getErrorMessages(), false));
            }
            catch(Exception e2) { throw socket.getErrorMessages().wrapException(e2); }
        }
    }

    @Override
    public void writeTo(DataWriter p) throws SQLException
    {
        // The flag is always written first and the bytes follow only for a non-null value;
        // readFrom reads in the same order.
        p.writeNullFlag(isNull);

        if(!isNull)
        {
            p.writeBytes(super.blobData.getContents(), false);
        }
    }

    @Override
    public void readFrom(DataReader s) throws SQLException
    {
        isNull = s.readNullFlag();

        if(!isNull)
        {
            InputStream in = s.readBinaryStream();

            if(super.blobData == null)
                super.blobData = new BlobBuffer(Integer.MAX_VALUE);
            else
            {
                try { super.blobData.truncate(0); }
                catch(NetException e1){ throw socket.getErrorMessages().wrapException(e1); }
            }
    
            try 
            { 
                super.blobData.writeStream(0, in);
            }
            catch(Exception e2) { throw socket.getErrorMessages().wrapException(e2); }
        }

        // The object is marked clean and any cached object dropped so later reads see the newly
        // loaded bytes.
        dirty = false;
        cachedObject = null;
    }

}
