/*
 * Decodes an error or status record from the server into public fields, then derives a message, a
 * row-id string and a SQLSTATE from them. readPayload first consumes a prefix chosen by the
 * connection's protocol and server versions. It then reads a fixed sequence of numeric fields and
 * skips several chunks, and it reads a message chunk only when errorCode is nonzero. The
 * ExtendedPacketReader variant delegates to it, and nothing is written.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.OracleImplConnection;
import com.wm.jdbc.oracle.RowIdValue;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class ErrorPacket extends BasePacket
{
    private static String footprint = "$Revision: #6 $";

    /**
     * Zeroes every numeric field and clears the cached message, so a fresh packet carries no
     * leftover decode state.
     */
    public ErrorPacket(OracleImplConnection oracleimplconnection)
    {
        sequenceNumber = 0;
        errorCode = 0;
        columnCount = 0;
        paramCount = 0;
        rowNumber = 0;
        fetchSize = 0;
        kind = 0;
        subKind = 0;
        bindCount = 0;
        defineCount = 0;
        cursorState = 0;
        marker = 0;
        rba = 0L;
        partition = 0L;
        offset = 0L;
        blockNumber = 0L;
        slotNumber = 0L;
        extraCount = 0;
        tempFlag = 0;
        lobFlag = 0;
        bindLength = 0;
        warningCount = 0;
        cachedMessage = null;
        messageCached = false;
        super.packetType = 4;
        connection = oracleimplconnection;
    }

    public short getRowNumber()
    {
        return rowNumber;
    }

    @Override
    public void writePayload(PacketWriter packetwriter)
        throws NetException
    {
    }

    @Override
    public void readPayload(PacketReader packetreader)
        throws NetException, SQLException
    {
        // Protocol version 0 consumes an extra int only when serverVersion is at least 0x3b9aca00.
        // Versions 3 and above consume a short, and versions 1 and 2 consume nothing before the
        // sequence number.
        if(connection.requestedProtocolVersion == 0) {
            if(connection.serverVersion >= 0x3b9aca00L)
                packetreader.readInt();
        }
        else
	if(connection.requestedProtocolVersion >= 3)
            packetreader.readShort();
        // These fields must be read in exactly this order; a single wrong width misaligns every
        // later read, including the message.
        sequenceNumber = packetreader.readInt();
        errorCode = packetreader.readInt();
        columnCount = packetreader.readShort();
        paramCount = packetreader.readShort();
        rowNumber = packetreader.readShort();
        fetchSize = packetreader.readShort();
        kind = packetreader.readByte();
        subKind = packetreader.readByte();
        bindCount = packetreader.readShort();
        defineCount = packetreader.readShort();
        cursorState = packetreader.readByte();
        marker = packetreader.readByte();
        rba = packetreader.readLong();
        partition = packetreader.readCount();
        offset = packetreader.readByte();
        blockNumber = packetreader.readLong();
        slotNumber = packetreader.readCount();
        extraCount = packetreader.readInt();
        tempFlag = packetreader.readByte();
        lobFlag = packetreader.readByte();
        bindLength = packetreader.readShort();
        warningCount = packetreader.readInt();
        truncated = false;
        // truncated is cleared on each read and set only when marker is 33 and kind is 24, 91, 94
        // or 97.
        if(marker == 33)
            switch(kind)
            {
            case 24:
            case 91:
            case 94:
            case 97:
                truncated = true;
                break;
            }
        if(packetreader.readInt() != 0)
            packetreader.skipChunk();
        short valueCount = packetreader.readShort();
        for(int i = 0; i < valueCount; i++)
            packetreader.skipChunk();

        // A zero or negative chunkCount still consumes one chunk, so a count of 3 skips three
        // chunks and a count of 0 skips one.
        short chunkCount = packetreader.readShort();
        if(chunkCount > 0)
        {
            for(int j = 0; j < chunkCount; j++)
                packetreader.skipChunk();

        } else
        {
            packetreader.skipChunk();
        }
        // When errorCode is 0, no message chunk is read and message keeps its value from any
        // earlier read.
        if(errorCode != 0)
        {
            if(errorCode == 1403)
            {
                // the "no data found" message is decoded once and reused when cached
                if(cachedMessage == null || !messageCached)
                {
                    // messageCached is only read here, so the decoded text is reused only when
                    // other code sets it true; otherwise every 1403 record is decoded again.
                    byte bytes[] = packetreader.readChunk(1024);
                    cachedMessage = packetreader.getConverter().decode(bytes, 0, bytes.length);
                } else
                {
                    packetreader.skipChunk();
                }
                message = cachedMessage;
            } else
            {
                // Passes 1024 to readChunk and decodes the returned bytes with the reader's
                // charset converter.
                byte messageBytes[] = packetreader.readChunk(1024);
                message = packetreader.getConverter().decode(messageBytes, 0, messageBytes.length);
            }
        }
    }

    @Override
    public void readPayload(ExtendedPacketReader extendedpacketreader)
        throws NetException, SQLException
    {
        readPayload(((PacketReader) (extendedpacketreader)));
    }

    public String toRowidString()
    {
        // RowIdValue.encode fills the 18-byte buffer from rba, partition, blockNumber and
        // slotNumber. offset is not used, and the String is built with the platform default
        // charset.
        byte bytes[] = new byte[18];
        RowIdValue.encode(rba, partition, blockNumber, slotNumber, bytes, 0);
        return new String(bytes, 0, bytes.length);
    }

    public boolean isMultiByteCharset()
    {
        // True only for error codes 932 and 942; every other code, including 0, gives false.
        if(errorCode == 932 || errorCode == 942)
            return true;
        else
            return false;
    }

    public String getSqlState()
    {
	// Codes not listed keep the default HY000. Several codes share one state, for example 913 and
	// 947 both map to 21S01.
	String sqlState = "HY000";
                switch(errorCode)
                {
                case 942:
                    sqlState = "42S02";
                    break;
                case 955:
                    sqlState = "42S01";
                    break;
                case 913:
                case 947:
                    sqlState = "21S01";
                    break;
                case 1017:
                    sqlState = "28000";
                    break;
                case 900:
                case 903:
                case 911:
                    sqlState = "42000";
                    break;
		case 1033:
		case 1034:
		case 1035:
		case 1089:
		case 1090:
		case 2048:
                    sqlState = "08001";
                    break;
                case 1:
                case 1400:
                case 2291:
                    sqlState = "23000";
                    break;
		case 1722:
                case 1465:
                    sqlState = "22018";
                    break;
                case 1438:
                case 1426:
                    sqlState = "22003";
                    break;
		case 1476:
                    sqlState = "22012";
                    break;
                case 1730:
                    sqlState = "21S02";
                    break;
                case 1430:
                    sqlState = "42S21";
                    break;
                case 1418:
                    sqlState = "42S12";
                    break;
                case 904:
                    sqlState = "42S22";
                    break;
                case 256:
                    sqlState = "HYC00";
                    break;
                case 1002:
                    sqlState = "HY010";
                    break;
                case 604:
                case 1013:
                    sqlState = "HY008";
                    break;
		case 1008:
		    sqlState="07S01";
		    break;
		}
		return sqlState;   
    }

    public int sequenceNumber;
    public int errorCode;
    public short columnCount;
    public short paramCount;
    public short rowNumber;
    public short fetchSize;
    public byte kind;
    public byte subKind;
    public short bindCount;
    public short defineCount;
    public byte cursorState;
    public byte marker;
    public long rba;
    public long partition;
    public long offset;
    public long blockNumber;
    public long slotNumber;
    public int extraCount;
    public byte tempFlag;
    public byte lobFlag;
    public short bindLength;
    public int warningCount;
    /**
     * Decoded server message; it is replaced only when a nonzero errorCode is read.
     */
    public String message;
    /**
     * Last text decoded for error 1403, kept across reads of the same packet.
     */
    String cachedMessage;
    private OracleImplConnection connection;
    public boolean messageCached;
    /**
     * Set by readPayload from the marker and kind checks.
     */
    public boolean truncated;
}
