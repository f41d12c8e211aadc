/*
 * Builds one request that carries a byte array, sends it, and reads the reply. sendAndFlush starts
 * the request and then calls sendRequest, which writes a DSS header, an object with code point
 * 8195 and an inner item with code point 8451 holding the bytes, then back-patches both lengths.
 * flushAndFinish closes the request, writes the buffer to the socket and reads the first reply
 * chunk. processReply consumes code point 8720 as a warning and hands every other code point to
 * the base class. Each write step that fails resets the shared DssBuffer and reports a
 * DataException as an SQLException.
 */
package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.DataException;
import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2base.ReplyState;

import java.sql.SQLException;

public class DrdaSender extends DrdaSenderBase
{
    private static String footprint = "$Revision: #1 $";

    public DrdaSender(DB2ImplConnection auxObj, DrdaConnection drdaConnection, DrdaStream drdaStream, 
    		                  DssBuffer draBuffer) throws SQLException {
        super(auxObj, drdaConnection,drdaStream,draBuffer);
    }
    
    //-----------------------------------------------------------------------------------------------------------------
    // Request methods. (Direction: client to server).
    //-----------------------------------------------------------------------------------------------------------------

    public void sendAndFlush(byte[] value) throws SQLException
    {
        try {
            startRequest(true);
        }
        catch (Exception e1) {
            // Drops any partly written bytes so the next request starts at offset zero. A failure
            // of the reset itself is ignored, so the first error is the one reported.
            try {
                dssBuffer.reset();
            }
            catch (DataException ex) {}
            // DataException is converted through the connection's exception factory, so callers
            // only ever receive SQLException.
            if (e1 instanceof DataException) {
                throw ((DrdaProtocolBase) this).protocolHandler.exceptionFactory.toSQLException(e1);
            }
            throw (SQLException) e1;
        }
        sendRequest(value);
    }
    
    public void sendRequest(byte[] value) throws SQLException
    {
        try {
            // Writes the six-byte header: with these arguments that is 00 00 D0 01 00 02. It
            // returns the offset of the two-byte chain-size placeholder for writeChainedLength.
            int ctokenPacketPos  = dssBuffer.beginRequest((short) 1, (short) 0, 2);
            // Reserves the object's two-byte length and writes code point 8195. finishObject later
            // fills in the length from the cursor.
            int objectLengthPos  = dssBuffer.beginObject( (short) 8195); 
            // The inner length counts its own two bytes, the two-byte code point and the data, so
            // a 10-byte value gives 14.
            dssBuffer.writeShort(value.length + 4);
            dssBuffer.writeShort(8451);
            dssBuffer.writeBytes(value);   
            dssBuffer.finishObject(objectLengthPos);
            // Runs after finishObject so that the chain size covers the completed object. A packet
            // over 0x7FFF bytes gets continuation headers inserted here.
            dssBuffer.writeChainedLength(ctokenPacketPos);
        }
        catch (Exception e1) {
            try {
                dssBuffer.reset();
            }
            catch (DataException ex) {}
            if (e1 instanceof DataException) {
                throw ((DrdaProtocolBase) this).protocolHandler.exceptionFactory.toSQLException(e1);
            }
            throw (SQLException) e1;
        }
    }
    
    @Override
    public void flushAndFinish() throws SQLException
    {
        try {
            // flush writes bytes 0..length to the socket and clears position and length. Only then
            // is the reply's first chunk read.
            endRequest();
            dssBuffer.flush();
            stream.readFirstChunk();
        }
        catch (Exception e1) {
            try {
                dssBuffer.reset();
            }
            catch (DataException ex) {}
            if (e1 instanceof DataException) {
                throw ((DrdaProtocolBase) this).protocolHandler.exceptionFactory.toSQLException(e1);
            }
            throw (SQLException) e1;
        }
    }
    
    @Override
    public boolean processReply(int length, int codePoint, ReplyState stateCode) throws SQLException {
        try
        {
            switch (codePoint)
            {
                // The item is consumed here: warning 7090 is queued, and the length - 4 bytes
                // after the item's length and code point are skipped.
                case 8720:
                    ((DrdaProtocolBase) this).protocolHandler.exceptionFactory.addWarning(7090);
                    stream.skipBytes(length - 4);
                    return true;
                default:
                    // Any other code point goes to the base class handling.
                    return super.processReply(length, codePoint, stateCode);    
            }
        } catch (DataException ex) {
            throw ((DrdaProtocolBase) this).protocolHandler.exceptionFactory.toSQLException(ex);
        }

    }
}
