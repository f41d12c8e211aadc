/*
 * Parses a packet type 11 reply: a code byte, a column count assembled from two shorts, four
 * skipped shorts, then one status byte per column, handed to the owner's bindings when there is an
 * owner.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.BindPool;
import com.wm.jdbc.oracle.BindParameter;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class ResultMessage extends Message2 {
    private static String footprint = "$Revision: #2 $";
    public int code;
    public int columnCount;
    private RowDataPacket owner;

    public ResultMessage(RowDataPacket owner) {
        this.packetType = 11;
        this.owner = owner;
    }

    @Override
    public void write(PacketWriter writer) throws NetException {
    }

    @Override
    public void read(PacketReader reader) throws NetException, SQLException {
        this.code = reader.readByte();
        short low = reader.readShort();
        // The second short is shifted left by 8 and added, so a low part of 4 and a high part of 1
        // give 260.
        this.columnCount = low + (reader.readShort() << 8);
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        BindParameter[] bindings;
        // sent keeps the wire count so every status byte is consumed even when columnCount is
        // clamped to the pool size; only the first columnCount bindings get a status, and with no
        // owner all bytes are dropped.
        int sent = this.columnCount;
        if (this.owner != null) {
            BindPool pool = this.owner.getDescribeInfo();
            bindings = pool.bindings;
            if (pool.size() < this.columnCount) {
                this.columnCount = pool.size();
            }
        } else {
            bindings = null;
        }

        for (int i = 0; i < sent; ++i) {
            byte status = reader.readByte();
            if (bindings != null && i < this.columnCount) {
                bindings[i].setStatus(status);
            }
        }

    }
}
