/*
 * Handles XML columns as binary data (BlobData) when the connection's configured XML JDBC type is
 * 2004, and as character data (ClobData) otherwise. Reading goes through readInto, which parses a
 * length header and then either inline bytes or an 8-byte locator token into the DB2Data2 holder.
 * writeInto, writeString and writeBytes each write a header, then hand the value over with
 * sendColumn. The header is a 4-byte length, or, when the descriptor's precision is 32777, flag
 * byte 2 followed by an 8-byte length. setStringValue and setBytesValue wrap raw input in ClobData
 * or BlobData and refresh the descriptor through initIndicators.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.EncodingState;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.LobBuffer;
import com.wm.jdbc.db2.data.BlobData;
import com.wm.jdbc.db2.data.BlobData;
import com.wm.jdbc.db2.data.ClobData;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2Data2;
import com.wm.jdbc.db2.data.StreamData;
import com.wm.jdbc.db2.data.ClobData;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStatement;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.sql.SQLException;

public class XmlType extends DrdaDataType {
    private static String revision = "$Revision: #5 $";

    public XmlType(DrdaConnection drdaconnection) {
        super(drdaconnection, (short)198, 988, "XML", ((ConnectionBase) drdaconnection.baseConnection).xmlJdbcType);
        isLocatorType = true;
        hasLength = true;
        // Only a JDBC type other than 2004 makes this a character type, which matches readValue's
        // choice of ClobData.
        isCharType = jdbcType != 2004;
        lengthIndicatorSize = 1;
        isVaryingLength = true;
        // setStringValue and setBytesValue later pass this scale as the precision argument of
        // initIndicators. On servers at version 8 or later, it therefore selects the 8-byte length
        // form in writeInto and writeBytes.
        if(context.serverMajorVersion >= 8)
            scale = 32777;
        else
            scale = 32772;
        formatPattern = context.ccsidSbcsName;
        formatter = context.ccsidSbcsConverter;
        format = context.ccsidSbcsName;
        converter = context.ccsidSbcsConverter;
    }

    @Override
    public final void initIndicators(ColumnDescriptor columndescriptor, int i, int j, int k, long l) {
        // A length of zero, or one beyond int range, is recorded as precision 32777 with the
        // largest int length. Otherwise precision is i, and length and display size are l; for
        // example, l = 500 gives length 500. The exact long length is always kept in longLength.
        if(l == 0L || l > 0x7fffffffL) {
            columndescriptor.precision = 32777;
            columndescriptor.length = 0x7fffffff;
            columndescriptor.displaySize = 0x7fffffff;
        } else {
            columndescriptor.precision = i;
            columndescriptor.length = (int)l;
            columndescriptor.displaySize = columndescriptor.length;
        }
        columndescriptor.longLength = l;
        columndescriptor.scale = 0;
        columndescriptor.scaleCopy = 0;
    }

    @Override
    public DB2Data readValue(ColumnDescriptor columndescriptor) {
        // Makes a new holder on each call: binary when the JDBC type is 2004, otherwise character
        // data using the type's formatter.
        if(jdbcType == 2004)
            return new BlobData(((ConnectionBase)context.baseConnection).driver, context);
        else
            return new ClobData(((ConnectionBase)context.baseConnection).driver, context, formatter);
    }

    
    @Override
    public final void readInto(DrdaRequest drdarequest, DrdaStream drdastream, ColumnDescriptor columndescriptor, DB2Data2 db2data2) throws DataException, SQLException {
        byte byte0 = 0;
        long l;
        // 32777 cast to short is -32759, so this branch matches descriptors with precision 32777,
        // which carry a flag byte and an 8-byte length. Any other precision reads a 4-byte length
        // and leaves the flag at 0.
        if((short) columndescriptor.precision == -32759) {
            byte0 = drdastream.readByte();
            l = drdastream.readLong();
        } else {
            l = drdastream.readInt();
        }
        db2data2.setByte(byte0);
        db2data2.setLong(l);
        // A zero length is stored, and the method returns before any data or locator is read.
        if(l == 0L) {
            db2data2.setNullable(false);
            return;
        }
        int j;
        // Flag 1 means j value bytes follow inline, with the length narrowed to int here.
        if (byte0 == 0x01) {
            j = (int)l;
            int k = drdastream.getAvailable();
            // Locator columns decode into a LobBuffer, using an encoding state borrowed from the
            // holder's converter and released after loading. ai[0] receives the number of stream
            // bytes that load consumed, which is then used to advance the stream.
            if(columndescriptor.isLocator()) {
                CharsetConverter statePool = db2data2.getConverter();
                EncodingState state = statePool.getState();
                LobBuffer lobbuffer = db2data2.getLobLocator();
                int ai[] = new int[1];
                if(lobbuffer == null)
                    lobbuffer = new LobBuffer();
                else
                    lobbuffer.reset();
                // When the whole value is already in the stream's current buffer, it is loaded in
                // place. Otherwise it is first gathered into scratchBytes, which grows to j bytes
                // and is kept for later reads.
                if(k >= j) {
                    lobbuffer.load(0L, drdastream.getCurrentBuffer(), drdastream.getCurrentPos(), j, state, ai);
                    drdastream.advance(ai[0]);
                } else {
                    if(scratchBytes.length < j)
                        scratchBytes = new byte[j];
                    drdastream.readBytes(scratchBytes, 0, j);
                    lobbuffer.load(0L, scratchBytes, 0, j, state, ai);
                }
                statePool.release(state);
                db2data2.setLobLocator(lobbuffer);
            } else {
                // Non-locator columns copy the raw bytes into a reused or new ByteBufferStream,
                // using the same in-buffer or scratch path.
                ByteBufferStream bytebufferstream = db2data2.getWrapper();
                if(bytebufferstream == null)
                    bytebufferstream = new ByteBufferStream();
                else
                    bytebufferstream.reset();
                if(k >= j) {
                    bytebufferstream.write(0L, drdastream.getCurrentBuffer(), drdastream.getCurrentPos(), j);
                    drdastream.advance(j);
                } else {
                    if(scratchBytes.length < j)
                        scratchBytes = new byte[j];
                    drdastream.readBytes(scratchBytes, 0, j);
                    bytebufferstream.write(0L, scratchBytes, 0, j);
                }
                db2data2.setWrapper(bytebufferstream);
            }
            // Once inline data is stored, the flag on the holder is rewritten to 2.
            byte0 = 2;
            db2data2.setByte(byte0);
            db2data2.setNullable(false);
            return;
        } else if (byte0 == 0x03) {
            // Flag 3 means an 8-byte locator token follows. It is read into the holder's existing
            // array when one exists, and the requesting statement is recorded as its source.
            byte abyte0[];
            if(columndescriptor.isLocator())
                abyte0 = ((ClobData)db2data2).getRawLocator();
            else
                abyte0 = ((BlobData)db2data2).getTokenCopy();
            if(abyte0 == null)
                abyte0 = new byte[8];
            drdastream.readBytes(abyte0, 0, 8);
            db2data2.setBytes(abyte0);
            db2data2.setDrdaSource((DrdaStatement)drdarequest);
            db2data2.setNullable(true);
            db2data2.setDirty(false);
        } else {
            // Any other flag, including the 0 left by the 4-byte header form, only sets the
            // holder's nullable mark.
            db2data2.setNullable(true);
        }
        // If the holder then reports isNull2, the column is sent to the request: with sendColumn
        // for nullable descriptors and sendNonNullColumn otherwise.
        if(db2data2.isNull2())
            if(columndescriptor.nullable)
                drdarequest.sendColumn(columndescriptor);
            else
                drdarequest.sendNonNullColumn(columndescriptor);
    }


    @Override
    public final void writeInto(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, DB2Data2 db2data2) throws SQLException, DataException {
        long l = db2data2.getLong();
        // An unsupported converter forces the length to -1. Because -1 is non-zero, the value
        // still goes to sendColumn.
        if(!converter.isSupported())
            l = -1L;
        // The header goes to the request's own dssBuffer, not the dssbuffer argument. When the
        // length is zero, only the header is written and nothing is sent.
        if(columndescriptor.precision == 32777) {
            ((DrdaProtocol)drdarequest).dssBuffer.writeByte(2);
            ((DrdaProtocol)drdarequest).dssBuffer.writeLong(l);
            if(l != 0L) {
                columndescriptor.value = db2data2;
                drdarequest.sendColumn(columndescriptor);
            }
        } else {
            ((DrdaProtocol)drdarequest).dssBuffer.writeInt((int)l);
            if(l != 0L) {
                columndescriptor.value = db2data2;
                drdarequest.sendColumn(columndescriptor);
            }
        }
    }

  
    @Override
    public final void writeLobValue(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, DB2Data2 db2data2, short word0, int i) throws SQLException, DataException {
        // The type's converter is attached to the holder only when the context supports LOBs.
        if(context.supportsLobs)
            db2data2.setConverter(converter);
        // Holders with a byte wrapper, StreamData holders and BlobData holders are written as
        // streams; all others go through writeLob.
        if(db2data2.getWrapper() != null || (db2data2 instanceof StreamData) || (db2data2 instanceof BlobData))
            writeLobStream(dssbuffer, db2data2, word0, i);
        else
            writeLob(dssbuffer, db2data2, word0, i);
    }

   
    @Override
    public final void writeString(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, String s) throws SQLException, DataException {
        // setStringValue must run first, because it replaces descriptor.value and re-runs
        // initIndicators, whose precision decides the header form in writeInto. An empty string
        // has length 0 and so gets precision 32777.
        setStringValue(columndescriptor, s);
        writeInto(drdarequest, dssbuffer, columndescriptor, columndescriptor.value);
    }

    
    @Override
    public final void writeBytes(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, byte abyte0[], int i, int j) throws SQLException, DataException {
        // Unlike writeInto, the header uses the caller's length j, and the header form is chosen
        // from precision before setBytesValue re-runs initIndicators.
        if(columndescriptor.precision == 32777) {
            dssbuffer.writeByte(2);
            dssbuffer.writeLong(j);
            setBytesValue(columndescriptor, abyte0, i, j);
            drdarequest.sendColumn(columndescriptor);
        } else {
            dssbuffer.writeInt(j);
            setBytesValue(columndescriptor, abyte0, i, j);
            drdarequest.sendColumn(columndescriptor);
        }
    }

    
    protected void setStringValue(ColumnDescriptor columndescriptor, String s) throws SQLException {
        ClobData stringData = new ClobData(((ConnectionBase)context.baseConnection).driver, context, converter);
        stringData.setString(s);
        columndescriptor.value = stringData;
        // The string's char count, not its encoded byte count, is the length passed to
        // initIndicators.
        initIndicators(columndescriptor, scale, 0, 0, s.length());
    }

    
    private final void setBytesValue(ColumnDescriptor columndescriptor, byte abyte0[], int i, int j) throws SQLException {
        BlobData byteArrayData = new BlobData(((ConnectionBase)context.baseConnection).driver, context);
        // A range that covers the whole array passes the array itself to setBytes. A partial range
        // is first copied into a new array of exactly j bytes.
        if(i == 0 && j == abyte0.length) {
            byteArrayData.setBytes(abyte0);
        } else {
            byte abyte1[] = new byte[j];
            System.arraycopy(abyte0, i, abyte1, 0, j);
            byteArrayData.setBytes(abyte1);
        }
        columndescriptor.value = byteArrayData;
        initIndicators(columndescriptor, scale, 0, 0, j);
    }

   
    @Override
    public final boolean writeValue(DrdaRequest drdarequest, ColumnDescriptor columndescriptor, DB2Data db2data2, byte abyte0[], int i, boolean flag)
            throws DataException, SQLException {
        // Fills three bytes starting at abyte0[i]. The first is the DRDA type code of the column's
        // data type, raised by one for a nullable column when this type has a null indicator. The
        // next two hold that data type's scale as a big-endian 16-bit value; for example, scale
        // 32777 (0x8009) gives bytes 0x80 and 0x09.
        abyte0[i] = (byte)((DrdaDataType)columndescriptor.dataType).drdaType;
        if(!noNullIndicator && columndescriptor.nullable)
            abyte0[i]++;
        abyte0[i + 1] = (byte)(columndescriptor.dataType.scale >> 8 & 0xff);
        abyte0[i + 2] = (byte)(columndescriptor.dataType.scale & 0xff);
        return false;
    }

    /**
     * Holds inline values that span stream buffers. It starts as the shared empty array and is
     * replaced whenever a larger one is needed.
     */
    private byte scratchBytes[] = DrdaConstants2.EMPTY_BYTES;
    private char scratchChars[] = DrdaConstants2.EMPTY_CHARS;
}
