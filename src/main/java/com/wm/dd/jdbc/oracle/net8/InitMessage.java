/*
 * Sends message type 67 with a fixed run of int and byte fields that uses no state. On reply it
 * reads a short count and then that many ints, discarding all of them, so a zero or negative count
 * reads nothing more.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class InitMessage extends Message2 {
   private static String footprint = "$Revision: #1 $";

   public InitMessage() {
      this.packetType = 3;
      this.messageType = 67;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
      writer.writeInt(0);
      writer.writeInt(3);
      writer.writeByte((byte)1);
      writer.writeInt(3);
      writer.writeByte((byte)0);
      writer.writeInt(0);
      writer.writeByte((byte)0);
      writer.writeInt(0);
      writer.writeByte((byte)1);
      writer.writeInt(3);
      writer.writeByte((byte)1);
      writer.writeByte((byte)0);
      writer.writeInt(0);
      writer.writeByte((byte)0);
      writer.writeByte((byte)0);
      writer.writeInt(0);
      writer.writeByte((byte)0);
      writer.writeInt(7);
      writer.writeInt(0);
      writer.writeInt(0);
   }

   @Override
   public void read(PacketReader reader) throws NetException, SQLException {
      short count = reader.readShort();

      for(int i = 0; i < count; ++i) {
         reader.readInt();
      }

   }
}
