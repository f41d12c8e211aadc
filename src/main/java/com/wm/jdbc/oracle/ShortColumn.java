/*
 * Reads a column of up to two bytes into the inherited data buffer and returns it through getShort
 * as an unsigned big-endian number. unmarshal and writeData both hand the reader to the handler
 * from setHandler, so that handler must be set first.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.ByteArrayAccessor;
import com.wm.driver.jdbc.oraclebase.ConnectionState;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;

public class ShortColumn extends ByteArrayAccessor implements DataAccessor {

    private static String footprint = "$Revision: #1 $";
    ProtocolStep stream;

    public ShortColumn (OracleImplConnection caller, DataDescriptor sqlType) {
        super (((ConnectionState)caller).baseConnection, 168, 2);
    }
    
    public void setHandler(ProtocolStep s) {
        stream = s;
    }
  
    public void unmarshal(PacketReader stream) 
        throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
        
        dataLength = stream.readChunkedBytes(data, 0, data.length);
        this.stream.execute(stream);
        // A negative length from readChunkedBytes marks NULL, and the flag is set only after the
        // handler has run.
        isNull = (dataLength < 0);
    }
  
    public void readNetAgain(PacketReader stream) 
        throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
        unmarshal(stream);
    }
  
    public void unmarshalBytes(DataStream stream, int length) 
        throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
        stream.readBytes(data, 0, length);
        this.dataLength = length;
        isNull = (this.dataLength < 0);
    }

    public void writeData(ExtendedPacketReader stream) 
        throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
        // Skips the chunk without storing it, so data, dataLength and isNull stay unchanged.
        stream.skipChunk();
        this.stream.execute(stream);
    }

    public void reset() {
    }  

    @Override
    public short getShort(ErrorMessages em) throws java.sql.SQLException {
        // NULL reads as 0. Bytes are unsigned: a single 0xFF gives 255, 0x01 0x02 gives 258, and
        // 0xFF 0xFF gives 65535, which the short cast turns into -1. Any length other than 1 takes
        // the two-byte path.
        if (isNull) return 0;
        
        // Compute short from data up to sizeof(short) bytes in buffer
        if (dataLength ==1)
            return (short) ((data[0]>=0)?data[0]:(256+data[0]));
        else
            return 
            (short) (
                (((short) ((data[0]>=0)?data[0]:(256+data[0]))) << 8) + 
                (short) ((data[1]>=0)?data[1]:(256+data[1]))
            );
    }
}
