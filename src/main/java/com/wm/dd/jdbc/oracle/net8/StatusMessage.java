/*
 * Sends message type 2 with a fixed two-byte body and reads back one short into status, which
 * stays -1 until read runs.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class StatusMessage extends Message2 {
   private static String footprint = "$Revision: #1 $";
   public short status;

   public StatusMessage() {
      this.packetType = 3;
      this.messageType = 2;
      this.status = -1;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
      writer.writeByte((byte)1);
      writer.writeByte((byte)0);
   }

   @Override
   public void read(PacketReader reader) throws NetException, SQLException {
      this.status = reader.readShort();
   }
}
