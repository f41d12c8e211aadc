package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.ByteArrayValue;
import com.wm.driver.jdbc.oraclebase.ConnectionState;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.TypeDescriptor;

public class ShortColumn extends ByteArrayValue implements DataAccessor {

    private static String footprint = "$Revision: #1 $";
    ProtocolStep stream;

    public ShortColumn (OracleImplConnection caller, TypeDescriptor sqlType) {
        super (((ConnectionState)caller).socket, 168, 2);
    }
    
    public void setStream(ProtocolStep s) {
        stream = s;
    }
  
    public void readNet(PacketReader stream) 
        throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
        
        // A negative length from the chunked read marks a null value. The chained step runs before
        // isNull is set, so it sees the same reader position that follows this column.
        length = stream.readChunkedBytes(buffer, 0, buffer.length);
        this.stream.execute(stream);
        isNull = (length < 0);
    }
  
    public void readNetAgain(PacketReader stream) 
        throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
        readNet(stream);
    }
  
    public void writeNet(DataStream stream, int length) 
        throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
        stream.readBytes(buffer, 0, length);
        this.length = length;
        isNull = (this.length < 0);
    }

    public void writeNetTo(ExtendedPacketReader stream) 
        throws com.wm.dd.oracleutil.NetException, java.sql.SQLException {
        // Must skip the same bytes readNet would consume so that later columns stay aligned.
        stream.skipChunkedBytes();
        this.stream.skip(stream);
    }

    public void reset() {
    }  

    /**
     * Reads the value as unsigned big-endian bytes: one byte gives 0 to 255, otherwise only the
     * first two bytes count. Bytes 0x01,0x02 give 258, and 0xFF,0xFF give 65535, which the short
     * cast turns into -1.
     */
    @Override
    public short getShort(ErrorMessages em) throws java.sql.SQLException {
        if (isNull) return 0;
        
        // Compute short from data up to sizeof(short) bytes in buffer
        if (length ==1)
            return (short) ((buffer[0]>=0)?buffer[0]:(256+buffer[0]));
        else
            return 
            (short) (
                (((short) ((buffer[0]>=0)?buffer[0]:(256+buffer[0]))) << 8) + 
                (short) ((buffer[1]>=0)?buffer[1]:(256+buffer[1]))
            );
    }
}
